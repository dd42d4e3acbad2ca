package org.k2.processmining.support.merge.algorithm.ais;

import java.util.HashSet;
import java.util.Set;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/**
 * 两个日志之一中的一条trace，及其在原日志中的位置
 */
public class MyXTrace {

    /** the log a trace comes from */
    public enum Log {
        LOG1, LOG2;
    }

    private final XTrace trace;
    private final Log log;
    private final int indexInOrigLog;
    private final Set<String> attributeValues = new HashSet<String>();

    /**
     * @param trace          the trace
     * @param log            the log it comes from
     * @param indexInOrigLog its index in that log
     */
    public MyXTrace(XTrace trace, Log log, int indexInOrigLog) {
        this.trace = trace;
        this.log = log;
        this.indexInOrigLog = indexInOrigLog;
        addAttributeValues(trace.getAttributes());
        for (XEvent event : trace) {
            addAttributeValues(event.getAttributes());
        }
    }

    /* data attributes are those whose key has no extension prefix */
    private void addAttributeValues(XAttributeMap attributes) {
        for (XAttribute attribute : attributes.values()) {
            if (!attribute.getKey().contains(":")) {
                attributeValues.add(attribute.toString());
            }
        }
    }

    /** @return the trace */
    public XTrace getTrace() {
        return trace;
    }

    /** @return the log the trace comes from */
    public Log getLog() {
        return log;
    }

    /** @return the index of the trace in its log */
    public int getIndexInOrigLog() {
        return indexInOrigLog;
    }

    /** @return the case id as a number: the digits of the trace's concept:name, or -1 if it has none */
    public int getIntID() {
        String digits = getID(this).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? -1 : (int) Long.parseLong(digits);
    }

    /** @return the distinct values of the data attributes of the trace and of its events */
    public Set<String> getAttributeValues() {
        return attributeValues;
    }

    /** @return the concept:name of the event */
    public static String getName(XEvent event) {
        return String.valueOf(event.getAttributes().get("concept:name"));
    }

    /** @return the time:timestamp of the event in ms */
    public static long getTime(XEvent event) {
        return ((XAttributeTimestamp) event.getAttributes().get("time:timestamp")).getValueMillis();
    }

    /** @return the time:timestamp of the event as text */
    public static String getTimeString(XEvent event) {
        return event.getAttributes().get("time:timestamp").toString();
    }

    /** @return the concept:name of the trace, its case id */
    public static String getID(MyXTrace trace) {
        return String.valueOf(trace.getTrace().getAttributes().get("concept:name"));
    }

    /** @return the time of the first event of a minus the time of the first event of b, in ms */
    public static long getTimeDiff(MyXTrace a, MyXTrace b) {
        return getTime(a.getTrace().get(0)) - getTime(b.getTrace().get(0));
    }
}
