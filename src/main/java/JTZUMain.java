import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Main option frame: lets the user choose interactive or non-interactive mode, then hides itself
 * and opens the frame for that mode on the event dispatch thread.
 */
public class JTZUMain implements ActionListener {

	JFrame m_JTZUFrame = new JFrame();
	JPanel m_OptionsContainerPane;
	JRadioButton m_rboption1, m_rboption2;
	JButton m_StartButton, m_ExitButton;
	String nonInteractiveMode, interactiveMode;
	/**
	 * Only actionPerformed changes this value, and Start acts on it only while it is not -1.
	 */
	int optionSelected; // -1: nothing, 1: interactive, 2: non-interactive
	/**
	 * Shared log writer, opened once in main and handed to each mode frame; if the log file could
	 * not be created, it drops what is written to it.
	 */
	static PrintWriter Logger;
	static String jtzuVersion = "Welcome to the IBM Time Zone Update Utility for Java (JTZU) Version 1.7.18e";

	private JPanel getOptionsContainerPane() {
		if (m_OptionsContainerPane == null) {
			m_OptionsContainerPane = new JPanel();
			m_OptionsContainerPane.setName("JTZU Options Container Pane");
			m_OptionsContainerPane.setLayout(new BorderLayout());
		}

		return m_OptionsContainerPane;

	}

