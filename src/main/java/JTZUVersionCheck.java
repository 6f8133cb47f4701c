/*
 * Determines which timezone data version an installed Java SDK carries and which version a
 * supplied directory of timezone files carries, then reports whether the SDK is at least as new.
 * The constructor asks JTZUJavaManager for the SDK's Java version, and that string decides, in
 * each later method, which file is searched for and where: tzdb.dat for 8.0, ZoneInfoMappings
 * under zi for 1.4 and 6.0, and a Version file otherwise. The current version comes from the SDK's
 * lib directory or a jar inside it. The update version comes from the timezone directory, and only
 * after validateTimeZoneInfo has found the expected files there. Read failures are caught and
 * logged to the supplied PrintWriter, leaving the version null.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/*
 * Compares the timezone data version installed in a Java SDK with the version
 * of the timezone files supplied in a timezone directory.
 *
 * The version is read from:
 *  - Java 8:          the first line of tzdb.dat, characters 11..16 (e.g. "2013c"), prefixed with "tzdata"
 *  - Java 1.4 / 6.0:  the first line of ZoneInfoMappings, characters 11..22 (e.g. "tzdata2012j")
 *  - other versions:  the first line of the Version file
 */

public class JTZUVersionCheck {
	/**
	 * Root of the Java SDK; all current-version paths are built below it.
	 */
	File m_sdkDirectory=null;
	/**
	 * Directory of supplied timezone files; stays null when the two-argument constructor is used.
	 */
	File m_timezoneDirectory=null;
	/**
	 * Prefix an accepted version string must start with; a first line without it is rejected and
	 * the version becomes null.
	 */
	String m_searchString; 
	/**
	 * Name of the version-bearing file for the SDK's Java version, chosen in the constructors; jar
	 * and directory scans compare it ignoring case.
	 */
	String m_searchFileName;
	/**
	 * Taken from the system property so paths built here match the running platform.
	 */
	String m_fileSeparator;
	String m_osName;
	/**
	 * Java version as reported by JTZUJavaManager; branches compare it with exact strings such as
	 * "8.0", so any other value falls to the default branches.
	 */
	String m_javaVersion;
	/**
	 * Version found in the SDK, e.g. "tzdata2012j"; null when it cannot be determined.
	 */
	String m_currentVersion=null;
	/**
	 * Version found in the timezone directory; filled only when the directory passed validation.
	 */
	String m_updateVersion=null;
	/**
	 * Set by validateTimeZoneInfo; stays false for Java versions that method has no branch for.
	 */
	boolean m_tzInfoExists=false;

	/**
	 * Destination of the diagnostic output; must be non-null because the methods print to it
	 * without checking.
	 */
	PrintWriter Logger = null;
	// position of the version string in the first line of ZoneInfoMappings
	final int startIndex = 11;
	/**
	 * substring(11, 22) yields 11 characters, exactly the length of a value like "tzdata2012j".
	 */
	final int endIndex = 22;
	// position of the version string in the first line of tzdb.dat
	final int startIndex8 = 11;
	/**
	 * substring(11, 16) yields 5 characters such as "2013c"; the "tzdata" prefix is added
	 * afterwards.
	 */
	final int endIndex8 = 16;

	/**
	 * Order matters: the Java version must be known before the search file name is chosen, and the
	 * update version is read only after validateTimeZoneInfo has confirmed the expected files, so
	 * a directory lacking them leaves m_updateVersion null and the comparison reports not up to
	 * date.
	 */
	public JTZUVersionCheck(File sdkDirectory, File timezoneDirectory, PrintWriter loggerStream) {
		Logger = loggerStream;
		m_fileSeparator = System.getProperty("file.separator");
		m_osName = System.getProperty("os.name"); 

		this.m_sdkDirectory = sdkDirectory;
		this.m_timezoneDirectory = timezoneDirectory;
		m_searchString="tzdata"; 
		setJavaVersion();
		if(getJavaVersion().equals("8.0")) {
			m_searchFileName = "tzdb.dat";
		} 
		else if(getJavaVersion().equals("1.4")||getJavaVersion().equals("6.0")) {
			m_searchFileName = "ZoneInfoMappings";
		}
		else {
			m_searchFileName = "Version";
		}
		// The SDK is read before the timezone directory is looked at; a null result here alone
		// makes isTimeZoneVersionUptodate return false.
		m_currentVersion= retrieveCurrentTZVersion();
		validateTimeZoneInfo();
		if(TimeZoneInfoExists())
		{
			m_updateVersion= retrieveUpdateTZVersion(m_timezoneDirectory);
		}
	}

