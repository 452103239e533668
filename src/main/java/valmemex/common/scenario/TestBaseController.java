/*
 * Runnable that runs one TestBase on a worker thread and keeps its result for runParallel to
 * collect after the join. An exception from the test is logged and turned into a failed result, so
 * the parent always has a result to merge.
 */
package valmemex.common.scenario;

import valmemex.common.files.RESULT;
import valmemex.common.files.Trace;

public class TestBaseController implements Runnable {

	public TestBaseController(TestBase testBase) {
		_testBase = testBase;
	}

	@Override
	public void run() {
		try {
			_result = _testBase.run();
			_passed = _result.isPassed();
			_bypassed = _result.isBypassed();
			_unselected = _result.isUnselected();
			_failed = _result.isFailed();
			_unknown = _result.isUnknown();
		} catch (Exception e) {
			Trace.println(e);
			// a test that cannot run has failed
			_failed = true;
			// getResult is used here because _result is still null when run threw; it creates an
			// empty result first, which is then marked failed.
			getResult().setFailed();
		}
	}

	/**
	 * Creates an empty RESULT on the first call when none exists yet; if that creation throws, it
	 * is logged and null is returned.
	 */
	public RESULT getResult() {
		if (_result == null) {
			try {
				_result = new RESULT();
			} catch (Exception e) {
				Trace.println(e);
			}
		}
		return _result;
	}

	public boolean isFailed() {
		return _failed;
	}

	public boolean isUnknown() {
		return _unknown;
	}

	public boolean isUnselected() {
		return _unselected;
	}

	public boolean isBypassed() {
		return _bypassed;
	}

	public boolean isPassed() {
		return _passed;
	}

	private TestBase _testBase;
	private RESULT _result = null;
	private boolean _passed = false;
	private boolean _bypassed = false;
	private boolean _failed = false;
	private boolean _unknown = false;
	private boolean _unselected = false;
}
