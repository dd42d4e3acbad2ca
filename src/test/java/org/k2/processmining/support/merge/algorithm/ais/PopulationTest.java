/*
 * Checks how Population picks its best solution and keeps a memory bank. It uses solutions over no
 * traces whose overall score is set through setScoreCaseNumDiff. The last test builds a real
 * population from the two test logs after making fresh Link caches. It then checks that the memory
 * solution is not the best solution itself.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PopulationTest {

    @BeforeEach
    void setUp() {
        AISMerger.settings = new AISMergerSettings();
    }

    /** @return a solution over no traces whose overall score is the given one */
    private static Solution scored(int score) {
        // With no traces, the score set here is the whole overall score, as the tests read back
        // exactly the value they set.
        Solution solution = new Solution(new MyXTrace[0], new MyXTrace[0], 0);
        solution.setScoreCaseNumDiff(score);
        return solution;
    }

    @Test
    void bestSolutionIsTheOneWithTheHighestScore() {
        Population population = new Population(new Solution[] {scored(10), scored(30), scored(20)}, new Solution[0]);
        assertEquals(30, population.getBestSolution().getOverallFitnScore());
    }

    @Test
    void memoryBankKeepsTheBestSolutionsEachOnce() {
        Population population = new Population(new Solution[] {scored(10), scored(20), scored(30)}, new Solution[0]);
        population.setSolutions(new Solution[] {scored(0), scored(0), scored(0)});
        population.updateMemoryBank();
        Solution best = scored(40);
        population.setSolutions(new Solution[] {scored(25), best, scored(0)});
        // The first update saw only 0-scored solutions. This one brings 25 and 40, so the best of
        // the bank must be the 40.
        population.updateMemoryBank();
        assertEquals(40, population.getBestOfMemorySolution().getOverallFitnScore());

        // the bank holds the solutions themselves, which hyper mutation changes in place
        best.setScoreCaseNumDiff(-100);
        // After the 40 drops in place, 30 is the top, and it comes from the solutions given to the
        // constructor, so those are in the bank too.
        assertEquals(30, population.getBestOfMemorySolution().getOverallFitnScore());
    }

    @Test
    void memorySolutionKeepsItsScoreWhenTheBestSolutionChanges() throws Exception {
        Link.links = new HashMap<Integer, HashMap<Integer, Link>>();
        Link.estIndivFitnScores = new HashMap<Integer, Double>();
        Population population = new Population(TestLogs.read("log1.xes"), TestLogs.read("log2.xes"));
        Solution best = population.getBestSolution();
        double score = best.getOverallFitnScore();
        // This assumes the best solution built from the logs has at least one link.
        best.removeLink(best.getLinks().get(0)); // as a mutation does
        // Had getMemorySolution returned the best solution itself, its score would have changed
        // with the removed link.
        assertEquals(score, population.getMemorySolution().getOverallFitnScore());
    }
}
