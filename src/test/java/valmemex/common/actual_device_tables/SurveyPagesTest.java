package valmemex.common.actual_device_tables;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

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
		String architecture = survey.getData("CONFIGURATION/TABLE[@NAME='processor']/INSTANCE/PROPERTY[@NAME='Architecture']/VALUE");

		String overview = page("survey_overview.html");
		assertTrue(overview.contains("Processor</font></td><td><font face=\"arial\" size=-1>" + architecture + ", "), overview);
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
}
