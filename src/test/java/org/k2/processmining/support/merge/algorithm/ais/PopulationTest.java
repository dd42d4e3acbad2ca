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

    @Test
    void memorySolutionKeepsItsScoreWhenTheBestSolutionChanges() throws Exception {
        Link.links = new HashMap<Integer, HashMap<Integer, Link>>();
        Link.estIndivFitnScores = new HashMap<Integer, Double>();
        Population population = new Population(TestLogs.read("log1.xes"), TestLogs.read("log2.xes"));
        Solution best = population.getBestSolution();
        double score = best.getOverallFitnScore();
        best.removeLink(best.getLinks().get(0)); // as a mutation does
        assertEquals(score, population.getmemorySolution().getOverallFitnScore());
    }
}
