/*
 * Holds one candidate pairing between the traces of two logs and keeps its fitness up to date as
 * links change. Every link goes through addLink/registerLink or removeLink/unregisterLink. These
 * adjust the per-link score sums, the per-trace lists in linksWithTrace, the missing and extra
 * trace penalties, and the short lists of traces free for pairing. The random-link constructor
 * seeds links from shared attribute values. applyMutation then adds, changes or drops links,
 * taking more steps the further the score is from the best score passed in. The copy constructor
 * gives a copy with its own lists to mutate, and checkScore recomputes the total from scratch.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Random;

/**
 * All score weights come from the static AISMerger.settings, so it must be set before a Solution
 * is built or scored.
 */
public class Solution implements Serializable{

    /**
     * serial ID
     */
	private static final long serialVersionUID = 3671136103196132859L;

	/** reference to log1 */
    private MyXTrace[] log1;

    /** reference to log2 */
    private MyXTrace[] log2;

    /** links of this solution */
    private ArrayList<Link> links;

    /** hash containing all links on a certain trace */
    private HashMap<MyXTrace, ArrayList<Link>> linksWithTrace;

    /**
     * Three ArrayList are used to record the trace
     * distributions.
     */
    private ArrayList<MyXTrace> shortList;
    /**
     * Log1 traces the ADD and CHANGE mutations may still pair. addLink removes one occurrence and
     * removeLink appends the trace back even if it keeps other links, so a trace can appear more
     * than once.
     */
    private ArrayList<MyXTrace> shortList1;
    /**
     * Same role for log2 traces; ADD and CHANGE scan it in list order and take the first trace
     * that fits.
     */
    private ArrayList<MyXTrace> shortList2;

    /** inner scores fields */
    private int scoreSameCaseID;

    /**
     * Like scoreSameCaseID, this and scoreSameAttValue are running sums of the matching per-link
     * scores, kept in step by addLink and removeLink.
     */
    private int scoreSameOrig;

    private int scoreSameAttValue;

    /**
     * Always equals the missing-trace weight times the number of traces that have no link.
     */
    private int scoreMissingTrace;

    /**
     * Extra-trace weight times, summed over all traces, the number of links a trace has beyond its
     * first.
     */
    private int scoreExtraTrace;

    /**
     * No method here changes it except its setter, yet it is always added into the overall
     * fitness.
     */
    private int scoreCaseNumDiff;

    /**
     * Sum of the per-link time-difference scores, held as a double unlike the other link sums.
     */
    private double scoreTimeDiff;

    /** random field */
    private Random R;
    private Random RL;
    private Random RNL;
    /**
     * rand gives addRandomLink its threshold; the field R serves randLog.
     */
    private Random rand;
    /**
     * perceived chance to have a link, per factor
     */
    private EnumMap<Factor, Integer> chance;

    /**
     * an inner Class type used to create actions
     */
    private enum Action {
        ADD, CHANGE, DELETE;
    }

    /**
     * an inner Class type used to create Factors.
     */
    private enum Factor {
        /**
         * RANDOM has no settings weight and is never added to notNullFactors.
         */
        RANDOM, CASEID, ORIG, ATTVAL, EXTRATRACE, MISSINGTRACE, CASENUMDIFF, TIMEDIFF;
    }

    /**
     * The factors whose score in the settings is not 0
     */
    public static ArrayList<Factor> notNullFactors;

    /**
     * Creates an object of solution to represent a position
     * (a specific solution of problem)
     * @param l1
     * @param l2
     */
    public Solution(MyXTrace[] l1, MyXTrace[] l2){

        // Sums start at zero because no link exists yet.
        this.scoreSameAttValue = 0;
        this.scoreSameOrig = 0;
        this.scoreSameCaseID = 0;
        this.scoreCaseNumDiff = 0;
        this.scoreExtraTrace = 0;
        this.scoreMissingTrace = 0;
        this.scoreTimeDiff = 0;

        // Every trace of both logs gets an empty list up front, so register/unregisterLink can
        // look a trace up directly. A Link to a trace outside these logs makes get return null and
        // the size call throw.
        this.linksWithTrace = new HashMap<MyXTrace, ArrayList<Link>>(l1.length + l2.length);

        // add traces of log1
        this.log1 = l1;
        for (int i = 0; i < log1.length; i++) {
            this.linksWithTrace.put(log1[i], new ArrayList<Link>());
        }

        // add traces of log2
        this.log2 = l2;
        for (int i = 0; i < log2.length; i++) {
            this.linksWithTrace.put(log2[i], new ArrayList<Link>());
        }
        // With no links every trace counts as missing. For example, 3 and 4 traces with a weight
        // of 5 give 7 * 5 = 35.
        scoreMissingTrace = (log1.length + log2.length) * AISMerger.settings.scoreMissingTrace;

    }

