/*
 * Runs the immune-system merge of two XES logs behind the Merger interface: it builds default
 * settings, resets the static Link tables, lets AISMerger choose a solution and returns the log
 * built from it.
 */
package org.k2.processmining.support.merge.algorithm;

import java.util.HashMap;
import java.util.Map;

import org.deckfour.xes.model.XLog;
import org.k2.processmining.support.merge.Merger;
import org.k2.processmining.support.merge.algorithm.ais.AISMerger;
import org.k2.processmining.support.merge.algorithm.ais.AISMergerResult;
import org.k2.processmining.support.merge.algorithm.ais.AISMergerSettings;
import org.k2.processmining.support.merge.algorithm.ais.Link;

/**
 * 基于人工免疫系统的流程融合算法
 */
public class AISMergerImpl implements Merger {
    @Override
    public XLog merge(XLog xLog1, XLog xLog2, Map<String, Object> params) {
        AISMergerSettings settings = new AISMergerSettings();
        // Link keeps its link and score tables in static fields, so fresh maps are made on every
        // call, with capacities sized from the two logs.
        Link.links = new HashMap<Integer, HashMap<Integer, Link>>(xLog1.size());
        Link.estIndivFitnScores = new HashMap<Integer, Double>(xLog2.size());

        AISMerger merger = new AISMerger(settings);
        AISMergerResult result = merger.merge(xLog1, xLog2);
        result.makeResultingLog();

        return result.getResult();
    }
}
