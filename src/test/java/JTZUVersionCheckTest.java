/*
 * Checks how JTZUVersionCheck reads the installed version and the new-data version: from tzdb.dat,
 * from ZoneInfoMappings loose or inside core.jar, and from Version in rt.jar. It also checks when
 * an installation counts as up to date. The constructor given the new-data directory fills both
 * versions; the one without it is used only to read the installed version.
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

public class JTZUVersionCheckTest {
    PrintWriter log = new PrintWriter(new StringWriter());
    /**
     * The working directory, where the tests write the new data.
     */
    File here = new File(".");

    @Before
    @After
    public void clean() throws Exception {
        TestFiles.clean();
    }

    @Test
    public void versionOfTzdbDat() throws Exception {
        File home = TestFiles.install("jdk8", "bin/java", "lib/rt.jar", "lib/ext/ibmxmlcrypto.jar");
        TestFiles.write(new File(home, "lib/tzdb.dat"), TestFiles.tzdb("2020a"));
        TestFiles.write(new File("tzdb.dat"), TestFiles.tzdb("2026e"));
        JTZUVersionCheck check = new JTZUVersionCheck(home, here, log);
        // tzdb.dat stores 2020a, and the check reports it with a tzdata prefix.
        assertEquals("tzdata2020a", check.m_currentVersion);
        assertEquals("tzdata2026e", check.m_updateVersion);
        // 2020a is older than 2026e, so an update is due.
        assertFalse(check.isTimeZoneVersionUptodate());
    }

    @Test
    public void versionOfZoneInfoMappingsLooseAndInCoreJar() throws Exception {
        File jdk6 = TestFiles.install("jdk6", "bin/java", "lib/rt.jar", "lib/ibmxmlcrypto.jar");
        TestFiles.write(new File(jdk6, "lib/zi/ZoneInfoMappings"), TestFiles.zoneInfoMappings("tzdata2026e"));
        File jdk14 = TestFiles.install("jdk14", "bin/java");
        TestFiles.jar(new File(jdk14, "lib/core.jar"), "zi/ZoneInfoMappings",
                TestFiles.latin1(TestFiles.zoneInfoMappings("tzdata2019c")));
        TestFiles.write(new File("zi/ZoneInfoMappings"), TestFiles.zoneInfoMappings("tzdata2026e"));

        JTZUVersionCheck check6 = new JTZUVersionCheck(jdk6, here, log);
        assertEquals("tzdata2026e", check6.m_currentVersion);
        assertEquals("tzdata2026e", check6.m_updateVersion);
        // Equal versions count as up to date.
        assertTrue(check6.isTimeZoneVersionUptodate());
        // The constructor without a new-data directory, as used by the worker's discover-only run.
        assertEquals("tzdata2019c", new JTZUVersionCheck(jdk14, log).retrieveCurrentTZVersion());
    }

    @Test
    public void versionOfVersionFileInRtJarAndInTheData() throws Exception {
        File home = TestFiles.install("jdk131", "bin/java", "bin/liborb.so");
        // The current version comes from the top-level Version entry, not java/Version, and only
        // its first line is kept.
        TestFiles.jar(new File(home, "lib/rt.jar"), "java/Version", "tzdata1999a", "Version", "tzdata2026e\nmore");
        TestFiles.write(new File("java/util/TimeZone.class"), new byte[1]);
        // The trailing newline is dropped, giving tzdata2020b.
        TestFiles.write(new File("Version"), "tzdata2020b\n".getBytes());
        JTZUVersionCheck check = new JTZUVersionCheck(home, here, log);
        assertEquals("tzdata2026e", check.m_currentVersion);
        assertEquals("tzdata2020b", check.m_updateVersion);
        // New data older than the installed version also counts as up to date, so no update is
        // due.
        assertTrue("older new data is no update", check.isTimeZoneVersionUptodate());
    }

    @Test
    public void unreadableOrMissingVersionIsNeverUpToDate() throws Exception {
        File home = TestFiles.install("jdk6", "bin/java", "lib/rt.jar", "lib/ibmxmlcrypto.jar");
        // This mappings file lacks the head that TestFiles.zoneInfoMappings writes, so no version
        // can be read from it.
        TestFiles.write(new File(home, "lib/zi/ZoneInfoMappings"), "javazi tzd\n".getBytes());
        TestFiles.write(new File("zi/ZoneInfoMappings"), TestFiles.zoneInfoMappings("tzdata2026e"));
        JTZUVersionCheck check = new JTZUVersionCheck(home, here, log);
        assertNull(check.m_currentVersion);
        // An unreadable installed version never counts as up to date.
        assertFalse(check.isTimeZoneVersionUptodate());

        TestFiles.delete(new File("zi/ZoneInfoMappings"));
        check = new JTZUVersionCheck(home, here, log);
        // With the new mappings file gone, no new data is found and no new version is read.
        assertFalse(check.TimeZoneInfoExists());
        assertNull(check.m_updateVersion);
    }
}
