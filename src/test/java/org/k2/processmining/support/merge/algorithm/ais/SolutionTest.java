/*
 * Checks Solution's incremental scoring on the test logs. Adding and removing links must keep
 * getOverallFitnScore equal to the sum checkScore works out. The copy constructor must share no
 * changeable state with its source. Mutation must put an unlinked trace back in its short list
 * exactly once. setUp resets the settings and Link.links, then starts from a Solution over all
 * five traces.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SolutionTest {
    private MyXTrace[] shipping;
    private MyXTrace[] ordering;
    private Solution solution;

    @BeforeEach
    void setUp() throws Exception {
        AISMerger.settings = new AISMergerSettings();
        Link.links = new HashMap<Integer, HashMap<Integer, Link>>();
        shipping = TestLogs.traces(TestLogs.read("log1.xes"), MyXTrace.Log.LOG1);
        ordering = TestLogs.traces(TestLogs.read("log2.xes"), MyXTrace.Log.LOG2);
        solution = new Solution(shipping, ordering, 0);
    }

    private Link link(int index1, int index2) {
        return Link.getLink(shipping[index1], ordering[index2]);
    }

    @Test
    void addingAndRemovingALinkRestoresTheScore() {
        double before = solution.getOverallFitnScore();
        solution.addLink(link(0, 0));
        solution.addLink(link(2, 0));
        solution.removeLink(link(2, 0));
        // Removing the links in the reverse order of adding must undo both, including any penalty
        // the second link on ordering case 1 brought.
        solution.removeLink(link(0, 0));
        assertEquals(before, solution.getOverallFitnScore());
    }

    @Test
    void scoreIsTheSumCheckScoreComputesAndCountsTracesWithNoLinks() {
        solution.addLink(link(0, 0));
        solution.addLink(link(1, 1));
        solution.addLink(link(2, 0));
        solution.addLink(link(1, 0));
        // With 1-1 gone, all three shipping cases link to ordering case 1 and ordering case 2 is
        // left unlinked. The 90 is the 100 of LinkTest less its case-id score of 10, which the
        // default settings here do not give.
        solution.removeLink(link(1, 1));

        // links 90 + 40 + 40, one trace with no link -25, two extra links on ordering case 1 -50
        assertEquals(95, solution.getOverallFitnScore());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Catching System.out turns checkScore's printout into an assertion. The finally puts the
        // console back even if checkScore throws.
        System.setOut(new PrintStream(printed));
        try {
            solution.checkScore(); // prints a line when its sum differs
        } finally {
            System.setOut(out);
        }
        assertEquals(0, printed.size());
        assertEquals("1 / 5 traces with no links", solution.getScoreMissingTraceExpl());
    }

    @Test
    void changingACopyLeavesTheOriginal() {
        solution.addLink(link(0, 0));
        solution.addLink(link(1, 1));
        String links = solution.toFullString();
        double score = solution.getOverallFitnScore();

        // The copy gets both a removal and an addition. The original's links, text, short list and
        // score must all stay as they were.
        Solution copy = new Solution(solution);
        copy.removeLink(link(0, 0));
        copy.addLink(link(2, 1));

        assertEquals(Arrays.asList(link(0, 0), link(1, 1)), solution.getLinks());
        assertEquals(links, solution.toFullString());
        // Shipping case 3 is the only log1 trace without a link.
        assertEquals(Collections.singletonList(shipping[2]), solution.getShortList1());
        assertEquals(score, solution.getOverallFitnScore());
    }

    @Test
    void mutationsPutAnUnlinkedTraceBackInTheShortListOnce() {
        // Mutation is random, so the case is run 20 times to reach the same end by different
        // paths.
        for (int round = 0; round < 20; round++) {
            // ordering case 2 starts after shipping case 1, ordering case 1 fits it
            Solution s = new Solution(new MyXTrace[] {shipping[0]}, new MyXTrace[] {ordering[0], ordering[1]}, 0);
            s.addLink(link(0, 1));
            // This loops until mutation has swapped link 0-1, which gets no time score, for 0-0.
            // Then shipping case 1 must be in no short list, and ordering case 2 must stand in
            // short list 2 exactly once.
            while (!s.getLinks().equals(Collections.singletonList(link(0, 0)))) {
                s.applyMutation(s.getOverallFitnScore()); // CHANGE or DELETE, then ADD
            }
            assertTrue(s.getShortList1().isEmpty());
            assertEquals(Collections.singletonList(ordering[1]), s.getShortList2());
        }
    }
}
