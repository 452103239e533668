/*
 * Runs the start-up steps in a fixed order. Each step publishes a localized step text and a
 * starting percentage, which another thread can poll through getStep and getProgress. While the
 * hardware survey runs, the progress comes from the survey itself. Generated pages are saved in
 * the configured file encoding, and a scenario that fails to load stops the run with an exception.
 */
package valmemex.common.initialization;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.catalog.CATALOG;
import valmemex.common.files.About;
import valmemex.common.files.Util;
import valmemex.common.localization.DefectCodesDictionary;
import valmemex.common.localization.GUIDictionary;

/**
 * The start-up work done under the splash window: hardware survey, catalog,
 * scenario and help pages.
 */
public class Initialization {

	public Initialization() {
	}

	public void run() throws Exception {
		String encoding = valmemex.common.files.CONFIGURATION.getInstance().getAttributeValue("FileEncoding"); //$NON-NLS-1$

		setStep("discovering_hardware", "Discovering the system hardware...", 0); //$NON-NLS-1$
		// While this flag is set, getProgress reports the survey's own progress instead of the
		// stored value.
		_surveying = true;
		CONFIGURATION survey = CONFIGURATION.getInstance();
		_surveying = false;
		survey.makeHTMLFiles();

		setStep("building_catalog", "Building the catalog of diagnostics...", 40); //$NON-NLS-1$
		Util.fileSave("TestComponents.html", CATALOG.getInstance().toHTML(), encoding); //$NON-NLS-1$

		setStep("loading_scenario", "Loading the test scenario...", 70); //$NON-NLS-1$
		// provideTestScenario returns null when building the scenario throws.
		if (TestGenerator.Instance.provideTestScenario() == null) {
			throw new Exception(GUIDictionary.getInstance().getMessage("scenario_error", "Cannot load the master scenario.")); //$NON-NLS-1$
		}

		setStep("writing_help_pages", "Writing the help pages...", 90); //$NON-NLS-1$
		Util.fileSave("About.html", About.getInstance().toHTML(), encoding); //$NON-NLS-1$
		DefectCodesDictionary.getInstance();
		Util.fileSave("DefectCodes.html", DefectCodesDictionary.getDefectCodes().toHTML(), encoding); //$NON-NLS-1$
		// The step text is left as the last one set, and only the percentage changes.
		_progress = 100;
	}

	public String getStep() {
		return _step;
	}

	public int getProgress() {
		if (_surveying) {
			// The survey's 0–100 progress is scaled into this step's 0–40 range. For example, 50 *
			// 40 / 100 = 20. Multiplying before dividing keeps the integer division from dropping
			// small values to zero.
			return CONFIGURATION.getCDMProgress() * 40 / 100;
		}
		return _progress;
	}

	private void setStep(String msg_id, String english_default, int progress) {
		_step = GUIDictionary.getInstance().getMessage(msg_id, english_default);
		_progress = progress;
	}

	/**
	 * These fields are volatile, so a polling thread sees the latest values written by run.
	 */
	private volatile String _step = ""; //$NON-NLS-1$
	private volatile int _progress = 0;
	private volatile boolean _surveying = false;
}
