/*
 * Supplies localized scenario text from ScenarioDictionary.msg, a UTF-16 INI file in the current
 * locale's directory, through one shared instance created on first use. A missing translation
 * falls back to the given English default, and the fallback is logged.
 */
package valmemex.common.localization;

import java.io.File;

import valmemex.common.files.INIFile;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;

public class ScenarioDictionary extends Dictionary
{
	/**
	 * There is no reset here, so the file chosen at the first call stays in use after a locale
	 * change.
	 */
	public static ScenarioDictionary getInstance()
	{
		if (Instance == null)
			Instance = new ScenarioDictionary(dictionary_dir+File.separator+_locale+File.separator+"ScenarioDictionary.msg");
		return Instance;
	}
	public String getMessage(String msg_id, String english_default)
	{
		// Ids accepted by Util.isInteger pass through untranslated. An empty or absent entry in
		// the locale's section yields english_default, or "" after an exception with no default.
		if (Util.isInteger(msg_id)) return msg_id;
		try
		{
			if (_ini_file!=null)
			{
				String localized_msg = _ini_file.getStringProperty(getLocale(), msg_id);
				if (localized_msg!=null && localized_msg.length()>0)
					return localized_msg;
			}
			Trace.println("Translation not found in "+(_ini_file==null ? "" : _ini_file.getFileName())+" | "+msg_id+" = " + english_default);
			return english_default;
		}
		catch(Exception e)
		{
			Trace.println(e);
			if (english_default==null || english_default.length()==0) return "";
			Trace.println("Translation not found in "+(_ini_file==null ? "" : _ini_file.getFileName())+" | "+msg_id+" = " + english_default);
			return english_default;
		}
	}
	private ScenarioDictionary(String filename)
	{
		try
		{
			if (_ini_file==null)
			{
				_ini_file = new INIFile(filename,"UTF-16");
			}
		}
		catch(Exception e)
		{
			Trace.println(e);
		}
	}
	private static INIFile _ini_file = null;
	protected static ScenarioDictionary Instance = null;

	public static void main(String[] args)
	{
	}
}
