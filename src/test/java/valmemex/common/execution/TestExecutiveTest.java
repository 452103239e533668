/*
 * Tests TestExecutive's runs of the scenario that TestGenerator builds, with results gathered in
 * the History and Errors singletons. Before each test the scenario is rebuilt, filtered and
 * trimmed, and the singletons are cleared. Each test then starts a run that goes on after start
 * returns, and polls isRunning until it ends. start is given a stop-at-first-failure flag, a
 * duration (0 here) and a loop count.
 */
package valmemex.common.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valmemex.common.files.Error;
import valmemex.common.files.Errors;
import valmemex.common.files.Event;
import valmemex.common.files.History;
import valmemex.common.files.Notification;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.scenario.TestBase;

class TestExecutiveTest {

	@BeforeEach
	void completeScenario() {
		// provideTestScenario builds a new scenario on every call, so an earlier test's results do
		// not carry over.
		TestBase scenario = TestGenerator.Instance.provideTestScenario();
		scenario.applyUserSelectionFilter(false, true, false, false);
		scenario.trim();
		History.Instance.clear();
		Errors.Instance.clear();
	}

	@Test
	void twoLoopsRunEveryTestTwiceIntoHistoryAndErrors() throws Exception {
		assertTrue(TestExecutive.Instance.start(false, 0, 2));
		// The pause lets the run get under way so that the second start is refused.
		Thread.sleep(500);
		assertFalse(TestExecutive.Instance.start(false, 0, 2)); // tests already running
		waitForTheEnd();

		assertEquals(2, TestExecutive.Instance.getCurrentLoop());
		// memory_stress fails in each of the two loops, giving two failures.
		assertEquals(2, TestExecutive.Instance.getNumberOfFailed());
		assertTrue(TestGenerator.Instance.getScenario().getResult().isFailed());
		HashMap<String, Event> events = new HashMap<String, Event>();
		for (Event event : History.Instance.getEvents()) {
			events.put(event.getTestName(), event);
			assertEquals(2, event.getTestCount());
		}
		// Five distinct tests ran, each counted once per loop.
		assertEquals(5, events.size());
		assertEquals(2, events.get("memory_stress").getFailedCount());
		assertEquals(0, events.get("cache_check").getFailedCount());
		assertEquals("processor", events.get("cache_check").getDeviceName());
		// cache_check takes at least 2.5 s over its two runs.
		assertTrue(events.get("cache_check").getExecutionTime() >= 2500, "test time " + events.get("cache_check").getExecutionTime());

		// Both failures of memory_stress share one entry, which counts them.
		assertEquals(1, Errors.Instance.getErrors().size());
		Error error = Errors.Instance.getErrors().get(0);
		assertEquals("memory_stress", error.getTestName());
		assertEquals("990601", error.getErrorCode());
		assertEquals("A61", error.getFailureCode());
		assertEquals(2, error.getFailedCount());
		assertTrue(error.toHTML().contains("Memory pattern mismatch."));
	}

	@Test
	void stopAtFirstErrorStopsAtTheFailingTest() throws Exception {
		TestExecutive.Instance.start(true, 0, 2);
		waitForTheEnd();

		assertEquals(1, TestExecutive.Instance.getCurrentLoop());
		// The failure in loop 1 ends the run before loop 2.
		assertEquals(1, TestExecutive.Instance.getNumberOfFailed());
		assertTrue(Notification.Instance.isTestAbortedByTestFailure());
		assertEquals(2, History.Instance.getEvents().size()); // processor_check, then memory_stress failed
		assertEquals("memory_stress", History.Instance.getEvents().get(1).getTestName());
	}

	@Test
	void cancelStopsTheRunningDiagnostic() throws Exception {
		TestExecutive.Instance.start(false, 0, 1);
		Thread.sleep(300);
		// Setting both flags cancels the run.
		Notification.Instance.setTestAbortedByUser(true);
		Notification.Instance.setTestAborted(true);
		waitForTheEnd();

		TestBase scenario = TestGenerator.Instance.getScenario();
		assertTrue(scenario.getResult().isBypassed());
		TestBase processor_check = scenario.getAllSubtests().get(0).getAllSubtests().get(0);
		assertEquals("processor_check", processor_check.getAttributeValue("Name"));
		// Progress below 100 shows the diagnostic was stopped part way.
		assertTrue(processor_check.getCDM().getUpdatePercentage() < 100);
		// A cancelled test adds no history event.
		assertTrue(History.Instance.getEvents().isEmpty());
	}

	private void waitForTheEnd() throws InterruptedException {
		// The first pause lets the run start, so isRunning is not read before it turns true.
		Thread.sleep(500);
		while (TestExecutive.Instance.isRunning()) {
			Thread.sleep(100);
		}
	}
}
