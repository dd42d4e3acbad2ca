/*
 * Runs the whole AIS merge through the Merger interface on the two test logs and checks, with
 * TestLogs.assertMerged, that every event lands once in a trace in time order. The first test
 * merges twice with one merger, so the second run shows that what the first left in static fields,
 * such as Link.links and Link.estIndivFitnScores, does not change the result. The second test
 * merges two logs where no link can score anything.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;

import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.impl.XLogImpl;
import org.junit.jupiter.api.Test;
import org.k2.processmining.support.merge.Merger;
import org.k2.processmining.support.merge.algorithm.AISMergerImpl;

class AISMergerImplTest {

    @Test
    void mergesMatchingCasesThroughMergerTwiceInOneJvm() throws Exception {
        XLog shipping = TestLogs.read("log1.xes");
        XLog ordering = TestLogs.read("log2.xes");
        Merger merger = new AISMergerImpl();
        // Both runs get the same inputs. Each must pair ordering cases 1 and 2 with shipping cases
        // 1 and 2.
        for (int run = 0; run < 2; run++) {
            XLog merged = merger.merge(shipping, ordering, new HashMap<String, Object>());
            TestLogs.assertMerged(merged, shipping, ordering);
            for (String caseId : new String[] {"1", "2"}) {
                assertNotNull(TestLogs.traceOf(merged, "ordering", caseId));
                // assertSame asks for the very trace that holds the shipping events of the same
                // case id, not just an equal one.
                assertSame(TestLogs.traceOf(merged, "shipping", caseId), TestLogs.traceOf(merged, "ordering", caseId));
            }
        }
    }

    @Test
    void mergesLogsWhoseBestSolutionScoresBelowZero() throws Exception {
        XLog ordering = TestLogs.read("log2.xes");
        XLog shipping = TestLogs.read("log1.xes");
        // shipping case 3 starts after both ordering cases and shares nothing with them
        XLog lastShipment = new XLogImpl(shipping.getAttributes());
        // Ordering is log1 here and this one trace is log2. It starts after every ordering case,
        // so getScoreTimeDiff is 0 for each pair, and every link scores 0.
        lastShipment.add(shipping.get(2));
        TestLogs.assertMerged(new AISMergerImpl().merge(ordering, lastShipment, new HashMap<String, Object>()),
                ordering, lastShipment);
    }
}
