/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model;

import java.util.Map;

/** The attributes of a log, trace or event, by key. */
public interface XAttributeMap extends Map<String, XAttribute>, Cloneable {
    /** @return a copy of this map */
    Object clone();
}
