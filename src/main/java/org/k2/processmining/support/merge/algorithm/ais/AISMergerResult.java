package org.k2.processmining.support.merge.algorithm.ais;

import java.util.ArrayList;
import java.util.HashMap;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XEventImpl;
import org.deckfour.xes.model.impl.XLogImpl;
import org.deckfour.xes.model.impl.XTraceImpl;

/**
 * Builds one merged XLog from a Solution. Traces joined directly or through a chain of links end
 * up in one trace, and every other trace is copied on its own.
 */
public class AISMergerResult {
    private Solution sol;
    private XLog log;
    private XLog log1,log2;
    /**
     * Adjacency lists keyed by index in the original log: log1links maps a log1 trace to its
     * linked log2 traces, and log2links maps the reverse.
     */
    private HashMap<Integer,ArrayList<Integer>> log1links;
    private HashMap<Integer,ArrayList<Integer>> log2links;
    /**
     * Marks traces already written, so a trace reached twice through the links is copied only
     * once.
     */
    private boolean[] inResult1,inResult2;
    private boolean logIsMade;

    /**
     * Constructor
     * @param l1	log 1
     * @param l2 	log 2
     * @param s		solution to one of the trace pair combinations
     */
    public AISMergerResult(XLog l1, XLog l2, Solution s) {
        log1 = l1; log2 = l2; sol = s;
        logIsMade = false;
    }

    /**
     * @return the integrated log file
     */
    public XLog getResult() {
        if(!logIsMade) makeResultingLog();
        return log;
    }

    /**
     * @return the obtained score for the case ID property
     */
    public double getScoreSameCaseID() {
        return sol.getScoreSameCaseID();
    }

    /**
     * @return the obtained score for the originator property
     */
    public double getScoreSameOrig() {
        return sol.getScoreSameOrig();
    }

    /**
     * @return the obtained score for the attribute values property
     */
    public double getScoreSameAttValue() {
        return sol.getScoreSameAttValue();
    }

    /**
     * @return the punishment score for these many extra traces link
     */
    public double getScoreExtraTrace() {
        return sol.getScoreExtraTrace();
    }

    /**
     * @return the punishment score for these few missing traces link
     */
    public double getScoreMissingTrace() {
        return sol.getScoreMissingTrace();
    }

    /**
     * @return the score for the number of trace pairs integrated
     */
    public double getScoreCaseNumDiff() {
        return sol.getScoreCaseNumDiff();
    }

    /**
     * @return the score for the time difference property
     */
    public double getScoreTimeDiff() {
        return sol.getScoreTimeDiff();
    }

    /**
     * @return the obtained total score for the solution
     */
    public double getOverallFitnScore() {
        return sol.getOverallFitnScore();
    }

    /**
     * @return the explaination of the score for the case ID property
     */
    public String getScoreSameCaseIDExpl() {
        return sol.getScoreSameCaseIDExpl();
    }

    /**
     * @return the explaination of the score for the originator property
     */
    public String getScoreSameOrigExpl() {
        return sol.getScoreSameOrigExpl();
    }

    /**
     * @return the explaination of the score for the attribute values property
     */
    public String getScoreSameAttValueExpl() {
        return sol.getScoreSameAttValueExpl();
    }

    /**
     * @return the explaination of the punishment score for these many extra traces property
     */
    public String getScoreExtraTraceExpl() {
        return sol.getScoreExtraTraceExpl();
    }

    /**
     * @return the explaination of the punishment score for these few missing traces property
     */
    public String getScoreMissingTraceExpl() {
        return sol.getScoreMissingTraceExpl();
    }

    /**
     * @return the explaination of the score for the number of trace pairs integrated property
     */
    public String getScoreCaseNumDiffExpl() {
        return sol.getScoreCaseNumDiffExpl();
    }

    /**
     * @return the explaination of the score for the time difference property
     */
    public String getScoreTimeDiffExpl() {
        return sol.getScoreTimeDiffExpl();
    }

    /**
     * Method to generate the resulting XLog
     */
    public void makeResultingLog() {
        //make the resulting log
        XAttributeMap logattlist = (XAttributeMap)log1.getAttributes().clone();
        log = new XLogImpl(logattlist);

        //collect the links
        log1links = new HashMap<Integer,ArrayList<Integer>>();
        log2links = new HashMap<Integer,ArrayList<Integer>>();
        // Every index gets an empty list up front so the get calls below find a list. A link index
        // outside a log's size gets null and fails on add.
        for(int i=0 ; i<log1.size() ; i++) log1links.put(new Integer(i), new ArrayList<Integer>());
        for(int i=0 ; i<log2.size() ; i++) log2links.put(new Integer(i), new ArrayList<Integer>());
        inResult1 = new boolean[log1.size()];
        for(int i=1 ; i<inResult1.length ; i++) inResult1[i] = false;
        inResult2 = new boolean[log2.size()];
        for(int i=1 ; i<inResult2.length ; i++) inResult2[i] = false;
        for(int i=0 ; i<sol.size() ; i++) {
            Link l = sol.getLinkAt(i);
            Integer index1 = new Integer(l.getTrace1().getIndexInOrigLog());
            Integer index2 = new Integer(l.getTrace2().getIndexInOrigLog());
            log1links.get(index1).add(index2);
            log2links.get(index2).add(index1);
        }

        //make the list of traces
        for(int i=0 ; i<log1links.size() ; i++) addLog1Trace(null, i);
        Object[] keys = log2links.keySet().toArray();
        for(int i=0 ; i<keys.length ; i++) {
            if(!inResult2[i]) {
                XTrace trace2 = log2.get((Integer)keys[i]);
                XTrace newTrace = new XTraceImpl((XAttributeMap)trace2.getAttributes().clone());
                log.add(newTrace);
                addTraceCopy(newTrace, trace2, getID(log2));
            }
        }
        logIsMade = true;
    }

