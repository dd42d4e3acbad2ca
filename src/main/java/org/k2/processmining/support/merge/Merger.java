package org.k2.processmining.support.merge;

import java.util.Map;

import org.deckfour.xes.model.XLog;

/**
 * A merge algorithm, as the process-mining platform loads and calls it.
 */
public interface Merger {
    /**
     * Merges two event logs into one.
     * @param xLog1  the first log
     * @param xLog2  the second log
     * @param params the algorithm's parameters, by name
     * @return the merged log
     */
    XLog merge(XLog xLog1, XLog xLog2, Map<String, Object> params);
}
