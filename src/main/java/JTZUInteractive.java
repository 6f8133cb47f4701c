/*
 * Shows a fixed-size Swing window where the user types, or browses to, a Java installation
 * directory and clicks Update to apply time zone data to it. The constructor reads the OS name and
 * file separator, stores the shared log writer, builds the layout and registers this frame as the
 * one listener for all three buttons, so actionPerformed dispatches by event source. Update starts
 * a worker thread that validates the directory through JTZUJavaManager, runs JTZUUpdater and
 * reports through showMessage, which also re-enables the Update button. Exit writes closing lines
 * to the log, closes it and ends the process.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JTZUInteractive extends JFrame implements ActionListener {

    JLabel m_SDKDirectoryLabel;
    JLabel m_EmptyLabel;
    JTextField m_SDKDirectoryTF;
    JButton m_browseButton;
    JButton m_UpdateButton;
    JButton m_ExitButton;
    /**
     * Created once and reused for every Browse click.
     */
    JFileChooser m_fileChooser;

    JPanel m_ContainerPane;

    /**
     * Read once in the constructor; the worker passes these two values to JTZUJavaManager and
     * JTZUUpdater.
     */
    String m_fileSeparator;
    String m_osName = null;
    /**
     * Shared with the worker thread, which writes its progress here; the constructor assigns it
     * before initialize, which already prints to it.
     */
    PrintWriter Logger = null;

    /**
     * Written to the console and the log to mark where an interactive session begins and ends.
     */
    String beginMessage;
    String endMessage;

    /**
     * Creates the root panel lazily, so setContentPane and addComponentsToPane both work on the
     * same BorderLayout instance.
     */
    private JPanel getContainerPane() {
        if (m_ContainerPane == null) {
            m_ContainerPane = new JPanel();
            m_ContainerPane.setName("Container Pane");
            m_ContainerPane.setLayout(new BorderLayout());
        }
        return m_ContainerPane;
    }

    /**
     * Must run before addComponentsToPane places these fields and before initActionListeners
     * registers on the buttons; addComponentsToPane calls it first for that reason.
     */
    private void createComponents() {
        m_SDKDirectoryLabel = new JLabel("Enter the Java installation directory to be updated");
        m_EmptyLabel = new JLabel("");
        m_SDKDirectoryTF = new JTextField(40);
        m_browseButton = new JButton("Browse");
        m_UpdateButton = new JButton("Update");
        m_ExitButton = new JButton("Exit");
        m_fileChooser = new JFileChooser();
    }

    /**
     * Puts the directory row (label, 40-column field, Browse) in a FlowLayout panel, wraps it in a
     * BorderLayout panel inside a GridBag panel at CENTER, and puts the Update and Exit row at
     * SOUTH.
     */
    private void addComponentsToPane() {
        createComponents();
        JPanel panel = new JPanel();
        getContainerPane().add(panel, BorderLayout.CENTER);
        panel.setAlignmentX(LEFT_ALIGNMENT);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Horizontal fill with weightx 1.0 and REMAINDER width makes the single directory row take
        // the full width of the grid panel.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(1, 1, 1, 1);
        JPanel pnl1 = new JPanel();
        pnl1.setLayout(new FlowLayout());
        pnl1.add(m_SDKDirectoryLabel);
        pnl1.add(m_SDKDirectoryTF);
        pnl1.add(m_browseButton);
        JPanel pnl3 = new JPanel();
        pnl3.setLayout(new BorderLayout());
        pnl3.add(pnl1, BorderLayout.CENTER);
        panel.add(pnl3, gbc);
        JPanel pnl4 = new JPanel();
        pnl4.setLayout(new FlowLayout());
        pnl4.add(m_UpdateButton);
        pnl4.add(m_ExitButton);
        getContainerPane().add(pnl4, BorderLayout.SOUTH);
    }

    /**
     * Runs from the constructor: content pane first, then components, then listeners, and only
     * then the begin marker, which needs Logger already set.
     */
    private void initialize() {
        // spacer.gif is found relative to where this class was loaded.
        setIconImage(Toolkit.getDefaultToolkit().getImage(JTZUInteractive.class.getResource("spacer.gif")));
        setTitle("IBM Time Zone Update Utility for Java(TM) - Updating a single SDK/JRE");
        // Closing the window ends the program without the end lines that the Exit button writes
        // to the log.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The window is 850 by 400 pixels and cannot be resized, so the layout never has to adapt.
        setSize(850, 400);
        setResizable(false);
        setContentPane(getContainerPane());
        addComponentsToPane();
        initActionListeners();
        System.out.println(beginMessage);
        Logger.println(beginMessage);
    }

    private void initActionListeners() {
        m_browseButton.addActionListener(this);
        m_UpdateButton.addActionListener(this);
        m_ExitButton.addActionListener(this);
    }

    /**
     * Logger is assigned before initialize because initialize prints the begin marker to it; a
     * null writer would throw a NullPointerException there.
     */
    public JTZUInteractive(PrintWriter printWriter)
    {
        // Left null so getContainerPane builds a fresh panel on its first call.
        m_ContainerPane = null;
        m_fileSeparator = System.getProperty("file.separator");
        m_osName = System.getProperty("os.name");
        beginMessage = new String("-----------------------Interactive Mode Started-------------------------");
        endMessage = new String("----------------------------xxxxxxx-------------------------------------");
        Logger = printWriter;
        initialize();
    }

    /**
     * Called by the worker for every normal outcome; the modal dialog blocks the calling thread
     * until dismissed, and only then is Update enabled again for another attempt.
     */
    public void showMessage(String message, String title, int messageType)
    {
        JOptionPane.showMessageDialog(this, message, title, messageType);
        m_UpdateButton.setEnabled(true);
        m_UpdateButton.revalidate();
    }

    public void actionPerformed(ActionEvent event)
    {
        // All three buttons share this listener, so the source decides which branch runs.
        if(event.getSource() == m_browseButton )
        {
            // Only a directory can be picked.
            m_fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int result = m_fileChooser.showOpenDialog(this);
            // A cancelled dialog leaves the text field unchanged.
            if(result == JFileChooser.APPROVE_OPTION)
            {
                File directory = m_fileChooser.getSelectedFile();
                m_SDKDirectoryTF.setText(directory.getPath());
            }
        } else
        if(event.getSource() == m_UpdateButton)
        {
            // The modal warning must be dismissed before the button is disabled and the worker
            // starts.
            JOptionPane.showMessageDialog(this, "Warning - Applying IBM product maintenance which contains down level time zone data will remove the updates applied by this tool.\n In such cases you will need to re-run this tool to restore the time zone data to the latest level. Updates made to the Java time zone data\n by this tool are not managed by any of the formal change control mechanisms for servicing IBM software products.\n", "WARNING MESSAGE", JOptionPane.WARNING_MESSAGE);
            // Disabled so a second click cannot start another worker while one runs. showMessage,
            // or the worker on an exception, turns it back on.
            m_UpdateButton.setEnabled(false);
            // The text is passed exactly as typed; the worker rejects only an empty string, and a
            // blank-but-nonempty entry goes on to directory validation.
            JTZUInteractiveWorkerThread workerThread = new JTZUInteractiveWorkerThread(this, m_SDKDirectoryTF.getText());
            workerThread.start();
        } else
        if(event.getSource() == m_ExitButton)
        {
            // The window is disposed first; the log then gets its closing lines, is flushed and
            // closed, and the process exits with status 0.
            dispose();
            Logger.println("User clicked on the Exit Button. The tool will exit now.");
            Logger.println(endMessage);
            System.out.println("User clicked on the Exit Button. The tool will exit now.");
            System.out.println(endMessage);
            Logger.flush();
            Logger.close();
            System.exit(0);
        }
    }

    /**
     * Runs one update off the event thread; it keeps a reference to the frame and reads its OS
     * name, separator, log writer and end marker.
     */
    static class JTZUInteractiveWorkerThread extends Thread
    {

        /**
         * Captured when the worker is built, so editing the text field afterwards does not change
         * the directory a running worker uses.
         */
        String strSDKDirectory;

        /**
         * Normal paths re-enable Update through showMessage; here any exception is logged and the
         * button is re-enabled directly so the user can retry.
         */
        public void run()
        {
            try
            {
                updateTimeZoneInformation();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                System.out.println("Error while executing the Interactive Mode " + exception.getMessage());
                interactive.Logger.println("Error while executing the Interactive Mode " + exception.getMessage());
                interactive.Logger.flush();
                interactive.m_UpdateButton.setEnabled(true);
            }
        }

        /**
         * Returns the result of validateJavaInstallationDirectory; on false it shows an error
         * dialog, which also re-enables Update, and logs the same message.
         */
        private boolean validateData(File sdkDirectory)
        {
            interactive.Logger.println("Validating the data entered by the user ...");
            if(!JTZUJavaManager.validateJavaInstallationDirectory(sdkDirectory, interactive.m_osName, interactive.m_fileSeparator, interactive.Logger))
            {
                String message = "The Java installation Directory " + sdkDirectory + " is invalid. Please re-enter the correct Java Installation Directory";
                interactive.showMessage(message, "ERROR MESSAGE", JOptionPane.ERROR_MESSAGE);
                interactive.Logger.println(message);
                interactive.Logger.flush();
                System.out.println(message);
                return false;
            } else
            {
                System.out.println("The Java installation Directory " + sdkDirectory + " is valid.");
                interactive.Logger.println("The Java installation Directory  " + sdkDirectory + " is valid.\n");
                return true;
            }
        }

        /**
         * Steps in order: reject an empty entry, log both directories, validate, run the updater,
         * then show and log its result.
         */
        private void updateTimeZoneInformation()
        {
            if(strSDKDirectory.length() == 0)
            {
                interactive.showMessage("Java Installation Directory cannot be blank.", "ERROR MESSAGE", JOptionPane.ERROR_MESSAGE);
                interactive.Logger.println("Java Installation Directory cannot be blank.");
                interactive.Logger.flush();
                return;
            }
            File sdkDirectory = new File(strSDKDirectory);
            // New time zone data is read from the process working directory; its absolute path is
            // logged so the source location is visible.
            File timeZoneInfoDirectory = new File(".");
            interactive.Logger.println("Java installation Directory - " + sdkDirectory);
            interactive.Logger.println("Location of new Timezone information - " + timeZoneInfoDirectory.getAbsolutePath());
            // An invalid directory ends here with the end marker on the console only; the log does
            // not get it on this path.
            if(!validateData(sdkDirectory))
            {
                System.out.println(interactive.endMessage);
                return;
            }
            // The updater returns a message string; a leading "ERROR" picks an error dialog and an
            // entry in the log, anything else an information dialog only.
            String result = new JTZUUpdater(sdkDirectory, timeZoneInfoDirectory, interactive.m_osName, interactive.Logger).updateTimeZoneInformation();
            if(result.startsWith("ERROR"))
            {
                interactive.showMessage(result, "ERROR MESSAGE", JOptionPane.ERROR_MESSAGE);
                interactive.Logger.println(result);
            } else
            {
                interactive.showMessage(result, "INFORMATION", JOptionPane.INFORMATION_MESSAGE);
            }
            System.out.println(result);
            System.out.println(interactive.endMessage);
            interactive.Logger.println(interactive.endMessage);
        }

        /**
         * Set once by the constructor; every worker method reaches the frame through it.
         */
        private final JTZUInteractive interactive;

        JTZUInteractiveWorkerThread(JTZUInteractive interactive, String sdkDirectory)
        {
            this.interactive = interactive;
            strSDKDirectory = sdkDirectory;
        }
    }

}
