package org.k2.processmining.support.merge.algorithm.ais;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.deckfour.xes.model.XEvent;

/**
 * 候选的trace对：log1的一条trace与log2的一条trace，及其个体适应度得分
 */
public class Link {

    /** the one Link of each pair, by the index of trace1 and then of trace2 */
    public static HashMap<Integer, HashMap<Integer, Link>> links;

    /** the individual fitness score of each pair, by index1 * size of log2 + index2 */
    public static HashMap<Integer, Double> estIndivFitnScores;

    private final MyXTrace trace1;
    private final MyXTrace trace2;
    private final int sameAttValue;
    private final boolean sameOrig;

    private Link(MyXTrace t1, MyXTrace t2) {
        trace1 = t1;
        trace2 = t2;
        Set<String> shared = new HashSet<String>(t1.getAttributeValues());
        shared.retainAll(t2.getAttributeValues());
        sameAttValue = shared.size();
        shared = originators(t1);
        shared.retainAll(originators(t2));
        sameOrig = !shared.isEmpty();
    }

    /* the org:resource values of the events of the trace */
    private static Set<String> originators(MyXTrace t) {
        Set<String> result = new HashSet<String>();
        for (XEvent event : t.getTrace()) {
            if (event.getAttributes().containsKey("org:resource")) {
                result.add(event.getAttributes().get("org:resource").toString());
            }
        }
        return result;
    }

    /**
     * @param t1 a trace of log1
     * @param t2 a trace of log2
     * @return the one Link of the pair, made on first use
     */
    public static Link getLink(MyXTrace t1, MyXTrace t2) {
        HashMap<Integer, Link> links2 = links.get(t1.getIndexInOrigLog());
        if (links2 == null) {
            links2 = new HashMap<Integer, Link>();
            links.put(t1.getIndexInOrigLog(), links2);
        }
        Link link = links2.get(t2.getIndexInOrigLog());
        if (link == null) {
            link = new Link(t1, t2);
            links2.put(t2.getIndexInOrigLog(), link);
        }
        return link;
    }

    /**
     * @param t1 a trace of log1
     * @param t2 a trace of log2
     * @return the individual fitness score of the pair, cached in estIndivFitnScores
     */
    public static double estIndivFitnScore(MyXTrace t1, MyXTrace t2) {
        Integer key = t1.getIndexInOrigLog() * Population.getSizeOfLog2() + t2.getIndexInOrigLog();
        Double score = estIndivFitnScores.get(key);
        if (score == null) {
            score = getLink(t1, t2).getIndividualFitnessScore();
            estIndivFitnScores.put(key, score);
        }
        return score;
    }

    /** @return the trace of log1 */
    public MyXTrace getTrace1() {
        return trace1;
    }

    /** @return the trace of log2 */
    public MyXTrace getTrace2() {
        return trace2;
    }

    /** @return how many values the two traces' data attributes share */
    public int sameAttValue() {
        return sameAttValue;
    }

    /** @return the score for the same case id, or 0 */
    public int getScoreSameCaseID() {
        return MyXTrace.getID(trace1).equals(MyXTrace.getID(trace2)) ? AISMerger.settings.scoreSameCaseID : 0;
    }

    /** @return the score for a shared originator, or 0 */
    public int getScoreSameOrig() {
        return sameOrig ? AISMerger.settings.scoreSameOrig : 0;
    }

    /** @return the score for the shared attribute values */
    public int getScoreSameAttValue() {
        return AISMerger.settings.scoreSameAttValue * sameAttValue;
    }

    /** @return the time score when the trace of log2 starts and ends no later than the trace of log1, else 0 */
    public double getScoreTimeDiff() {
        XEvent last1 = trace1.getTrace().get(trace1.getTrace().size() - 1);
        XEvent last2 = trace2.getTrace().get(trace2.getTrace().size() - 1);
        return MyXTrace.getTimeDiff(trace1, trace2) >= 0 && MyXTrace.getTime(last1) - MyXTrace.getTime(last2) >= 0
                ? AISMerger.settings.scoreTimeDiff : 0;
    }

    /** @return the sum of the four scores of the pair */
    public double getIndividualFitnessScore() {
        return getScoreSameCaseID() + getScoreSameOrig() + getScoreSameAttValue() + getScoreTimeDiff();
    }
}
