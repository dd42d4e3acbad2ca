/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model;

import java.util.List;

/** A log: its traces in order. */
public interface XLog extends List<XTrace> {
    /** @return the log's attributes */
    XAttributeMap getAttributes();
}