	/**
	 * 
	 * The constructor for the main JTZU frame.
	 */
	public JTZUMain() {
		optionSelected = -1;
		nonInteractiveMode = new String(
				"Non-interactive mode: To search for and locate SDKs/JREs, updating each one found");
		interactiveMode = new String(
				"Interactive mode: To update a single SDK/JRE at a specific location");
		// The icon resource is resolved relative to wherever JTZUMain was loaded from.
		m_JTZUFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(
				JTZUMain.class.getResource("spacer.gif")));
		m_JTZUFrame.setTitle("IBM Time Zone Update Utility for Java(TM)");
		m_JTZUFrame
				.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		m_JTZUFrame.setSize(650, 300);
		m_JTZUFrame.setResizable(false);
		// The content pane must be set before the options panel is added, because both calls go
		// through the same lazily created container.
		m_JTZUFrame.setContentPane(getOptionsContainerPane());
		JComponent newContentPane = createOptionsPanel();
		newContentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 5, 20));
		getOptionsContainerPane().add(newContentPane, BorderLayout.CENTER);
	}

	/**
	 * Following method creates the main option panel for JTZU. This panel has 3
	 * parts: the "Select Mode" message, the two radio buttons for choosing the
	 * mode of operation, and two buttons "Start" and "Exit".The caller adds
	 * this panel to the JTZU frame.
	 * 
	 */
	private JPanel createOptionsPanel() {
		ButtonGroup optionsButtonGroup = new ButtonGroup();
		m_rboption1 = new JRadioButton(interactiveMode);
		m_rboption1.addActionListener(this);

		m_rboption2 = new JRadioButton(nonInteractiveMode);
		m_rboption2.addActionListener(this);

		optionsButtonGroup.add(m_rboption1);
		optionsButtonGroup.add(m_rboption2);

		m_StartButton = new JButton("Start");
		// Start stays disabled until a radio button fires, so optionSelected is already 1 or 2
		// when Start is first pressed.
		m_StartButton.setEnabled(false);
		m_StartButton.addActionListener(this);

		m_ExitButton = new JButton("Exit");
		m_ExitButton.addActionListener(this);

		JPanel startExitContainerPane = new JPanel(new FlowLayout());
		startExitContainerPane.add(m_StartButton);
		startExitContainerPane.add(m_ExitButton);
		JPanel radioButtonPane = new JPanel();
		radioButtonPane.setLayout(new BoxLayout(radioButtonPane,
				BoxLayout.Y_AXIS));
		radioButtonPane.add(new JLabel(
				"Please select the mode of operation:"));
		radioButtonPane.add(m_rboption1);
		radioButtonPane.add(m_rboption2);

		JPanel modeOptionsPane = new JPanel(new BorderLayout());
		modeOptionsPane.add(radioButtonPane, BorderLayout.NORTH);
		modeOptionsPane.add(startExitContainerPane, BorderLayout.SOUTH);
		return modeOptionsPane;
	}

	/**
	 * 
	 * Here is the code for the actionPerformed method that handles the click of
	 * all of the buttons
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_rboption1) {
			optionSelected = 1;
			m_StartButton.setEnabled(true);
			Logger.println("Selected Mode is " + interactiveMode);
			Logger.flush();

		} else if (e.getSource() == m_rboption2) {
			optionSelected = 2;
			m_StartButton.setEnabled(true);
			Logger.println("Selected Mode is " + nonInteractiveMode);
			Logger.flush();
			JOptionPane.showMessageDialog(m_JTZUFrame,
					"This mode could potentially take hours to run.",
					"WARNING MESSAGE", JOptionPane.WARNING_MESSAGE);
			// The warnings are shown on every click of the non-interactive option, including
			// repeat clicks.
			JOptionPane
					.showMessageDialog(
							m_JTZUFrame,
							"Warning - Applying IBM product maintenance which contains down level time zone data will remove the updates applied by this tool.\n In such cases you will need to re-run this tool to restore the time zone data to the latest level. Updates made to the Java time zone data\n by this tool are not managed by any of the formal change control mechanisms for servicing IBM software products.\n",
							"WARNING MESSAGE", JOptionPane.WARNING_MESSAGE);

		} else if (e.getSource() == m_StartButton) {
			// Cannot be true while Start is disabled; kept as a guard in case Start is enabled
			// some other way.
			if (optionSelected == -1) {
				// Error message
				JOptionPane
						.showMessageDialog(m_JTZUFrame,
								"Please select one of the modes before clicking on the Start button.");
			} else {
				if (optionSelected == 1) {
					m_JTZUFrame.setVisible(false);
					System.out
							.println("Please Wait...Interactive Mode will start in a few seconds...");
					// The new frame is built later on the event dispatch thread, so this handler
					// returns before the mode frame exists.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JFrame frame = new JTZUInteractive(Logger);
							// Center window.

						    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						    Dimension frameSize = frame.getSize();
						    if (frameSize.height > screenSize.height) {
						      frameSize.height = screenSize.height;
						    }
						    if (frameSize.width > screenSize.width) {
						      frameSize.width = screenSize.width;
						    }
						    // Clamping first keeps the offsets from going negative: with a
						    // 1024x768 screen and the 850x400 frame the origin is (87, 184).
						    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

							frame.setVisible(true);
						}
					});
				}
				if (optionSelected == 2) {
					m_JTZUFrame.setVisible(false);
					System.out
							.println("Please Wait...NonInteractive Mode will start in a few seconds...");
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// This constructor makes its frame visible and starts the worker
							// thread itself, so no setVisible call follows.
							JFrame frame = new JTZUNonInteractive(Logger);
						    // Center window.
						    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						    Dimension frameSize = frame.getSize();
						    if (frameSize.height > screenSize.height) {
						      frameSize.height = screenSize.height;
						    }
						    if (frameSize.width > screenSize.width) {
						      frameSize.width = screenSize.width;
						    }
						    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
						}
					});
				}
			}

		} else if (e.getSource() == m_ExitButton) {
			// The log is closed and the JVM exits, so no events or log writes run after this
			// branch.
			m_JTZUFrame.dispose();
			Logger
					.println("User clicked on the Exit Button. The tool will exit now.");
			System.out
					.println("User clicked on the Exit Button. The tool will exit now.");
			Logger.flush();
			Logger.close();
			System.exit(0);
		}

	}

	/**
	 * This method is used to display option panel to the end user when JTZU is
	 * run without "nogui=true" on the command line.
	 */
	private static void displayJTZUOptions(PrintWriter logger) {

		JTZUMain jtzuMainFrame = new JTZUMain();

		// Centre the  window on screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = jtzuMainFrame.m_JTZUFrame.getSize();

		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}

     

		jtzuMainFrame.m_JTZUFrame.setLocation(
			(screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);

		jtzuMainFrame.m_JTZUFrame.setVisible(true);

	}


	public static void main(String[] args) {

		// Open Log file for recording down messages
		try {
			// The log goes to the parent of the working directory, and any existing LogFile.log is
			// overwritten.
			Logger = new PrintWriter(new FileWriter(".."
					+ System.getProperty("file.separator") + "LogFile.log"));
			Logger.println(jtzuVersion);
			Logger.println("Start Time: " + new java.util.Date().toString());
			Logger.flush();
		} catch (java.lang.Exception e) {
			System.out.println("Error while creating the Log file");
			e.printStackTrace();
			// The run goes on without a log: its log lines are dropped.
			Logger = new PrintWriter(new java.io.OutputStream() {
				public void write(int b) {
				}
			});
		}

		try {
			String nogui = System.getProperty("nogui");
			String discoverOnly = System.getProperty("discoveronly");

			// If JTZU has been run from the command line with nogui=true as an
			// argument, then it should run in "headless" mode, and not display
			// any UI tools.
			if (nogui != null && nogui.equalsIgnoreCase("true")) {
				// In headless mode no Swing component is created, and the worker thread does the
				// whole search and update run.
				JTZUNonInteractiveWorkerThread wkrThrd = new JTZUNonInteractiveWorkerThread(
						nogui, discoverOnly, Logger);
				wkrThrd.start();
			} else {
				// The look and feel is set before any component is created, so every frame picks
				// it up.
				javax.swing.UIManager
						.setLookAndFeel(javax.swing.UIManager
								.getSystemLookAndFeelClassName());

				javax.swing.SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						displayJTZUOptions(Logger);
					}
				});
			}

		} catch (java.lang.Exception e) {
			Logger
					.println("Exception occurred during creation of Option Panel.");
			Logger.flush();
			e.printStackTrace();
		}

	}
}
