/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model;

import java.util.List;

/** A trace: its events in order. */
public interface XTrace extends List<XEvent> {
    /** @return the trace's attributes */
    XAttributeMap getAttributes();
}