    /**
     * Creates a Solution object, which generates random links initially
     * @param l1
     * @param l2
     * @param numRandomLinks
     */
    public Solution(MyXTrace[] l1, MyXTrace[] l2, int numRandomLinks) {
        // numRandomLinks is only the initial capacity; how many links appear depends on the
        // thresholds in addRandomLink.
        this.links = new ArrayList<Link>(numRandomLinks);

        this.scoreSameAttValue = 0;
        this.scoreSameOrig = 0;
        this.scoreSameCaseID = 0;
        this.scoreCaseNumDiff = 0;
        this.scoreExtraTrace = 0;
        this.scoreMissingTrace = 0;
        this.scoreTimeDiff = 0;

        this.linksWithTrace = new HashMap<MyXTrace, ArrayList<Link>>(l1.length + l2.length);

        // add traces of log1
        this.log1 = l1;
        for (int i = 0; i < log1.length; i++) {
            this.linksWithTrace.put(log1[i], new ArrayList<Link>());
        }

        // add traces of log2
        this.log2 = l2;
        for (int i = 0; i < log2.length; i++) {
            this.linksWithTrace.put(log2[i], new ArrayList<Link>());
        }

        this.scoreMissingTrace = (log1.length + log2.length) * AISMerger.settings.scoreMissingTrace;

        // No constructor fills shortList; only shortList(Link) adds to it.
        this.shortList = new ArrayList<MyXTrace>();
        this.shortList1 = new ArrayList<MyXTrace>();
        this.shortList2 = new ArrayList<MyXTrace>();

        this.R = new Random();
        this.RL = new Random();
        this.RNL = new Random();
        this.rand = new Random();

        //generate initial links
        shortList1.clear();
        shortList2.clear();
        for (int i = 0; i < log1.length; i++) {
            if (!shortList1.add(log1[i])) {
                System.out.println("shortList1 ADD ERROR!");
            }
        }
        for (int i = 0; i < log2.length; i++) {
            if (!shortList2.add(log2[i])) {
                System.out.println("shortList2 ADD ERROR!");
            }
        }

        // Each i indexes log2, so numRandomLinks must not exceed log2.length or the array access
        // in addRandomLink throws. Each call may add zero or several links for that log2 trace.
        for (int i = 0; i < numRandomLinks; i++) {
            addRandomLink(i);
        }

        // Every factor starts with the same chance of 2.
        chance = new EnumMap<Factor, Integer>(Factor.class);
        chance.put(Factor.RANDOM, new Integer(2));
        chance.put(Factor.CASEID, new Integer(2));
        chance.put(Factor.ORIG, new Integer(2));
        chance.put(Factor.ATTVAL, new Integer(2));
        chance.put(Factor.EXTRATRACE, new Integer(2));
        chance.put(Factor.MISSINGTRACE, new Integer(2));
        chance.put(Factor.CASENUMDIFF, new Integer(2));
        chance.put(Factor.TIMEDIFF, new Integer(2));
    }

    /**
     * Copy constructor
     * @param sol
     */
    public Solution(Solution sol) {
        // The log arrays are shared with sol, while every list and map is rebuilt, so mutating the
        // copy leaves sol's bookkeeping alone. The Link objects themselves are shared.
        this.log1 = sol.log1;
        this.log2 = sol.log2;
        this.shortList = new ArrayList<MyXTrace>(sol.shortList);
        this.shortList1 = new ArrayList<MyXTrace>(sol.shortList1);
        this.shortList2 = new ArrayList<MyXTrace>(sol.shortList2);

        // Fresh random sources, so the copy does not repeat sol's random sequence.
        this.R = new Random();
        this.RL = new Random();
        this.RNL = new Random();
        this.rand = new Random();

        this.links = new ArrayList<Link>(sol.links);
        // Each per-trace list is copied as well; copying only the map would let both solutions
        // edit the same lists.
        this.linksWithTrace = new HashMap<MyXTrace, ArrayList<Link>>(sol.linksWithTrace.size());
        for (MyXTrace trace : sol.linksWithTrace.keySet()) {
            this.linksWithTrace.put(trace, new ArrayList<Link>(sol.linksWithTrace.get(trace)));
        }
        this.scoreSameCaseID = sol.scoreSameCaseID;
        this.scoreSameOrig = sol.scoreSameOrig;
        this.scoreSameAttValue = sol.scoreSameAttValue;
        this.scoreTimeDiff = sol.scoreTimeDiff;
        this.scoreMissingTrace = sol.scoreMissingTrace;
        this.scoreExtraTrace = sol.scoreExtraTrace;
        this.scoreCaseNumDiff = sol.scoreCaseNumDiff;

        // Copies values factor by factor. Unboxing throws if sol.chance lacks any of the eight
        // factors.
        this.chance = new EnumMap<Factor, Integer>(Factor.class);
        this.chance.put(Factor.RANDOM, new Integer(sol.chance.get(Factor.RANDOM)
                .intValue()));
        this.chance.put(Factor.CASEID, new Integer(sol.chance
                .get(Factor.CASEID)));
        this.chance.put(Factor.ORIG, new Integer(sol.chance.get(Factor.ORIG)));
        this.chance.put(Factor.ATTVAL, new Integer(sol.chance
                .get(Factor.ATTVAL)));
        this.chance.put(Factor.EXTRATRACE, new Integer(sol.chance
                .get(Factor.EXTRATRACE)));
        this.chance.put(Factor.MISSINGTRACE, new Integer(sol.chance
                .get(Factor.MISSINGTRACE)));
        this.chance.put(Factor.CASENUMDIFF, new Integer(sol.chance
                .get(Factor.CASENUMDIFF)));
        this.chance.put(Factor.TIMEDIFF, new Integer(sol.chance
                .get(Factor.TIMEDIFF)));
    }

