package valmemex.front_end.main.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Panel that is wrapper for components that show test progress details.
 */
public class MainPanel extends JPanel {

  /** Main method used for testing only */
  public static void main(String args[]) {
    try {
      JFrame frame = new JFrame();
      MainPanel panel = new MainPanel();
      frame.getContentPane().add(panel);
      frame.setTitle("Status panel");
      frame.setMinimumSize(new Dimension(640, 480));
      frame.pack();
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /** Constructs panel wrapper for sub-components */
  public MainPanel() {
    // Leaves a 16-pixel vertical gap between the control panel and the table.
    setLayout(new BorderLayout(0, 16));
    add(_control_panel, BorderLayout.NORTH);
    JScrollPane center = new JScrollPane(_test_status_table);
    // With no horizontal scrollbar, the table columns shrink to the viewport width.
    center.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    center.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    add(center, BorderLayout.CENTER);
  }

  /** Starts progress update thread */
  public void start() {
    // Each child runs its own update cycle. ControlPanel.start also resets its display and blocks
    // until its previous thread has ended.
    _control_panel.start();
    _test_status_table.start();
  }

  /** Stops progress update thread */
  public void stop() {
    _control_panel.stop();
    _test_status_table.stop(); 
  }

  /** Updates panel update thread cycle period.
   * @param period passed to wrapped sub-components.
   */
  public void setPeriod(int period) {
    // Both children poll at the same period.
    _control_panel.setPeriod(period);
    _test_status_table.setPeriod(period);
  }
  
  private ControlPanel _control_panel = new ControlPanel();
  
  private TestStatusTable _test_status_table = new TestStatusTable();

  private static final long serialVersionUID = 1L;
  
}
