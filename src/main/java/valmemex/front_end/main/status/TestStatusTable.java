package valmemex.front_end.main.status;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableCellRenderer;

import valmemex.common.files.CDM;
import valmemex.common.files.LocalizedString;
import valmemex.common.scenario.TestBase;
import valmemex.front_end.main.MainFrame;

/**
 * JTable containing a row for each test showing the current progress for that test in the currently
 * active test sequence.
 * <p>Status values such as 'running', 'passed', 'failed' or 'canceled' are shown
 * in color for each row.
 */
public class TestStatusTable extends JTable {

  /** Main method used for testing only */
  public static void main(String[] args) {
    try {
      final JFrame frame = new JFrame();
      final TestStatusTable tst = new TestStatusTable();
      JScrollPane tscroll = new JScrollPane(tst);
      tscroll.setPreferredSize(new Dimension(640, 480));
      tscroll.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      tscroll.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      frame.getContentPane().add(tscroll);
      frame.setTitle("status.TestStatusTable");
      frame.pack();
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent we) {
          // Stops the monitor thread before EXIT_ON_CLOSE ends the process.
          tst.stop();
        }
      });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Initializes table
  */
  public TestStatusTable() {
    super();
    setModel(_data);
    setShowGrid(false);
    setRowSelectionAllowed(false);
    setIntercellSpacing(new Dimension(0, 0));
    getTableHeader().setVisible(true);
    getTableHeader().setReorderingAllowed(false);
    // The model must supply at least five columns, or getColumn throws. Column 2 shows status, 3
    // progress, 4 has a capped width.
    getColumnModel().getColumn(2).setMaxWidth(160);
    getColumnModel().getColumn(2).setCellRenderer(new StatusRenderer());
    getColumnModel().getColumn(3).setCellRenderer(new ProgressRenderer());
    getColumnModel().getColumn(3).setPreferredWidth(100);
    getColumnModel().getColumn(4).setMaxWidth(160);
  }

  /**
   * Renderer for the test status column.
   */
  static class StatusRenderer extends DefaultTableCellRenderer {

    public StatusRenderer() {}

    /** Renders the latest test status in the table, colored by status name. */
    @Override
    public Component getTableCellRendererComponent(JTable t, Object o, boolean is_selected,
      boolean focus, int row, int col) {
     // Values in this column must be LocalizedString; anything else throws ClassCastException and
     // null throws NullPointerException. Text comes from toString, while colour depends on the
     // untranslated getName.
     _status_label.setText(o.toString()); 
     String status = ((LocalizedString)o).getName();
     if (status.equals("failed")) {
       _status_label.setForeground(MainFrame.red);
     }
     else if (status.equals("running")) {
       _status_label.setForeground(MainFrame.blue);
     }
     else if (status.equals("passed")) {
       _status_label.setForeground(MainFrame.green.darker());
     }
     else if (status.equals("canceled")) {
       _status_label.setForeground(MainFrame.yellow);
     }
     else {
       _status_label.setForeground(Color.black);
     }
     // One label is reused for every cell, so each branch sets the foreground to keep one row's
     // colour from carrying into the next.
     return _status_label;
    }
    
    private JLabel _status_label = new JLabel();
    
    private static final long serialVersionUID = 1L;
    
  }  // End class StatusRenderer

  /**
   * Renderer for the test progress column.
   */
  static class ProgressRenderer extends DefaultTableCellRenderer {

    public ProgressRenderer() {}

    /** Renders a progress bar updated to show latest within-test advancement toward done. */
    @Override
    public Component getTableCellRendererComponent(JTable t, Object o, boolean is_selected,
      boolean focus, int row, int col) {
     // Values in this column must be TestBase. A test without a CDM shows 0%.
     TestBase test = (TestBase)o;
     int progress = 0;
     LocalizedString status = test.getStatusSummary();
     CDM cdm = test.getCDM();
     if (cdm != null) progress = cdm.getUpdatePercentage();
     _progress_bar.setFont(getFont().deriveFont(Font.BOLD));
     _progress_bar.setStringPainted(true);
     // Text painted over the unfilled part of the bar is black, over the filled part white.
     BasicProgressBarUI ui = new BasicProgressBarUI() {
       @Override
       protected Color getSelectionBackground() { return Color.BLACK; }
       @Override
       protected Color getSelectionForeground() { return Color.WHITE; }
     };
     _progress_bar.setUI(ui);
     if (status.getName().equals("passed")) {
       _progress_bar.setForeground(MainFrame.green);
     }
     else if (status.getName().equals("failed")) {
       _progress_bar.setForeground(MainFrame.red);
     }
     else if (status.getName().equals("canceled")) {
       _progress_bar.setForeground(MainFrame.yellow);
     }
     else {
       _progress_bar.setForeground(MainFrame.blue);
     }
     // The bar's range is 0 to 100; JProgressBar clamps values outside it.
     _progress_bar.setValue(progress);
     return _progress_bar;
    }
    
    private JProgressBar _progress_bar = new JProgressBar(0, 100);
    
    private static final long serialVersionUID = 1L;
    
  }  // End class ProgressRenderer

  /** @return false */
  @Override
  public boolean isCellEditable(int row, int column) {
    // Every cell is read-only.
    return false;
  }

  /** Start monitor thread */
  public void start() { _data.start(); }
  
  /** Stop monitor thread */
  public void stop() { _data.stop(); }

  /** Set thread period.
   * @param period value in milliseconds
   */
  public void setPeriod(int period) { _data.setPeriod(period); }
  
  /** Transformer for scenario objects in test sequence */
  TestStatusTableData _data = new TestStatusTableData();

  private static final long serialVersionUID = 1L;
  
}
