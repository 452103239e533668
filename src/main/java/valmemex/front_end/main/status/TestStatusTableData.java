/*
 * Keeps a Swing table of the selected leaf tests of the current scenario and refreshes their
 * status and time columns while a test run goes on. reset rebuilds the rows from the scenario
 * tree. start then launches a background thread that posts update to the event thread every
 * _period milliseconds. The thread ends when stop clears _run, or once the test executive has not
 * been seen running for two seconds. On exit it clears _running, which is what lets waitStopped
 * tell a later start that the thread is gone.
 */
package valmemex.front_end.main.status;

import javax.swing.table.DefaultTableModel;
import javax.swing.SwingUtilities;

import valmemex.common.execution.TestExecutive;
import valmemex.common.files.LocalizedString;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.localization.GUIDictionary;
import valmemex.common.localization.ScenarioDictionary;
import valmemex.common.scenario.TestBase;

public class TestStatusTableData extends DefaultTableModel {
    public TestStatusTableData() {
        super(_headers, 0);
    }

    public void start() {
        reset();
        waitStopped(); // the thread of a previous run ends first
        _run = true;
        _running = true;

        Thread update_thread = new Thread("TestStatusTableData") {
            public void run() {
                Trace.println("Status table update started");
                long now = System.currentTimeMillis();
                long tx_last_heartbeat = now; // last time the test executive was seen running
                // With the default 500 ms period, once the executive stops running the heartbeat
                // ages by about 500 ms per pass, so the loop exits within about four more passes.
                while (_run && (now - tx_last_heartbeat) < 2000) {
                    try {
                        // update touches the table model, so it is posted to the event dispatch
                        // thread rather than run on this polling thread.
                        SwingUtilities.invokeLater(() -> update());
                        sleep(_period);
                    } catch (InterruptedException e) {
                        _run = false;
                    }

                    now = System.currentTimeMillis();
                    if (TestExecutive.Instance.isRunning())
                        tx_last_heartbeat = now;
                }
                _run = false;
                // Clearing _running is what releases a caller blocked in waitStopped.
                _running = false;
                Trace.println("Status table update stopped");
            }
        };
        update_thread.start();
    }

    public void stop() {
        _run = false;
    }

    public void waitStopped() {
        // Polls the flag every 100 ms instead of joining, because only the flag is kept and not
        // the thread object.
        while (_running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {  }
        }
    }

    public void reset() {
        stop();
        emptyTable();

        TestBase scenario = TestGenerator.Instance.getScenario();
        addTest(scenario);
    }

    private void addTest(TestBase test) {
        // An unselected node drops its whole subtree, and selected leaves become rows in
        // depth-first order.
        if (! test.isSelected()) return;

        if (test.isLeaf()) {
            // Column 3 holds the TestBase itself; update reads it back from there to refresh
            // columns 2 and 4.
            addRow(new Object[] {
                scenario_dictionary.getMessage(test.getAttributeValue("Device")),
                scenario_dictionary.getMessage(test.getAttributeValue("Name")),
                new LocalizedString("waiting", "Waiting"),
                test,
                ""});
        } else {
            for (TestBase subtest : test.getAllSubtests()) {
                addTest(subtest);
            }
        }
    }

    public void update() {
        for (int row = 0; row < getRowCount(); row++) {
            TestBase test = (TestBase) getValueAt(row, 3);
            setValueAt(test.getStatusSummary(), row, 2);
            setValueAt(Util.formatTime(test.getExecutionTime()), row, 4);
        }
        this.fireTableDataChanged();
    }

    private void emptyTable() {
        // Removal is repeated, with 100 ms pauses, until the model reports no rows, so reset and
        // start block the calling thread for at least that long.
        do  {
            // remove any remaining row
            for(int i = (getRowCount() - 1); i >= 0; i--) {
                removeRow(i);
            }
            setRowCount(0);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}
        } while (getRowCount() > 0);
        fireTableDataChanged();
    }

    public void setPeriod(int period) {
        // Thread.sleep rejects negative times, so the period is clamped here; a period of 0 makes
        // the thread post updates back to back.
        if (period < 0) period = 0;
        _period = period;
    }

    private static final ScenarioDictionary scenario_dictionary = ScenarioDictionary.getInstance();
    private static final GUIDictionary dico = GUIDictionary.getInstance();
    /**
     * Static fields initialize in textual order, so dico above is ready when these headers are
     * built, and the constructor hands them to the model.
     */
    private static final String [] _headers = { dico.getMessage("device", "Device"), dico.getMessage("test", "Test"), dico.getMessage("status", "Status"),
                       dico.getMessage("test_progress", "Test Progress"), dico.getMessage("time", "Time")};
    private volatile boolean _run = false;
    private volatile boolean _running = false;
    private int _period = 500; // polling period in milliseconds

    private static final long serialVersionUID = 1L;
}
