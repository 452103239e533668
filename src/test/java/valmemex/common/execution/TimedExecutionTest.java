/*
 * Checks that a one-minute run with a loop count of 1 repeats the scenario until the time is up.
 * It then expects equal current and total loops and the timed-abort flag set. getScenario reuses
 * any scenario already built in this JVM.
 */
package valmemex.common.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import valmemex.common.files.Notification;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.scenario.TestBase;

class TimedExecutionTest {

	@Test
	void aTimedRunRepeatsTheScenarioUntilTheTimeIsUp() throws Exception {
		TestBase scenario = TestGenerator.Instance.getScenario();
		scenario.applyUserSelectionFilter(true, false, false, false);
		scenario.trim();
		long start = System.currentTimeMillis();
		TestExecutive.Instance.start(false, 1, 1);
		Thread.sleep(500);
		while (TestExecutive.Instance.isRunning()) {
			Thread.sleep(100);
		}
		long elapsed = System.currentTimeMillis() - start;

		// The upper bound leaves time for the test that is running when the minute ends.
		assertTrue(elapsed >= 60000 && elapsed < 75000, "elapsed " + elapsed);
		assertTrue(TestExecutive.Instance.getCurrentLoop() > 5, "loops " + TestExecutive.Instance.getCurrentLoop());
		assertEquals(TestExecutive.Instance.getCurrentLoop(), TestExecutive.Instance.getTotalLoops());
		assertTrue(Notification.Instance.isTestAbortedByTimedExecution());
		assertTrue(scenario.getResult().isPassed());
	}
}
