/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.model.impl;

import java.time.Instant;

import org.deckfour.xes.model.XAttributeTimestamp;

/** An attribute that holds a point in time; toString() gives it in ISO 8601, in UTC. */
public class XAttributeTimestampImpl implements XAttributeTimestamp {
    private final String key;
    private final long millis;

    /**
     * @param key    the attribute's key
     * @param millis the time in milliseconds since 1970-01-01T00:00:00Z
     */
    public XAttributeTimestampImpl(String key, long millis) {
        this.key = key;
        this.millis = millis;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public long getValueMillis() {
        return millis;
    }

    @Override
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
