/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model.impl;

import java.util.ArrayList;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.XLog;

/** A log: a list of its traces, with its attributes. */
public class XLogImpl extends ArrayList<XTrace> implements XLog {
    private static final long serialVersionUID = 1L;
    private final XAttributeMap attributes;

    /** @param attributes the log's attributes */
    public XLogImpl(XAttributeMap attributes) {
        this.attributes = attributes;
    }

    @Override
    public XAttributeMap getAttributes() {
        return attributes;
    }
}