    /**
     * replace oldLink with newLink
     * @param oldLink
     *            Old link (to be removed)
     * @param newLink
     *            New link (to be added)
     */
    public void replaceLink(Link oldLink, Link newLink) {
        // Removing first puts the old link's traces back in the short lists and penalties before
        // the new link takes its traces out.
        removeLink(oldLink);
        addLink(newLink);
    }

    /**
     * Remove a link from the solution.
     * @param l
     *            link to be removed
     */
    public void removeLink(Link l) {
        // Subtracts exactly what addLink added, so l must be a link currently held by this
        // solution.
        scoreSameCaseID = scoreSameCaseID - l.getScoreSameCaseID();
        scoreSameOrig = scoreSameOrig - l.getScoreSameOrig();
        scoreSameAttValue = scoreSameAttValue - l.getScoreSameAttValue();
        scoreTimeDiff = scoreTimeDiff - l.getScoreTimeDiff();

        unregisterLink(l);
        // Both traces become free candidates again even when they still have other links.
        shortList1.add(l.getTrace1());
        shortList2.add(l.getTrace2());
        // ArrayList.remove(Object) drops only the first equal element.
        links.remove(l);
    }

    /**
     * remove a link from the dataset: update linksWithTrace and change score.
     * @param l
     *            link to be removed
     */
    private void unregisterLink(Link l) {
        // Must run while l is still in both per-trace lists. A size of 1 means l is the trace's
        // last link, so the trace turns missing; otherwise one extra link goes away. For example,
        // a trace with 3 links gives back one extra-trace weight.
        MyXTrace trace;

        trace = l.getTrace1();
        if (linksWithTrace.get(trace).size() == 1) {
            scoreMissingTrace += AISMerger.settings.scoreMissingTrace;
        }
        // delete extra trace case
        else
            scoreExtraTrace -= AISMerger.settings.scoreExtraTrace;
        linksWithTrace.get(trace).remove(l);

        // Same accounting for the log2 side of the link.
        trace = l.getTrace2();
        if (linksWithTrace.get(trace).size() == 1) {
            scoreMissingTrace += AISMerger.settings.scoreMissingTrace;
        }
        // delete extra trace case
        else
            scoreExtraTrace -= AISMerger.settings.scoreExtraTrace;
        linksWithTrace.get(trace).remove(l);
    }

    /**
     * Links trace i of log2 to every trace of log1 whose attribute
     * similarity passes a random threshold.
     * @param i
     *            Index of a trace2
     */
    public void addRandomLink(int i){

        MyXTrace trace1 = null;
        MyXTrace trace2 = log2[i];
        // One threshold for the whole loop, so a single call tends to link trace2 to many log1
        // traces or to none.
        float r = rand.nextFloat();

        for(int j = 0; j < log1.length; j++){
            trace1 = log1[j];
            Link newLink = Link.getLink(trace1, trace2);
            int equalAtts = newLink.sameAttValue();
            // Twice the shared attribute values over the summed attribute counts. For example, 3
            // shared values with 4 and 4 attributes give 6 / 8 = 0.75. With both counts zero the
            // float division gives NaN, and the test below is false.
            float result = (float) 2 * equalAtts
                    / (trace1.getAttributeValues().size() + trace2.getAttributeValues()
                    .size());

            // r lies in [0,1), so only ratios above 0.5 can pass; 0.75 passes when r < 0.25.
            if (result - 0.5F > r) {
                addLink(newLink);
            }
        }
    }

    /**
     * Add a link to the solution (shortlist is updated as well as any relevant
     * HashMap).
     * @param l
     *            Link to add
     */
    public void addLink(Link l) {
        // A null link, as newLink returns for two traces of the same log, is reported and ignored.
        if (l == null){
            System.out.println("Here addLink error!");
            return;
        }else {
            MyXTrace trace1 = l.getTrace1();
            MyXTrace trace2 = l.getTrace2();
            // Each remove drops one occurrence; a trace already absent from a short list leaves it
            // unchanged.
            links.add(l);
            shortList1.remove(trace1);
            shortList2.remove(trace2);
            scoreSameCaseID = scoreSameCaseID + l.getScoreSameCaseID();
            scoreSameOrig = scoreSameOrig + l.getScoreSameOrig();
            scoreSameAttValue = scoreSameAttValue + l.getScoreSameAttValue();
            scoreTimeDiff = scoreTimeDiff + l.getScoreTimeDiff();
            // Runs last and reads the per-trace list sizes before this link is appended to them.
            registerLink(l);
        }
    }

