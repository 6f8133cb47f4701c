/*
 * Updates the time zone data of a Java installation by one of two routes, chosen from the detected
 * Java version and OS name. On the jar route it backs up the runtime jar, empties a temporary
 * directory, unpacks the jar there, overlays the new zone files, repacks the tree and copies the
 * new jar over the original. On the file route it runs external copy commands to stage, back up
 * and replace lib/tzdb.dat or lib/zi. Every step returns a boolean, and the first false ends the
 * run with the error message. Fields carry state between steps, so the steps must run in the order
 * updateTimeZoneInformation calls them.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JTZUUpdater  {
    /**
     * This is the source of new zone data that is passed to the version check. For Java 1.3.1 on
     * HP-UX or SunOS, the constructor replaces it with the relative directory HP131 or Sun131.
     */
    File      m_sdkDirectory;
    File      m_tzDirectory;

    /**
     * This is the root of the new zone files that are overlaid onto the unpacked jar. It is set in
     * updateTimeZoneInformation before updateTimeZoneFiles reads it, and it is also the base that
     * processTimeZoneList strips to get each file's relative path.
     */
    File      locationOfTimeZoneData;

    String    m_temporaryDirectory;
    String    m_backupDirectory;
    String    m_osName;
    String    m_fileSeparator;
    String    m_jarFileName;
    String    m_javaVersion;
    /**
     * Read from the backwardcompatibility system property and defaulted to "false"; only a
     * case-insensitive "true" drops the EST, HST and MST zone files.
     */
    String    m_backwardCompatibility;
    /**
     * This is the full path of the runtime jar under lib, and it is assigned only on the jar
     * route. The log lines in unzipJar and updateTimeZoneFiles read it, so those methods must run
     * after it is set.
     */
    String    jarFile;
    /**
     * These are directory fragments with a separator on both sides, for example "/zi/", "/java/"
     * and "/1.2.2/" when the separator is "/". One of them is copied into JavaVersionToPatch and
     * placed between a root path and a relative path.
     */
    String    Java14x;
    String    Java131;
    String    Java122;
    String    JavaVersionToPatch;

    /**
     * Fixed capacity of 30000 paths, filled by processFileList and read by createJar; index counts
     * the slots filled so far.
     */
    String[]  filesToZip = new String[30000];
    int             index=0;

    String    errorMessage;
    String    successMessage;
    String    tzuptodateMessage;

    /**
     * Shared log writer; most steps flush right after writing, so the log is complete up to the
     * point where a step fails.
     */
    PrintWriter Logger = null;

    /**
     * The order inside the constructor matters. setJavaVersion must run before the 1.3.1 check and
     * before setJarFileName, because both of them read m_javaVersion.
     */
    JTZUUpdater(File sdkDirectory, File tzDirectory, String osName, PrintWriter pWriter) {
        m_sdkDirectory      = sdkDirectory;
        m_tzDirectory       = tzDirectory;
        m_osName            = osName;
        Logger               = pWriter;
        m_fileSeparator     = System.getProperty("file.separator");
        errorMessage        = "ERROR occurred while updating the timezone information !";
        successMessage      = "The Java installation is updated with the new timezone information !";
        tzuptodateMessage      = "Existing timezone information is up-to-date !";

        Java14x =m_fileSeparator+"zi"+m_fileSeparator;
        Java131=m_fileSeparator+"java"+m_fileSeparator;
        Java122=m_fileSeparator+"1.2.2"+m_fileSeparator;
        JavaVersionToPatch=Java14x;

        // A missing property counts as off, so the default run keeps every zone file.
        m_backwardCompatibility = System.getProperty("backwardcompatibility");
        if(m_backwardCompatibility == null) {
            m_backwardCompatibility = new String("false");
        }

        setJavaVersion();

        // For 1.3.1 on these two systems the zone source is a platform-specific directory,
        // resolved against the process's current directory since no parent is given.
        if (getJavaVersion().equals("1.3.1")) {
            if (m_osName.equalsIgnoreCase("HP-UX"))
                m_tzDirectory = new File("HP131");
            else if (m_osName.equalsIgnoreCase("SunOS"))
                m_tzDirectory=new File("Sun131");
        }

        setTemporaryDirectory();
        setBackupDirectory();

        setJarFileName();

    }

    public void setJavaVersion() {
        // Detection is delegated to JTZUJavaManager. The returned string is later compared against
        // "1.4", "1.2.2", "1.3.1", "6.0" and "8.0", and any other value takes the default
        // branches.
        m_javaVersion = JTZUJavaManager.getJavaVersion(
                m_sdkDirectory,
                m_osName,
                m_fileSeparator,
                Logger);
    }

    private String getJavaVersion() {
        return m_javaVersion;
    }

    private void setTemporaryDirectory() {
        // This path is resolved against the working directory at construction time. For example, a
        // working directory of /opt/tool/bin gives /opt/tool/bin/../Temp, which is absolute but
        // not normalized.
        m_temporaryDirectory =
                new File(".." +
                         m_fileSeparator +
                         "Temp").getAbsolutePath();
    }

    private String getTemporaryDirectory() {
        return m_temporaryDirectory;
    }

    private void setBackupDirectory() {
        // Points at the SDK's own lib directory, so jar backups are written beside the jar they
        // copy.
        m_backupDirectory =
                new File(m_sdkDirectory.getPath() +
                         m_fileSeparator +
                         "lib").getAbsolutePath();
    }

    private String getBackupDirectory() {
        return m_backupDirectory;
    }

    private void setJarFileName() {

        // Only a version string of exactly "1.4" selects core.jar; every other value, including
        // unrecognized ones, selects rt.jar.
        if(getJavaVersion().equals("1.4"))  {
            m_jarFileName = "core.jar";
        } else {
            m_jarFileName = "rt.jar";
        }
    }

    private String getJarFileName() {
        return m_jarFileName;
    }

    public String updateTimeZoneInformation() {

        boolean status;

        Logger.println("Temporary Directory - " + getTemporaryDirectory());
        Logger.println("BackwardCompatibility = " + m_backwardCompatibility);
        Logger.println("Check if the Java installation needs time zone update...");
        JTZUVersionCheck vCheck = new JTZUVersionCheck(m_sdkDirectory, m_tzDirectory, Logger);

        // The version check decides whether new data is present and whether an update is needed.
        // When no new data is found, nothing in the installation is touched.
        if( vCheck.TimeZoneInfoExists() ) {
            if( !vCheck.isTimeZoneVersionUptodate() ){

                // The jar route below is taken when the OS is neither SunOS nor HP-UX and the
                // version is neither 8.0 nor 6.0, or for SunOS with 1.3.1. For example, Windows
                // with 1.4 patches core.jar, while HP-UX with 6.0 falls through to the zi
                // directory route.
                System.out.println("Existing time zone information is old, the Java needs time zone update.");
                System.out.println("The tool will now update the Java with the new timezone information...");

                Logger.println("Existing time zone information is old, this Java needs time zone update.");
                Logger.println("The tool will now update the Java with the new timezone information...");
                Logger.flush();

                // Timezone data kept inside the runtime jar: patch the jar itself
                if((!m_osName.startsWith("SunOS") && !m_osName.startsWith("HP-UX") && !m_javaVersion.equals("8.0") && !m_javaVersion.equals("6.0"))
                        || (m_osName.startsWith("SunOS") && m_javaVersion.equals("1.3.1")))  {

                    // Jar file name
                    jarFile = m_sdkDirectory + m_fileSeparator + "lib" + m_fileSeparator + getJarFileName();
                    // The backup sits in lib beside the original, for example
                    // lib/rt.jar_jtzubackup. It is made before the temporary directory is cleaned
                    // or the jar is unpacked, so it always holds the unmodified jar.
                    String backupJarFile =  getBackupDirectory() + m_fileSeparator + (getJavaVersion().equals("1.4")?"core.jar_jtzubackup":"rt.jar_jtzubackup");

                    Logger.println("jarFile - " + jarFile);
                    Logger.println("backupJarFile - " + backupJarFile);
                    Logger.flush();

                    //Backup original jar file
                    status = backupJarFile(backupJarFile, jarFile);
                    if(status == false) {
                        return errorMessage;
                    }

                    //Cleanup temporary directory before patching
                    status = cleanupBeforePatching();
                    // Leftover files in the temporary directory would otherwise be walked by
                    // createJar and packed into the new jar.
                    if( status == false) {
                        return errorMessage;
                    }

                    //Unzip JAR into temporary area
                    status = unzipJar();
                    if( status == false) {
                        return errorMessage;
                    }

                    // The fragment chosen here decides both where new zone files are read from
                    // under the working directory and where they land in the unpacked tree. For
                    // example, 1.4 uses /zi/, 1.2.2 uses /1.2.2/, and every other version uses
                    // /java/.
                    if( getJavaVersion().equals("1.4")) {

                        JavaVersionToPatch= Java14x;

                    } else if(getJavaVersion().equals("1.2.2")) {

                        JavaVersionToPatch=Java122;

                    } else {

                        JavaVersionToPatch=Java131;

                    }

                    // user.dir is the working directory, so the tool must be started from the
                    // directory that holds the zi, java or 1.2.2 tree. For 1.3.1 on SunOS or HP-UX
                    // the source moves under Sun131 or HP131, for example <user.dir>/Sun131/java/.
                    locationOfTimeZoneData = new File(System.getProperty("user.dir")+JavaVersionToPatch);
                    if (getJavaVersion().equals("1.3.1")) {
                        if (m_osName.equalsIgnoreCase("SunOS"))
                            locationOfTimeZoneData = new File(System.getProperty("user.dir") + m_fileSeparator +"Sun131"+ JavaVersionToPatch);

                        else if (m_osName.equalsIgnoreCase("HP-UX"))
                            locationOfTimeZoneData = new File(System.getProperty("user.dir") + m_fileSeparator +"HP131"+ JavaVersionToPatch);
                    }

                    //Update timezone files
                    status = updateTimeZoneFiles();
                    if( status == false) {
                        return errorMessage;
                    }


                    //Recreate jar in temporary location on local drive
                    status = createJar();
                    if( status == false) {
                        return errorMessage;
                    }

                    Logger.println("Jar File updated in the temporary location - " + getTemporaryDirectory());
                    Logger.flush();

                    //Copy new jar file back to original location
                    status = restoreJarFile(jarFile);
                    if( status == false) {
                        return errorMessage;
                    }
                    return successMessage;
                }

                // Timezone data kept as files under lib: replace them directly
                if(getJavaVersion().equals("8.0")) {
                    String tzDirectoryPath = m_sdkDirectory.getPath() + m_fileSeparator + "lib";
                    String tzFileName = tzDirectoryPath + m_fileSeparator + "tzdb.dat";
                    String tzBackupName = tzDirectoryPath + m_fileSeparator + "tzdb.dat_jtzubackup";

                    Logger.println("tzFileName - " + tzFileName);
                    Logger.println("tzDirectoryPath - " + tzDirectoryPath);
                    Logger.println("tzBackupName - " + tzBackupName);

                    //Copy current timezone data to the temporary directory
                    String[] cmdCopyToTemp;
                    // On Windows the paths are wrapped in quotes because cmd.exe parses the
                    // command line itself. On other systems each array element goes to cp
                    // unchanged as one argument.
                    if(m_osName.startsWith("Windows")) {
                        cmdCopyToTemp = new String[6];
                        cmdCopyToTemp[0] = "cmd.exe";
                        cmdCopyToTemp[1] = "/C";
                        cmdCopyToTemp[2] = "copy";
                        cmdCopyToTemp[3] = "\"" + tzFileName + "\"";
                        cmdCopyToTemp[4] = "\"" + getTemporaryDirectory() + "\"";
                        cmdCopyToTemp[5] = "/Y";
                    } else {
                        cmdCopyToTemp = new String[4];
                        cmdCopyToTemp[0] = "cp";
                        cmdCopyToTemp[1] = "-r";
                        cmdCopyToTemp[2] = tzFileName;
                        cmdCopyToTemp[3] = getTemporaryDirectory();
                    }
                    // A failure here stops the run before the backup or replacement is attempted,
                    // so the installation is left as it was.
                    if(!processCommand(cmdCopyToTemp, null)) {
                        Logger.println("TimeZone files could not be copied to temporary directory.");
                        Logger.flush();
                        return errorMessage;
                    }
                    Logger.println("Timezone files copied to the Temporary directory.");
                    Logger.flush();

                    //Backup current timezone data
                    String[] cmdBackup;
                    if(m_osName.startsWith("Windows")) {
                        cmdBackup = new String[6];
                        cmdBackup[0] = "cmd.exe";
                        cmdBackup[1] = "/C";
                        cmdBackup[2] = "copy";
                        cmdBackup[3] = "\"" + tzFileName + "\"";
                        cmdBackup[4] = "\"" + tzBackupName + "\"";
                        cmdBackup[5] = "/Y";
                    } else {
                        cmdBackup = new String[4];
                        cmdBackup[0] = "cp";
                        cmdBackup[1] = "-r";
                        cmdBackup[2] = tzFileName;
                        cmdBackup[3] = tzBackupName;
                    }
                    if(!processCommand(cmdBackup, null)) {
                        Logger.println("Backup of Timezone files could not be made." + tzBackupName);
                        Logger.flush();
                        return errorMessage;
                    }
                    Logger.println("Backup of the Timezone files made." + tzBackupName);
                    Logger.flush();

                    //Replace timezone data with the new one from the working directory
                    String[] cmdReplace;
                    // The replacement source is the bare name tzdb.dat, and processCommand is
                    // given no working directory. The child process therefore resolves the name
                    // against this process's current directory, so the new file must be there.
                    if(m_osName.startsWith("Windows")) {
                        cmdReplace = new String[6];
                        cmdReplace[0] = "cmd.exe";
                        cmdReplace[1] = "/C";
                        cmdReplace[2] = "copy";
                        cmdReplace[3] = "tzdb.dat";
                        cmdReplace[4] = "\"" + tzDirectoryPath + "\"";
                        cmdReplace[5] = "/Y";
                        Logger.println("Part of the Command - " + cmdReplace[2]);
                        Logger.println(cmdReplace[2] + " " + cmdReplace[3] + " " + cmdReplace[4] + " " + cmdReplace[5]);
                    } else {
                        cmdReplace = new String[4];
                        cmdReplace[0] = "cp";
                        cmdReplace[1] = "-r";
                        cmdReplace[2] = "tzdb.dat";
                        cmdReplace[3] = tzDirectoryPath;
                        Logger.println("Part of the Command - " + cmdReplace[2]);
                        Logger.println(cmdReplace[3]);
                    }
                    // Once this copy succeeds, the installed file holds the new data; the old data
                    // survives only in the backup and in the temporary copy.
                    if(!processCommand(cmdReplace, null)) {
                        Logger.println("TimeZone files could not be updated in the Java timezone directory.");
                        Logger.flush();
                        return errorMessage;
                    }
                } else {
                    // For example, an SDK at /opt/java gives /opt/java/lib/zi as the live data and
                    // /opt/java/lib/zi_jtzubackup as its backup.
                    String ziDirectoryPath = m_sdkDirectory.getPath() + m_fileSeparator + "lib";
                    String ziDirectoryName = ziDirectoryPath + m_fileSeparator + "zi";
                    String ziBackupName = ziDirectoryPath + m_fileSeparator + "zi_jtzubackup";

                    Logger.println("ziDirectoryName - " + ziDirectoryName);
                    Logger.println("ziDirectoryPath - " + ziDirectoryPath);
                    Logger.println("ziBackupName - " + ziBackupName);

                    //Copy current timezone data to the temporary directory
                    String[] cmdCopyToTemp;
                    // xcopy /E copies subdirectories including empty ones, /I treats the target as
                    // a directory and /Y suppresses overwrite prompts. On other systems cp -r does
                    // the recursive copy.
                    if(m_osName.startsWith("Windows")) {
                        cmdCopyToTemp = new String[8];
                        cmdCopyToTemp[0] = "cmd.exe";
                        cmdCopyToTemp[1] = "/C";
                        cmdCopyToTemp[2] = "xcopy";
                        cmdCopyToTemp[3] = "\"" + ziDirectoryName + "\"";
                        cmdCopyToTemp[4] = "\"" + getTemporaryDirectory() + "\\zi" + "\"";
                        cmdCopyToTemp[5] = "/E";
                        cmdCopyToTemp[6] = "/I";
                        cmdCopyToTemp[7] = "/Y";
                    } else {
                        cmdCopyToTemp = new String[4];
                        cmdCopyToTemp[0] = "cp";
                        cmdCopyToTemp[1] = "-r";
                        cmdCopyToTemp[2] = ziDirectoryName;
                        // When the temporary directory exists, cp -r places the copy at Temp/zi,
                        // which matches the explicit \zi target given to xcopy.
                        cmdCopyToTemp[3] = getTemporaryDirectory();
                    }
                    if(!processCommand(cmdCopyToTemp, null)) {
                        Logger.println("TimeZone files could not be copied to temporary directory.");
                        Logger.flush();
                        return errorMessage;
                    }
                    Logger.println("Timezone files copied to the Temporary directory.");
                    Logger.flush();

                    //Backup current timezone data
                    String[] cmdBackup;
                    if(m_osName.startsWith("Windows")) {
                        cmdBackup = new String[8];
                        cmdBackup[0] = "cmd.exe";
                        cmdBackup[1] = "/C";
                        cmdBackup[2] = "xcopy";
                        cmdBackup[3] = "\"" + ziDirectoryName + "\"";
                        cmdBackup[4] = "\"" + ziBackupName + "\"";
                        cmdBackup[5] = "/E";
                        cmdBackup[6] = "/I";
                        cmdBackup[7] = "/Y";
                    } else {
                        cmdBackup = new String[4];
                        cmdBackup[0] = "cp";
                        cmdBackup[1] = "-r";
                        cmdBackup[2] = ziDirectoryName;
                        cmdBackup[3] = ziBackupName;
                    }
                    if(!processCommand(cmdBackup, null)) {
                        Logger.println("Backup of Timezone files could not be made." + ziBackupName);
                        Logger.flush();
                        return errorMessage;
                    }
                    Logger.println("Backup of the Timezone files made." + ziBackupName);
                    Logger.flush();

                    //Replace timezone data with the new one from the working directory
                    String[] cmdReplace;
                    if(m_osName.startsWith("Windows")) {
                        cmdReplace = new String[8];
                        cmdReplace[0] = "cmd.exe";
                        cmdReplace[1] = "/C";
                        cmdReplace[2] = "xcopy";
                        // As with tzdb.dat, the source zi is a relative name, resolved against
                        // this process's current directory.
                        cmdReplace[3] = "zi";
                        cmdReplace[4] = "\"" + ziDirectoryPath + "\\zi" + "\"";
                        cmdReplace[5] = "/E";
                        cmdReplace[6] = "/I";
                        cmdReplace[7] = "/Y";
                        Logger.println("Part of the Command - " + cmdReplace[2]);
                        Logger.println(cmdReplace[3] + " " + cmdReplace[4] + " " + cmdReplace[5] + " " + cmdReplace[6]);
                    } else {
                        cmdReplace = new String[4];
                        cmdReplace[0] = "cp";
                        cmdReplace[1] = "-r";
                        cmdReplace[2] = "zi";
                        cmdReplace[3] = ziDirectoryPath;
                        Logger.println("Part of the Command - " + cmdReplace[2]);
                        Logger.println(cmdReplace[3]);
                    }
                    if(!processCommand(cmdReplace, null)) {
                        Logger.println("TimeZone files could not be updated in the Java timezone directory.");
                        Logger.flush();
                        return errorMessage;
                    }

                    //Remove the EST, HST and MST zones when backward compatibility is requested
                    if(m_backwardCompatibility.equalsIgnoreCase("true")) {
                        String[] cmdDelete;
                        if(m_osName.startsWith("Windows")) {
                            cmdDelete = new String[6];
                            cmdDelete[0] = "cmd.exe";
                            cmdDelete[1] = "/C";
                            cmdDelete[2] = "del";
                            cmdDelete[3] = ziDirectoryPath + m_fileSeparator + "zi" + m_fileSeparator + "EST";
                            cmdDelete[4] = ziDirectoryPath + m_fileSeparator + "zi" + m_fileSeparator + "HST";
                            cmdDelete[5] = ziDirectoryPath + m_fileSeparator + "zi" + m_fileSeparator + "MST";
                        } else {
                            cmdDelete = new String[4];
                            cmdDelete[0] = "rm";
                            cmdDelete[1] = ziDirectoryPath + m_fileSeparator + "zi" + m_fileSeparator + "EST";
                            cmdDelete[2] = ziDirectoryPath + m_fileSeparator + "zi" + m_fileSeparator + "HST";
                            cmdDelete[3] = ziDirectoryPath + m_fileSeparator + "zi" + m_fileSeparator + "MST";
                        }
                        // Any standard error output, such as a message about a missing file,
                        // counts as a failure here, even though the new zone data is already in
                        // place.
                        if(!processCommand(cmdDelete, null)) {
                            Logger.println("TimeZone files could not be updated as per Backward Compatibility feature in the Java timezone directory.");
                            Logger.flush();
                            return errorMessage;
                        }
                    }
                }
                // Both the tzdb.dat route and the zi route finish here after their replacement
                // step succeeds.
                Logger.println("Timezone files replaced with the new timezone information.");
                Logger.flush();
                return successMessage;

            } else {
                Logger.println(tzuptodateMessage);
                Logger.flush();
                return tzuptodateMessage;
            }
        } else {
            String errorMessage2 = "ERROR - Please check if the time zone information exists in TimeZoneInfo directory under the tool installation directory.";

            Logger.println(errorMessage2);
            Logger.flush();
            return errorMessage2;
        }
    }

    /**
     * Runs an external command with the inherited environment and the given working directory,
     * where null means the current one, and logs the command first. Standard output is drained
     * fully before standard error is read. Any line on standard error marks the run as failed, as
     * does an exit code of exactly 1; other nonzero codes with empty standard error count as
     * success. Any exception, including failure to start the program, returns false.
     */
    private boolean processCommand(String[] cmdToRun, File wrkDir) {

        boolean execStatus = true;

        try {

            for(int i=0; i<(cmdToRun.length); i++) {
                Logger.print(cmdToRun[i] + "  ");
            }
            Logger.println();
            Logger.flush();

            Process mainProcess = Runtime.getRuntime().exec(cmdToRun, null, wrkDir);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(mainProcess.getInputStream()));
            String s;
            while((s = stdInput.readLine()) != null) {
                Logger.println(s);
            }
            stdInput.close();

            Logger.flush();

            BufferedReader stdError = new BufferedReader(new InputStreamReader(mainProcess.getErrorStream()));
            if(stdError != null) {
                while((s = stdError.readLine()) != null) {
                    System.out.println(s);
                    Logger.println(s);
                    execStatus = false;
                }
                stdError.close();
                Logger.flush();
            }

            // waitFor is reached only after both streams have hit end of file, so by this point
            // the child has closed its output.
            if(mainProcess.waitFor() == 1) {
                return ( execStatus = false);

            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            Logger.println(e.getMessage());
            Logger.flush();
            return false;
        }

        return execStatus;

    }

    /**
     * Copies bytes through a 1 KB buffer, creating or truncating the target. Any IOException,
     * including a missing source, is logged and returns false. Both streams are closed by
     * try-with-resources.
     */
    private boolean copyFile(File from, File to)  {
        Logger.println("copying " + from.toString() + " to " + to.toString());
        Logger.flush();

        try (FileInputStream in = new FileInputStream(from);
             FileOutputStream out = new FileOutputStream(to)) {

            byte[] buffer = new byte[1024];
            int rc = 0;
            while ((rc = in.read(buffer)) != -1) {
                out.write(buffer,0,rc);
            }

        } catch (IOException ie) {
            Logger.println(ie.toString());
            Logger.flush();
            return false;
        }

        return true;
    }

    /**
     * Recursively copies each regular file under fileTM into the unpacked tree at the same
     * relative position. For example, with 1.4, <user.dir>/zi/America/Chicago gives the relative
     * path America/Chicago and lands at Temp/zi/America/Chicago. For 1.2.2 the fragment becomes a
     * single separator, so files land directly under Temp. Paths that are neither a file nor a
     * directory are skipped and return true.
     */
    private boolean processTimeZoneList(File fileTM) {

        if (fileTM.isFile()) {
            String tmrelpath = relativePath(fileTM.toString(), locationOfTimeZoneData);
            String temppath;
            if(getJavaVersion().equals("1.2.2")) {
                temppath = getTemporaryDirectory()+ m_fileSeparator+tmrelpath;
            } else {
                temppath = getTemporaryDirectory()+ JavaVersionToPatch + tmrelpath;
            }
            File temppaths = new File(temppath);
            try {
                // Missing parent directories are created first, so a failure to create them is
                // reported with its own message before any copy is attempted.
                if(!temppaths.exists()) {
                    File temppaths2 = new File(temppaths.getParent());
                    if(!temppaths2.exists()) {
                        if(!createDir(temppaths2)) {
                            return false;
                        }
                    }
                    temppaths.createNewFile();
                }
            } catch (IOException ie) {
                Logger.println("processTimeZoneList exception next");
                Logger.println(ie.toString());
                Logger.flush();
                return false;
            }

            if(!copyFile(fileTM, temppaths)) {
                Logger.println("Error updating time zone files copying " + fileTM.toString() + " to " + temppaths.toString());
                Logger.flush();
                return false;
            }


        } else if (fileTM.isDirectory()) {
            // The walk stops at the first child that fails, and copies already made stay in place.
            String files_TimeZoneList[] = fileTM.list();
            for (int i = 0; i < files_TimeZoneList.length; i++) {
                if(!processTimeZoneList(new File(fileTM, files_TimeZoneList[i]))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * mkdirs returns false when it creates nothing, including when the directory already exists.
     * Callers therefore check for existence first, as processTimeZoneList does.
     */
    private boolean createDir(File dirNew) {
        Logger.println("creating dir " + dirNew.toString());
        if(dirNew.mkdirs()) {
            return true;
        }
        Logger.println("Error creating  " + dirNew.toString());
        Logger.flush();
        return false;
    }

    /**
     * Overlays the new zone files first. Then, for every version except 1.4, it copies a Version
     * file from the parent of the zone source into the temporary root, where createJar packs it as
     * the jar entry Version. For example, a source of <user.dir>/java gives
     * <user.dir>/java/../Version.
     */
    private boolean updateTimeZoneFiles() {
        Logger.println("updating time zone infomation for " + jarFile);
        Logger.flush();
        if(!processTimeZoneList(locationOfTimeZoneData)) {
            return false;
        }

        if((!getJavaVersion().equals("1.4"))&&(!copyFile(new File(locationOfTimeZoneData + m_fileSeparator  + ".." + m_fileSeparator + "Version" ),new File(getTemporaryDirectory() + m_fileSeparator + "Version" )))) {
            return false;
        }
        return true;
    }

    /**
     * Extracts every entry of lib/<jar name> under the temporary directory, keeping each entry's
     * path, so entry a/b/C.class becomes Temp/a/b/C.class. The jar is opened with verification on,
     * so signed entries are checked as they are read. jarFile must be set before this runs,
     * because the failure message reads it.
     */
    private boolean unzipJar()  {
        int BUFFER = 2048;
        File tempJarFile =new File(m_sdkDirectory + m_fileSeparator + "lib" + m_fileSeparator + getJarFileName());
        File tempTempLocation = new File(getTemporaryDirectory());
        try (JarFile zipfile = new JarFile(tempJarFile, true, ZipFile.OPEN_READ)) {
            Enumeration e = zipfile.entries();

            Logger.println("unzipping " + zipfile.getName() +
                           " to " + getTemporaryDirectory() +
                           " ready for patching");
            Logger.flush();

            while(e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)e.nextElement();
                String zipFileName = entry.getName();
                File destFile = new File(tempTempLocation, zipFileName);
                destFile.getParentFile().mkdirs();
                // Only files are written. A directory entry needs nothing more, because the mkdirs
                // call above already creates the parent directories of every entry.
                if (!entry.isDirectory()) {
                    int currentByte;
                    // establish buffer for writing file
                    byte data[] = new byte[BUFFER];

                    // write the current file to disk
                    try (BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(entry));
                         FileOutputStream fos = new FileOutputStream(destFile)) {
                        // dest wraps fos without being closed itself, so it must be flushed before
                        // the try block closes fos; otherwise the last buffered bytes would be
                        // lost.
                        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                        // read and write until last byte is encountered
                        while((currentByte = is.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                    }
                }
            }

        } catch (IOException ie) {
            Logger.println("Error occurred unzipping " +jarFile.toString() + " to " + getTemporaryDirectory());
            Logger.println(ie.toString());
            Logger.flush();
            return false;
        }
        return true;

    }

    /**
     * Walks the tree depth first and appends every regular file under fileTM to filesToZip at
     * position index. Directory order comes from File.list, so the order of jar entries follows
     * whatever order the file system returns.
     */
    private void processFileList(File fileTM) {

        if (fileTM.isFile()) {
            filesToZip[index] = fileTM.toString();
            index++;
        } else if (fileTM.isDirectory()) {
            String files_TimeZoneList[] = fileTM.list();
            for (int i = 0; i < files_TimeZoneList.length; i++) {
                processFileList(new File(fileTM, files_TimeZoneList[i]));
            }
            return;
        }
    }


    /**
     * Strips the base path plus one separator, then converts separators to '/', the form used for
     * jar entry names. For example, file /t/Temp/zi/EST with base /t/Temp gives "zi/EST". The file
     * must lie under the base for the cut to land on a name boundary.
     */
    private String relativePath(String filename, File temp) {
        String relpath = filename.substring(temp.toString().length()+1);
        relpath = relpath.replace(File.separatorChar, '/');
        return relpath;
    }

    /**
     * Packs every listed file under the temporary directory into a new jar, named like the
     * original and written inside that same directory. The listing happens before the output file
     * is created, so a freshly cleaned directory does not include the jar itself. Entry names are
     * paths relative to the temporary directory, which reproduces the original layout. Any failure
     * is logged and returns false.
     */
    private boolean createJar()  {

        Logger.println("recreating " + jarFile + " from " + getTemporaryDirectory() + " after patching");
        Logger.flush();

        processFileList(new File(getTemporaryDirectory()));

        int bytesRead;
        byte[] buffer = new byte[1024];
        File tempPatch = new File(getTemporaryDirectory() + m_fileSeparator + getJarFileName());
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(tempPatch))) {
            out.setLevel(Deflater.DEFAULT_COMPRESSION);
            for(int i=0;i<index;i++) {

                // With backward compatibility on, zi/EST, zi/HST and zi/MST are left out of the
                // new jar. The comparison uses the '/' form from relativePath, so it matches on
                // any platform.
                if(m_backwardCompatibility.equalsIgnoreCase("true")) {
                    String temp = relativePath(filesToZip[i], new File(getTemporaryDirectory()));
                    if(temp.equals("zi/EST") || temp.equals("zi/HST") || temp.equals("zi/MST")) {
                        Logger.println("****** Skipped the file - " + temp);
                        continue;
                    }
                }

                try (FileInputStream in = new FileInputStream(filesToZip[i])) {
                    out.putNextEntry(new JarEntry(relativePath(filesToZip[i], new File(getTemporaryDirectory()))));
                    // read returns 0 only for a zero-length buffer, so the loop condition > 0 ends
                    // on -1, just as != -1 would.
                    while((bytesRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.closeEntry();
                }
            }

            return true;

        } catch (IllegalArgumentException ie1) {
            Logger.println(ie1.toString() );
            Logger.println("Error creating new jar " + tempPatch.toString() );
            Logger.flush();
        } catch (FileNotFoundException ie2) {
            Logger.println(ie2.toString() );
            Logger.println("Error creating new jar " + tempPatch.toString() );
            Logger.flush();
        } catch (IOException ie3) {
            Logger.println(ie3.toString() );
            Logger.println("Error creating new jar " + tempPatch.toString() );
            Logger.flush();
        }

        return false;
    }

    /**
     * Empties the temporary directory but keeps the directory itself. Its listing is used
     * directly, so the directory must already exist. The first entry that cannot be deleted stops
     * the cleanup and fails the run.
     */
    private boolean cleanupBeforePatching() {

        Logger.println("Cleaning temporary directory " + getTemporaryDirectory() + " before patching");
        Logger.flush();

        File tempFileD = new File(getTemporaryDirectory());
        String tempFilesD[] = tempFileD.list();

        for(int i = 0; i < tempFilesD.length; i++) {
            if(!deleteFileList(new File(tempFileD,tempFilesD[i]))) {
                Logger.println("Error occurred deleting " + tempFileD.toString());
                Logger.flush();
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory. The result of deleting fileED becomes the method's result.
     */
    private boolean deleteFileList(File fileED) {
        if (fileED.isDirectory()) {
            String files_TimeZoneList[] = fileED.list();
            for (int i = 0; i < files_TimeZoneList.length; i++) {
                if(!deleteFileList(new File(fileED, files_TimeZoneList[i]))) {
                    Logger.println("Error occurred deleting " + fileED.toString());
                    Logger.flush();
                    return false;
                }
            }
        }
        return fileED.delete();
    }

    /**
     * Copies the jar to backupRoot with a shell copy: cmd.exe copy for names starting with Windows
     * or OS/2, and cp otherwise. Paths are quoted only for cmd.exe.
     */
    private boolean backupJarFile(String backupRoot, String jarFileName) {
        String[] cmdToRun2 = null;

        if(m_osName.startsWith("Windows") ||  m_osName.startsWith("OS/2") ) {
            cmdToRun2 = new String[5];
            cmdToRun2[0] = "cmd.exe";
            cmdToRun2[1] = "/C";
            cmdToRun2[2] = "copy";
            cmdToRun2[3] = "\"" + jarFileName + "\"";
            cmdToRun2[4] = "\"" + backupRoot + "\"";
        } else {
            cmdToRun2 = new String[3];
            cmdToRun2[0] = "cp";
            cmdToRun2[1] = jarFileName;
            cmdToRun2[2] = backupRoot;
        }


        Logger.println("Backing up Jar file");
        Logger.flush();


        // processCommand has already logged the command before running it; the command is logged
        // again here, next to the failure message.
        if(!processCommand(cmdToRun2, null)) {
            Logger.println("Backup of Jar file could not be made.  The following command failed ");
            for(int i=0; i<(cmdToRun2.length); i++) {
                Logger.print(cmdToRun2[i] + "  ");
            }
            Logger.flush();
            return false;
        }
        else {
            Logger.println("Backup of the Jar file made - " + backupRoot);
            Logger.flush();
        }
        return true;
    }

    /**
     * Copies Temp/<jar name> over the original jar path. This is the only step on the jar route
     * that changes the installation's runtime jar.
     */
    private boolean restoreJarFile(String jarFileName) {
        String[] cmdToRun3 = null;

        if(m_osName.startsWith("Windows") || m_osName.startsWith("OS/2") ) {
            cmdToRun3 = new String[5];
            cmdToRun3[0] = "cmd.exe";
            cmdToRun3[1] = "/C";
            cmdToRun3[2] = "copy";
            cmdToRun3[3] = "\"" +
                           getTemporaryDirectory() +
                           m_fileSeparator + getJarFileName() + "\"";
            cmdToRun3[4] = "\"" + jarFileName + "\"";

        } else {
            cmdToRun3 = new String[3];
            cmdToRun3[0] = "cp";
            cmdToRun3[1] =  getTemporaryDirectory() + m_fileSeparator + getJarFileName();
            cmdToRun3[2] = jarFileName;
        }

        Logger.println("Copying new jar file (with updated time zone info)");
        Logger.flush();


        if(!processCommand(cmdToRun3, null)) {
            Logger.println("Jar file could not be copied to Java installation directory. The following command failed ");
            for(int i=0; i<(cmdToRun3.length); i++) {
                Logger.print(cmdToRun3[i] + "  ");
            }
            Logger.println();
            Logger.flush();
            return false;
        }
        else {
            Logger.println("Jar File copied back to the Java installation directory.");
            Logger.println(successMessage);
            Logger.flush();
        }
        return true;
    }
}
