/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model;

/** An event. */
public interface XEvent {
    /** @return the event's attributes */
    XAttributeMap getAttributes();
}
