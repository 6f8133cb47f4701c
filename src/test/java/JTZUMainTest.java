/*
 * Opens the start window and checks that Start stays disabled until a mode is chosen, and that
 * choosing the interactive mode and pressing Start hides this window and shows an interactive
 * frame.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class JTZUMainTest {

    @After
    public void close() {
        // Disposes every frame, including the one the chosen mode opened, so no window stays open
        // into later tests.
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @Test
    public void startOpensTheChosenMode() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        StringWriter log = new StringWriter();
        // Logger is set before the window is built so that the log text can be searched
        // afterwards.
        JTZUMain.Logger = new PrintWriter(log);
        final JTZUMain[] main = new JTZUMain[1];
        // Components are built and clicked on the event dispatch thread; invokeAndWait returns
        // only once the task has run there.
        SwingUtilities.invokeAndWait(() -> {
            main[0] = new JTZUMain();
            main[0].m_JTZUFrame.setVisible(true);
        });
        assertFalse(main[0].m_StartButton.isEnabled());

        SwingUtilities.invokeAndWait(() -> main[0].m_rboption1.doClick());
        assertTrue(main[0].m_StartButton.isEnabled());
        assertTrue(log.toString().contains("Selected Mode is Interactive mode: To update a single SDK/JRE"));

        SwingUtilities.invokeAndWait(() -> main[0].m_StartButton.doClick());
        // Because the event queue runs in order, returning from this empty task means every event
        // queued before it has run.
        SwingUtilities.invokeAndWait(() -> { }); // the mode's frame opens in a later event
        assertFalse(main[0].m_JTZUFrame.isVisible());
        boolean opened = false;
        for (Frame frame : Frame.getFrames()) {
            // Any visible JTZUInteractive counts, whichever order getFrames returns them in.
            opened |= frame instanceof JTZUInteractive && frame.isVisible();
        }
        assertTrue(opened);
    }
}
