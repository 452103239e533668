/*
 * Shows live progress for the current test scenario: an overall status line, a colored progress
 * bar with a cancel button, and labels for the loop, elapsed time and completed tests. start()
 * resets the display, waits for any earlier monitoring thread to finish, then starts a background
 * thread that schedules update() on the Swing event thread every _period milliseconds. update()
 * reads the scenario, Notification and TestExecutive singletons to build the texts and colors. The
 * volatile flags _run and _running link stop(), waitStopped() and the thread, and the cancel
 * button only raises abort flags in Notification.
 */
package valmemex.front_end.main.status;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicProgressBarUI;

import valmemex.common.execution.TestExecutive;
import valmemex.common.files.Notification;
import valmemex.common.files.RESULT;
import valmemex.common.files.STATE;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.localization.GUIDictionary;
import valmemex.common.scenario.TestBase;
import valmemex.front_end.common.Button;
import valmemex.front_end.main.MainFrame;

/**
 * Container panel for components which show test execution progress details.
 */
public class ControlPanel extends JPanel implements ActionListener {
  
  /** Main method used for testing only */
  public static void main(String[] args) {
    try {
      JFrame frame = new JFrame();
      ControlPanel cp = new ControlPanel();
      frame.add(cp);
      frame.setTitle("front_end.status.ControlPanel");
      frame.setMinimumSize(new Dimension(600, 100));
      frame.pack();
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // The monitoring thread polls for about five seconds, then stop() makes it leave its loop
      // after the current sleep.
      cp.start();
      Thread.sleep(5000);
      cp.stop();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Constructs container panel for execution progress report components */
  public ControlPanel() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill =  GridBagConstraints.HORIZONTAL;
    // The north panel holds the status line, progress bar and cancel button, and the south panel
    // holds the three detail labels; one gbc is shared by both, so every field is reset before it
    // is reused.
    JPanel north = new JPanel(new GridBagLayout());
    // Information line with overall test status
	gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 4, 2, 4);
    _overall_status.setFont(default_font.deriveFont(Font.BOLD));
    north.add(_overall_status, gbc);
    // Progress bar control
    _progress_bar.setForeground(MainFrame.blue);
    _progress_bar.setFont(default_font.deriveFont(Font.BOLD));
    _progress_bar.setStringPainted(true);
    // In BasicProgressBarUI these colors paint the percentage text: black over the unfilled part
    // and white over the filled part, so it stays readable on any bar color.
    BasicProgressBarUI ui = new BasicProgressBarUI() {
      @Override
      protected Color getSelectionBackground() { return Color.BLACK; }
      @Override
      protected Color getSelectionForeground() { return Color.WHITE; }
    };
    _progress_bar.setUI(ui);
    gbc.gridy++;
    gbc.weightx = 1.0;
    // The bar sits at row 1, column 0 with weightx 1 so it takes the spare width, and the cancel
    // button shares that row at column 1 with no weight.
    north.add(_progress_bar, gbc);
    // Cancel button
    _cancel_button = new Button(this, "cancel");
    gbc.gridx++;
    gbc.weightx = 0;
    north.add(_cancel_button, gbc);
    // The button stays disabled until reset() enables it when monitoring starts.
    _cancel_button.setEnabled(false);
    JPanel south = new JPanel(new GridBagLayout());
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(0, 4, 0, 16);
    // Text line with time information
    gbc.gridx = 0;
    south.add(_current_loop, gbc);
    gbc.gridx++;
    south.add(_test_time, gbc);
    gbc.gridx++;
    south.add(_test_complete, gbc);
    gbc.gridx++;
    gbc.weightx = 1.0;
    // An empty label with weightx 1 takes the leftover width, which keeps the three labels packed
    // to the left.
    south.add(new JLabel(""), gbc);
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.gridx = 0;
    gbc.gridy = 0;
	gbc.weightx = 1;
    add(north, gbc);
    gbc.gridy++;
    add(south, gbc);
  }

