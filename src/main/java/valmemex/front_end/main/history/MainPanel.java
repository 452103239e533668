package valmemex.front_end.main.history;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import valmemex.common.files.About;
import valmemex.common.files.Errors;
import valmemex.common.files.History;
import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.Button;
import valmemex.front_end.common.SaveDialog;

/**
 * Wrapper class for panel with components that displays captured messages from the log in
 * the GUI for operators to see while a test is in progress or after it has completed.
 */
public class MainPanel extends JPanel implements ActionListener {

  /** Main method used for testing only */
  public static void main(String args[]) {
    try {
      JFrame frame = new JFrame();
      MainPanel panel = new MainPanel();
      frame.getContentPane().add(panel);
      frame.setTitle("History panel");
      frame.setMinimumSize(new Dimension(640, 480));
      frame.pack();
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Constructs history display panel and control panel */
  public MainPanel() {
    setLayout(new BorderLayout());
    add(newControlPanel(), BorderLayout.NORTH);
    _history = new HistoryPanel();
    // Polls every 1000 ms unless setPeriod is called later.
    _history.setPeriod(1000);
    add(_history, BorderLayout.CENTER);
  }

  /** Starts updating checking time stamps starting at regular intervals. */
  public void start() {
    _history.start();
  }

  /** Stops updating checking time stamps starting at regular intervals. */
  public void stop() {
    _history.stop();
  }

  /** @param period time stamp polling interval in milliseconds */
  public void setPeriod(int period) {
    _history.setPeriod(period);
  }

  /** Checks if panel contents need to be updated */
  public void update() {
    _history.update();
  }

  /** Handles control panel button events */
  @Override
  public void actionPerformed(ActionEvent e) {
    GUIDictionary gdic = GUIDictionary.getInstance();
    String action = e.getActionCommand();
    if (action.equals("clear_history")) {
      // An empty log shows no confirmation dialog and nothing is cleared.
      if (History.Instance.getEvents().isEmpty()) return;
      String title = gdic.getMessage("clear_history_log", "Clear history log");
      String msg = gdic.getMessage("confirm_clear_log", "Are you sure you want to clear the log?"); 
      String yes = gdic.getMessage("yes", "Yes");
      String no = gdic.getMessage("no", "No");
      String[] opts = { yes, no };
      // With custom options the response is the chosen index, so YES_OPTION (0) matches opts[0],
      // "yes". Closing the dialog returns CLOSED_OPTION (-1), which is handled like No.
      int response = JOptionPane.showOptionDialog(this, msg, title,
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opts, opts[0]);
      if (response == JOptionPane.YES_OPTION) {
        History.Instance.clear();
        _history.start();
      }   
    }
    else if (action.equals("save")) {
      // Both logs are saved before their file names are handed to the save dialog.
      Errors.Instance.save(true);
      History.Instance.save(true);
      String prepped_version = About.getInstance().getVersion();
      // Dots become underscores, so version "1.2.3" gives "survey1_2_3.html".
      prepped_version = prepped_version.replace('.', '_');
      String survey_filename = "survey" + prepped_version + ".html";
      new SaveDialog(this, new String[] { History.Instance.getFile1(), 
        Errors.Instance.getFile1(), survey_filename });
    }
  }
  
  /** @return Panel with control buttons */
  private JPanel newControlPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(4, 4, 4, 4);
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(clear_btn, gbc);
    gbc.gridx++;
    // The last cell takes all extra width; with WEST anchoring both buttons stay packed at the
    // left edge.
    gbc.weightx = 1.0;
    panel.add(save_btn, gbc);
    return panel;
  }
  
  private HistoryPanel _history = null;
  
  private Button clear_btn = new Button(this, "clear_history");

  private Button save_btn = new Button(this, "save");
  
  private static final long serialVersionUID = 1L;
}