	// Variant without a timezone directory; only the SDK related settings are prepared.
	public JTZUVersionCheck(File sdkDirectory, PrintWriter loggerStream) {
		// No versions are read here, so m_currentVersion and m_updateVersion stay null and
		// isTimeZoneVersionUptodate reports false; the retrieve methods can still be called
		// directly, passing a directory to retrieveUpdateTZVersion.
		Logger = loggerStream;
		m_fileSeparator = System.getProperty("file.separator");
		m_osName = System.getProperty("os.name");

		this.m_sdkDirectory = sdkDirectory;
		m_searchString="tzdata"; 
		setJavaVersion();
		if(getJavaVersion().equals("8.0")) {
			m_searchFileName = "tzdb.dat";
		} 
		else if(getJavaVersion().equals("1.4")||getJavaVersion().equals("6.0")) {
			m_searchFileName = "ZoneInfoMappings";
		}
		else {
			m_searchFileName = "Version";
		}

	}



	/**
	 * Called by both constructors before getJavaVersion is used, since the branches call equals on
	 * the stored value.
	 */
	public void setJavaVersion() {
		m_javaVersion = JTZUJavaManager.getJavaVersion(m_sdkDirectory, this.m_osName, this.m_fileSeparator, Logger);
	}

	private String getJavaVersion() {
		return this.m_javaVersion;
	}

	/*
	 * This method retrieves the currently installed timezone data version of the running Java sdk
	 * Returns: String that looks like "tzdata2012j", or null if it can't be determined
	 */
	public String retrieveCurrentTZVersion() {
		// The dispatch mirrors the constructors' choice of m_searchFileName, so each reader finds
		// the file name it expects.
		if(getJavaVersion().equals("8.0")) {
			return retrieveJDK8CurrentTZVersion();
		}
		else if (getJavaVersion().equals("1.4")||getJavaVersion().equals("6.0"))
			return retrieveHigherJDKCurrentTZVersion();
		else
			return retrieveLowerJDKCurrentTZVersion();
	}

