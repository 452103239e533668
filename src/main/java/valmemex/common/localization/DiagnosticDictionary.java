/*
 * Reads localized diagnostic messages from a UTF-16 INI file under a diagnostics directory given
 * by the caller. When a message is missing, it returns the supplied English default.
 */
package valmemex.common.localization;

import java.io.File;

import valmemex.common.files.INIFile;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;

public class DiagnosticDictionary extends Dictionary
{

	/**
	 * The constructor is public and the file is held per instance, so each new object reads its
	 * own file from diag_dir/dictionary_dir/locale. A missing file is only logged, and opening it
	 * is still attempted.
	 */
	public DiagnosticDictionary(String diag_dir)
	{
		try
		{
			if (_ini_file==null)
			{
                String filename = diag_dir+File.separator+dictionary_dir+File.separator+getLocale()+File.separator+"DiagnosticDictionary.msg";
				if (!new File(filename).exists()) Trace.println("DICTIONARY NOT FOUND: "+filename);
				_ini_file = new INIFile(filename,"UTF-16");
			}
		}
		catch(Exception e)
		{
			Trace.println(e);
		}
	}

	public String getMessage(String msg_id, String english_default)
	{
		// Ids accepted by Util.isInteger are returned unchanged. Other ids are searched in the INI
		// section named after the current locale, and an empty value counts as missing.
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
			// When an exception occurs and there is no usable default, the result is "" rather
			// than null.
			if (english_default==null || english_default.length()==0) return "";
			Trace.println("Translation not found in "+(_ini_file==null ? "" : _ini_file.getFileName())+" | "+msg_id+" = " + english_default);
			return english_default;
		}
	}

	private INIFile _ini_file = null;

	public static void main(String[] args)
	{
	}
}
