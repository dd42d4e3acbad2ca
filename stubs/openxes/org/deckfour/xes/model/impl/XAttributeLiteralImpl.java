/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttribute;

/** An attribute whose value is text. */
public class XAttributeLiteralImpl implements XAttribute {
    private final String key;
    private final String value;

    /**
     * @param key   the attribute's key
     * @param value its value
     */
    public XAttributeLiteralImpl(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return value;
    }
}
