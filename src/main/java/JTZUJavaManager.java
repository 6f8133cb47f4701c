import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class JTZUJavaManager {

    public JTZUJavaManager() {
    }

    /**
     * Returns true when file looks like a Java installation for the OS named by s, using s1 as the
     * path separator. SunOS and HP-UX need lib/zi and ibmorb.jar. Every other OS is checked for
     * marker files. Every accepting path except the license fallback also needs bin/java, or
     * bin/java.exe on Windows and OS/2.
     */
    public static boolean validateJavaInstallationDirectory(File file, String s, String s1, PrintWriter printwriter)
    {
        String s2 = null;
        String s3 = null;
        String s4 = null;
        // The OS name is matched by prefix, so "Windows 10" takes the Windows branch. Any OS not
        // matched as AIX, Windows or OS/2 gets the .so library names.
        if(!s.startsWith("SunOS") && !s.startsWith("HP-UX"))
        {
            String s5 = "ibmxmlcrypto.jar";
            if(!s.startsWith("Windows") && !s.startsWith("OS/2"))
            {
                if(s.startsWith("AIX"))
                {
                    s2 = "liborb.a";
                    s3 = "libmath.a";
                    s4 = "libxhpi.a";
                } else
                {
                    s2 = "liborb.so";
                    s3 = "libmath.so";
                    s4 = "libxhpi.so";
                }
            } else
            {
                s2 = "orb.dll";
                s3 = "math.dll";
                s4 = "xhpi.dll";
            }
            File file1 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("core.jar").toString());
            File file4 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).append(s2).toString());
            File file5 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).append(s3).toString());
            File file6 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).append(s4).toString());
            File file8 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append(s5).toString());
            File file9 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("ext").append(s1).append(s5).toString());
            // Rejected only when none of the markers exist. Any one of core.jar, either
            // ibmxmlcrypto.jar or the orb library is enough. The math and xhpi libraries count
            // only as a pair. With only libmath.so present the check fails; with libmath.so and
            // libxhpi.so it goes on to the executable check.
            if(!file1.exists() && !file9.exists() && !file8.exists() && !file4.exists() && (!file5.exists() || !file6.exists()))
            {
                printwriter.println("Core.jar, ibmxmlcrypto.jar or the library file doesn't exist");
                printwriter.flush();
                return false;
            }
        } else
        {
            File file2 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("zi").toString());
            printwriter.println((new StringBuffer()).append("zi Directory = ").append(file2).toString());
            if(!file2.exists() || !file2.isDirectory())
            {
                // Without lib/zi, the directory is accepted only if the license check passes. It
                // then returns true at once, without looking for the java executable.
                if(validateSunHotspotJREDirectory(file, s, s1, printwriter))
                {
                    return true;
                }
                printwriter.println("zi folder doesn't exist or is not a directory in the SDK/JRE.");
                printwriter.flush();
                return false;
            }
            File file7 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("endorsed").append(s1).append("ibmorb.jar").toString());
            File file10 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("ext").append(s1).append("ibmorb.jar").toString());
            printwriter.println((new StringBuffer()).append("orbJarFile1 = ").append(file7).toString());
            printwriter.println((new StringBuffer()).append("orbJarFile2 = ").append(file10).toString());
            // ibmorb.jar in either lib/endorsed or lib/ext is enough.
            if(!file7.exists() && !file10.exists())
            {
                printwriter.println("Orb Jar file doesn't exist in the SDK/JRE.");
                printwriter.flush();
                return false;
            }
        }
        String s6 = (new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).toString();
        if(s.startsWith("Windows") || s.startsWith("OS/2"))
        {
            s6 = (new StringBuffer()).append(s6).append("java.exe").toString();
        } else
        {
            s6 = (new StringBuffer()).append(s6).append("java").toString();
        }
        File file3 = new File(s6);
        // print, not println, so " exists." or " doesn't exist." ends the same log line.
        printwriter.print((new StringBuffer()).append("JavaExecutable - ").append(file3).toString());
        if(file3.exists())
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
     * Returns true only when no disqualifying directory is found and a license file with the
     * expected wording is read. Every other outcome, including a read error, gives false.
     */
    static boolean validateSunHotspotJREDirectory(File jreInstalldir, String osname, String whichFileSeparator, PrintWriter Logger)
    {
        String jreFullPath = (new StringBuffer()).append(jreInstalldir.getParent()).append(whichFileSeparator).toString();
        // demo is looked for beside the directory, through "..". ext and endorsed are looked for
        // directly under the directory, not under lib.
        String demoDirectory = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("..").append(whichFileSeparator).append("demo").toString();
        String extDirectory = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("ext").toString();
        String endorsedDirectory = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).append("endorsed").toString();
        String jreLicenseFileNames[] = { 
            "LICENSE.TXT", "License.txt", "license.txt", "LICENSE"
        };
        String jreLicensePathname = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(whichFileSeparator).toString();
        File demoFile = new File(demoDirectory);
        File endorsedFile = new File(endorsedDirectory);
        File licenseFile = new File((new StringBuffer()).append(jreLicensePathname).append(jreLicenseFileNames[0]).toString());
        // Names are tried in array order and the first existing one is kept. If none exists,
        // licenseFile is left at "LICENSE" and fails the exists() check below.
        for(int j = 1; !licenseFile.exists() && j < jreLicenseFileNames.length; j++)
            licenseFile = new File((new StringBuffer()).append(jreLicensePathname).append(jreLicenseFileNames[j]).toString());

        String reportLine = (new StringBuffer()).append(jreFullPath).append(jreInstalldir.getName()).append(": ").toString();
        // On SunOS or HP-UX, a lib subdirectory with any of the listed names rejects the directory
        // before any logging.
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
        // An endorsed directory or a sibling demo directory rejects at once, before the license
        // file is read.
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
        // A missing ibmorb.jar under ext is only logged and does not reject.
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
                    if(line.length() <= 0 && (line = readerBuf.readLine()) == null)
                        break;
                    // Lines are joined with no separator. The searches below can match across line
                    // breaks, but words at line ends run together.
                    text = text.concat(line.trim());
                    line = "";
                } while(true);
                int msIndex = text.indexOf("Microsystems");
                // The second and third searches run only when the first word is found. Each miss
                // logs its own report line.
                if(msIndex > -1)
                {
                    int ibmIndex = text.indexOf("IBM");
                    if(ibmIndex > -1)
                    {
                        // the sum of the three indexes is positive when enough of the expected wording is present
                        int hitCount = text.indexOf("licensed") + text.indexOf("conjunction") + text.indexOf("representative");
                        // indexOf gives -1 for a missing word. With only the first word found at
                        // 120, the sum is 120 - 1 - 1 = 118 and the notice is accepted. With none
                        // found it is -3. With only the last found at 1 it is -1, which is
                        // rejected.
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
                // IBMLicenseIdentified stays false here, so any read error makes the method return
                // false.
                Logger.println(reportLine.concat((new StringBuffer()).append(" No license file located. Error occurred attempting to read license file. ").append(ex.getMessage()).toString()));
                Logger.flush();
                ex.printStackTrace();
            }
            finally
            {
                // Close failures are only logged and do not change the result.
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
     * Guesses the release from marker files and always returns one of the constants below, never
     * null. The order of tests matters. 1.2.2 needs rt.jar with math and xhpi; 1.3.1 needs rt.jar
     * with the orb library. 8.0 needs rt.jar, the lib/ext crypto jar and lib/tzdb.dat; 6.0 needs
     * rt.jar and the crypto jar in lib or lib/ext.
     */
    public static String getJavaVersion(File file, String s, String s1, PrintWriter printwriter)
    {
        String s2 = null;
        String s3 = null;
        String s4 = null;
        String s5 = "ibmxmlcrypto.jar";
        String s6 = "tzdb.dat";
        if(s.startsWith("Windows") || s.startsWith("OS/2"))
        {
            s2 = "orb.dll";
            s3 = "math.dll";
            s4 = "xhpi.dll";
        } else
        if(s.startsWith("AIX"))
        {
            s2 = "liborb.a";
            s3 = "libmath.a";
            s4 = "libxhpi.a";
        } else
        {
            s2 = "liborb.so";
            s3 = "libmath.so";
            s4 = "libxhpi.so";
        }
        printwriter.println((new StringBuffer()).append("SDK directory = ").append(file.getPath()).toString());
        File file1 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).append(s2).toString());
        File file2 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).append(s3).toString());
        File file3 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("bin").append(s1).append(s4).toString());
        File file4 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("rt.jar").toString());
        File file5 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append(s5).toString());
        File file6 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("ext").append(s1).append(s5).toString());
        File file7 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append(s6).toString());
        printwriter.println((new StringBuffer()).append("Library File of 1.3.1 = ").append(file1).toString());
        printwriter.println((new StringBuffer()).append("Library File of 1.2.2 = ").append(file2).append(" libFile2 = ").append(file3).toString());
        printwriter.println((new StringBuffer()).append("rt jar File = ").append(file4).toString());
        printwriter.println((new StringBuffer()).append("jar File 60 = ").append(file5).toString());
        printwriter.println((new StringBuffer()).append("jar File 60 = ").append(file6).toString());
        printwriter.println((new StringBuffer()).append("jar File 80 = ").append(file7).toString());
        String s7 = null;
        if(file4.exists() && file2.exists() && file3.exists())
        {
            s7 = "1.2.2";
            printwriter.println((new StringBuffer()).append(file).append(" is 1.2.2 JDK").toString());
            printwriter.flush();
        } else
        if(file4.exists() && file1.exists())
        {
            s7 = "1.3.1";
            printwriter.println((new StringBuffer()).append(file).append(" is 1.3.1 JDK").toString());
            printwriter.flush();
        } else
        if(file4.exists() && file6.exists() && file7.exists())
        {
            s7 = "8.0";
            printwriter.println((new StringBuffer()).append(file).append(" is 8.0 JDK").toString());
            printwriter.flush();
        } else
        if(file4.exists() && (file6.exists() || file5.exists()))
        {
            s7 = "6.0";
            printwriter.println((new StringBuffer()).append(file).append(" is 6.0 JDK").toString());
            printwriter.flush();
        } else
        if(file4.exists() && !file1.exists() && (s.startsWith("HP-UX") || s.startsWith("SunOS")))
        {
            File file8 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("endorsed").toString());
            File file9 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("zi").toString());
            File file10 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("lib").append(s1).append("ext").toString());
            File file11 = new File((new StringBuffer()).append(file.getPath()).append(s1).append("..").append(s1).append("demo").toString());
            if(!file8.exists() && !file9.exists())
            {
                s7 = "1.3.1";
                printwriter.println((new StringBuffer()).append(file).append(" is 1.3.1 JDK").toString());
                if(file10.exists())
                    printwriter.println((new StringBuffer()).append(file10).append(" is present").toString());
                if(file11.exists())
                    printwriter.println((new StringBuffer()).append(file11).append(" is present").toString());
            } else
            {
                s7 = "1.4";
                printwriter.println((new StringBuffer()).append(file).append(" is probably either 1.4 or 5.0 JDK").toString());
            }
            printwriter.flush();
        } else
        {
            s7 = "1.4";
            printwriter.println((new StringBuffer()).append(file).append(" is either 1.4 or 5.0 JDK").toString());
            printwriter.flush();
        }
        return s7;
    }

    static final String JDK122 = "1.2.2";
    static final String JDK131 = "1.3.1";
    /**
     * Covers both 1.4 and 5.0, as the log lines in getJavaVersion say.
     */
    static final String JDK140ANDHIGHER = "1.4";
    static final String JDK60 = "6.0";
    static final String JDK80 = "8.0";

}
