/*
 * Tests CDM, which reads a diagnostic's output line by line for progress, failures and the end of
 * the test. waitForEndOfTest blocks until the stream reports the end or stops.
 */
package valmemex.common.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class CDMTest {

	private CDM read(String stream) {
		CDM cdm = new CDM(new ByteArrayInputStream(stream.getBytes()));
		cdm.waitForEndOfTest();
		return cdm;
	}

	@Test
	void aCompleteTestPasses() {
		// Lines after EndOfTest are ignored, so progress stays at 100; a pass has an empty error
		// code.
		CDM cdm = read("LogMessage INFO starting\nUpdatePercentage 50\nUpdatePercentage 100\nEndOfTest\nUpdatePercentage 10\n");
		assertTrue(cdm.getPassed());
		assertEquals(100, cdm.getUpdatePercentage());
		assertEquals("", cdm.getErrorCode());
	}

	@Test
	void reportFailureTakesPrecedenceOverTestFailed() {
		// Both codes are kept, with the quotes removed from TestFailed's, and getErrorCode gives
		// ReportFailure's code.
		CDM cdm = read("UpdatePercentage 100\nTestFailed \"990601\" pattern\nReportFailure 990123 extra words\nEndOfTest\n");
		assertFalse(cdm.getPassed());
		assertEquals("990601", cdm.getTestFailedErrorCode());
		assertEquals("990123", cdm.getErrorCode());
	}

	@Test
	void anEarlyEndIsAnIncompleteTest() {
		// A stream that ends without EndOfTest still ends the test, as a failure with the code
		// below.
		CDM cdm = read("UpdatePercentage 40\n");
		assertTrue(cdm.isEndOfTest());
		assertFalse(cdm.getPassed());
		assertEquals("990519", cdm.getErrorCode());
	}

	@Test
	void aBrokenStreamEndsTheTestAsFailed() {
		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("stream closed");
			}
		};
		CDM cdm = new CDM(broken);
		// Fails after 5 s instead of hanging if a read error never ends the wait.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> cdm.waitForEndOfTest());
		assertFalse(cdm.getPassed());
	}
}
