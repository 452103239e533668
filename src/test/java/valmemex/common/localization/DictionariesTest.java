/*
 * Tests the dictionaries: GUIDictionary's lookups with parameters and defaults, its main run as a
 * child JVM, DiagnosticDictionary keys, and DEFECT_CODES lookup and validation.
 */
package valmemex.common.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionariesTest
{
	@Test
	void guiMessagesComeFromTheUtf16DictionaryWithParametersAndDefaults()
	{
		GUIDictionary dic = GUIDictionary.getInstance();
		assertEquals("Exit Diagnostics", dic.getMessage("exit_diagnostics"));
		// The parameter fills the message's placeholder, and the empty default is not used since
		// the key exists.
		assertEquals("File a.xml does not exist", dic.getMessage("file_does_not_exist", "", new String[] { "a.xml" }));
		// An unknown key returns the default given.
		assertEquals("English default", dic.getMessage("no_such_key", "English default"));
	}

	// GUIDictionary's harness, run in a folder whose settings name another dictionaries directory
	@Test
	void guiMessagesComeFromTheConfiguredDirectory(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("Configuration.xml"), "<CONFIGURATION DictionariesDirectory=\"dicts\"/>");
		Files.createDirectories(dir.resolve("dicts/en_US"));
		// Written in UTF-16, the dictionaries' encoding.
		Files.writeString(dir.resolve("dicts/en_US/GUIDictionary.msg"), "[en_US]\nmessage_without_parameters = From dicts\n", StandardCharsets.UTF_16);
		Process process = new ProcessBuilder("java", "-cp", new File("../target/classes").getAbsolutePath(), GUIDictionary.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps a full pipe from blocking the child.
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		// The child prints message_without_parameters first, here taken from dicts.
		assertTrue(output.startsWith("From dicts"), output);
	}

	@Test
	void diagnosticKeysHoldSpacesAndSlashes()
	{
		// Reads the dictionary in the dummy-diags stub folder.
		DiagnosticDictionary dic = new DiagnosticDictionary("../stubs/DL/dummy-diags");
		// Keys hold slashes and a hyphen, and the default "?" is not returned.
		assertEquals("Circle", dic.getMessage("Test1/-StringInList/List/Circle", "?"));
		assertEquals("Duration (seconds)", dic.getMessage("Test1/-SleepSecond/Name", "?"));
	}

	@Test
	void defectCodesArePaddedToSixCharactersAndValidated(@TempDir Path dir) throws Exception
	{
		File file = dir.resolve("DefectCodes.xml").toFile();
		Files.writeString(file.toPath(), "<DEFECT_CODES><DEFECTS Locale=\"en_US\">"
				+ "<DEFECT Code=\"010211\" FailureCode=\"211\" Description=\"Fan stopped\" Reason=\"r\" Action=\"a\"/>"
				+ "</DEFECTS></DEFECT_CODES>");
		DEFECT_CODES codes = new DEFECT_CODES(file);
		// The five-character code 10211 is padded with a leading zero to 010211.
		assertEquals("Fan stopped", codes.getDefect("en_US", "10211").getAttributeValue("Description"));
		assertNull(codes.getDefect("en_US", "10212"));
		// A code that is not defined, or a locale that is not in the file, gives null.
		assertNull(codes.getDefect("fr_FR", "10211"));

		Files.writeString(file.toPath(), "<DEFECT_CODES><DEFECTS Locale=\"en_US\"><DEFECT Description=\"no code\"/></DEFECTS></DEFECT_CODES>");
		// A DEFECT without Code makes the constructor throw.
		assertThrows(Exception.class, () -> new DEFECT_CODES(file));
	}
}
