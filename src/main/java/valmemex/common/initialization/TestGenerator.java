package valmemex.common.initialization;

import java.io.File;

import valmemex.common.files.CONFIGURATION;
import valmemex.common.files.Trace;
import valmemex.common.scenario.TEST;
import valmemex.common.scenario.TestBase;

/**
 * Provides the test scenario built from the master scenario file.
 */
public class TestGenerator {

	public static final TestGenerator Instance = new TestGenerator();

	public TestBase getScenario() {
		if (_scenario == null) {
			provideTestScenario();
		}
		return _scenario;
	}

	public TestBase provideTestScenario() {
		_scenario = buildScenario();
		return _scenario;
	}

	// the Custom scenario is built once, so that the parameters edited in Custom mode stay
	public TestBase provideCustomScenario() {
		if (_custom_scenario == null) {
			_custom_scenario = buildScenario();
		}
		_scenario = _custom_scenario;
		return _scenario;
	}

	private TestBase buildScenario() {
		try {
			String filename = CONFIGURATION.getInstance().getAttributeValue("MasterScenarioFile"); //$NON-NLS-1$
			TestBase scenario = new TEST(new File(filename)).preProcess();
			scenario.checkTest();
			scenario.setChildrenLoops();
			return scenario;
		}
		catch (Exception ex) {
			Trace.println(ex);
			return null;
		}
	}

	private TestGenerator() {
	}

	private TestBase _scenario = null;
	private TestBase _custom_scenario = null;
}