	/**
	 * Reads the first line of the matching entry in lib/rt.jar and returns it whole if it starts
	 * with "tzdata"; returns null when rt.jar is missing, has no such entry, its first line is
	 * absent or lacks the prefix, or an exception occurs.
	 */
	public String retrieveLowerJDKCurrentTZVersion(){
		JarFile jar = null;
		try{
			// read version string and set it to versionString
			String rtFile = m_sdkDirectory + m_fileSeparator+ "lib" + m_fileSeparator + "rt.jar";
			File rtjarfile = new File(rtFile);
			String versionString = null;
			if(!rtjarfile.exists()) {
				Logger.println(rtjarfile+" doesn't exist.");
				Logger.flush();
				return null;
			}
			Logger.println("Retrieving version from - "+rtFile);
			jar = new JarFile(rtFile);
			// Entries are scanned in jar order; the full entry name must equal m_searchFileName
			// apart from case, so an entry inside a folder of the jar does not match.
			Enumeration enumeration = jar.entries();
			Logger.println("Version file - "+m_searchFileName);
			while(enumeration.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry)(enumeration.nextElement());
				if(!jarEntry.getName().equalsIgnoreCase(m_searchFileName))
					continue;
				BufferedReader bin = null;
				try {
					String line;
					bin = new BufferedReader(new InputStreamReader(jar.getInputStream(jarEntry)));
					line = bin.readLine();
					if(line != null) {
						Logger.println("Content of Version file - "+line);
						// substring(0, length) keeps the whole line, so "tzdata2012j" is returned
						// as is while "2012j" is rejected by the prefix check below.
						versionString = line.substring(0, line.length());
						Logger.println("versionString - "+versionString);
						Logger.flush();
						if(!(versionString.startsWith(m_searchString))){
							Logger.println("Did not find the version string in Version file.");
							Logger.flush();
							versionString = null;
						}
					}
					else {
						Logger.println("Version file contains blank lines.");
						Logger.flush();
					}
				} catch(Exception e){
					Logger.println("Error occurred while reading "+m_searchFileName+" "+e.getMessage());
					Logger.flush();
					System.out.println("Error occurred while reading "+m_searchFileName+" "+e.getMessage());
					e.printStackTrace();
				} finally { 
					try{
						if(bin!= null)
							bin.close();
					}catch(IOException ioe){
						Logger.println("Error occurred while closing "+m_searchFileName+" "+ioe.getMessage());
						Logger.flush();
						System.out.println("Error occurred while closing "+m_searchFileName+" "+ioe.getMessage());
						ioe.printStackTrace();
					}
				}
				// only the first matching entry is examined
				return versionString;
			}

			// Reached only when no entry matched, so versionString is still null here and the
			// message always prints.
			if(versionString == null) {
				Logger.println("The rt.jar file doesn't have Version file.");
				Logger.flush();
			}

			return versionString;
		} catch(Exception e) {
			Logger.println("Exception occurred while retrieving version from rt file."+e.getMessage());
			Logger.flush();
			e.printStackTrace();
		} finally {
			// Runs on every path, including the returns from inside the loop; closeJar accepts the
			// null left when rt.jar was missing.
			closeJar(jar);
		}
		return null;
	}

	// Closes the jar a retrieve method opened, if any; a failure to close is only logged.
	private void closeJar(JarFile jar) {
		try {
			if(jar != null)
				jar.close();
		} catch(IOException ioe) {
			Logger.println("Error occurred while closing "+jar.getName()+" "+ioe.getMessage());
			Logger.flush();
		}
	}


	//Version parser for JDK lib/ tzdb.dat file
	public String retrieveJDK8CurrentTZVersion()
	{
		// Returns null without reading anything unless the marker jar exists under lib/ext; when
		// it does, tzdb.dat is read from the SDK's lib directory with the same parser used for
		// supplied files.
		String versionString = null;
		File ibmxmlcryptoFile = new File(this.m_sdkDirectory.getPath() + m_fileSeparator + "lib" + m_fileSeparator + "ext" + m_fileSeparator + "ibmxmlcrypto.jar");
		// The Java version check repeats the dispatch in retrieveCurrentTZVersion, so a direct
		// call on a non-8.0 SDK also yields null.
		if(ibmxmlcryptoFile.exists()&&getJavaVersion().equals("8.0"))
		{
			File timezoneDirectoryFiles = new File(this.m_sdkDirectory.getPath() + m_fileSeparator + "lib");
			versionString = retrieveJDK8UpdateTZVersion(timezoneDirectoryFiles);  
			return versionString;
		}
		else
		{
			return versionString;
		}
	}

	/**
	 * Lists the directory, finds an entry equal to m_searchFileName ignoring case, and decodes its
	 * first line; null if the directory cannot be listed, holds no such file, or the line does not
	 * carry a year starting with "20".
	 */
	public String retrieveJDK8UpdateTZVersion(File files)
	{

		String versionString = null;		
		Logger.println("Retrieving version from "+files.getAbsolutePath()+m_fileSeparator+"tzdb.dat");
		Logger.flush();
		// File.list returns null when the path is not a directory or cannot be read, which is
		// reported as a missing tzdb.dat.
		String filesList[] = files.list();
		if (filesList == null) {
			Logger.println("tzdb.dat file doesn't exist in the new Timezone Files provided with the tool.");
			Logger.flush();
			return null;
		}
		for(int index=0; index<filesList.length; index++)
		{
			String localFilename = filesList[index];

			if(localFilename.equalsIgnoreCase(m_searchFileName))
			{

				Logger.println("file is tzdb.dat");
				File file = new File(files, m_searchFileName);
				Logger.println("tzdb.dat file - "+file.getAbsolutePath());
				Logger.flush();

				BufferedReader bin = null;
				try {
					String line;
					// ISO-8859-1 maps each byte to one character, so character offsets 11 to 16
					// are byte offsets in this binary file; readLine still stops at the first
					// line-break byte.
					bin = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
					line = bin.readLine();
					if(line != null) {
						Logger.println("Content of tzdb.dat file - "+line);
						// A first line shorter than 16 characters makes substring throw; the
						// exception is caught below and null is returned.
						versionString = line.substring(startIndex8, endIndex8);
						// Example: characters 11 to 15 "2013c" start with "20" and become
						// "tzdata2013c", the same shape the other readers produce, so the strings
						// compare directly.
						if (versionString.startsWith("20")) {
							versionString = "tzdata" + versionString;
						}
						else {
							versionString = null;
							Logger.println("Did not find the version string in "+"ZoneInfoMappings"+" file.");
							Logger.flush();
						}
							
					}
				} catch(Exception e){
					Logger.println("Error occurred while reading "+file+" "+e.getMessage());
					Logger.flush();
					System.out.println("Error occurred while reading "+file+" "+e.getMessage());
					e.printStackTrace();
				} finally { 
					try{
						if(bin!= null)
							bin.close();
					}catch(IOException ioe){
						Logger.println("Error occurred while closing "+file+" "+ioe.getMessage());
						Logger.flush();
						System.out.println("Error occurred while closing "+file+" "+ioe.getMessage());
						ioe.printStackTrace();
					}
				}

				// Only the first matching name is read; the loop never continues past it.
				return versionString;
			}
		}

		return null; // no tzdb.dat in the directory
	}

	/**
	 * Return the timezone data version of the installed JDK, read from lib/zi or from core.jar
	 * @return the version string, or null if it can't be determined
	 */
	public String retrieveHigherJDKCurrentTZVersion(){
		JarFile jar = null;
		try{
			// read version string and set it to versionString
			File oldibmxmlcryptofile = new File (m_sdkDirectory.getPath() + m_fileSeparator+  "lib" + m_fileSeparator + "ibmxmlcrypto.jar");
			File ibmxmlcryptofile = new File(m_sdkDirectory.getPath() + m_fileSeparator + "lib" + m_fileSeparator + "ext" + m_fileSeparator + "ibmxmlcrypto.jar");
			if(this.m_osName.startsWith("SunOS") || this.m_osName.startsWith("HP-UX") || ibmxmlcryptofile.exists() || oldibmxmlcryptofile.exists()) {
				File timezoneDirectoryFiles = new File(this.m_sdkDirectory.getPath() + m_fileSeparator + "lib" + m_fileSeparator + "zi");
				// Returns directly; the finally block still runs closeJar, with jar still null.
				return this.retrieveHigherJDKUpdateTZVersion(timezoneDirectoryFiles);
			}
			
			String coreFile = m_sdkDirectory + m_fileSeparator+  "lib" + m_fileSeparator + "core.jar";
			File corejarfile = new File(coreFile);
			String versionString = null;
			if(!(corejarfile.exists())) {
				Logger.println(corejarfile+" doesn't exist.");
				Logger.flush();
				return null;
			}
			Logger.println("Retrieving version from - "+coreFile);
			jar = new JarFile(coreFile);
			Enumeration enumeration = jar.entries();
			// Jar entry names use "/" as separator, so the platform file separator is not used
			// here.
			String name = new String("zi" + "/" + m_searchFileName);
			Logger.println("ZoneInfoMappings file - "+name);
			
			
			while(enumeration.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry)(enumeration.nextElement());
				if(!(jarEntry.getName()).equalsIgnoreCase(name))
					continue;
				BufferedReader bin = null;
				try {
					String line;
					// Same ISO-8859-1 decoding as the file readers, so offsets 11 to 22 line up
					// with the bytes of the entry.
					bin = new BufferedReader(new InputStreamReader(jar.getInputStream(jarEntry), "ISO-8859-1"));
					if (((line = bin.readLine()) != null)) {
						Logger.println("Content of "+"ZoneInfoMappings"+" file - "+line);
						// Example: a line whose characters 11 through 21 are "tzdata2012j" yields
						// that string; a shorter line throws, is logged, and gives null.
						versionString = line.substring(startIndex, endIndex);
						Logger.println("versionString - "+versionString);
						Logger.flush();
						if(!(versionString.startsWith(m_searchString))){
							Logger.println("Did not find the version string in "+"ZoneInfoMappings"+" file.");
							Logger.flush();
							versionString = null;
						}
					}
					else {
						Logger.println("ZoneInfoMappings file contains blank lines.");
						Logger.flush();
					}
				} catch(Exception e){
					Logger.println("Error occurred while reading "+name+" "+e.getMessage());
					Logger.flush();
					System.out.println("Error occurred while reading "+name+" "+e.getMessage());
					e.printStackTrace();
				} finally { 
					try{
						if(bin!= null)
							bin.close();
					}catch(IOException ioe){
						Logger.println("Error occurred while closing "+name+" "+ioe.getMessage());
						Logger.flush();
						System.out.println("Error occurred while closing "+name+" "+ioe.getMessage());
						ioe.printStackTrace();
					}
				}
				// only the first matching entry is examined
				return versionString;
			}
			// Reached only when no entry matched; versionString is still null, so the message
			// prints.
			if(versionString == null) {
				Logger.println("The core.jar file doesn't have "+"ZoneInfoMappings"+" file.");
				Logger.flush();
			}
			return versionString;
		} catch(Exception e){
			Logger.println("Exception occurred while retrieving version from core.jar file."+e.getMessage());
			Logger.flush();
			e.printStackTrace();
		} finally {
			// Closes core.jar on every path, including the early returns above.
			closeJar(jar);
		}
		return null;
	}


	// Picks the parser for the supplied timezone files according to the Java version.
	public String retrieveUpdateTZVersion(File tzFiles){
		String versionString = null;
		if(getJavaVersion().equals("8.0"))
		{
			versionString = retrieveJDK8UpdateTZVersion(tzFiles);

			return versionString;
		}
		else if (getJavaVersion().equals("1.4")||getJavaVersion().equals("6.0")) {
			// This subpath matches what validateTimeZoneInfo checks, so a directory that passed
			// validation has the file where this reader looks.
			File timezoneDirectoryFiles = new File(tzFiles.getPath() + m_fileSeparator + "zi");
			versionString = this.retrieveHigherJDKUpdateTZVersion(timezoneDirectoryFiles);
		} else if(getJavaVersion().equals("1.2.2")) {
			File timezoneDirectoryFiles = new File(tzFiles.getAbsolutePath()+m_fileSeparator+"1.2.2");
			versionString = this.retrieveLowerJDKUpdateTZVersion(timezoneDirectoryFiles);
		} else {
			versionString = this.retrieveLowerJDKUpdateTZVersion(tzFiles);
		}   
		return versionString;
	}


	/**
	 * Return the version string contained in the Version file of a directory
	 * @param file directory holding the Version file
	 * @return the version string, or null if it can't be determined
	 */
	public String retrieveLowerJDKUpdateTZVersion(File file) {
		String versionString = null;
		Logger.println("Retrieving version from "+file.getAbsolutePath());
		Logger.flush();
		// A null listing means the path is not a readable directory; it is treated like a missing
		// Version file.
		String names[] = file.list();
		if (names == null) {
			Logger.println("Version file doesn't exist in the new Timezone Files provided with the tool.");
			Logger.flush();
			return null;
		}
		for(int i=0; i<names.length; i++) {
			String name = names[i];
			if(!name.equalsIgnoreCase(m_searchFileName)) {
				continue;
			}
			else {
				File f = new File(file, m_searchFileName);
				Logger.println("Version file - "+f.getAbsolutePath());
				Logger.flush();
				BufferedReader bin = null;
				try {
					String line;
					// Decodes with the platform default charset; the whole first line is kept and
					// only its prefix is checked.
					bin = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
					line = bin.readLine();
					// An empty file leaves versionString null and returns it without a further
					// message.
					if(line != null) {
						Logger.println("Content of "+"Version"+" file - "+line);
						versionString = line.substring(0, line.length());
						Logger.println("versionString - "+versionString);
						if(!(versionString.startsWith(m_searchString))) {
							Logger.println("Did not find the version string in "+"Version"+" file.");
							Logger.flush();
							versionString = null;
						}
					}
				} catch(Exception e){
					Logger.println("Error occurred while reading "+f+" "+e.getMessage());
					Logger.flush();
					System.out.println("Error occurred while reading "+f+" "+e.getMessage());
					e.printStackTrace();
				} finally { 
					try{
						if(bin!= null)
							bin.close();
					}catch(IOException ioe){
						Logger.println("Error occurred while closing "+f+" "+ioe.getMessage());
						Logger.flush();
						System.out.println("Error occurred while closing "+f+" "+ioe.getMessage());
						ioe.printStackTrace();
					}
				}
				// Only the first matching name is read.
				return versionString;
			}
		}
		return null;
	}

	/**
	 * Return the version string contained in the ZoneInfoMappings file of a directory
	 * @param file directory holding the ZoneInfoMappings file
	 * @return the version string, or null if it can't be determined
	 */
	public String retrieveHigherJDKUpdateTZVersion(File file) {
		// Same scan as retrieveLowerJDKUpdateTZVersion, but slices the first line at offsets 11 to
		// 22 instead of keeping it whole.
		String versionString = null;
		Logger.println("Retrieving version from "+file.getAbsolutePath());
		Logger.flush();
		String names[] = file.list();
		if (names == null) {
			Logger.println("ZoneInfoMappings file doesn't exist in the new Timezone Files provided with the tool.");
			Logger.flush();
			return null;
		}
		for(int i=0; i<names.length; i++) {
			String name = names[i];
			if(!name.equalsIgnoreCase(m_searchFileName)) {
				continue;
			}
			else {
				File f = new File(file, m_searchFileName);
				Logger.println("ZoneInfoMappings file - "+f.getAbsolutePath());
				Logger.flush();
				BufferedReader bin = null;
				try {
					String line;
					bin = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"));
					line = bin.readLine();
					if(line != null) {
						Logger.println("Content of "+"ZoneInfoMappings"+" file - "+line);
						// A first line shorter than 22 characters throws here; the catch below
						// logs it and null is returned.
						versionString = line.substring(startIndex, endIndex);

						Logger.println("versionString - "+versionString);
						if(!(versionString.startsWith(m_searchString))) {
							Logger.println("Did not find the version string in "+"ZoneInfoMappings"+" file.");
							Logger.flush();
							versionString = null;
						}
					}
				} catch(Exception e){
					Logger.println("Error occurred while reading "+f+" "+e.getMessage());
					Logger.flush();
					System.out.println("Error occurred while reading "+f+" "+e.getMessage());
					e.printStackTrace();
				} finally { 
					try{
						if(bin!= null)
							bin.close();
					}catch(IOException ioe){
						Logger.println("Error occurred while closing "+f+" "+ioe.getMessage());
						Logger.flush();
						System.out.println("Error occurred while closing "+f+" "+ioe.getMessage());
						ioe.printStackTrace();
					}
				}
				return versionString;
			}
		}
		return null;
	}


	/**
	 * Sets m_tzInfoExists from whether the files a Java version needs exist under
	 * m_timezoneDirectory: tzdb.dat for 8.0, zi/ZoneInfoMappings for 1.4 and 6.0,
	 * java/util/TimeZone.class plus Version for 1.3.1, and the same two under 1.2.2 for 1.2.2.
	 * Other versions match no branch, and the flag keeps its earlier value.
	 */
	public void validateTimeZoneInfo() {
		//For Java 8, the timezone data is kept in tzdb.dat
		if(getJavaVersion().equals("8.0"))
		{
			File file = new File(m_timezoneDirectory+m_fileSeparator+"tzdb.dat");
			Logger.println("tzdb.dat "+file.getAbsolutePath());
			// isFile rejects a directory that happens to be named tzdb.dat.
			if(file.exists() && file.isFile()) {
				setTimeZoneInfoExists(true); 
				return;
			}
			Logger.println("tzdb.dat File "+file.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
			Logger.flush();
			setTimeZoneInfoExists(false);
			return;
		}
		else if(getJavaVersion().equals("1.4")||getJavaVersion().equals("6.0")) {
			File file = new File(m_timezoneDirectory+m_fileSeparator+"zi");
			Logger.println("zi "+file.getAbsolutePath());
			if(!file.exists() || !file.isDirectory()) {
				Logger.println("zi Directory "+file.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
				Logger.flush();
				setTimeZoneInfoExists(false);
				return;
			}
			else {
				File dataFile = new File(m_timezoneDirectory+m_fileSeparator+"zi"+m_fileSeparator+"ZoneInfoMappings");
				Logger.println("ZoneInfoMappings file "+dataFile.getAbsolutePath());
				if(!dataFile.exists()) {
					Logger.println("ZoneInfoMappings File "+dataFile.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
					Logger.flush();
					setTimeZoneInfoExists(false);
					return;
				}
				else {
					setTimeZoneInfoExists(true);
					return;
				}
			}
		}
		else if(getJavaVersion().equals("1.3.1")) {
			// For 1.3.1 a TimeZone.class is required besides Version, while
			// retrieveUpdateTZVersion reads only Version from the directory root.
			File file = new File(m_timezoneDirectory+m_fileSeparator+"java"+m_fileSeparator+"util"+m_fileSeparator+"TimeZone.class");
			Logger.println("TimeZone.class path "+file.getAbsolutePath());
			if(!file.exists()) {
				Logger.println("1.3.1 TimeZone.class "+file.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
				Logger.flush();
				setTimeZoneInfoExists(false);
				return;
			}
			else {
				File dataFile = new File(m_timezoneDirectory+m_fileSeparator+"Version");
				Logger.println("1.3.1 Version file "+dataFile.getAbsolutePath());
				if(!dataFile.exists()) {
					Logger.println("1.3.1 Version File "+dataFile.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
					Logger.flush();
					setTimeZoneInfoExists(false);
					return;
				}
			}
			setTimeZoneInfoExists(true);
			return;
		}
		else if(getJavaVersion().equals("1.2.2")) {
			File file = new File(m_timezoneDirectory+m_fileSeparator+"1.2.2"+m_fileSeparator+"java"+m_fileSeparator+"util"+m_fileSeparator+"TimeZone.class");
			Logger.println("TimeZone.class path "+file.getAbsolutePath());
			if(!file.exists()) {
				Logger.println("1.2.2 TimeZone.class "+file.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
				Logger.flush();
				setTimeZoneInfoExists(false);
				return;
			}
			else {
				File dataFile = new File(m_timezoneDirectory+m_fileSeparator+"1.2.2"+m_fileSeparator+"Version");
				Logger.println("Version file "+dataFile.getAbsolutePath());
				if(!dataFile.exists()) {
					Logger.println("1.2.2 Version File "+dataFile.getAbsolutePath()+" doesn't exist in the TimeZoneInfo Directory.");
					Logger.flush();
					setTimeZoneInfoExists(false);
					return;
				}
			}
			setTimeZoneInfoExists(true);
			return;
		}
	}


	public void setTimeZoneInfoExists(boolean tzInfoExists) {
		this.m_tzInfoExists = tzInfoExists;
	}

	/**
	 * Read by the constructor to decide whether the update version is read at all.
	 */
	public boolean TimeZoneInfoExists() {
		return m_tzInfoExists;
	}

	/**
	 * True only when both versions are known and the supplied one does not sort after the
	 * installed one. String.compareTo is lexicographic: "tzdata2013c" against "tzdata2012j" first
	 * differs at '3' versus '2', so the update is newer and the result is false; "tzdata2012k"
	 * against "tzdata2012j" likewise gives false, and equal strings give true.
	 */
	public boolean isTimeZoneVersionUptodate() {
		boolean isUptodateFlag = true;
		Logger.println("updateVersion - " + m_updateVersion);
		Logger.println("currentVersion - " + m_currentVersion);
		if((m_updateVersion==null) || (m_currentVersion==null)) {
			isUptodateFlag = false;
		} else if (m_updateVersion.compareTo(m_currentVersion)>0){
			isUptodateFlag = false;
		}
		return isUptodateFlag;
	}

}
