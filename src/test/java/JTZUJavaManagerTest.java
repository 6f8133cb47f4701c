/*
 * Checks how JTZUJavaManager reads an installation's level and validity from which empty marker
 * files exist in a fake installation. Both checks run with this machine's os.name and
 * file.separator, so the marker names used here are the ones expected on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JTZUJavaManagerTest {
    static final String OS = System.getProperty("os.name");
    static final String SEP = System.getProperty("file.separator");
    PrintWriter log = new PrintWriter(new StringWriter());
    /**
     * Each level() call counts this up to get a fresh directory, because clean() only runs between
     * tests and markers from an earlier call would otherwise stay.
     */
    int installations;

    @Before
    @After
    public void clean() throws Exception {
        TestFiles.clean();
    }

    private String level(String... markers) throws Exception {
        File home = TestFiles.install("level" + installations++, markers);
        return JTZUJavaManager.getJavaVersion(home, OS, SEP, log);
    }

    private boolean valid(String name, String... markers) throws Exception {
        return JTZUJavaManager.validateJavaInstallationDirectory(TestFiles.install(name, markers), OS, SEP, log);
    }

    @Test
    public void levelFollowsTheMarkerFiles() throws Exception {
        assertEquals("1.2.2", level("lib/rt.jar", "bin/libmath.so", "bin/libxhpi.so"));
        assertEquals("1.3.1", level("lib/rt.jar", "bin/liborb.so"));
        // Adding lib/tzdb.dat is the one difference from the next line, and it turns 6.0 into 8.0.
        assertEquals("8.0", level("lib/rt.jar", "lib/ext/ibmxmlcrypto.jar", "lib/tzdb.dat"));
        assertEquals("6.0", level("lib/rt.jar", "lib/ext/ibmxmlcrypto.jar"));
        // The crypto jar counts for 6.0 both under lib/ext and directly under lib.
        assertEquals("6.0", level("lib/rt.jar", "lib/ibmxmlcrypto.jar"));
        assertEquals("1.4", level("lib/core.jar"));
    }

    @Test
    public void installationNeedsAMarkerAndTheJavaExecutable() throws Exception {
        assertTrue(valid("core", "bin/java", "lib/core.jar"));
        assertTrue(valid("crypto", "bin/java", "lib/ext/ibmxmlcrypto.jar"));
        assertTrue(valid("mathAndXhpi", "bin/java", "bin/libmath.so", "bin/libxhpi.so"));
        // libmath.so counts only together with libxhpi.so, as the line above shows.
        assertFalse(valid("mathAlone", "bin/java", "bin/libmath.so"));
        assertFalse(valid("noExecutable", "lib/core.jar"));
        // The java executable without any marker is rejected as well.
        assertFalse(valid("empty", "bin/java"));
    }
}
