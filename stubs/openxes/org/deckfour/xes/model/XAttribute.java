/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model;

/** An attribute of a log, trace or event; toString() gives its value. */
public interface XAttribute {
    /** @return the attribute's key, such as concept:name */
    String getKey();
}
