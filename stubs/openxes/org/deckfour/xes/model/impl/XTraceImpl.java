/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model.impl;

import java.util.ArrayList;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/** A trace: a list of its events, with its attributes. */
public class XTraceImpl extends ArrayList<XEvent> implements XTrace {
    private static final long serialVersionUID = 1L;
    private final XAttributeMap attributes;

    /** @param attributes the trace's attributes */
    public XTraceImpl(XAttributeMap attributes) {
        this.attributes = attributes;
    }

    @Override
    public XAttributeMap getAttributes() {
        return attributes;
    }
}