    /**
     * Register a link in the dataset: update linksWithTrace and change scores.
     * @param l
     *            link to register
     */
    private void registerLink(Link l) {
        // Mirror of unregisterLink: a trace's first link cancels its missing penalty, and each
        // further link adds one extra-trace weight. A free trace linked twice first loses the
        // missing weight, then gains one extra weight.
        MyXTrace trace;

        trace = l.getTrace1();
        if (linksWithTrace.get(trace).size() == 0) {
            scoreMissingTrace -= AISMerger.settings.scoreMissingTrace;
        } else{
            scoreExtraTrace += AISMerger.settings.scoreExtraTrace;
        }
        linksWithTrace.get(trace).add(l);

        trace = l.getTrace2();
        if (linksWithTrace.get(trace).size() == 0) {
            scoreMissingTrace -= AISMerger.settings.scoreMissingTrace;
        } else{
            scoreExtraTrace += AISMerger.settings.scoreExtraTrace;
        }
        linksWithTrace.get(trace).add(l);
    }

    /** Return the Size of the solution */
    public int size() {
        return links.size();
    }

    /** Return a link at the certain index of links */
    public Link getLinkAt(int index){
        // Out-of-range indices give null rather than an exception.
        if (index < 0 || index >= links.size()){
            return null;
        }else
            return links.get(index);
    }

    /**********************************************
     *
     *          MAIN LOOP CODE AND METHODS
     *
     **********************************************/

