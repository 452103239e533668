/*
 * Gives localized description, reason, action and failure-code text for a defect code, looking it
 * up in the defect-code file for the current locale. The constructor loads that file once into a
 * static field. Each getter queries it with the current locale and falls back to "" (or "000" for
 * failure codes) when the file, locale or code is missing or an exception occurs. The params
 * overloads then fill the {0}, {1}, ... placeholders.
 */
package valmemex.common.localization;

import java.io.File;

import valmemex.common.files.Trace;

public class DefectCodesDictionary extends Dictionary
{
	/**
	 * The file path is fixed from the locale at the first call. Nothing here clears Instance, so a
	 * later locale change only alters which locale block is searched within that same file.
	 */
	public static synchronized DefectCodesDictionary getInstance()
	{
		if (Instance == null)
			Instance = new DefectCodesDictionary(dictionary_dir+File.separator+_locale+File.separator+"DefectCodes.xml");
		return Instance;
	}
	/**
	 * Plain message lookup does not apply here, so every id yields this fixed text, including ids
	 * routed through the inherited overloads.
	 */
	public String getMessage(String msg_id, String english_default)
	{
		return "not applicable";
	}
	/**
	 * Replaces each {i} with params[i]. For example, "Drive {0} on port {1}" with ["C", "2"] gives
	 * "Drive C on port 2". An unresolved code stays "" whatever the params are.
	 */
	public String getDescription(String errorID, String params[])
	{
		String message=getDescription(errorID);
		for(int i=0; i<params.length; i++)
		{
			String param=params[i];
			message = message.replace("{"+Integer.toString(i)+"}",param);
		}
		return message;
	}
	public String getDescription(String errorID)
	{
		try
		{
			// A null errorID throws here and is caught below, so it also yields "".
			if (errorID.isEmpty()) return "";
			if (DefectCodes==null) return "";
			String locale=getLocale();
			DEFECT defect = DefectCodes.getDefect(locale,errorID);
			if (defect==null) return "";
			return defect.getAttributeValue("Description");
		}
		catch(Exception ex)
		{
			Trace.println(ex);
			return "";
		}
	}
	public String getReason(String errorID, String params[])
	{
		String message=getReason(errorID);
		for(int i=0; i<params.length; i++)
		{
			String param=params[i];
			message = message.replace("{"+Integer.toString(i)+"}",param);
		}
		return message;
	}
	public String getReason(String errorID)
	{
		try
		{
			if (errorID.isEmpty()) return "";
			if (DefectCodes==null) return "";
			String locale=getLocale();
			DEFECT defect = DefectCodes.getDefect(locale,errorID);
			if (defect==null) return "";
			return defect.getAttributeValue("Reason");
		}
		catch(Exception ex)
		{
			Trace.println(ex);
			return "";
		}
	}
	public String getAction(String errorID, String params[])
	{
		String message=getAction(errorID);
		for(int i=0; i<params.length; i++)
		{
			String param=params[i];
			message = message.replace("{"+Integer.toString(i)+"}",param);
		}
		return message;
	}
	public String getAction(String errorID)
	{
		try
		{
			if (errorID.isEmpty()) return "";
			if (DefectCodes==null) return "";
			String locale=getLocale();
			DEFECT defect = DefectCodes.getDefect(locale,errorID);
			if (defect==null) return "";
			return defect.getAttributeValue("Action");
		}
		catch(Exception ex)
		{
			Trace.println(ex);
			return "";
		}
	}
	public String getFailureCode(String errorID)
	{
		try
		{
			// Unresolvable cases return "000" here rather than an empty string.
			if (errorID.isEmpty()) return invalid_failure_code;
			if (DefectCodes==null) return invalid_failure_code;
			String locale=getLocale();
			DEFECT defect = DefectCodes.getDefect(locale,errorID);
			if (defect==null) return invalid_failure_code;
			return defect.getAttributeValue("FailureCode");
		}
		catch(Exception ex)
		{
			Trace.println(ex);
			return invalid_failure_code;
		}
	}
	public static DEFECT_CODES getDefectCodes()
	{
		return DefectCodes;
	}
	private DefectCodesDictionary(String filename)
	{
		try
		{
			// The file is loaded at most once per JVM and only if it exists. Otherwise DefectCodes
			// stays null and every getter returns its fallback.
			if (DefectCodes==null)
			{
				if (filename.length()>0)
				{
					File file = new File(filename);
					if (file!=null && file.exists())
						DefectCodes = new DEFECT_CODES(file);
				}
			}
		}
		catch(Exception e)
		{
			Trace.println(e);
		}
	}
	protected static DefectCodesDictionary Instance = null;
	private static final String invalid_failure_code = "000";
	private static DEFECT_CODES DefectCodes = null;

	public static void main(String[] args)
	{
		DefectCodesDictionary dic=getInstance();
		System.out.println("Description: " + dic.getDescription("010211"));
		System.out.println("Reason: " + dic.getReason("010211"));
		System.out.println("Action: " + dic.getAction("010211"));
	}
}
