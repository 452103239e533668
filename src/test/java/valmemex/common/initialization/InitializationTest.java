/*
 * Runs the whole Initialization on the shipped working folder and checks what it leaves behind.
 * That covers the survey, the HTML pages, the catalog of diagnostics, and a scenario whose leaves
 * are TEST objects with survey values in place of #XPATH# marks.
 */
package valmemex.common.initialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.catalog.CATALOG;
import valmemex.common.scenario.TEST;
import valmemex.common.scenario.TestBase;

class InitializationTest {

	@Test
	void startsOnTheShippedFolder() throws Exception {
		// a removable disk for the survey, so that the scenario's IF takes its THEN branch
		File media = new File(System.getenv("VISION_MEDIA"), "usbkey");
		// The folder stays after the test.
		media.mkdirs();

		Initialization init = new Initialization();
		init.run();
		assertEquals(100, init.getProgress());

		CONFIGURATION survey = CONFIGURATION.getInstance();
		// The serial number is the first 10 characters of the Linux machine id, in upper case.
		assertEquals(Files.readString(Path.of("/etc/machine-id")).substring(0, 10).toUpperCase(), survey.getSystemSerialNumber());
		assertTrue(survey.tableExists("storage"));
		for (String page : new String[] { "survey_overview.html", "TestComponents.html", "About.html", "DefectCodes.html" }) {
			assertTrue(new File(page).exists(), page);
		}

		// The catalog holds two diagnostics, and dummy-diags lists Test2 second.
		assertEquals(2, CATALOG.getInstance().getDiagnostics().size());
		assertEquals("Test2", CATALOG.getInstance().getDiagnostic("../stubs/DL/dummy-diags/dummy-diags.exe").getTests().get(1).getAttributeValue("Name"));

		ArrayList<TestBase> leaves = new ArrayList<TestBase>();
		collectLeaves(TestGenerator.Instance.getScenario(), leaves);
		ArrayList<String> names = new ArrayList<String>();
		for (TestBase leaf : leaves) {
			assertTrue(leaf instanceof TEST, leaf.getClass().getSimpleName());
			names.add(leaf.getAttributeValue("Name"));
			assertFalse(leaf.getAttributeValue("Arguments").contains("#XPATH#"));
		}
		// usb_keyboard_port is among the leaves and keyboard_controller is not.
		assertTrue(names.contains("usb_keyboard_port"));
		assertFalse(names.contains("keyboard_controller"));
		String memory = survey.getData("CONFIGURATION/TABLE[@NAME='memory']/INSTANCE/PROPERTY[@NAME='TotalMemory']/VALUE");
		// memory_check's arguments end with the TotalMemory that the survey read.
		assertTrue(leaves.get(names.indexOf("memory_check")).getAttributeValue("Arguments").endsWith("-MemorySize=" + memory));
	}

	/**
	 * Walks the tree depth first, adding each leaf before visiting its subtests.
	 */
	private void collectLeaves(TestBase test, ArrayList<TestBase> leaves) {
		if (test.isLeaf()) {
			leaves.add(test);
		}
		for (TestBase subtest : test.getAllSubtests()) {
			collectLeaves(subtest, leaves);
		}
	}
}