  /** Determines if components need to be updated and does updating if necessary. */
  public void update() {
    // Runs on the event thread through invokeLater. An abort outranks the done state, and abort
    // reasons are checked in order: user, test failure, timed execution, then a generic text. A
    // result suffix is added afterwards, so a finished passing run shows "Testing complete. All
    // tests passed.".
    TestBase scenario = TestGenerator.Instance.getScenario();
    RESULT result = scenario.getResult();
    STATE state = scenario.getState();
    String overall_report = "";
    Notification notification = Notification.Instance;
    if (notification.isTestAborted()) {
      if (notification.isTestAbortedByUser()) {
        overall_report = canceled_by_user_txt;
      }
      else if (notification.isTestAbortedByTestFailure()) {
        overall_report = canceled_by_test_failure_txt;
      }
      else if (notification.isTestAbortedByTimedExecution()) {
        overall_report = canceled_by_timed_execution_txt;
      }
      else {
        overall_report = canceled_for_unknown_reason;
      }
    }
    else if (state != null && state.isDone()) {
      overall_report = complete_txt;
    }
    else {
      overall_report = running_txt;
    }
    if (result != null) {
      if (result.isPassed()) {
        overall_report += " " + success_txt;
      }
      else if (result.isFailed()) {
        overall_report += " " + failure_txt;
      }
    }
	_overall_status.setText(overall_report);
    TestExecutive tx = TestExecutive.Instance;
    String current_loop = "" + tx.getCurrentLoop();
    String total_loops = "" + tx.getTotalLoops();
    // A positive execution time shows the loop number alone; otherwise the total is shown too,
    // e.g. loop 3 of 10 gives "Current loop: 3 of 10".
    if (tx.getExecutionTime() > 0) {
      _current_loop.setText(
        gui_dictionary.getMessage("current_loop", "Current loop: {0}",
        new String[] { current_loop }));
    }
    else {
      _current_loop.setText(
        gui_dictionary.getMessage("current_loop_of", "Current loop: {0} of {1}",
        new String[] { current_loop, total_loops }));
    }
    // Elapsed time counts from _start_time, which the thread sets, and it only advances while the
    // executive runs, so the label keeps its last value afterwards.
    if (tx.isRunning()) {
      long test_time_ms = System.currentTimeMillis() - _start_time;
      String test_time = Util.formatTimeHHMMSS(test_time_ms);
      _test_time.setText(
        gui_dictionary.getMessage("test_time", "Test time: {0}",
        new String[] { test_time }));
    }
    String completed_tests = "" + scenario.getCompletedTests();
    String total_tests = "" + scenario.getWeight();
    _test_complete.setText(
      gui_dictionary.getMessage("test_complete", "Tests passed: {0} of {1}",
      new String[] { completed_tests, total_tests }));
    // JProgressBar's default model spans 0–100 and clamps any value outside that range.
    _progress = scenario.getProgress();
    _progress_bar.setValue(_progress);
    // Bar color order is passed green, failed red, bypassed yellow, otherwise blue, including when
    // there is no result.
    Color color = MainFrame.blue;
    if (result != null) {
      if (result.isPassed()) color = MainFrame.green;
      else if (result.isFailed()) color = MainFrame.red;
      else if (result.isBypassed()) color = MainFrame.yellow;
    }
    _progress_bar.setForeground(color);
  }
  
  /** Starts monitoring thread to update progress display */
  public void start() {
    // reset() calls stop(), which clears _run so an earlier thread leaves its loop, and
    // waitStopped() then blocks until that thread clears _running. The flags are set only after
    // this, so the old thread cannot keep running or overwrite the new _running.
    reset();
    waitStopped(); // the thread of a previous run ends first
    _run = true;
    _running = true;
    Thread update_thread = new Thread("TestProgressReport") {
      @Override
      public void run() {
        Trace.println("Progress report update started");
        _start_time = System.currentTimeMillis();
		long now = System.currentTimeMillis();
        long tx_last_heartbeat = now;
        // Keep updating until stopped or the executive has been idle for two seconds
        while (_run && (now - tx_last_heartbeat) < 2000L) {
          try {
            SwingUtilities.invokeLater(() -> update());
            sleep(_period);
          } catch (InterruptedException e) {
            _run = false;
          }
		  now = System.currentTimeMillis();
          if (TestExecutive.Instance.isRunning()) {
            tx_last_heartbeat = now;
          }
        }
        // Clearing _running releases waitStopped() in a following start().
        _run = false;
        _running = false;
        SwingUtilities.invokeLater(() -> {
          if (!_running) { // unless the next run has started meanwhile
            _cancel_button.setEnabled(false);
            // Whatever the outcome, the bar is shown full when monitoring ends.
            _progress_bar.setValue(100);
          }
        });
        Trace.println("Progress report update stopped");
      }
    };
    update_thread.start();
  }

