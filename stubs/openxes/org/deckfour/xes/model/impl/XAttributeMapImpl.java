/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model.impl;

import java.util.LinkedHashMap;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;

/** Attributes by key, in the order they were put; clone() copies the map (attributes are immutable). */
public class XAttributeMapImpl extends LinkedHashMap<String, XAttribute> implements XAttributeMap {
    private static final long serialVersionUID = 1L;
}
