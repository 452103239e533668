/*
 * Tests the survey in three ways: the HTML pages it makes, the mini instance, which lists a folder
 * under VISION_MEDIA as storage, and its main run as a child JVM. The pages are read from the
 * working directory, where makeHTMLFiles writes them.
 */
package valmemex.common.actual_device_tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SurveyPagesTest
{
	private String page(String filename) throws Exception
	{
		return Files.readString(Path.of(filename));
	}

	@Test
	void eachViewShowsThePropertiesOfItsRelevance() throws Exception
	{
		CONFIGURATION survey = CONFIGURATION.getInstance();
		survey.makeHTMLFiles();
		// The processor's architecture, read by XPath, must open the Processor cell of the
		// overview.
		String architecture = survey.getData("CONFIGURATION/TABLE[@NAME='processor']/INSTANCE/PROPERTY[@NAME='Architecture']/VALUE");

		String overview = page("survey_overview.html");
		assertTrue(overview.contains("Processor</font></td><td><font face=\"arial\" size=-1>" + architecture + ", "), overview);
		// Each page holds only its own properties: the overview has no operating system, the
		// summaries no host name, and the memory page no architecture.
		assertFalse(overview.contains("Operating System"));

		String summary = page(CONFIGURATION.getSurveyFilename("all", "summary"));
		assertTrue(summary.contains("Operating System") && summary.contains("Asset Control"));
		assertFalse(summary.contains("Host Name"));
		assertFalse(page("survey.html").contains("Host Name"));

		String memory = page("survey_memory_summary.html");
		assertTrue(memory.contains("Total Memory") && memory.contains(" MB"));
		assertFalse(memory.contains("Architecture"));

		assertTrue(page("survey2_4_1.html").contains("Vision Field Version - 2.4.1"));
	}

	@Test
	void theMiniSurveyAnswersFromItsOwnDocument() throws Exception
	{
		// VISION_MEDIA must be set, and the MINIKEY folder under it must show up as the storage
		// instance of that name.
		File disk = new File(System.getenv("VISION_MEDIA"), "MINIKEY").getAbsoluteFile();
		disk.mkdirs();
		try
		{
			CONFIGURATION mini = CONFIGURATION.getMiniInstance();
			assertEquals(disk.getPath(), mini.getData("CONFIGURATION/TABLE[@NAME='storage']/INSTANCE[@NAME='MINIKEY']/PROPERTY[@NAME='DeviceID']/VALUE"));
		}
		finally
		{
			// The folder is removed afterwards so later surveys do not list it; delete removes
			// only an empty folder.
			disk.delete();
		}
	}

	// CONFIGURATION's harness, run in a folder whose name holds a space
	@Test
	void theSurveyRunsInAFolderWithASpace(@TempDir Path tmp) throws Exception
	{
		Path dir = Files.createDirectory(tmp.resolve("my vision"));
		// The output file name holds a space too, and the stub executable is given as an absolute
		// path because the child runs in another folder.
		Files.writeString(dir.resolve("Configuration.xml"), "<CONFIGURATION Survey=\"my survey.xml\" Debug=\"false\" ConfigurationExe=\""
				+ new File("../stubs/configuration/configuration.exe").getAbsolutePath() + "\"/>");
		// Runs CONFIGURATION's main from the compiled classes in ../target/classes, which must
		// exist.
		Process process = new ProcessBuilder("java", "-cp", new File("../target/classes").getAbsolutePath(), CONFIGURATION.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps a full pipe from blocking the child.
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		assertFalse(output.contains("Exception"), output);
		assertTrue(Files.readString(dir.resolve("my survey.xml")).contains("product_identification"));
	}
}
