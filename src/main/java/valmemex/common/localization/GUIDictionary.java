/*
 * Supplies localized GUI text from GUIDictionary.msg, a UTF-16 INI file in the current locale's
 * directory. A lazily created shared instance loads the file into a static field. reset discards
 * both, so the next getInstance loads the file for a new locale. Any lookup without a translation
 * logs the miss and returns the English default.
 */
package valmemex.common.localization;

import java.io.File;
import java.util.ArrayList;

import valmemex.common.files.INIFile;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;

public class GUIDictionary extends Dictionary
{
	public static synchronized GUIDictionary getInstance()
	{
		if (Instance == null)
			Instance = new GUIDictionary(dictionary_dir+File.separator+_locale+File.separator+"GUIDictionary.msg");
		return Instance;
	}
	/**
	 * Clearing _ini_file matters because the constructor loads only when it is null. If setLocale
	 * rejects the locale, the next getInstance reloads the old locale's file. Until getInstance is
	 * called again, existing instances see no file and return defaults.
	 */
	public static void reset(String locale)
	{
		Instance = null;
		_ini_file = null;
		setLocale(locale);
	}
	public String getMessage(String msg_id, String english_default)
	{
		if (Util.isInteger(msg_id)) return msg_id;
		try
		{
			if (_ini_file!=null)
			{
				// Keys are looked up in the section named after the current locale, and an empty
				// value counts as missing.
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
	private GUIDictionary(String filename)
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
	protected static GUIDictionary Instance = null;

	public static void main(String[] args)
	{
		setLocale("en_US");
		GUIDictionary dic=getInstance();

		String message=dic.getMessage("message_without_parameters", "Message without parameters");
		System.out.println(message);

		message=dic.getMessage("message_with_parameters", "Message with parameters {0} and {1}", new String[]{"p1", "p2"});
		System.out.println(message);

		message=dic.getMessage("PRE-TEST/Power Button Test/Name","zz");
		System.out.println(message);

		reset("fr");

		dic=getInstance();

		message=dic.getMessage("message_without_parameters", "Message without parameters");
		System.out.println(message);

		message=dic.getMessage("message_with_parameters", "Message with parameters {0} and {1}", new String[]{"p1", "p2"});
		System.out.println(message);

		ArrayList<String> locales = getLocales();
		for (String locale:locales)
			System.out.println(locale);
	}
}
