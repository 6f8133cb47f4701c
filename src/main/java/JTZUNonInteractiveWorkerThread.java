import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * The worker of the non-interactive mode: searches every root of the machine for SDK/JREs and
 * updates each one found with the new time zone information in the working directory. With a
 * frame, the lists and the status field of that frame show the run; without one (nogui=true),
 * everything goes to the console and the log, and discoveronly=true only reports each SDK/JRE
 * with its current time zone information, changing nothing.
 */
public class JTZUNonInteractiveWorkerThread extends Thread {

  /**
   * Stays null for the console-only constructor, so every use of the frame is guarded or goes
   * through setStatus and showList.
   */
  JTZUNonInteractive m_frame = null; // null when the run has no window
  boolean m_discoverOnly = false;
  PrintWriter Logger;
  String m_osName;
  String m_fileSeparator;
  String beginMessage;
  String endMessage;
  Vector m_javaList = new Vector(); // SDK/JREs found by the search
  Vector m_updatedJavaList = new Vector(); // SDK/JREs updated with new timezone info

  /**
   * The run in the non-interactive window.
   */
  public JTZUNonInteractiveWorkerThread(JTZUNonInteractive frame, PrintWriter logger) {
    m_frame = frame;
    initialize(logger);
  }

  /**
   * The run with no window; discoverOnly is the discoveronly property, "true" in any case meaning
   * that nothing is updated.
   */
  public JTZUNonInteractiveWorkerThread(String nogui, String discoverOnly, PrintWriter logger) {
    // A null property or any value other than "true" in any case means the run updates what it
    // finds.
    m_discoverOnly = discoverOnly != null && discoverOnly.equalsIgnoreCase("true");
    initialize(logger);
  }

  private void initialize(PrintWriter logger) {
    Logger = logger;
    m_osName = System.getProperty("os.name");
    m_fileSeparator = System.getProperty("file.separator");
    beginMessage = new String("---------------------Non-Interactive Mode Started-----------------------");
    endMessage = new String("----------------------------xxxxxxx-------------------------------------");
  }

  public void run() {
    report(beginMessage);
    try {
      setStatus("Searching for SDK/JREs on the system ...");
      // Every file system root is searched: on Unix-like systems this is the single "/", on
      // Windows one root per drive.
      File roots[] = File.listRoots();
      for (int i = 0; i < roots.length; i++) {
        search(roots[i]);
      }
      report(m_javaList.size() + " SDK/JRE(s) found on the system.");

      // The search has finished by now, so m_javaList no longer grows while this loop reads it.
      for (int i = 0; i < m_javaList.size(); i++) {
        File directory = (File) m_javaList.elementAt(i);
        if (m_discoverOnly) {
          // In discover-only mode no JTZUUpdater is built, so neither installation files nor
          // backups are touched.
          String version = new JTZUVersionCheck(directory, Logger).retrieveCurrentTZVersion();
          report(directory + " - Current timezone information version: " + version);
          continue;
        }
        setStatus("Updating " + directory);
        // The new time zone data is read from the working directory, so the program must be
        // started from the folder that holds it.
        JTZUUpdater updater = new JTZUUpdater(directory, new File("."), m_osName, Logger);
        String message = updater.updateTimeZoneInformation();
        report(directory + " - " + message);
        // Only the exact success message counts as an update. Messages such as "up-to-date" or an
        // error leave the directory out of m_updatedJavaList.
        if (message.equals(updater.successMessage)) {
          m_updatedJavaList.addElement(directory);
          showList(m_updatedJavaList, m_frame == null ? null : m_frame.getUpdatedJavaListBox());
        }
      }
      setStatus("Complete - " + m_javaList.size() + " SDK/JRE(s) found, "
          + m_updatedJavaList.size() + " updated.");
    } catch (Exception e) {
      e.printStackTrace();
      report("Error while executing the Non-Interactive Mode " + e.getMessage());
      setStatus("Error while executing the Non-Interactive Mode " + e.getMessage());
    }
    report(endMessage);
  }

  /**
   * Walks the directory tree depth first. Symbolic links are not followed, since /proc and /sys
   * hold links back up the tree, and the search goes on inside an accepted directory, because an
   * SDK holds a JRE of its own.
   */
  private void search(File directory) {
    // Checked before descending, so both an SDK and the JRE inside it are listed.
    if (JTZUJavaManager.validateJavaInstallationDirectory(directory, m_osName, m_fileSeparator, Logger)) {
      m_javaList.addElement(directory);
      report("SDK/JRE found - " + directory);
      showList(m_javaList, m_frame == null ? null : m_frame.getJavaListBox());
    }
    String names[] = directory.list();
    // null when the directory cannot be listed: it is passed over
    if (names == null) {
      return;
    }
    for (int i = 0; i < names.length; i++) {
      File file = new File(directory, names[i]);
      if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
        search(file);
      }
    }
  }

  // Writes a line to the console and to the log
  private void report(String message) {
    System.out.println(message);
    Logger.println(message);
    // Flushed after every line so the log holds everything reported up to an interruption.
    Logger.flush();
  }

  private void setStatus(final String status) {
    if (m_frame != null) {
      // Swing components are only changed on the event dispatch thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          m_frame.getStatusTF().setText(status);
        }
      });
    }
  }

  // The list box gets a copy, since the worker goes on adding to the vector
  private void showList(Vector list, final JList listBox) {
    if (listBox != null) {
      // The snapshot is taken here on the worker thread, before the vector changes again.
      final Object items[] = list.toArray();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          listBox.setListData(items);
        }
      });
    }
  }
}
