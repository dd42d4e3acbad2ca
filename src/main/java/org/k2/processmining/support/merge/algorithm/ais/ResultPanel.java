/*
 * Opens a window that lists a merge result's overall score, each factor's score with its
 * explanation in parentheses, and the merged log's trace count, all in one uneditable text area.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * 显示融合结果的窗口：总分，各因素的得分及说明，融合后日志的trace数
 */
public class ResultPanel extends JFrame {

    /**
     * Reads every text of the result and shows the window.
     * @param result the result of a merge
     */
    public ResultPanel(AISMergerResult result) {
        super("AIS merge result");
        // Builds the whole text in one pass, with blank lines setting the overall score and the
        // trace count apart from the seven factor lines.
        JTextArea text = new JTextArea("Overall score: " + result.getOverallFitnScore() + "\n\n"
                + "Case id: " + result.getScoreSameCaseID() + "  (" + result.getScoreSameCaseIDExpl() + ")\n"
                + "Originator: " + result.getScoreSameOrig() + "  (" + result.getScoreSameOrigExpl() + ")\n"
                + "Attribute values: " + result.getScoreSameAttValue() + "  (" + result.getScoreSameAttValueExpl() + ")\n"
                + "Extra traces: " + result.getScoreExtraTrace() + "  (" + result.getScoreExtraTraceExpl() + ")\n"
                + "Missing traces: " + result.getScoreMissingTrace() + "  (" + result.getScoreMissingTraceExpl() + ")\n"
                + "Number of cases: " + result.getScoreCaseNumDiff() + "  (" + result.getScoreCaseNumDiffExpl() + ")\n"
                + "Time difference: " + result.getScoreTimeDiff() + "  (" + result.getScoreTimeDiffExpl() + ")\n\n"
                + "Traces in the merged log: " + result.getResult().size());
        text.setEditable(false);
        add(text);
        // Closing disposes only this frame rather than exiting the program.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Packing before showing sizes the frame to fit the text area.
        pack();
        setVisible(true);
    }
}
