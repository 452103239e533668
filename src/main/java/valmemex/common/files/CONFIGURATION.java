/*
 * Loads the application configuration from Configuration.xml, checked against the schema supplied
 * by Resources, as a lazily created shared instance. It also offers static file and attribute
 * checks. validParams checks the required attributes, stores the combined error text for getError,
 * and returns the overall result.
 */
package valmemex.common.files;

import java.io.File;

import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

public class CONFIGURATION extends XMLBase{
	
	/**
	 * The file is resolved against the working directory. If loading fails, the exception is
	 * logged and null is returned; the next call tries again.
	 */
	public static synchronized CONFIGURATION getInstance() {
		try {
			if (_instance == null ) {
				_instance = new CONFIGURATION(new File("Configuration.xml"));
			}
		}
		catch (Exception ex) {
			Trace.println(ex);
		}
		return _instance;
	}
	
	public CONFIGURATION(File file) throws Exception {
		super(file,Resources.getConfigurationXSD());
	}	

	/**
	 * Every check runs even after a failure, so _error lists all problems at once, one per line.
	 * Survey is only checked for presence; the others must also name an existing file or
	 * directory. _warning is always left empty here.
	 */
	public boolean validParams() {
		String error_message = "";
		String warning_message = "";
		boolean valid = true;
		
		GUIDictionary dic = GUIDictionary.getInstance();
		
		String Survey = getAttributeValue("Survey"); //$NON-NLS-1$
		if (!attributeIsSpecified(Survey)) {
			error_message += dic.getMessage("attribute_not_specified_in_configuration_file", "Attribute {0} not specified in CONFIGURATION file", new String[] {"Survey"}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			valid = false;
		}

		String ConfigurationExe = getAttributeValue("ConfigurationExe"); //$NON-NLS-1$
		if (!attributeIsSpecified(ConfigurationExe)) {
			error_message += dic.getMessage("attribute_not_specified_in_configuration_file", "Attribute {0} not specified in CONFIGURATION file", new String[] {"ConfigurationExe"}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			valid = false;
		} else if ( ! fileExists(ConfigurationExe) ) {
			error_message += dic.getMessage("file_does_not_exist", "File {0} does not exist", new String[] {ConfigurationExe}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$
			valid = false;
		}
		
		String MasterScenarioFile = getAttributeValue("MasterScenarioFile"); //$NON-NLS-1$
		if (!attributeIsSpecified(MasterScenarioFile)) {
			error_message += dic.getMessage("attribute_not_specified_in_configuration_file", "Attribute {0} not specified in CONFIGURATION file", new String[] {"MasterScenarioFile"}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			valid = false;
		} else if ( ! fileExists(MasterScenarioFile) ) {
			error_message += dic.getMessage("file_does_not_exist", "File {0} does not exist", new String[] {MasterScenarioFile}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$
			valid = false;
		}

		String DiagnosticListFile = getAttributeValue("DiagnosticListFile"); //$NON-NLS-1$
		if (!attributeIsSpecified(DiagnosticListFile)) {
			error_message += dic.getMessage("attribute_not_specified_in_configuration_file", "Attribute {0} not specified in CONFIGURATION file", new String[] {"DiagnosticListFile"}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			valid = false;
		} else if ( ! fileExists(DiagnosticListFile) ) {
			error_message += dic.getMessage("file_does_not_exist", "File {0} does not exist", new String[] {DiagnosticListFile}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$
			valid = false;
		}

		String DictionariesDirectory = getAttributeValue("DictionariesDirectory"); //$NON-NLS-1$
		if (!attributeIsSpecified(DictionariesDirectory)) {
			error_message += dic.getMessage("attribute_not_specified_in_configuration_file", "Attribute {0} not specified in CONFIGURATION file", new String[] {"DictionariesDirectory"}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			valid = false;
		} else if ( ! pathExists(DictionariesDirectory) ) {
			error_message += dic.getMessage("directory_does_not_exist", "Directory {0} does not exist", new String[] {DictionariesDirectory}) + _newline; //$NON-NLS-1$ //$NON-NLS-2$
			valid = false;
		}
		
		_error = error_message;
		_warning = warning_message;
		return valid;
	}

	/**
	 * A bare file name has no parent, so getParentFile returns null. The resulting exception is
	 * caught, and the result is false.
	 */
	public static boolean pathToFileExists(String filename) {
		try {
			File file = new File(filename);
			return file.getParentFile().exists();
	    }
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Both null and an empty string count as not specified.
	 */
	public static boolean attributeIsSpecified(String attribute) {
		return ( attribute != null && attribute.length() > 0 );
	}

	public static boolean fileExists(String filename) {
		try {
			File file = new File(filename);
			return file.exists();
	    }
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * The result is true if the path already exists or mkdirs creates it and any missing parents.
	 */
	public static boolean pathExists(String path) {
		try {
			File file = new File(path);
			if ( file.exists()) return true;
			
			// try to create folder if it does not exists yet
			return file.mkdirs();
	    }
		catch (Exception e) {
			return false;
		}
	}

	public String getError() {
		return _error;
	}

	public String getWarning() {
		return _warning;
	}
	
	private static CONFIGURATION _instance = null;
	private String _error = "";
	private String _warning = "";
	private static final String _newline = System.getProperty("line.separator");
}
