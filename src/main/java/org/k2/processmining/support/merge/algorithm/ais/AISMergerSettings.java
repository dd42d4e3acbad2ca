/*
 * Holds the tunable parameters of one merge as public mutable fields, each starting from the
 * matching AISMergerConstants default. Callers change a value by assigning it before passing the
 * object to AISMerger, and toString renders the values as readable text.
 */
package org.k2.processmining.support.merge.algorithm.ais;

public class AISMergerSettings {
    /**
     * Upper bound on loop iterations in AISMerger.calculateGen.
     */
    public int maxNumGen = AISMergerConstants.MAX_NUM_GEN;
    public int maxNumNoOpt = AISMergerConstants.MAX_NUM_NO_OPT;
    public int numInitSol = AISMergerConstants.NUMINITSOL;
    public int numMemSol = AISMergerConstants.NUMMEMSOL;
    public int numSol = AISMergerConstants.NUMSOL;
    public double percBestSolForClone = AISMergerConstants.PERCBESTSOLFORCLONE;
    public double percBestSolForEdit = AISMergerConstants.PERCBESTSOLFOREDIT;
    public int scoreSameCaseID = AISMergerConstants.SCORE_SAME_CASEID;
    public int scoreSameOrig = AISMergerConstants.SCORE_SAME_ORIG;
    public int scoreSameAttValue = AISMergerConstants.SCORE_SAME_ATTVALUE;
    public int scoreExtraTrace = AISMergerConstants.SCORE_EXTRA_TRACE;
    public int scoreMissingTrace = AISMergerConstants.SCORE_MISSING_TRACE;
    public int scoreCaseNumDiff = AISMergerConstants.SCORE_CASE_NUM_DIFF;
    public int scoreTimeDiff = AISMergerConstants.SCORE_TIME_DIFF;
    /**
     * When true, AISMerger.merge keeps the given order of the two logs; when false, the larger log
     * is moved to log1.
     */
    public boolean maintainLogOrder = AISMergerConstants.MAINTAIN_ORDER;


    @Override
    public String toString() {
        // Puts one setting per line, with a blank line between the search parameters and the
        // scoring weights; numMemSol is not listed.
        return "Maximum number of generations = "+maxNumGen+"\n"+
                "Maximum number succesive generations with no optimalisation = "+maxNumNoOpt+"\n"+
                "Number of initial solutions for making a genaration = "+numInitSol+"\n"+
                "Number of solutions in a genaration = "+numSol+"\n"+
                "Percentage of best solutions to clone = "+percBestSolForClone+"\n"+
                "Percentage of best solutions to edit = "+percBestSolForEdit+"\n\n"+
                "Score for same case id values = "+scoreSameCaseID+"\n"+
                "Score for same orginiator values = "+scoreSameOrig+"\n"+
                "Score for same attribute values = "+scoreSameAttValue+"\n"+
                "Punishment score per extra trace link = "+scoreExtraTrace+"\n"+
                "Punishment score per missing trace link = "+scoreMissingTrace+"\n"+
                "score for number of traces improvements = "+scoreCaseNumDiff+"\n"+
                "Score for time difference improvements = "+scoreTimeDiff+"\n"+
                (maintainLogOrder?"And maintain log order": "But do not maintain log order");
    }

}
