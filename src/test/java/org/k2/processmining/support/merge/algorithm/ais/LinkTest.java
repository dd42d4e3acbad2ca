/*
 * Checks the four scores Link gives a pair of test traces, and that getLink hands out one shared
 * Link per pair. Before each test, setUp sets scoreSameCaseID to 10 and makes a fresh Link.links,
 * because Link reads both from static fields. A Link kept from another test would carry scores
 * worked out under other settings.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.HashMap;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeMapImpl;
import org.deckfour.xes.model.impl.XTraceImpl;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinkTest {
    private MyXTrace[] shipping;
    private MyXTrace[] ordering;

    @BeforeEach
    void setUp() throws Exception {
        AISMerger.settings = new AISMergerSettings();
        AISMerger.settings.scoreSameCaseID = 10;
        Link.links = new HashMap<Integer, HashMap<Integer, Link>>();
        shipping = TestLogs.traces(TestLogs.read("log1.xes"), MyXTrace.Log.LOG1);
        ordering = TestLogs.traces(TestLogs.read("log2.xes"), MyXTrace.Log.LOG2);
    }

    @Test
    void matchingPairScoresEveryFactor() {
        Link link = Link.getLink(shipping[0], ordering[0]);
        // getLink caches by the two trace indexes, so a second call must return the same object.
        assertSame(link, Link.getLink(shipping[0], ordering[0]));
        assertEquals(10, link.getScoreSameCaseID());
        assertEquals(25, link.getScoreSameOrig());
        assertEquals(25, link.getScoreSameAttValue());
        assertEquals(40, link.getScoreTimeDiff());
        // getIndividualFitnessScore adds the four: 10 + 25 + 25 + 40 = 100.
        assertEquals(100, link.getIndividualFitnessScore());
    }

    @Test
    void otherPairScoresOnlyItsTimeOrder() {
        // the ordering case starts and ends before the shipping case
        Link link = Link.getLink(shipping[2], ordering[0]);
        assertEquals(0, link.getScoreSameCaseID());
        assertEquals(0, link.getScoreSameOrig());
        assertEquals(0, link.getScoreSameAttValue());
        // Only the time score is left: 0 + 0 + 0 + 40.
        assertEquals(40, link.getIndividualFitnessScore());
    }

    @Test
    void log2CaseThatStartsOrEndsAfterTheLog1CaseBreaksTheTimeOrder() {
        // shipping case 1 runs from 10:00 to 12:00; ordering case 1 pays at 11:00, ordering case 2 the next day
        assertEquals(0, timeScore(ordering[0].getTrace().get(1)), "starts after");
        // This one starts before 10:00 but ends the next day, after 12:00, so the check on the
        // last events fails.
        assertEquals(0, timeScore(ordering[0].getTrace().get(0), ordering[1].getTrace().get(1)), "ends after");
    }

    private double timeScore(XEvent... events) {
        XTrace trace = new XTraceImpl(new XAttributeMapImpl());
        trace.addAll(Arrays.asList(events));
        Link.links.clear();
        // links is cleared because getLink keys by index. An earlier Link for index 2 would be
        // returned and would still hold the events of the other call.
        return Link.getLink(shipping[0], new MyXTrace(trace, MyXTrace.Log.LOG2, 2)).getScoreTimeDiff();
    }
}
