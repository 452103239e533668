/*
 * Tests CONFIGURATION's check of its settings: the shipped file passes, while a written one with a
 * missing executable and no DiagnosticListFile fails.
 */
package valmemex.common.files;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

	@Test
	void theShippedSettingsAreValid() {
		// The error text serves as the failure message.
		assertTrue(CONFIGURATION.getInstance().validParams(), CONFIGURATION.getInstance().getError());
	}

	@Test
	void aMissingSettingOrFileIsNamed(@TempDir Path dir) throws Exception {
		File file = dir.resolve("Configuration.xml").toFile();
		Files.writeString(file.toPath(), "<CONFIGURATION Survey=\"survey.xml\" ConfigurationExe=\"../stubs/nowhere.exe\""
				+ " MasterScenarioFile=\"MasterScenario.xml\" DictionariesDirectory=\"dictionaries\"/>");
		CONFIGURATION configuration = new CONFIGURATION(file);
		assertFalse(configuration.validParams());
		// The errors gather, so both problems are named in one text.
		assertTrue(configuration.getError().contains("File ../stubs/nowhere.exe does not exist"), configuration.getError());
		assertTrue(configuration.getError().contains("Attribute DiagnosticListFile not specified"), configuration.getError());
	}
}
