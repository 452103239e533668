/*
 * Checks that -version prints the class name and version to standard output, captured by swapping
 * System.out and restoring it in finally even if main throws.
 */
package valmemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTest
{
	@Test
	void versionPrintsTheVersionOfAboutXml()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			Main.main(new String[] { "-version" });
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("valmemex.Main version \"2.4.1\"", buffer.toString().trim());
	}
}
