/*
 * Builds by hand a Solution with one link, from shipping case 1 to ordering case 1, and checks the
 * log AISMergerResult makes from it. The linked pair becomes one trace, its events in time order,
 * and the unlinked ordering case 2 comes last. It first resets the static settings and link table,
 * since Link reads both.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.junit.jupiter.api.Test;

class AISMergerResultTest {

    @Test
    void linkedTracesBecomeOneTraceAndUnlinkedLog2TracesAreAppended() throws Exception {
        AISMerger.settings = new AISMergerSettings();
        Link.links = new HashMap<Integer, HashMap<Integer, Link>>();
        XLog shipping = TestLogs.read("log1.xes");
        XLog ordering = TestLogs.read("log2.xes");
        MyXTrace[] log1 = TestLogs.traces(shipping, MyXTrace.Log.LOG1);
        MyXTrace[] log2 = TestLogs.traces(ordering, MyXTrace.Log.LOG2);
        Solution solution = new Solution(log1, log2, 0);
        solution.addLink(Link.getLink(log1[0], log2[0]));

        XLog merged = new AISMergerResult(shipping, ordering, solution).getResult();

        // Three shipping traces, one of them holding ordering case 1, plus ordering case 2 on its
        // own.
        assertEquals(4, merged.size());
        XTrace first = merged.get(0);
        assertEquals("order pack pay ship", MyXTrace.getName(first.get(0)) + " " + MyXTrace.getName(first.get(1))
                + " " + MyXTrace.getName(first.get(2)) + " " + MyXTrace.getName(first.get(3)));
        assertEquals(merged.get(3), TestLogs.traceOf(merged, "ordering", "2"));
        TestLogs.assertMerged(merged, shipping, ordering);
    }
}
