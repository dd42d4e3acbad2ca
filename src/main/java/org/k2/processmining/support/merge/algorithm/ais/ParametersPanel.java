/*
 * Shows each line of a new settings object's text as its own label and hands out that same object
 * through its getter.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 参数面板：显示融合算法的设置（默认值来自AISMergerConstants）
 */
public class ParametersPanel extends JPanel {

    private final AISMergerSettings settings = new AISMergerSettings();

    /** Shows the settings line by line. */
    public ParametersPanel() {
        // Zero rows lets the single column grow by one row per label.
        super(new GridLayout(0, 1));
        for (String line : settings.toString().split("\n")) {
            add(new JLabel(line));
        }
    }

    /** @return the settings */
    public AISMergerSettings getSettings() {
        return settings;
    }
}
