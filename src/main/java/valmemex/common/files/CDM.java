/*
 * Reads a test process's output stream on a background thread that starts in the constructor. It
 * keeps the full text and parses keyword lines into a completion percentage, two failure codes and
 * an end-of-test flag. Callers poll isEndOfTest or block in waitForEndOfTest, then read getPassed
 * or getErrorCode.
 */
package valmemex.common.files;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CDM {
	
	public CDM(InputStream is) {
		_cdm_thread = new Thread("CDM thread") {
			public void run() {
				try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
					while (true) {
						String line = br.readLine();
						// A null line means the stream closed. Passing it to parseLine sets the
						// end flag, so waiters are released even without an EndOfTest line.
						if (line == null) {
							// stream ended without EndOfTest
							parseLine(line);
							break;
						}
						_cdm_string += (line + _newline);
						parseLine(line);
						if ( isEndOfTest() ) break;
					}
				}
				catch(Exception ex) {	
					// the output is lost: the test ends there
					Trace.println(ex);
					_EndOfTest = true;
				}
			}
		};
		_cdm_thread.start();	
	}

	/**
	 * A pass needs 100 percent and no failure code from either ReportFailure or TestFailed.
	 */
	public boolean getPassed() {
		return ( _UpdatePercentage==100 &&
				 _ReportFailureErrorCode.length()==0 &&
				 _TestFailedErrorCode.length()==0 );
	}
	
	public void waitForEndOfTest() {
		try {
			while ( ! isEndOfTest() ) {
				try {
					Thread.sleep(100);
				} catch(Exception ex) {
					Trace.println(ex.getMessage());
				}
			}
		}
		catch(Exception ex) {
			Trace.println(ex.getMessage());
		}
	}
	
	public int getUpdatePercentage() {
		return _UpdatePercentage;
	}

	public boolean isEndOfTest() {
		return _EndOfTest;
	}

	public String getTestFailedErrorCode() {
		return _TestFailedErrorCode;
	}

	public String getReportFailureErrorCode() {
		return _ReportFailureErrorCode;
	}

	/**
	 * Priority: the ReportFailure code, then the TestFailed code, then a fixed code when neither
	 * is set but progress stayed below 100. If the run reached 100 percent with no codes, the
	 * result is an empty string.
	 */
	public String getErrorCode() {
		String error_code = getReportFailureErrorCode();
		if (error_code.isEmpty()) {
			error_code = getTestFailedErrorCode();
		}
		if (error_code.isEmpty() && getUpdatePercentage() < 100) {
			error_code = "990519";
		}
		return error_code;	
	}
	
	public String toString() {
		return _cdm_string;
	}

	/**
	 * Each offset is the keyword's length plus one separator. For example, UpdatePercentage is 16
	 * characters, so parsing starts at index 17. A malformed number is logged, and the previous
	 * percentage is kept.
	 */
	private void parseLine(String line) {
		try {
			if (line == null) {
				_EndOfTest = true;
			} else if(line.startsWith("LogMessage")) { //$NON-NLS-1$
				_log_messages.add(new LogMessage(line.substring(11)));
			} else if(line.startsWith("UpdatePercentage")) { //$NON-NLS-1$
				_UpdatePercentage = Integer.parseInt(line.substring(17));				
			} else if(line.startsWith("ReportFailure")) { //$NON-NLS-1$
				_ReportFailureErrorCode = parseReportFailure( line.substring(14) );
			} else if(line.startsWith("TestFailed")) { //$NON-NLS-1$
				_TestFailedErrorCode = parseTestFailed( line.substring(11) );
			} else if(line.startsWith("EndOfTest")) { //$NON-NLS-1$
				_EndOfTest = true;
			} else {
				Trace.println("CDM parse: cannot parse line: " + line); //$NON-NLS-1$
			}
		}
		catch(Exception ex) {	
			Trace.println(ex.getMessage());			
		}		
	}

	private class LogMessage {
		LogMessage(String line) {
			String[] words = line.split("\\s");			 //$NON-NLS-1$
			if ( words.length > 0 ) {
				level = words[0];
				if ( words.length > 1 ) {
					for(int i=2; i<words.length; i++) {
						param += (words[i] + " ");  //$NON-NLS-1$
					}
				}
			}
		}
		public String getLevel() {
			return level;
		}
		private String level = "";  //$NON-NLS-1$
		private String param = "";  //$NON-NLS-1$
	}

	/**
	 * Keeps only the first whitespace-separated word with its double quotes removed, so "ABC"
	 * detail gives ABC.
	 */
	private String parseReportFailure(String line) {
		String[] words = line.split("\\s");			 //$NON-NLS-1$
		String str = "";
		if ( words.length > 0 ) {
			str = words[0];
			str = str.replace("\"","");
			str = str.trim();
		}
		return str;		
	}

	private String parseTestFailed(String line) {
		String[] words = line.split("\\s");			 //$NON-NLS-1$
		String str = "";
		if ( words.length > 0 ) {
			str = words[0];
			str = str.replace("\"","");
			str = str.trim();
		}
		return str;		
	}

	private Thread _cdm_thread = null;
	private String _cdm_string = "";
	private int _UpdatePercentage = 0;
	private volatile boolean _EndOfTest = false;
	private String _ReportFailureErrorCode = "";
	private String _TestFailedErrorCode = "";
	private ArrayList<LogMessage> _log_messages = new ArrayList<LogMessage>(0);
	static final String _newline = System.getProperty("line.separator");	

}