    /**
     * Applies a number of random mutations (add, change or delete a link).
     * The further this solution's score is from the best score so far,
     * the more mutations are applied.
     */
    public void applyMutation(double bestScoreSoFar){

        Action action = null;
        // numSol is read from a newly created settings object made by reflection, not from
        // AISMerger.settings.
        Class sett = AISMergerSettings.class;
        AISMergerSettings AISsett = null;
        try {
            AISsett = (AISMergerSettings) sett.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int maxMut = AISsett.numSol;

        /**
         * hyper mutation rate: rel = e^{-K * |best - current|}, rel \in [0,1]
         * K is the rate coefficient.
         */
        double hyperMutationRate = Math.exp(- 0.05 * Math.abs(bestScoreSoFar - this.getOverallFitnScore()));
        // For example, with numSol = 50 at the best score the rate is 1, giving 0 + 5 = 5
        // mutations. Twenty points away the rate is e^-1 ≈ 0.37, giving 50 * 0.63 + 5 ≈ 36.6,
        // truncated to 36. numSol/10 is integer division before the round.
        int numMutations = (int) (maxMut * (1 - hyperMutationRate) + Math.round(AISsett.numSol/10));

        // Each step picks one of the three actions with equal chance.
        Action[] actions = { Action.ADD, Action.CHANGE, Action.DELETE};

        for(int j =0; j < numMutations; j++){
            Link oldlink = null;
            Link newlink = null;

            // This local R shadows the field of the same name.
            Random R = new Random();

            action = actions[R.nextInt(actions.length)];
            /************************
             *
             * Applying action on solution
             *
             ***********************/
            if (action == Action.ADD) {
                // ADD pairs a random free log1 trace with the first free log2 trace whose time
                // difference is non-negative and whose last event is not later than trace1's last
                // event.
                MyXTrace trace1 = randShortlist1Trace(R);
                if (trace1 != null) {
                    for (int r = 0; r < shortList2.size(); r++){
                        if (MyXTrace.getTimeDiff(trace1, shortList2.get(r)) >= 0 &&
                                MyXTrace.getTime(trace1.getTrace().get(trace1.getTrace().size()-1)) -
                                MyXTrace.getTime(shortList2.get(r).getTrace().get(shortList2.get(r).getTrace().size() - 1)) >= 0){
                            newlink = newLink(trace1, shortList2.get(r));
                            // If a removal fails, the message prints and the scan continues, so a
                            // later match can overwrite newlink.
                            if (shortList1.remove(trace1) && shortList2.remove(shortList2.get(r))){
                                break;
                            }else
                                System.out.println("Delete error!，删除Trace错误！");
                        }
                    }

                    // No link is added when no free log2 trace fits; the step is still counted.
                    if (newlink != null){
                        addLink(newlink);
                    }
                }
            }else if (action == Action.CHANGE){
                // With no links there is nothing to change and the step is spent.
                if (links.size() == 0 ) continue;
                // Picks the link with the lowest individual fitness; ties keep the earliest one in
                // links.
                double temp = links.get(0).getIndividualFitnessScore();
                oldlink = links.get(0);
                for(int i = 1; i < links.size(); i++){
                    if(temp > links.get(i).getIndividualFitnessScore()){
                        temp = links.get(i).getIndividualFitnessScore();
                        oldlink = links.get(i);
                    }
                }

                if (oldlink == null) continue;

                // only a link that breaks the time order is replaced
                if (!(MyXTrace.getTimeDiff(oldlink.getTrace1(), oldlink.getTrace2()) >= 0) ||
                        MyXTrace.getTime(oldlink.getTrace1().getTrace().get(oldlink.getTrace1().getTrace().size()-1)) -
                                MyXTrace.getTime(oldlink.getTrace2().getTrace().get(oldlink.getTrace2().getTrace().size() - 1)) < 0){
                    for(int r = 0; r < shortList2.size(); r++){

                        // Unlike ADD, the new partner needs a strictly positive time difference.
                        // The first free log2 trace that meets both tests is taken.
                        if (0 < MyXTrace.getTimeDiff(oldlink.getTrace1(),shortList2.get(r)) &&
                                MyXTrace.getTime(oldlink.getTrace1().getTrace().get(oldlink.getTrace1().getTrace().size()-1)) -
                                        MyXTrace.getTime(shortList2.get(r).getTrace().get(shortList2.get(r).getTrace().size() - 1)) >= 0){
                            MyXTrace checked = shortList2.get(r);
                            // The partner leaves shortList2 before the link is built; if no
                            // partner fits, the low-scoring link stays.
                            if (shortList2.remove(checked)) {
                                newlink = newLink(oldlink.getTrace1(), checked);
                                // shortlist: Update (removeLink puts the old traces back)
                                removeLink(oldlink);
                                addLink(newlink);
                                break;
                            }
                        }
                    }
                }
            }else{//disassemble
                // DELETE uses the same lowest-fitness pick as CHANGE.
                if (links.size() == 0) continue;
                double temp = links.get(0).getIndividualFitnessScore();
                oldlink = links.get(0);
                for(int i = 1; i < links.size(); i++){
                    if(temp > links.get(i).getIndividualFitnessScore()){
                        temp = links.get(i).getIndividualFitnessScore();
                        oldlink = links.get(i);
                    }
                }

                if (oldlink == null) continue;

                // only a link that breaks the time order is removed
                if (!(MyXTrace.getTimeDiff(oldlink.getTrace1(), oldlink.getTrace2()) >= 0) ||
                        MyXTrace.getTime(oldlink.getTrace1().getTrace().get(oldlink.getTrace1().getTrace().size()-1)) -
                                MyXTrace.getTime(oldlink.getTrace2().getTrace().get(oldlink.getTrace2().getTrace().size() - 1)) < 0){
                    // removeLink puts both traces back in the short lists
                    removeLink(oldlink);
                }
            }
        }
    }

    /**
     * get the average value of links
     * @return
     */
    public double getOutAverageLinkScore(){
        // Prints each link score while summing. With no links, 0.0 / 0 yields NaN.
        double averageLinkScore = 0;
        double temp = 0;
        for (int i = 0; i < links.size(); i++){
            temp += links.get(i).getIndividualFitnessScore();
            System.out.println("Link "+i+" Score: "+links.get(i).getIndividualFitnessScore());
        }
        averageLinkScore =temp/links.size();
        return averageLinkScore;
    }

    /**
     * print out every link with its individual score
     */
    public void putOutLinkScore(){
        for (int i = 0; i < links.size(); i++){
            System.out.println("Link "+i+" Score: "+links.get(i).getIndividualFitnessScore());
        }
    }

    /* Randomly choose LOG1 or LOG2 */
    private MyXTrace.Log randLog() {
        // Uses the field R, not a Random passed in by the caller.
        boolean log1 = (R.nextInt(2) == 0);
        return log1 ? MyXTrace.Log.LOG1 : MyXTrace.Log.LOG2;
    }

    /* Return the traces of the given log */
    private MyXTrace[] log(MyXTrace.Log l) {
        return (l == MyXTrace.Log.LOG1) ? log1 : log2;
    }

    /* return a random trace from the given log */
    private MyXTrace randTrace(Random R, MyXTrace.Log l) {

        // Uniform over the chosen log; an empty log makes nextInt throw IllegalArgumentException.
        return log(l)[R.nextInt(log(l).length)];
    }

    /* return a random trace from a randomly chosen log */
    private MyXTrace randTrace(Random R) {
        return randTrace(R, randLog());
    }

    /* return a random trace from log1 */
    private MyXTrace randTrace1(Random R) {
        return randTrace(R, MyXTrace.Log.LOG1);
    }

    /* return a random trace from log2 */
    private MyXTrace randTrace2(Random R) {
        return randTrace(R, MyXTrace.Log.LOG2);
    }

    /* return a random Trace from shortList (may be log1 or log2) */
    private MyXTrace randShortlistTrace(Random R) {
        // Null marks an empty list, which callers must check, as ADD does for shortList1.
        return (shortList.size() != 0) ? shortList.get(R.nextInt(shortList
                .size())) : null;
    }

    /* return a random Trace from shortList1 */
    private MyXTrace randShortlist1Trace(Random R) {
        return (shortList1.size() != 0) ? shortList1.get(R.nextInt(shortList1
                .size())) : null;
    }

    /* return a random Trace from shortList2 */
    private MyXTrace randShortlist2Trace(Random R) {
        return (shortList2.size() != 0) ? shortList2.get(R.nextInt(shortList2
                .size())) : null;
    }

    /* return a random Link from links */
    private Link randLink(Random R) {
        return (links.size() != 0) ? links.get(R.nextInt(links.size())) : null;
    }

    /* return a random Link from linksWithTrace */
    private Link randLinkWithTrace(MyXTrace trace, Random R) {
        // trace must be a key of linksWithTrace; null means the trace has no links.
        if (linksWithTrace.get(trace).size() == 0)
            return null;
        return linksWithTrace.get(trace).get(
                R.nextInt(linksWithTrace.get(trace).size()));
    }

    /* add both traces of link l to shortList if not already there */
    private void shortList(Link l) {
        // contains uses equals, so each trace is kept at most once in shortList.
        if (!shortList.contains(l.getTrace1())) {
            shortList.add(l.getTrace1());
        }

        if (!shortList.contains(l.getTrace2())) {
            shortList.add(l.getTrace2());
        }
    }

    /**
     * create a new link based on two traces, this method checks that one is from
     * log1 and the other from log2
     * @param traceA
     * @param traceB
     * @return new link
     */
    private Link newLink(MyXTrace traceA, MyXTrace traceB) {
        // Orders the arguments so the log1 trace always comes first in Link.getLink; two traces
        // from the same log give null.
        if ((traceA.getLog() == MyXTrace.Log.LOG1)
                && (traceB.getLog() == MyXTrace.Log.LOG2))
            return Link.getLink(traceA, traceB);
        if ((traceA.getLog() == MyXTrace.Log.LOG2)
                && (traceB.getLog() == MyXTrace.Log.LOG1))
            return Link.getLink(traceB, traceA);
        return null;
    }

    /** return a string that represent the solution */
    public String toString() {
        int numEqualTraceID = 0;
        int numNonEqualTraceID = 0;
        int scoreSameCaseID = 0;
        int scoreSameOrig = 0;
        int scoreSameAttValue = 0;
        int ruleScore = 0;
        int scoreTimeDiff = 0;

        // Counts links whose two traces share an int id against those that do not.
        for (int i = 0; i < links.size(); i++) {
            if (links.get(i).getTrace1().getIntID() == links.get(i).getTrace2()
                    .getIntID())
                numEqualTraceID++;
            else
                numNonEqualTraceID++;
            scoreSameCaseID += links.get(i).getScoreSameCaseID();
            scoreSameOrig += links.get(i).getScoreSameOrig();
            scoreSameAttValue += links.get(i).getScoreSameAttValue();
            scoreTimeDiff += links.get(i).getScoreTimeDiff();
        }
        // The total is rounded, then cut to whole units. For example, 123.456 gives round(12345.6)
        // = 12346, and 12346 / 100 = 123 in long division, padded to ten characters.
        return "Equals(" + format(numEqualTraceID, 5) + "), NonEquals("
                + format(numNonEqualTraceID, 5) + "), Score("
                + format((int) (Math.round(100.0 * getOverallFitnScore()) / 100), 10)
                + "=ID:" + getScoreSameCaseID()
                + "+Orig:" + getScoreSameOrig() + "+Att:"
                + getScoreSameAttValue() + "+Time:" + getScoreTimeDiff()
                + "+Miss:" + getScoreMissingTrace() + "+Extra:"
                + getScoreExtraTrace() + "+Cases:" + getScoreCaseNumDiff() + ")";
    }

    public String toFullString(){
        String res = "";
        // One line per trace: its position, id and first-event time, then the original-log indices
        // of its linked traces. Each trace needs at least one event.
        for (int i = 0; i < log1.length; i++) {
            res = res
                    + i
                    + "("
                    + MyXTrace.getID(log1[i])
                    + ","
                    + MyXTrace.getTimeString(log1[i].getTrace().get(0))
                    + ")  >  ";

            // print the indices of the linked traces
            for (int j = 0; j < linksWithTrace.get(log1[i]).size(); j++)
                res = res
                        + linksWithTrace.get(log1[i]).get(j).getTrace2().getIndexInOrigLog()
                        + " ";

            res = res + "\n";
        }

        // log2 lines list the original-log indices of the linked log1 traces.
        for (int i = 0; i < log2.length; i++) {
            res = res
                    + i
                    + "("
                    + MyXTrace.getID(log2[i])
                    + ","
                    + MyXTrace.getTimeString(log2[i].getTrace().get(0))
                    + ")  >  ";

            // print the indices of the linked traces
            for (int j = 0; j < linksWithTrace.get(log2[i]).size(); j++)
                res = res
                        + linksWithTrace.get(log2[i]).get(j).getTrace1().getIndexInOrigLog()
                        + " ";

            res = res + "\n";
        }
        return res;
    }

    /**
     * Counts the links whose traces have the same id, or ids that differ
     * by 40960 or 80000.
     *
     * This is not a function used for scoring, just to gauge progress.
     * @param s the best solution found so far
     * @return	score, i.e. the number of good links in this solution
     */
    public int efficient(Solution s){
        // Counted per link, so a log1 trace with two qualifying links adds 2.
        int k = 0;
        for (int i = 0; i < s.log1.length; i++) {
            for (int j = 0; j < s.linksWithTrace.get(log1[i]).size(); j++) {

                if (s.log1[i].getIntID() == s.linksWithTrace.get(s.log1[i]).get(j).getTrace2()
                        .getIntID() || s.log1[i].getIntID() == s.linksWithTrace.get(s.log1[i]).get(j).getTrace2()
                        .getIntID()+40960
                        || s.log1[i].getIntID() == s.linksWithTrace.get(s.log1[i]).get(j).getTrace2()
                        .getIntID()+80000){
                    k++;
                }
            }
        }

        return k;
    }

    /**
     * Left-pads with spaces up to numChars; longer numbers come back unchanged. For example,
     * format(42, 5) gives "   42".
     */
    private String format(int number, int numChars) {
        String res = "" + number;
        if (res.length() >= numChars)
            return res;
        while (res.length() < numChars)
            res = " " + res;
        return res;
    }

    /**
     * check if scoremissingTrace, scoreExtraTrace is ok
     */
    public void checkScore(){
        // Rebuilds the total from scratch. It sums link fitness, cast to int after each addition,
        // then adds a missing weight per unlinked trace and an extra weight per link beyond a
        // trace's first.
        int score = 0;
        for(int i = 0; i < links.size(); i++){
            score = (int) (score + links.get(i).getIndividualFitnessScore());
        }
        // Keys come in HashMap order, which does not affect a sum.
        for(int i = 0; i < linksWithTrace.keySet().toArray().length; i++){
            Object key = linksWithTrace.keySet().toArray()[i];
            if(linksWithTrace.get(key).size() == 0)
                score += AISMerger.settings.scoreMissingTrace;
            if (linksWithTrace.get(key).size() >= 1)
                score += (linksWithTrace.get(key).size()-1) * AISMerger.settings.scoreExtraTrace;
        }
        // A mismatch only prints an empty line; nothing is thrown or corrected.
        if (score != this.getOverallFitnScore()){
            System.out.println();
        }
    }

    /********************************** FITNESS METHODS ********************************************/

    public double getOverallFitnScore() {
        // Link terms count only when links exist, but trace penalties always count. An empty
        // solution therefore scores the missing weight times the trace count, plus
        // scoreCaseNumDiff.
        double l = links.size() == 0 ? 0 : scoreSameCaseID + scoreSameOrig + scoreSameAttValue + scoreTimeDiff;
        double t = scoreMissingTrace + scoreExtraTrace;
        return l + t + scoreCaseNumDiff;
    }

    /********************************** SCORE METHODS ********************************************/
    /** return score related to the factor named inside the method's name */
    public double getScoreSameCaseID() {
        return scoreSameCaseID;
    }

    public double getScoreSameOrig() {
        return scoreSameOrig;
    }

    public double getScoreSameAttValue() {
        return scoreSameAttValue;
    }

    public double getScoreTimeDiff() {
        return scoreTimeDiff;
    }

    public double getScoreMissingTrace() {
        return scoreMissingTrace;
    }

    public double getScoreExtraTrace() {
        return scoreExtraTrace;
    }

    public double getScoreCaseNumDiff() {
        return scoreCaseNumDiff;
    }

    /********************************** TOSTRING METHODS ********************************************/
    /** return string describe the factor named inside the method's name */
    public String getScoreSameCaseIDExpl() {
        // Dividing a weighted sum by its weight recovers a count, truncated by int division. For
        // example, a sum of 30 with weight 5 means 6 links. A zero weight reports 0 instead of
        // dividing.
        int numSameCaseID = AISMerger.settings.scoreSameCaseID == 0 ? 0
                : scoreSameCaseID
                / AISMerger.settings.scoreSameCaseID;
        return numSameCaseID + " / " + links.size() + " links with same trace id";
    }

    public String getScoreSameOrigExpl() {
        int numSameOrig = AISMerger.settings.scoreSameOrig == 0 ? 0
                : scoreSameOrig / AISMerger.settings.scoreSameOrig;
        return numSameOrig + " / " + links.size() + " links with same originator";
    }

    public String getScoreSameAttValueExpl() {
        int numSameAttValue = AISMerger.settings.scoreSameAttValue == 0 ? 0
                : scoreSameAttValue
                / AISMerger.settings.scoreSameAttValue;
        return numSameAttValue + " same attribute values in all " + links.size() + " links";
    }

    public String getScoreTimeDiffExpl() {
        // Mean factor per link. With no links and a nonzero weight, dividing by the zero size
        // gives a non-finite double.
        double meanTimeDiff = AISMerger.settings.scoreTimeDiff == 0 ? 0
                : scoreTimeDiff
                / AISMerger.settings.scoreTimeDiff
                / links.size();
        return format(meanTimeDiff) + " mean time difference factor x " + links.size() + " total links";
    }

    public String getScoreMissingTraceExpl() {
        int numMissingTrace = AISMerger.settings.scoreMissingTrace == 0 ? 0
                : scoreMissingTrace
                / AISMerger.settings.scoreMissingTrace;
        // Counts traces of both logs, matching the start value set in the constructors.
        return numMissingTrace + " / " + (log1.length + log2.length) + " traces with no links";
    }

    public String getScoreExtraTraceExpl() {
        int numExtraTrace = AISMerger.settings.scoreExtraTrace == 0 ? 0
                : scoreExtraTrace
                / AISMerger.settings.scoreExtraTrace;
        return numExtraTrace + " extra traces on a total of " + (log1.length + log2.length) + " traces";
    }

    public String getScoreCaseNumDiffExpl() {
        int numCasesDiff = AISMerger.settings.scoreCaseNumDiff == 0 ? 0
                : scoreCaseNumDiff
                / AISMerger.settings.scoreCaseNumDiff;
        return numCasesDiff + " different cases on all " + links.size() + " links";
    }

    /**
     * Rounds to two decimals. For example, 3.14159 gives 314 / 100.0 = 3.14.
     */
    public String format(double d){
        return ""+(Math.round(d * 100) / (double) 100);
    }

    /**************************** STATIC METHODS ***************************************************/

    public static void initiateNotNullFactors() {
        // Rebuilds the static list on each call from AISMerger.settings, so it must run after the
        // settings are loaded. The list follows the order of the checks below.
        notNullFactors = new ArrayList<Factor>();

        // initiate the notNullFactors ArrayList with the factors valued
        // different than 0.

        if (AISMerger.settings.scoreSameCaseID != 0) {
            notNullFactors.add(Factor.CASEID);
        }

        if (AISMerger.settings.scoreSameOrig != 0) {
            notNullFactors.add(Factor.ORIG);
        }

        if (AISMerger.settings.scoreSameAttValue != 0) {
            notNullFactors.add(Factor.ATTVAL);
        }

        if (AISMerger.settings.scoreExtraTrace != 0) {
            notNullFactors.add(Factor.EXTRATRACE);
        }

        if (AISMerger.settings.scoreMissingTrace != 0) {
            notNullFactors.add(Factor.MISSINGTRACE);
        }

        if (AISMerger.settings.scoreCaseNumDiff != 0) {
            notNullFactors.add(Factor.CASENUMDIFF);
        }

        if (AISMerger.settings.scoreTimeDiff != 0) {
            notNullFactors.add(Factor.TIMEDIFF);
        }

        return;
    }

    public MyXTrace[] getLog1() {
        return log1;
    }

    public void setLog1(MyXTrace[] log1) {
        this.log1 = log1;
    }

    public MyXTrace[] getLog2() {
        return log2;
    }

    public void setLog2(MyXTrace[] log2) {
        this.log2 = log2;
    }

    /**
     * Returns the live list; adding to it directly bypasses addLink's bookkeeping.
     */
    public ArrayList<Link> getLinks() {
        return links;
    }

    /**
     * This and the other collection setters swap in objects without touching the scores or the
     * other collections. Callers must keep links, per-trace lists, short lists and scores
     * consistent.
     */
    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    /**
     * The live map; its per-trace lists drive the missing and extra penalty accounting.
     */
    public HashMap<MyXTrace, ArrayList<Link>> getLinksWithTrace() {
        return linksWithTrace;
    }

    public void setLinksWithTrace(HashMap<MyXTrace, ArrayList<Link>> linksWithTrace) {
        this.linksWithTrace = linksWithTrace;
    }

    public ArrayList<MyXTrace> getShortList() {
        return shortList;
    }

    public void setShortList(ArrayList<MyXTrace> shortList) {
        this.shortList = shortList;
    }

    public ArrayList<MyXTrace> getShortList1() {
        return shortList1;
    }

    public void setShortList1(ArrayList<MyXTrace> shortList1) {
        this.shortList1 = shortList1;
    }

    public ArrayList<MyXTrace> getShortList2() {
        return shortList2;
    }

    public void setShortList2(ArrayList<MyXTrace> shortList2) {
        this.shortList2 = shortList2;
    }

    public EnumMap<Factor, Integer> getChance() {
        return chance;
    }

    public void setChance(EnumMap<Factor, Integer> chance) {
        this.chance = chance;
    }

    /**
     * Score setters overwrite a running sum; later addLink and removeLink calls adjust from the
     * new value.
     */
    public void setScoreSameCaseID(int scoreSameCaseID) {
        this.scoreSameCaseID = scoreSameCaseID;
    }

    public void setScoreSameOrig(int scoreSameOrig) {
        this.scoreSameOrig = scoreSameOrig;
    }

    public void setScoreSameAttValue(int scoreSameAttValue) {
        this.scoreSameAttValue = scoreSameAttValue;
    }

    public void setScoreMissingTrace(int scoreMissingTrace) {
        this.scoreMissingTrace = scoreMissingTrace;
    }

    public void setScoreExtraTrace(int scoreExtraTrace) {
        this.scoreExtraTrace = scoreExtraTrace;
    }

    public void setScoreCaseNumDiff(int scoreCaseNumDiff) {
        this.scoreCaseNumDiff = scoreCaseNumDiff;
    }

    public void setScoreTimeDiff(double scoreTimeDiff) {
        this.scoreTimeDiff = scoreTimeDiff;
    }



}
