import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The main frame for the non-interactive mode.
 */
public class JTZUNonInteractive extends JFrame implements ActionListener {

  /**
   * Created in addComponentsToPane; these stay null until initialize has run.
   */
  JList m_JavaListBox = null; // Allocate list boxes dynamically
  JList m_UpdatedJavaListBox = null; // Allocate list boxes dynamically
  JPanel m_ContainerPane = null; // container for everything
  JScrollPane m_JavaScrollPane, m_UpdatedJavaScrollPane;
  JButton m_ExitButton;
  JLabel m_JavaLabel; // Describes "list of SDK/JREs on the system"
  JLabel m_UpdatedJavaLabel; // Describes "SDK/JREs updated with new timezone info"
  JLabel m_statusLabel; // Used to show the user the current action
  JTextField m_statusTF; // Displays messages to end user
  PrintWriter Logger; // Output file for time zone operation results & errors
  String endMessage; // Final message at the end of the log file

  // Initializer method
  private void initialize() {
// The order matters: components must exist before listeners are attached, and the frame is shown
// before the worker starts filling the lists.
establishMainFrame();
addComponentsToPane();
initActionListeners();
setVisible(true);

// Start the worker thread which will perform the find and update
// operations
JTZUNonInteractiveWorkerThread wkrThrd = new JTZUNonInteractiveWorkerThread(this, Logger);
wkrThrd.start();
}

  public JTextField getStatusTF() {
		return m_statusTF;
	}

	public JList getJavaListBox() {
		return m_JavaListBox;
	}

	public JList getUpdatedJavaListBox() {
		return m_UpdatedJavaListBox;
	}

	public JScrollPane getJavaScrollPane() {
		return m_JavaScrollPane;
	}

	public JScrollPane getUpdatedJavaScrollPane() {
		return m_UpdatedJavaScrollPane;
	}
	
  // Adds all the appropriate listener to the components inside this container pane
  private void initActionListeners() {
    m_ExitButton.addActionListener(this);
  }

  // The following method will establish the 650x600 frame for the main Non Interactive GUI
  private void establishMainFrame() {
    // The icon is loaded relative to this class.
    setIconImage(Toolkit.getDefaultToolkit().getImage(JTZUNonInteractive.class.getResource("spacer.gif")));
    setTitle("IBM Time Zone Update Utility for Java(TM) - Searching, locating and updating");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // The frame size set next overrides the 450x450 preferred size, since pack is never called.
    setContentPane(getContainerPane());
    setSize(650, 600);
    setResizable(false);
  }

  // The container pane contains all of the control that will be added inside the frame
  private JPanel getContainerPane() {
    if (m_ContainerPane == null) {
      m_ContainerPane = new JPanel();
      m_ContainerPane.setName("Container Pane");
      m_ContainerPane.setLayout(new GridBagLayout());
      // This preferred size never takes effect, because the frame is sized explicitly and not
      // packed.
      m_ContainerPane.setPreferredSize(new Dimension(450, 450));
      m_ContainerPane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(1, 1, 2, 2, Color.black),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    }
    return m_ContainerPane;
  }

  /**
   * Creates various components that are used in addComponentsToPane ()
   */
  private void createComponents() {
    Font compFont = new Font("Dialog", Font.BOLD, 14);

    m_ExitButton = new JButton("Exit");
    m_ExitButton.setFont(compFont);

    m_JavaLabel = new JLabel("List of SDK/JREs on the System");
    m_JavaLabel.setFont(compFont);
    m_UpdatedJavaLabel = new JLabel("SDK/JREs updated with new timezone information");
    m_UpdatedJavaLabel.setFont(compFont);
    m_statusLabel = new JLabel("Status");
    m_statusLabel.setFont(compFont);

    m_statusTF = new JTextField(40);
  }

  /**
   * The following method adds different components to the container pane and thereby to the 
   * JTZU non-interactive frame.
   */
  private void addComponentsToPane() {
    createComponents();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;

    // Settings for labels
    constraints.gridwidth = GridBagConstraints.REMAINDER;

    getContainerPane().add(m_JavaLabel, constraints);
    // weighty 2 is given only to the scroll panes, so extra vertical space goes to the two lists
    // rather than the labels.
    constraints.weighty = 2;

    m_JavaListBox = new JList();
    m_JavaScrollPane = new JScrollPane(m_JavaListBox);
    // Both scroll panes share this one Dimension object as their preferred size.
    Dimension preferredSize = new Dimension(200, 75);
    m_JavaScrollPane.setPreferredSize(preferredSize);
    getContainerPane().add(m_JavaScrollPane, constraints);
    // Resetting the weights stops the next label from taking extra space away from the lists.
    constraints.weightx = 0;
    constraints.weighty = 0;

    getContainerPane().add(m_UpdatedJavaLabel, constraints);
    constraints.weighty = 2;
    m_UpdatedJavaListBox = new JList();
    m_UpdatedJavaScrollPane = new JScrollPane(m_UpdatedJavaListBox);
    m_UpdatedJavaScrollPane.setPreferredSize(preferredSize);
    getContainerPane().add(m_UpdatedJavaScrollPane, constraints);

    JPanel startExitContainerPane = new JPanel(new FlowLayout());

    constraints.weightx = 1;
    constraints.weighty = 0;
    // REMAINDER no longer applies from here on, so the status and Exit row is the only cell in its
    // own row.
    constraints.gridwidth = 1;
    startExitContainerPane.add(m_statusLabel);
    m_statusTF.setEditable(false);
    startExitContainerPane.add(m_statusTF);
    startExitContainerPane.add(m_ExitButton);
    getContainerPane().add(startExitContainerPane, constraints);
  }

  /**
   * The constructor
   */
  public JTZUNonInteractive(PrintWriter logger) {
    Logger = logger;
    // Written after the exit message so that log readers can see where a run ends.
    endMessage = new String("----------------------------xxxxxxx-------------------------------------");
    initialize();
  }

  /**
   * The actionPerformed method handles the button clicks.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == m_ExitButton) {
      // Exiting here ends the JVM, so a running worker thread is stopped part way through.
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

}
