import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Fake installations under target/fake and new time zone data in the working directory
 * (target/TimeZoneInfo), as the program finds them at run time.
 */
class TestFiles {
    /**
     * The fakes live beside the working directory, in "fake" under its parent, so they never mix
     * with the new data written into the working directory.
     */
    static final File FAKES = new File(new File(System.getProperty("user.dir")).getParentFile(), "fake");
    /**
     * Every top-level name the tests write as new data; clean removes each one.
     */
    static final String[] NEW_DATA = { "tzdb.dat", "zi", "java", "Version", "1.2.2" };

    /** Removes the fakes and the new data, and makes sure ../Temp exists. */
    static void clean() throws IOException {
        delete(FAKES);
        for (String name : NEW_DATA) {
            delete(new File(name));
        }
        new File("../Temp").mkdirs();
    }

    static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        // A symbolic link is deleted itself and never descended, so what it points to is left
        // alone.
        if (children != null && !Files.isSymbolicLink(file.toPath())) {
            for (File child : children) {
                delete(child);
            }
        }
        // A missing file is no error, so clean works on a fresh tree.
        Files.deleteIfExists(file.toPath());
    }

    /** A fake installation holding the given marker files, all empty. */
    static File install(String name, String... markers) throws IOException {
        File home = new File(FAKES, name);
        for (String marker : markers) {
            // Only the presence of a marker matters, so the files are empty.
            write(new File(home, marker), new byte[0]);
        }
        return home;
    }

    static void write(File file, byte[] data) throws IOException {
        // A relative name like "tzdb.dat" has no parent, while its absolute form always has one.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** The head of a tzdb.dat: version 1, "TZDB", one version string. */
    static byte[] tzdb(String version) {
        return concat(new byte[] { 1, 0, 4, 'T', 'Z', 'D', 'B', 0, 1, 0, 5 }, version + "\0rules");
    }

    /** The head of a ZoneInfoMappings: magic, version 1, the version tag and an 11-char version. */
    static byte[] zoneInfoMappings(String version) {
        return concat(new byte[] { 'j', 'a', 'v', 'a', 'z', 'i', 0, 1, 0x44, 0, 11 }, version + "\nzones");
    }

    private static byte[] concat(byte[] head, String tail) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        byte[] bytes = tail.getBytes();
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /** A jar of name and content pairs. */
    static void jar(File jar, String... namesAndContents) throws IOException {
        jar.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                // ISO-8859-1 turns each char into exactly one byte, matching the decoding in entry
                // and latin1. The arguments must come in pairs, or the index runs past the end.
                out.write(namesAndContents[i + 1].getBytes("ISO-8859-1"));
            }
        }
    }

    /** The content of a jar entry, or null when the jar lacks it. */
    static String entry(File jar, String name) throws IOException {
        try (ZipFile zip = new ZipFile(jar)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the entry, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                return out.toString("ISO-8859-1");
            }
        }
    }

    static String latin1(byte[] data) throws IOException {
        // Every byte maps to one char, so binary contents compare exactly as strings.
        return new String(data, "ISO-8859-1");
    }
}
