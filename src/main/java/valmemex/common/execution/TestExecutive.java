package valmemex.common.execution;

import java.io.File;
import java.util.Timer;

import valmemex.common.files.Notification;
import valmemex.common.files.RESULT;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.scenario.TestBase;

/**
 * Single application-wide executive that runs the current scenario on a background thread, either
 * for a fixed number of loops or repeatedly until a time limit expires.
 */
public class TestExecutive {

	public static final TestExecutive	Instance = new TestExecutive();
	
	/**
	 * Returns false and changes nothing if a run is already in progress. execution_time is in
	 * minutes; zero or less selects looped mode with loop_number loops.
	 */
	public boolean start(boolean stop_at_first_error, int execution_time, int loop_number) {
		if (isRunning()) return false;
		
		Trace.println("TestExecutive Started (stop at first error = " + stop_at_first_error + 
				", time = " + execution_time + ", loop = " + loop_number + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$		
		Notification.Instance.reset();
		Notification.Instance.setStopOnError(stop_at_first_error);
		TestGenerator.Instance.getScenario().reset();
		// For example, 5 minutes gives 300000 ms, which is also the delay passed to the Timer.
		_execution_time = execution_time *60000;  // Note that at this point execution_time is in minutes and _execution_time is in ms
		_total_loops = loop_number;
		_executing_loop = 0;
		_number_of_failed = 0;
		// Set before the thread starts so that isRunning() already reports true when start()
		// returns, and a second start() is refused.
		_running = true;
		
		Thread thread = new Thread("TestExecutive") { //$NON-NLS-1$
			@Override public void run() {
				_running = true;
				try {					
					if (_execution_time > 0) {
						// run till timer time expires
						 runTimedExecution();
					}
					else {
						// run configured loops
						 runLoopedExecution();
					}
				}
				catch(Exception e) {
					Trace.println(e);
				}
				// Reached even after an exception, because the catch above swallows it.
				_running = false;
			}
		};
		thread.start();	
		
		// Logged as soon as the thread is launched, not when the run finishes.
		Trace.println("TestExecutive done");
		return true;
	}

	public boolean isRunning() {
		return _running;
	}
	
	public int getNumberOfFailed() {
		return _number_of_failed;
	}
	
	public int getCurrentLoop() {
		return _executing_loop;
	}

	/**
	 * In timed mode the number of loops is not known in advance, so the loops executed so far are
	 * reported instead.
	 */
	public int getTotalLoops() {
		if (_execution_time > 0)
			return _executing_loop;
		else
			return _total_loops;
	}
	
	public long getExecutionTime() {
		return _execution_time;
	}
	
	// private so that only one executive in this application

	private TestExecutive() {
	}

	/**
	 * TimedExecution only raises abort flags when it fires; each looped pass checks them between
	 * loops, so a scenario already running is not interrupted.
	 */
	private void runTimedExecution() {
		try {
			// Set the timer 1st, then run till you get an error/complete, then re-run if more time is left
			Timer timed_execution_timer = new Timer();
			timed_execution_timer.schedule(new TimedExecution(), _execution_time);
			boolean keep_running = true;
			Notification notification = Notification.Instance;
			RESULT result=null;
			do {
				result = runLoopedExecution();
				// A failure ends the run only when stop-on-error is set. A bypassed pass or any
				// abort, including the timer's, always ends it.
				if ( (result.isFailed() && notification.isStopOnError()) || result.isBypassed() || notification.isTestAborted()) {
					keep_running = false;
				} 
			} while (keep_running);
			// Stops the timer thread when the run ended before the time limit.
			timed_execution_timer.cancel();
			// A run cut short by the timer counts as passed, not bypassed.
			if (notification.isTestAbortedByTimedExecution() && result.isBypassed()) {
				// Set result/status to passed, because the end of test was due to reaching the time limit (not reaching the end of test number of loops)
				TestGenerator.Instance.getScenario().getResult().setPassed();
			}
		}
		catch (Exception ex) {
			Trace.println(ex);
		}
	}

	/**
	 * _executing_loop is not reset here, so in timed mode it counts loops across all passes. In
	 * the result, failed takes precedence over bypassed, and bypassed over passed.
	 */
	private RESULT runLoopedExecution() {
		try {		
			boolean passed = true;
			boolean canceled = false;
			
			Notification notification = Notification.Instance;
			for (int i=1; i<_total_loops+1; i++) {					
				_executing_loop++;
				TestBase scenario = TestGenerator.Instance.getScenario();
				scenario.reset();
				// Removes any kill.ctl flag file from the filesystem root before the scenario
				// runs, and again after it.
				Util.deleteFile(File.separator + "kill.ctl"); //$NON-NLS-1$
				RESULT res = scenario.run();					
				if (res.isBypassed()) {
					canceled = true;
				} else if (res.isFailed() || res.isUnknown()) {
					passed = false;
					_number_of_failed++;
				} else if (res.isUnselected() || res.isPassed()) {
				}

				// clean up the kill.ctl flag file
				Util.deleteFile(File.separator + "kill.ctl"); //$NON-NLS-1$
				if ( (!passed && notification.isStopOnError()) || canceled ||
					 notification.isTestAborted() ) break;				
				
				// The one-second pause also follows the last loop unless a stop condition broke
				// out first.
				Thread.sleep(1000);
			}
			
			RESULT result = new RESULT();
			if ( !passed ) {
				result.setFailed();
				return result;
			} else if (canceled) {
				result.setBypassed();
				return result;
			} else {
				result.setPassed();
				return result;
			}	
		} catch(Exception ex) {
			Trace.println(ex);
			return null;
		}
	}

	private volatile boolean _running = false;
	private long _execution_time = 0;
	private int _executing_loop = 0;
	private int _total_loops = 1;
	private int _number_of_failed = 0;
	
}
