/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model;

/** An attribute that holds a point in time. */
public interface XAttributeTimestamp extends XAttribute {
    /** @return the time in milliseconds since 1970-01-01T00:00:00Z */
    long getValueMillis();
}
