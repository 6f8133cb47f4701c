/*
 * Drives the interactive frame's worker on fake installations and checks the message it ends with.
 * The frame is subclassed so that showMessage records each message in a list instead of showing
 * it, and update() takes the last recorded one. Every test is skipped on a headless machine, since
 * the frame needs a display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class JTZUInteractiveTest {
    final List<String> messages = new ArrayList<String>();
    JTZUInteractive frame;

    @Before
    public void open() throws Exception {
        // A failed Assume marks the test as skipped rather than failed; close() still runs
        // afterwards, with frame still null.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        TestFiles.clean();
        // The log goes to a StringWriter that is never read, so only the recorded messages are
        // checked.
        frame = new JTZUInteractive(new PrintWriter(new StringWriter())) {
            public void showMessage(String message, String title, int messageType) {
                messages.add(message);
            }
        };
    }

    @After
    public void close() throws Exception {
        if (frame != null) {
            frame.dispose();
        }
        TestFiles.clean();
    }

    // What the Update button starts, run to its end
    private String update(String directory) {
        frame.m_SDKDirectoryTF.setText(directory);
        // run() is called directly, on this thread and not through start(), so the worker has
        // finished and its message is recorded before it is read.
        new JTZUInteractive.JTZUInteractiveWorkerThread(frame, frame.m_SDKDirectoryTF.getText()).run();
        // Removing the last message keeps the list short for the next call; this throws if the
        // worker showed no message.
        return messages.remove(messages.size() - 1);
    }

    @Test
    public void updatesTheTypedInstallationOnce() throws Exception {
        // These markers make a level 8.0 installation once lib/tzdb.dat is added, as the
        // JTZUJavaManager test shows.
        File home = TestFiles.install("jdk8", "bin/java", "lib/rt.jar", "lib/ext/ibmxmlcrypto.jar");
        File tzdb = new File(home, "lib/tzdb.dat");
        TestFiles.write(tzdb, TestFiles.tzdb("2020a"));
        // The new data in the working directory is newer than the installed 2020a, so the first
        // update has work to do.
        TestFiles.write(new File("tzdb.dat"), TestFiles.tzdb("2026e"));

        assertEquals("The Java installation is updated with the new timezone information !", update(home.getPath()));
        assertEquals(TestFiles.latin1(TestFiles.tzdb("2026e")), TestFiles.latin1(TestFiles.read(tzdb)));
        assertEquals(TestFiles.latin1(TestFiles.tzdb("2020a")),
                TestFiles.latin1(TestFiles.read(new File(home, "lib/tzdb.dat_jtzubackup"))));
        // After the first update both files hold 2026e, so the same call now finds nothing to
        // change.
        assertEquals("Existing timezone information is up-to-date !", update(home.getPath()));
    }

    @Test
    public void blankOrInvalidDirectoryIsAnError() throws Exception {
        assertEquals("Java Installation Directory cannot be blank.", update(""));
        // bin/java alone, with no marker file, is not an installation.
        File notJava = TestFiles.install("notJava", "bin/java");
        assertTrue(update(notJava.getPath()).endsWith(notJava + " is invalid. Please re-enter the correct Java Installation Directory"));
    }
}
