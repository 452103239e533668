/*
 * Tests Arguments, which parses a scenario's argument string into named values and merges them
 * with a catalog test's defaults for display.
 */
package valmemex.common.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import valmemex.common.catalog.ARGUMENT;
import valmemex.common.catalog.TEST;

class ArgumentsTest {

	@Test
	void parsesQuotedValuesAndNamesWithoutValue() {
		// A quoted value keeps its spaces and dashes, and -empty= gives an empty value.
		Arguments arguments = new Arguments("-subtest=Test1 -TestFailed=\"0001 - 0002\" -empty= -SleepSecond=5");
		assertEquals("Test1", arguments.getScenarioTestArgument("-subtest").get_value());
		assertEquals("0001 - 0002", arguments.getScenarioTestArgument("-TestFailed").get_value());
		assertEquals("", arguments.getScenarioTestArgument("-empty").get_value());
		assertEquals("5", arguments.getScenarioTestArgument("-SleepSecond").get_value());
		assertNull(arguments.getScenarioTestArgument("-Percent"));
		// toString gives back the input unchanged.
		assertEquals("-subtest=Test1 -TestFailed=\"0001 - 0002\" -empty= -SleepSecond=5", arguments.toString());
		// A leading space is skipped.
		assertEquals("Test1", new Arguments(" -subtest=Test1").getScenarioTestArgument("-subtest").get_value());
	}

	@Test
	void scenarioValuesOverrideTheCatalogDefaults() throws Exception {
		TEST catalog_test = new TEST("<TEST Name=\"Test1\">"
				+ "<ARGUMENT Name=\"-SleepSecond\" Type=\"integer\" Value=\"2\"/>"
				+ "<ARGUMENT Name=\"-Percent\" Type=\"integer\" Value=\"100\"/></TEST>");
		ArrayList<ARGUMENT> shown = new Arguments("-subtest=Test1 -SleepSecond=7").getArgumentsToDisplay(catalog_test);
		// Display follows the catalog's arguments in order and takes the scenario value where one
		// is given: -SleepSecond shows 7, and -Percent shows its default of 100.
		assertEquals(2, shown.size());
		assertEquals("7", shown.get(0).get_value());
		assertEquals("100", shown.get(1).get_value());
		// The catalog's own default stays 2, so building the display list does not change it.
		assertEquals("2", catalog_test.getArguments().get(0).get_value());
	}
}