    /**
     * Adds the events of trace index of log 1 to the given trace (or to a new trace
     * if none is given) and follows its links into log 2.
     * @param nt	trace to add to, or null for a new trace
     * @param index	index of the trace in log 1
     */
    public void addLog1Trace(XTrace nt, int index) {
        // Mutually recursive with addLog2Trace. A trace is marked before its links are followed,
        // so cycles end, but recursion depth grows with the size of a linked group.
        if(inResult1[index]) return;
        XTrace trace1 = log1.get(index);
        XTrace newTrace;
        if (nt==null) {
            newTrace = new XTraceImpl((XAttributeMap)trace1.getAttributes().clone());
            log.add(newTrace);
        } else newTrace = nt;
        addTraceCopy(newTrace, trace1, getID(log1));
        inResult1[index] = true;
        if(log1links.containsKey(new Integer(index))) {
            ArrayList<Integer> links = log1links.get(new Integer(index));
            for(int i=0 ; i<links.size() ; i++)
                addLog2Trace(newTrace,links.get(i).intValue());
        }
    }

    /**
     * Adds the events of trace index of log 2 to the given trace and follows its
     * links back into log 1.
     * @param newTrace	trace to add to
     * @param index		index of the trace in log 2
     */
    public void addLog2Trace(XTrace newTrace, int index) {
        if(inResult2[index]) return;
        XTrace trace2 = log2.get(index);
        addTraceCopy(newTrace, trace2, getID(log2));
        inResult2[index] = true;
        if(log2links.containsKey(new Integer(index))) {
            ArrayList<Integer> links = log2links.get(new Integer(index));
            for(int i=0 ; i<links.size() ; i++)
                addLog1Trace(newTrace,links.get(i).intValue());
        }
    }

    /**
     * Copies the events of trace into newTrace, tagging each with its original log and trace id.
     * @param newTrace	trace to add the copies to
     * @param trace		trace whose events are copied
     * @param logID		id of the log the trace comes from
     */
    private void addTraceCopy(XTrace newTrace, XTrace trace, String logID) {
        for(int i=0 ; i<trace.size() ; i++) {
            XEvent event = trace.get(i);
            // The new event gets a cloned attribute map, so adding the origin tags does not touch
            // the source event.
            XEvent newEvent = new XEventImpl((XAttributeMap)event.getAttributes().clone());
            // Existing OrigLogID and OrigTraceID values are kept, so an already merged log keeps
            // its first origin tags.
            if (!newEvent.getAttributes().containsKey("OrigLogID"))
                newEvent.getAttributes().put("OrigLogID",
                        new XAttributeLiteralImpl("OrigLogID",logID));
            if (!newEvent.getAttributes().containsKey("OrigTraceID"))
                newEvent.getAttributes().put("OrigTraceID",
                        new XAttributeLiteralImpl("OrigTraceID",getID(trace)));
            addEventToTrace(newTrace,newEvent);
        }
    }

    /**
     * Inserts the event before the first event of the trace with a later time.
     * @param trace		trace to insert into
     * @param newEvent	event to insert
     */
    private void addEventToTrace(XTrace trace, XEvent newEvent) {
        // A linear scan for each insert makes building a trace of n events O(n²). Events with
        // equal timestamps go after the existing ones, so source order is kept for ties.
        for(int i=0 ; i<trace.size() ; i++) {
            XEvent event = trace.get(i);
            if (MyXTrace.getTime(event)>MyXTrace.getTime(newEvent)) {
                trace.add(i,newEvent);
                return;
            }
        }
        trace.add(newEvent);
    }

    /**
     * @param log
     * @return the concept:name of the log, or an empty string if it has none
     */
    private String getID(XLog log) {
        // Any failure, including a missing concept:name attribute, returns "" instead of throwing.
        try {
            return log.getAttributes().get("concept:name").toString();
        } catch (Exception ex) { }
        return "";
    }

    /**
     * @param trace
     * @return the concept:name of the trace, or an empty string if it has none
     */
    private String getID(XTrace trace) {
        try {
            return trace.getAttributes().get("concept:name").toString();
        } catch (Exception ex) { }
        return "";
    }
}
