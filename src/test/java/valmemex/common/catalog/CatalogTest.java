/*
 * Tests two entry points: catalog generation by CATALOG's main in a child JVM, and DIAGNOSTIC's
 * main, which writes diagnostic.html for one catalog file. For diagnostics that print nothing, the
 * catalog entries come from the XML file beside the executable, as the asserts on versions and
 * anchors show.
 */
package valmemex.common.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatalogTest {

	// CATALOG's generator, run in a folder of its own whose list holds a diagnostic that prints no catalog
	@Test
	void catalogFallsBackToTheXmlOfASilentDiagnostic(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("Configuration.xml"),
				"<CONFIGURATION DiagnosticListFile=\"list.txt\" DictionariesDirectory=\"dictionaries\" FileEncoding=\"UTF-8\"/>");
		// Each list line is an executable path and a category, and the blank line between entries
		// does not stop the later ones.
		Files.writeString(dir.resolve("list.txt"), "silent/silent.exe cat1\n\nbare/bare.exe cat1\n"
				+ new File("../stubs/DL/dummy-diags/dummy-diags.exe").getAbsolutePath() + " cat2\n");
		Files.createDirectory(dir.resolve("silent"));
		// The script prints nothing and exits 0; it needs /bin/sh and the executable bit set on
		// the next line.
		Files.writeString(dir.resolve("silent/silent.exe"), "#!/bin/sh\nexit 0\n");
		dir.resolve("silent/silent.exe").toFile().setExecutable(true);
		Files.writeString(dir.resolve("silent/silent.xml"), "<DIAGNOSTIC FileName=\"silent/silent.exe\" Version=\"3.0.0, Build:2026:01:02, libcdm 1.0\">"
				+ "<TEST Name=\"Quiet\"><ARGUMENT Name=\"-SleepSecond\" Type=\"integer\"/></TEST></DIAGNOSTIC>");
		// a diagnostic whose catalog has no version
		Files.createDirectory(dir.resolve("bare"));
		Files.copy(dir.resolve("silent/silent.exe"), dir.resolve("bare/bare.exe"));
		dir.resolve("bare/bare.exe").toFile().setExecutable(true);
		Files.writeString(dir.resolve("bare/bare.xml"), "<DIAGNOSTIC FileName=\"bare/bare.exe\"><TEST Name=\"Plain\"/></DIAGNOSTIC>");

		Process process = new ProcessBuilder("java", "-cp", new File("../target/classes").getAbsolutePath(), CATALOG.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// The generator must exit with status 0 despite the silent diagnostics.
		assertEquals(0, process.waitFor());

		assertTrue(output.contains("silent/silent.exe: 3.0.0, Build:2026:01:02, libcdm 1.0"), output);
		assertTrue(output.contains("dummy-diags.exe: 1.2.0, Build:2026:12:10, libcdm 2.1"), output);
		String html = Files.readString(dir.resolve("TestComponents.html"));
		assertTrue(html.contains("<a name=\"silent.exeQuiet\" />"), html);
		// The build part of the version fills its own cell.
		assertTrue(html.contains("<td>2026:01:02&nbsp; &nbsp; </td>"), html);
		// A catalog without a version still gets a row showing the file name.
		assertTrue(html.contains("<td>bare.exe&nbsp; </td>"), html);
	}

	@Test
	void diagnosticWritesThePageOfAValidCatalogFile(@TempDir Path dir) throws Exception {
		// Deleted first so the existence check below sees only what this run writes.
		new File("diagnostic.html").delete();
		Path xml = dir.resolve("keyboard.xml");
		Files.writeString(xml, "<DIAGNOSTIC Version=\"1\"><TEST Name=\"KeyTest\"/></DIAGNOSTIC>");
		DIAGNOSTIC.main(new String[] { xml.toString() });
		// This minimal catalog yields no page.
		assertFalse(new File("diagnostic.html").exists());

		DIAGNOSTIC.main(new String[] { "../stubs/DL/keyboard-diags/keyboard-diags.xml" });
		String html = Files.readString(Path.of("diagnostic.html"));
		// Anchors join the executable name and the test name.
		assertTrue(html.contains("<a name=\"keyboard-diags.exeKeyTest\" /><h2>Key Test (Keyboard Diagnostics)</h2>"), html);
	}
}
