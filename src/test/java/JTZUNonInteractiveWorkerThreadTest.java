/*
 * Runs the non-interactive worker in three ways: discover-only with no window, through
 * JTZUMain.main with the nogui property set, and inside the window, which is polled until its
 * status reads Complete. Two fake level 8.0 installations are set up before each test, one older
 * than the new data and one equal to it, so only the older one should be changed. version() reads
 * the tzdb version back to check what was written.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Each run searches this whole machine, so only the fake installations are asserted on.
 */
public class JTZUNonInteractiveWorkerThreadTest {
    /**
     * old8 holds 2020a and current8 holds 2026e, the same as the new data.
     */
    File old8, current8;

    @Before
    public void installations() throws Exception {
        TestFiles.clean();
        old8 = TestFiles.install("old8", "bin/java", "lib/rt.jar", "lib/ext/ibmxmlcrypto.jar");
        TestFiles.write(new File(old8, "lib/tzdb.dat"), TestFiles.tzdb("2020a"));
        current8 = TestFiles.install("current8", "bin/java", "lib/rt.jar", "lib/ext/ibmxmlcrypto.jar");
        TestFiles.write(new File(current8, "lib/tzdb.dat"), TestFiles.tzdb("2026e"));
        // The worker passes new File(".") as the new-data directory, so the data is written to the
        // working directory.
        TestFiles.write(new File("tzdb.dat"), TestFiles.tzdb("2026e"));
    }

    @After
    public void clean() throws Exception {
        // runWithNoWindow sets nogui, so it is cleared here to keep it from reaching later tests.
        System.clearProperty("nogui");
        System.clearProperty("discoveronly");
        TestFiles.clean();
    }

    private String version(File home) throws Exception {
        // TestFiles.tzdb writes an 11-byte head before the version string, so chars 11 to 16 hold
        // a five-char version such as 2020a.
        return TestFiles.latin1(TestFiles.read(new File(home, "lib/tzdb.dat"))).substring(11, 16);
    }

    @Test
    public void discoverOnlyReportsAndChangesNothing() throws Exception {
        // bin/java plus lib/core.jar is a valid level 1.4 installation; its version sits in
        // zi/ZoneInfoMappings inside core.jar.
        File jdk14 = TestFiles.install("jdk14", "bin/java");
        TestFiles.jar(new File(jdk14, "lib/core.jar"), "zi/ZoneInfoMappings",
                TestFiles.latin1(TestFiles.zoneInfoMappings("tzdata2019c")));
        // The original jar bytes are kept to show that discover-only leaves the jar byte for byte
        // the same.
        byte[] coreJar = TestFiles.read(new File(jdk14, "lib/core.jar"));
        StringWriter log = new StringWriter();

        // "True" shows that the discoveronly value is compared ignoring case; run() is called
        // directly so the run is over before the asserts.
        new JTZUNonInteractiveWorkerThread("true", "True", new PrintWriter(log)).run();

        assertTrue(log.toString().contains(old8 + " - Current timezone information version: tzdata2020a"));
        assertTrue(log.toString().contains(jdk14 + " - Current timezone information version: tzdata2019c"));
        assertEquals("2020a", version(old8));
        assertArrayEquals(coreJar, TestFiles.read(new File(jdk14, "lib/core.jar")));
        // No backup file means no update was attempted.
        assertFalse(new File(old8, "lib/tzdb.dat_jtzubackup").exists());
    }

    // What ./run.sh -Dnogui=true starts, run to its end
    private void runWithNoWindow() throws Exception {
        System.setProperty("nogui", "true");
        // main starts the worker on another thread; joining every live worker thread makes sure
        // the run has ended before the log is read.
        JTZUMain.main(new String[0]);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof JTZUNonInteractiveWorkerThread) {
                thread.join();
            }
        }
    }

    @Test
    public void runWithNoWindowUpdatesTheOlderOneAndLogs() throws Exception {
        runWithNoWindow();
        // The log is written one level above the working directory.
        String log = TestFiles.latin1(TestFiles.read(new File("../LogFile.log")));
        assertTrue(log.contains(old8 + " - The Java installation is updated with the new timezone information !"));
        assertTrue(log.contains(current8 + " - Existing timezone information is up-to-date !"));
        // endMessage is the last line the worker reports, after any error, so a log ending with it
        // shows that the run reached its end.
        assertTrue(log.trim().endsWith("xxxxxxx-------------------------------------"));
        assertEquals("2026e", version(old8));
        // An installation already up to date gets no backup.
        assertFalse(new File(current8, "lib/tzdb.dat_jtzubackup").exists());
    }

    @Test
    public void runGoesOnWhenTheLogCannotBeCreated() throws Exception {
        File logFile = new File("../LogFile.log");
        TestFiles.delete(logFile);
        // A directory at the log path keeps a log file from being created there; the update must
        // still happen.
        logFile.mkdir();
        try {
            runWithNoWindow();
            assertEquals("2026e", version(old8));
        } finally {
            // The directory is removed in finally so later tests can create the log again.
            TestFiles.delete(logFile);
        }
    }

    @Test
    public void windowListsTheFoundAndTheUpdated() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        final JTZUNonInteractive[] frame = new JTZUNonInteractive[1];
        // Nothing in this test starts a worker, so the wait below relies on the frame starting its
        // own run.
        SwingUtilities.invokeAndWait(() -> frame[0] = new JTZUNonInteractive(new PrintWriter(new StringWriter())));
        try {
            // Polls every 100 ms for at most 1200 tries, about two minutes, since the search
            // covers every root of the machine.
            for (int wait = 0; !frame[0].getStatusTF().getText().startsWith("Complete"); wait++) {
                assertTrue("the run did not complete", wait < 1200);
                Thread.sleep(100);
            }
            // The worker adds File objects to the lists, so contains compares them with
            // File.equals.
            assertTrue(items(frame[0].getJavaListBox()).contains(old8));
            assertTrue(items(frame[0].getJavaListBox()).contains(current8));
            assertTrue(items(frame[0].getUpdatedJavaListBox()).contains(old8));
            assertFalse(items(frame[0].getUpdatedJavaListBox()).contains(current8));
        } finally {
            frame[0].dispose();
        }
    }

    /**
     * Copies the list model into a List, because JList offers no contains.
     */
    private List<Object> items(JList list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(list.getModel().getElementAt(i));
        }
        return items;
    }
}
