/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;

/** An event with its attributes. */
public class XEventImpl implements XEvent {
    private final XAttributeMap attributes;

    /** @param attributes the event's attributes */
    public XEventImpl(XAttributeMap attributes) {
        this.attributes = attributes;
    }

    @Override
    public XAttributeMap getAttributes() {
        return attributes;
    }
}
