package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

/** The test logs: log1.xes ("shipping", cases 1-3) and log2.xes ("ordering", cases 1-2, each before its shipping case). */
final class TestLogs {

    static XLog read(String name) throws Exception {
        InputStream in = TestLogs.class.getResourceAsStream("/" + name);
        try {
            // parse returns a list of logs, and only the first is used.
            return new XesXmlParser().parse(in).get(0);
        } finally {
            in.close();
        }
    }

    static MyXTrace[] traces(XLog log, MyXTrace.Log which) {
        MyXTrace[] traces = new MyXTrace[log.size()];
        for (int i = 0; i < traces.length; i++) {
            // The index is the trace's position in its log.
            traces[i] = new MyXTrace(log.get(i), which, i);
        }
        return traces;
    }

    /** Every event of the logs stands once in the merged log, tagged with its log and trace, and each trace is in time order. */
    static void assertMerged(XLog merged, XLog... logs) {
        List<String> expected = new ArrayList<String>();
        for (XLog log : logs) {
            for (XTrace trace : log) {
                for (XEvent event : trace) {
                    // Keyed by log, trace and event name, matching the OrigLogID and OrigTraceID
                    // tags that merging must add.
                    expected.add(log.getAttributes().get("concept:name") + "/" + trace.getAttributes().get("concept:name")
                            + "/" + MyXTrace.getName(event));
                }
            }
        }
        List<String> actual = new ArrayList<String>();
        for (XTrace trace : merged) {
            for (int i = 0; i < trace.size(); i++) {
                XEvent event = trace.get(i);
                // Equal times pass; only a decrease fails.
                assertTrue(i == 0 || MyXTrace.getTime(trace.get(i - 1)) <= MyXTrace.getTime(event));
                actual.add(event.getAttributes().get("OrigLogID") + "/" + event.getAttributes().get("OrigTraceID")
                        + "/" + MyXTrace.getName(event));
            }
        }
        // Sorting means order across traces doesn't matter, while a lost or doubled event still
        // fails.
        Collections.sort(expected);
        Collections.sort(actual);
        assertEquals(expected, actual);
    }

    /** @return the merged trace that holds the events of the given case of the given log */
    static XTrace traceOf(XLog merged, String log, String caseId) {
        for (XTrace trace : merged) {
            for (XEvent event : trace) {
                // An event without these tags throws a NullPointerException.
                if (log.equals(event.getAttributes().get("OrigLogID").toString())
                        && caseId.equals(event.getAttributes().get("OrigTraceID").toString())) {
                    return trace;
                }
            }
        }
        // Reached when no merged trace holds the case.
        return null;
    }
}