  /** Reset values to default */
  public void reset() {
    Trace.println("progress report reset");
    // This also signals any running monitoring thread to finish.
    stop();
    _cancel_button.setEnabled(true);
    _overall_status.setText(no_testing_txt);
    _current_loop.setText(_default_current_loop_txt);
    _test_time.setText(_default_test_time_txt);
    _test_complete.setText(_default_test_complete_txt);
    _progress = 0;
    _progress_bar.setValue(_progress);
    _progress_bar.setForeground(MainFrame.blue);
  }

  /** Stops monitoring thread */
  public void stop() {
    _run = false;
  }

  /** Blocks until monitoring thread is stopped */
  public void waitStopped() {
    // Polls every 100 ms and ignores interrupts, so it returns only once the thread clears
    // _running.
    while (_running) {
      try { Thread.sleep(100); } catch (InterruptedException e) {}
    }
  }

  /** @param period update cycle interval for thread */
  public void setPeriod(int period) {
    // Negative periods are clamped to 0 because Thread.sleep rejects negative values.
    if (period < 0) period = 0;
    _period = period;
  }
  
  /** Handles control panel button events */
  @Override
  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (action.equals("cancel")) {
      // Only flags are set here; update() reports the user abort once Notification shows it, and
      // the button is disabled to prevent repeats.
      _cancel_button.setEnabled(false);
      Notification.Instance.setTestAbortedByUser(true);
      Notification.Instance.setTestAborted(true);
    }
  }

  /**
   * All message texts below are looked up once, when the class loads.
   */
  private static GUIDictionary gui_dictionary = GUIDictionary.getInstance();
  
  private static final String no_testing_txt =
    gui_dictionary.getMessage("no_tests_running", "No tests running.");

  private static final String running_txt =
    gui_dictionary.getMessage("testing_in_progress", "Testing in progress...");

  private static final String complete_txt =
    gui_dictionary.getMessage("testing_complete", "Testing complete.");

  private static final String failure_txt =
    gui_dictionary.getMessage("some_tests_failed", "One or more tests failed.");

  private static final String success_txt =
    gui_dictionary.getMessage("all_tests_passed", "All tests passed.");

  private static final String canceled_by_user_txt =
    gui_dictionary.getMessage("testing_canceled_by_user", "Testing canceled by user.");

  private static final String canceled_by_test_failure_txt =
    gui_dictionary.getMessage("testing_canceled_by_test_failure",
    "Testing stopped because of test failures.");

  private static final String canceled_by_timed_execution_txt =
    gui_dictionary.getMessage("testing_canceled_by_timed_execution",
    "Testing interrupted because time is off.");

  private static final String canceled_for_unknown_reason =
    gui_dictionary.getMessage("testing_canceled_for_unknown_reason", "Testing canceled.");

  private JLabel _overall_status = new JLabel(no_testing_txt);
  
  private JProgressBar _progress_bar = new JProgressBar();

  private int _progress = 0;

  private Button _cancel_button = null;

  /**
   * Zero-filled default texts that reset() restores.
   */
  private String _default_current_loop_txt =
    gui_dictionary.getMessage("current_loop_of", "Current loop: {0} of {1}",
    new String[] { "0", "0" });

  private String _default_test_time_txt =
    gui_dictionary.getMessage("test_time", "Test time: {0}",
    new String[] { "0" });

  private String _default_test_complete_txt =
    gui_dictionary.getMessage("test_complete", "Tests passed: {0} of {1}",
    new String[] { "0", "0" });

  private JLabel _current_loop = new JLabel(_default_current_loop_txt);

  private JLabel _test_time = new JLabel(_default_test_time_txt);

  private JLabel _test_complete = new JLabel(_default_test_complete_txt);

  private long _start_time = 0;
  
  /**
   * Taken from the panel's font at construction and used as the base for the bold fonts.
   */
  private Font default_font = getFont();
  
  /**
   * Cleared by stop() to ask the monitoring thread to exit.
   */
  private volatile boolean _run = false;

  /**
   * True from start() until the monitoring thread has finished its loop.
   */
  private volatile boolean _running = false;

  private int _period = 500;

  private static final long serialVersionUID = 1L;
  
}
