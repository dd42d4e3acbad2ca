/* Stands in for the process-mining platform, which is not to be had here: it reads two logs,
 * hands them to a merge algorithm through Merger, as the platform does, and prints the result. */
package org.k2.processmining.support.merge;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.k2.processmining.support.merge.algorithm.AISMergerImpl;

/**
 * Merges the two XES files named on the command line with AISMergerImpl.
 */
public class MergeHost {

    /**
     * @param args the two XES files
     * @throws Exception when a file can't be read
     */
    public static void main(String[] args) throws Exception {
        XLog[] logs = new XLog[2];
        for (int i = 0; i < 2; i++) {
            InputStream in = new FileInputStream(args[i]);
            try {
                logs[i] = new XesXmlParser().parse(in).get(0);
            } finally {
                in.close();
            }
        }
        Merger merger = new AISMergerImpl();
        XLog merged = merger.merge(logs[0], logs[1], new HashMap<String, Object>());

        System.out.println();
        System.out.println("Merged log: " + merged.size() + " traces");
        for (XTrace trace : merged) {
            System.out.println("trace " + trace.getAttributes().get("concept:name"));
            for (XEvent event : trace) {
                System.out.println("  " + event.getAttributes().get("concept:name") + "  "
                        + event.getAttributes().get("time:timestamp") + "  "
                        + event.getAttributes().get("OrigLogID"));
            }
        }
    }
}
