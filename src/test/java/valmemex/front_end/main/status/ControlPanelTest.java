/*
 * This test checks that starting a second run while the first run's monitor is idle still leaves
 * Cancel enabled. Cancel is found by position, as the third child of the panel's first child, so a
 * layout change breaks this lookup.
 */
package valmemex.front_end.main.status;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import valmemex.common.initialization.TestGenerator;

class ControlPanelTest {

    @Test
    void aRunStartedWhileTheLastMonitorIdlesKeepsCancelEnabled() throws Exception {
        TestGenerator.Instance.provideTestScenario();
        ControlPanel panel = new ControlPanel();
        JButton cancel = (JButton) ((Container) panel.getComponent(0)).getComponent(2);
        // start is called on the event thread, as the panel expects.
        SwingUtilities.invokeAndWait(() -> panel.start());
        Thread.sleep(500); // the first monitor idles: no test runs
        SwingUtilities.invokeAndWait(() -> panel.start());
        // This empty task flushes the events queued by the second start before the button state is
        // read.
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(cancel.isEnabled());
        panel.stop();
    }
}
