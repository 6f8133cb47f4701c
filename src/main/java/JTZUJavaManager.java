/*
 * Inspects a directory on disk to decide whether it is a usable Java installation and which
 * release family it belongs to, judging only by which files and folders exist and, in one case, by
 * the words in a license file. validateJavaInstallationDirectory picks marker names from the OS
 * name, falls back to validateSunHotspotJREDirectory on SunOS and HP-UX when lib/zi is missing,
 * and otherwise ends by requiring the java launcher. getJavaVersion tests marker combinations in a
 * fixed order and returns one of the version constants at the end of the class. All methods are
 * static, share no state, and write their reasoning to the given PrintWriter.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class JTZUJavaManager {

    /**
     * Returns true when sdkDirectory looks like a Java installation for the OS named by osName,
     * using fileSeparator as the path separator. SunOS and HP-UX need lib/zi and ibmorb.jar.
     * Every other OS is checked for marker files. Every accepting path except the license
     * fallback also needs bin/java, or bin/java.exe on Windows and OS/2.
     */
    public static boolean validateJavaInstallationDirectory(File sdkDirectory, String osName, String fileSeparator, PrintWriter printwriter)
    {
        // These stay null on SunOS and HP-UX, because only the other branch builds paths from
        // them.
        String orbLibrary = null;
        String mathLibrary = null;
        String xhpiLibrary = null;
        if(!osName.startsWith("SunOS") && !osName.startsWith("HP-UX"))
        {
            String cryptoJar = "ibmxmlcrypto.jar";
            // Windows and OS/2 use .dll names, AIX uses .a and every other OS uses .so; all are
            // looked up under bin.
            if(!osName.startsWith("Windows") && !osName.startsWith("OS/2"))
            {
                if(osName.startsWith("AIX"))
                {
                    orbLibrary = "liborb.a";
                    mathLibrary = "libmath.a";
                    xhpiLibrary = "libxhpi.a";
                } else
                {
                    orbLibrary = "liborb.so";
                    mathLibrary = "libmath.so";
                    xhpiLibrary = "libxhpi.so";
                }
            } else
            {
                orbLibrary = "orb.dll";
                mathLibrary = "math.dll";
                xhpiLibrary = "xhpi.dll";
            }
            File coreJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "core.jar");
            File orbLibraryFile = new File(sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator + orbLibrary);
            File mathLibraryFile = new File(sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator + mathLibrary);
            File xhpiLibraryFile = new File(sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator + xhpiLibrary);
            File cryptoJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + cryptoJar);
            File extCryptoJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "ext" + fileSeparator + cryptoJar);
            // Rejects only when every marker is absent: core.jar, either crypto jar and the orb
            // library all missing, and not both math and xhpi present. For example a Linux
            // directory holding only bin/liborb.so passes here and moves on to the launcher check.
            if(!coreJarFile.exists() && !extCryptoJarFile.exists() && !cryptoJarFile.exists() && !orbLibraryFile.exists() && (!mathLibraryFile.exists() || !xhpiLibraryFile.exists()))
            {
                printwriter.println("Core.jar, ibmxmlcrypto.jar or the library file doesn't exist");
                printwriter.flush();
                return false;
            }
        } else
        {
            File ziDirectory = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "zi");
            printwriter.println("zi Directory = " + ziDirectory);
            // A missing zi entry, or a zi that is a plain file, sends the directory to the
            // license-based fallback instead of the orb check.
            if(!ziDirectory.exists() || !ziDirectory.isDirectory())
            {
                // A true result accepts the directory at once, skipping the launcher check at the
                // end of this method.
                if(validateSunHotspotJREDirectory(sdkDirectory, osName, fileSeparator, printwriter))
                {
                    return true;
                }
                printwriter.println("zi folder doesn't exist or is not a directory in the SDK/JRE.");
                printwriter.flush();
                return false;
            }
            File endorsedOrbJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "endorsed" + fileSeparator + "ibmorb.jar");
            File extOrbJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "ext" + fileSeparator + "ibmorb.jar");
            printwriter.println("orbJarFile1 = " + endorsedOrbJarFile);
            printwriter.println("orbJarFile2 = " + extOrbJarFile);
            // Either copy of the orb jar, under lib/endorsed or lib/ext, is enough.
            if(!endorsedOrbJarFile.exists() && !extOrbJarFile.exists())
            {
                printwriter.println("Orb Jar file doesn't exist in the SDK/JRE.");
                printwriter.flush();
                return false;
            }
        }
        String javaExecutablePath = sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator;
        if(osName.startsWith("Windows") || osName.startsWith("OS/2"))
        {
            javaExecutablePath += "java.exe";
        } else
        {
            javaExecutablePath += "java";
        }
        File javaExecutable = new File(javaExecutablePath);
        // print and then println keep the path and its exists/doesn't exist verdict on one log
        // line.
        printwriter.print("JavaExecutable - " + javaExecutable);
        if(javaExecutable.exists())
        {
            printwriter.println(" exists.");
            printwriter.flush();
            return true;
        } else
        {
            printwriter.println(" doesn't exist.");
            printwriter.flush();
            return false;
        }
    }

    /**
     * Returns true only when the directory clears the architecture and layout rejections and a
     * license file is found whose joined text holds the expected marker words. Layout and license
     * rejections log a reason through Logger; the architecture rejections return without logging.
     */
    static boolean validateSunHotspotJREDirectory(File jreInstalldir, String osname, String whichFileSeparator, PrintWriter Logger)
    {
        // Parent plus separator plus name rebuilds the installation path. For /opt/jre,
        // jreFullPath is "/opt/" and demoDirectory becomes "/opt/jre/../demo", a demo folder
        // beside the directory; ext and endorsed sit directly under /opt/jre.
        String jreFullPath = (new StringBuffer()).append(jreInstalldir.getParent()).append(whichFileSeparator).toString();
        String demoDirectory = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("..").append(whichFileSeparator).append("demo").toString();
        String extDirectory = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("ext").toString();
        String endorsedDirectory = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("endorsed").toString();
        // Tried in this order and the first that exists is used; if none exists, licenseFile ends
        // pointing at the absent "LICENSE" and the no-license branch returns false.
        String jreLicenseFileNames[] = { 
            "LICENSE.TXT", "License.txt", "license.txt", "LICENSE"
        };
        String jreLicensePathname = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).toString();
        File demoFile = new File(demoDirectory);
        File endorsedFile = new File(endorsedDirectory);
        File licenseFile = new File((new StringBuffer()).append(jreLicensePathname).append(jreLicenseFileNames[0]).toString());
        for(int j = 1; !licenseFile.exists() && j < jreLicenseFileNames.length; j++)
            licenseFile = new File((new StringBuffer()).append(jreLicensePathname).append(jreLicenseFileNames[j]).toString());

        String reportLine = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(": ").toString();
        // On SunOS a PA_RISC or IA64W folder under lib rejects the directory; on HP-UX a sparc,
        // i386 or amd64 folder does.
        if(osname.startsWith("SunOS"))
        {
            String libPath = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("lib").toString();
            File paRisc = new File((new StringBuffer()).append(libPath).append(whichFileSeparator).append("PA_RISC").toString());
            File iA64W = new File((new StringBuffer()).append(libPath).append(whichFileSeparator).append("IA64W").toString());
            if(paRisc.exists() || iA64W.exists())
                return false;
        } else
        if(osname.startsWith("HP-UX"))
        {
            String libPath = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("lib").toString();
            File sparc = new File((new StringBuffer()).append(libPath).append(whichFileSeparator).append("sparc").toString());
            File i386 = new File((new StringBuffer()).append(libPath).append(whichFileSeparator).append("i386").toString());
            File amd64 = new File((new StringBuffer()).append(libPath).append(whichFileSeparator).append("amd64").toString());
            if(sparc.exists() || i386.exists() || amd64.exists())
                return false;
        }
        // An endorsed folder is taken as a 1.4-or-later layout and rejected.
        if(endorsedFile.exists())
        {
            Logger.println((new StringBuffer()).append(reportLine).append(" JRE structure suggests 1.4.x or later.").toString());
            Logger.flush();
            return false;
        }
        if(demoFile.exists())
        {
            Logger.println((new StringBuffer()).append(reportLine).append(" JRE seems indistinguishable from that distributed from system vendor.").toString());
            Logger.flush();
            return false;
        }
        File extFile = new File(extDirectory);
        File ibmorbjarFile = new File((new StringBuffer()).append(extDirectory).append(whichFileSeparator).append("ibmorb.jar").toString());
        // The ext checks only add to the log; they never change the result.
        if(extFile.exists())
        {
            reportLine = reportLine.concat("\nChecking presence of IBM ORB");
            if(!ibmorbjarFile.exists())
            {
                reportLine = reportLine.concat(": No IBM ORB located.");
                Logger.println(reportLine);
                Logger.flush();
            }
        }
        BufferedReader readerBuf = null;
        boolean IBMLicenseIdentified = false;
        if(licenseFile.exists())
        {
            try
            {
                String line = "";
                String text = "";
                readerBuf = new BufferedReader(new FileReader(licenseFile));
                line = readerBuf.readLine();
                // joins all trimmed lines of the license file into one string
                do
                {
                    // A nonempty line is appended and then blanked so the next pass reads a new
                    // one; an empty line is read past; end of file stops the loop. Lines are
                    // joined with no separator, so a search can match text that spanned a line
                    // break.
                    if(line.length() <= 0 && (line = readerBuf.readLine()) == null)
                        break;
                    text = text.concat(line.trim());
                    line = "";
                } while(true);
                // The text must hold the first marker word, then the second; each missing word
                // logs its own reason and leaves the result false.
                int msIndex = text.indexOf("Microsystems");
                if(msIndex > -1)
                {
                    int ibmIndex = text.indexOf("IBM");
                    if(ibmIndex > -1)
                    {
                        // the sum of the three indexes is positive when enough of the expected wording is present
                        int hitCount = text.indexOf("licensed") + text.indexOf("conjunction") + text.indexOf("representative");
                        // Worked numbers: "licensed" at index 120 with the other two absent gives
                        // 120 - 1 - 1 = 118, so the notice is accepted; one word at index 1 alone
                        // gives 1 - 1 - 1 = -1 and all three absent give -3, both rejected.
                        if(hitCount > 0)
                            IBMLicenseIdentified = true;
                        else
                        {
                            reportLine = reportLine.concat(" Version of IBM JRE License Notice unrecognised.");
                            Logger.println(reportLine);
                            Logger.flush();
                        }
                    } else
                    {
                        reportLine = reportLine.concat(" Only a Sun JRE License file located. No IBM License Notice.");
                        Logger.println(reportLine);
                        Logger.flush();
                    }
                } else
                {
                    reportLine = reportLine.concat(" Only a vendor's JRE License file located. No IBM License Notice.");
                    Logger.println(reportLine);
                    Logger.flush();
                }
        	} catch(Exception ex)
            {
                // After a read failure IBMLicenseIdentified is still false, so the method returns
                // false.
                Logger.println(reportLine.concat((new StringBuffer()).append(" No license file located. Error occurred attempting to read license file. ").append(ex.getMessage()).toString()));
                Logger.flush();
                ex.printStackTrace();
            }
            finally
            {
                // The reader is closed whether or not reading succeeded; a failure to close is
                // only logged and printed.
                try
                {
                    if(readerBuf != null)
                        readerBuf.close();
                }
                catch(IOException ioExp)
                {
                    Logger.println((new StringBuffer()).append("Error occurred while closing the license file ").append(ioExp.getMessage()).toString());
                    Logger.flush();
                    System.out.println((new StringBuffer()).append("Error occurred while closing the license file ").append(ioExp.getMessage()).toString());
                    ioExp.printStackTrace();
                }
            }
        } else
        {
            reportLine = reportLine.concat(" No JRE license file located. No IBM License Notice.");
            Logger.println(reportLine);
            Logger.flush();
            return false;
        }
        return IBMLicenseIdentified;
    }

    /**
     * Always returns one of the version constants, since every branch assigns javaVersion; it does
     * not itself check that sdkDirectory exists.
     */
    public static String getJavaVersion(File sdkDirectory, String osName, String fileSeparator, PrintWriter printwriter)
    {
        String orbLibrary = null;
        String mathLibrary = null;
        String xhpiLibrary = null;
        String cryptoJar = "ibmxmlcrypto.jar";
        String tzdbName = "tzdb.dat";
        if(osName.startsWith("Windows") || osName.startsWith("OS/2"))
        {
            orbLibrary = "orb.dll";
            mathLibrary = "math.dll";
            xhpiLibrary = "xhpi.dll";
        } else
        if(osName.startsWith("AIX"))
        {
            orbLibrary = "liborb.a";
            mathLibrary = "libmath.a";
            xhpiLibrary = "libxhpi.a";
        } else
        {
            orbLibrary = "liborb.so";
            mathLibrary = "libmath.so";
            xhpiLibrary = "libxhpi.so";
        }
        printwriter.println("SDK directory = " + sdkDirectory.getPath());
        File orbLibraryFile = new File(sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator + orbLibrary);
        File mathLibraryFile = new File(sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator + mathLibrary);
        File xhpiLibraryFile = new File(sdkDirectory.getPath() + fileSeparator + "bin" + fileSeparator + xhpiLibrary);
        File rtJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "rt.jar");
        File cryptoJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + cryptoJar);
        File extCryptoJarFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "ext" + fileSeparator + cryptoJar);
        File tzdbFile = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + tzdbName);
        printwriter.println("Library File of 1.3.1 = " + orbLibraryFile);
        printwriter.println("Library File of 1.2.2 = " + mathLibraryFile + " libFile2 = " + xhpiLibraryFile);
        printwriter.println("rt jar File = " + rtJarFile);
        printwriter.println("jar File 60 = " + cryptoJarFile);
        printwriter.println("jar File 60 = " + extCryptoJarFile);
        printwriter.println("jar File 80 = " + tzdbFile);
        String javaVersion = null;
        // Order matters: 1.2.2 (rt.jar with math and xhpi) and 1.3.1 (rt.jar with the orb library)
        // come first, and 8.0 is tested before 6.0 because every 8.0 match also fits the 6.0 test.
        // For example rt.jar, lib/ext/ibmxmlcrypto.jar and lib/tzdb.dat give 8.0, and the same
        // without tzdb.dat gives 6.0.
        if(rtJarFile.exists() && mathLibraryFile.exists() && xhpiLibraryFile.exists())
        {
            javaVersion = JDK122;
            printwriter.println(sdkDirectory + " is 1.2.2 JDK");
            printwriter.flush();
        } else
        if(rtJarFile.exists() && orbLibraryFile.exists())
        {
            javaVersion = JDK131;
            printwriter.println(sdkDirectory + " is 1.3.1 JDK");
            printwriter.flush();
        } else
        if(rtJarFile.exists() && extCryptoJarFile.exists() && tzdbFile.exists())
        {
            javaVersion = JDK80;
            printwriter.println(sdkDirectory + " is 8.0 JDK");
            printwriter.flush();
        } else
        if(rtJarFile.exists() && (extCryptoJarFile.exists() || cryptoJarFile.exists()))
        {
            javaVersion = JDK60;
            printwriter.println(sdkDirectory + " is 6.0 JDK");
            printwriter.flush();
        } else
        if(rtJarFile.exists() && !orbLibraryFile.exists() && (osName.startsWith("HP-UX") || osName.startsWith("SunOS")))
        {
            File endorsedDirectory = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "endorsed");
            File ziDirectory = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "zi");
            File extDirectory = new File(sdkDirectory.getPath() + fileSeparator + "lib" + fileSeparator + "ext");
            File demoDirectory = new File(sdkDirectory.getPath() + fileSeparator + ".." + fileSeparator + "demo");
            if(!endorsedDirectory.exists() && !ziDirectory.exists())
            {
                javaVersion = JDK131;
                printwriter.println(sdkDirectory + " is 1.3.1 JDK");
                // The ext and demo folders are only logged and do not affect the version chosen.
                if(extDirectory.exists())
                    printwriter.println(extDirectory + " is present");
                if(demoDirectory.exists())
                    printwriter.println(demoDirectory + " is present");
            } else
            {
                javaVersion = JDK140ANDHIGHER;
                printwriter.println(sdkDirectory + " is probably either 1.4 or 5.0 JDK");
            }
            printwriter.flush();
        } else
        {
            // Everything else, including a directory with no rt.jar at all, is reported as the 1.4
            // constant.
            javaVersion = JDK140ANDHIGHER;
            printwriter.println(sdkDirectory + " is either 1.4 or 5.0 JDK");
            printwriter.flush();
        }
        return javaVersion;
    }

    /**
     * These strings are the exact values getJavaVersion returns; JDK140ANDHIGHER stands for both
     * the 1.4 and 5.0 cases named in its log lines.
     */
    static final String JDK122 = "1.2.2";
    static final String JDK131 = "1.3.1";
    static final String JDK140ANDHIGHER = "1.4";
    static final String JDK60 = "6.0";
    static final String JDK80 = "8.0";

}
