/*
 * Copies the two test logs to the files App.main reads, runs it, and checks the text of the
 * visible ResultPanel window it opens. The copy of log2 starts with a UTF-8 byte order mark, so
 * the run also covers a file that begins with one.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class AppTest {

    /**
     * Copies a classpath resource to a file in 4 KB chunks, with the three byte order mark bytes
     * first if asked. The finally closes both streams even when the copy fails.
     */
    private static void write(String resource, String file, boolean byteOrderMark) throws Exception {
        InputStream in = AppTest.class.getResourceAsStream("/" + resource);
        OutputStream out = new FileOutputStream(file);
        try {
            if (byteOrderMark) {
                out.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            }
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Test
    void mainMergesTheLogsInDTempAndShowsTheResultWindow() throws Exception {
        // the working directory is under target/ (see pom.xml)
        new File("D:/temp").mkdirs();
        write("log1.xes", "D:/temp/log20160701OTM_1.xes", false);
        write("log2.xes", "D:/temp/log20160701OTM_2.xes", true);

        App.main(new String[0]);

        ResultPanel window = null;
        // Frame.getFrames also returns frames that are disposed or hidden, so the isVisible check
        // picks the window this run opened.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ResultPanel && frame.isVisible()) {
                window = (ResultPanel) frame;
            }
        }
        assertNotNull(window);
        try {
            String text = ((JTextArea) window.getContentPane().getComponent(0)).getText();
            assertTrue(text.startsWith("Overall score: 195.0"), text);
            // 0 / 5 means each of the five test traces got at least one link.
            assertTrue(text.contains("Missing traces: 0.0  (0 / 5 traces with no links)"), text);
            assertTrue(text.contains("Traces in the merged log: 2"), text);
        } finally {
            // Disposing in finally keeps the window from outliving a failed assertion.
            window.dispose();
        }
    }
}
