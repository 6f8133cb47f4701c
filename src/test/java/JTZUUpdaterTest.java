/*
 * Runs JTZUUpdater on fake installations of each level against new data laid out in the working
 * directory. Each test checks what got replaced, what was kept, and the backup left with the
 * _jtzubackup suffix. One test covers the backwardcompatibility property and one checks that
 * missing new data changes nothing. The helpers build a 1.4 installation with zones inside
 * core.jar, a 6.0 one with a loose zi directory, and the new zi data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JTZUUpdaterTest {
    /**
     * The message every successful update returns.
     */
    static final String UPDATED = "The Java installation is updated with the new timezone information !";
    PrintWriter log = new PrintWriter(new StringWriter());

    @Before
    @After
    public void clean() throws Exception {
        TestFiles.clean();
        // One test sets backwardcompatibility, so it is cleared to keep it from reaching later
        // tests.
        System.clearProperty("backwardcompatibility");
    }

    private String update(File home) {
        return new JTZUUpdater(home, new File("."), System.getProperty("os.name"), log).updateTimeZoneInformation();
    }

    private File jdk14() throws Exception {
        File home = TestFiles.install("jdk14", "bin/java");
        // The old core.jar holds 2019c mappings, an old zi/EST and a non-zone class, so the test
        // can tell replaced, added and kept entries apart.
        TestFiles.jar(new File(home, "lib/core.jar"), "zi/ZoneInfoMappings",
                TestFiles.latin1(TestFiles.zoneInfoMappings("tzdata2019c")), "zi/EST", "old EST",
                "java/lang/Object.class", "object");
        return home;
    }

    private File jdk6() throws Exception {
        // rt.jar with lib/ibmxmlcrypto.jar makes level 6.0; Asia/Kolkata is a zone only the old
        // installation has.
        File home = TestFiles.install("jdk6", "bin/java", "lib/rt.jar", "lib/ibmxmlcrypto.jar", "lib/zi/Asia/Kolkata");
        TestFiles.write(new File(home, "lib/zi/ZoneInfoMappings"), TestFiles.zoneInfoMappings("tzdata2019c"));
        return home;
    }

    private void newZi() throws Exception {
        TestFiles.write(new File("zi/ZoneInfoMappings"), TestFiles.zoneInfoMappings("tzdata2026e"));
        // A zone two directories deep checks that nested paths are copied.
        TestFiles.write(new File("zi/Antarctica/Base/Troll"), "Troll".getBytes());
        for (String zone : new String[] { "EST", "HST", "MST" }) {
            // The new EST, HST and MST contents differ from the old ones, so a replaced entry can
            // be told from a kept one.
            TestFiles.write(new File("zi/" + zone), ("new " + zone).getBytes());
        }
    }

    @Test
    public void coreJarIsRebuiltWithTheNewZiFiles() throws Exception {
        File home = jdk14();
        File coreJar = new File(home, "lib/core.jar");
        byte[] old = TestFiles.read(coreJar);
        newZi();
        assertEquals(UPDATED, update(home));
        assertEquals("Troll", TestFiles.entry(coreJar, "zi/Antarctica/Base/Troll"));
        assertEquals("new EST", TestFiles.entry(coreJar, "zi/EST"));
        assertEquals("object", TestFiles.entry(coreJar, "java/lang/Object.class"));
        assertTrue(TestFiles.entry(coreJar, "zi/ZoneInfoMappings").contains("tzdata2026e"));
        // The backup holds the jar exactly as it was before the update.
        assertEquals(TestFiles.latin1(old), TestFiles.latin1(TestFiles.read(new File(home, "lib/core.jar_jtzubackup"))));
    }

    @Test
    public void ziDirectoryIsReplacedWithABackup() throws Exception {
        File home = jdk6();
        newZi();
        assertEquals(UPDATED, update(home));
        assertTrue(TestFiles.latin1(TestFiles.read(new File(home, "lib/zi/ZoneInfoMappings"))).contains("tzdata2026e"));
        assertTrue(new File(home, "lib/zi/Antarctica/Base/Troll").isFile());
        // The zone that only the old installation had is still there after the update.
        assertTrue(new File(home, "lib/zi/Asia/Kolkata").isFile());
        // The old zi directory is kept under the zi_jtzubackup name with its 2019c mappings.
        assertTrue(TestFiles.latin1(TestFiles.read(new File(home, "lib/zi_jtzubackup/ZoneInfoMappings"))).contains("tzdata2019c"));
    }

    @Test
    public void backwardCompatibilityLeavesOutEstHstAndMst() throws Exception {
        // The upper-case value is accepted as turning the property on.
        System.setProperty("backwardcompatibility", "TRUE");
        File jdk14 = jdk14();
        File jdk6 = jdk6();
        newZi();
        assertEquals(UPDATED, update(jdk14));
        assertEquals(UPDATED, update(jdk6));
        for (String zone : new String[] { "EST", "HST", "MST" }) {
            // For jdk14 this means the old zi/EST in core.jar is gone as well, not just left
            // unreplaced.
            assertNull(TestFiles.entry(new File(jdk14, "lib/core.jar"), "zi/" + zone));
            assertFalse(new File(jdk6, "lib/zi/" + zone).exists());
        }
        // Zones other than EST, HST and MST are still added.
        assertEquals("Troll", TestFiles.entry(new File(jdk14, "lib/core.jar"), "zi/Antarctica/Base/Troll"));
    }

    @Test
    public void rtJarIsRebuiltWithTheNewClassesAndVersion() throws Exception {
        File jdk131 = TestFiles.install("jdk131", "bin/java", "bin/liborb.so");
        // liborb.so marks level 1.3.1, and libmath.so with libxhpi.so marks 1.2.2.
        File jdk122 = TestFiles.install("jdk122", "bin/java", "bin/libmath.so", "bin/libxhpi.so");
        for (File home : new File[] { jdk131, jdk122 }) {
            TestFiles.jar(new File(home, "lib/rt.jar"), "Version", "tzdata2019c", "java/util/TimeZone.class", "old",
                    "java/lang/Object.class", "object");
        }
        TestFiles.write(new File("java/util/TimeZone.class"), "new 1.3.1".getBytes());
        // Each level gets a TimeZone.class with its own content, the 1.2.2 one from the 1.2.2
        // subdirectory, so the assert below shows which one each jar took.
        TestFiles.write(new File("1.2.2/java/util/TimeZone.class"), "new 1.2.2".getBytes());
        TestFiles.write(new File("1.2.2/Version"), "tzdata2026e".getBytes());
        TestFiles.write(new File("Version"), "tzdata2026e".getBytes());

        assertEquals(UPDATED, update(jdk131));
        assertEquals(UPDATED, update(jdk122));
        for (File home : new File[] { jdk131, jdk122 }) {
            File rtJar = new File(home, "lib/rt.jar");
            assertEquals(home == jdk131 ? "new 1.3.1" : "new 1.2.2", TestFiles.entry(rtJar, "java/util/TimeZone.class"));
            assertEquals("tzdata2026e", TestFiles.entry(rtJar, "Version"));
            assertEquals("object", TestFiles.entry(rtJar, "java/lang/Object.class"));
            // The backup jar still holds the old class.
            assertEquals("old", TestFiles.entry(new File(home, "lib/rt.jar_jtzubackup"), "java/util/TimeZone.class"));
        }
    }

    @Test
    public void missingNewDataIsAnErrorAndChangesNothing() throws Exception {
        // clean() removed all new data and none is written here, so the update has nothing to
        // install.
        File home = TestFiles.install("jdk8", "bin/java", "lib/rt.jar", "lib/ext/ibmxmlcrypto.jar");
        TestFiles.write(new File(home, "lib/tzdb.dat"), TestFiles.tzdb("2020a"));
        assertTrue(update(home).startsWith("ERROR - Please check if the time zone information exists"));
        assertEquals(TestFiles.latin1(TestFiles.tzdb("2020a")), TestFiles.latin1(TestFiles.read(new File(home, "lib/tzdb.dat"))));
        // The file is unchanged and no backup exists, so the check for new data comes before any
        // file is touched.
        assertFalse(new File(home, "lib/tzdb.dat_jtzubackup").exists());
    }
}
