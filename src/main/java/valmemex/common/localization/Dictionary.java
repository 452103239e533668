/*
 * Abstract base for the message dictionaries, where each subclass supplies the id-to-text lookup.
 * The base keeps the current locale and dictionary directory in static fields that every subclass
 * shares. It converts locale strings to java.util.Locale and lists the available locales from the
 * dictionary subdirectories. It also adds placeholder substitution and word-by-word translation on
 * top of the abstract lookup.
 */
package valmemex.common.localization;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valmemex.common.files.CONFIGURATION;

public abstract class Dictionary
{
	public abstract String getMessage(String msg_id, String english_default);
	public static String getLocale() { return _locale; }

    public static Locale getLocaleLocale(String locale)
	{
    	// Splits on '_' or '-'. For example, "zh_CN" gives Locale("zh","CN") and "fr" gives
    	// Locale("fr"), while tokens past the third are dropped. Null comes back only when the
    	// split yields no tokens, as for "_".
    	String tokens[] = locale.split("[_-]");
    	if (tokens.length==1) return new Locale(tokens[0]);
    	if (tokens.length==2) return new Locale(tokens[0],tokens[1]);
    	if (tokens.length>2) return new Locale(tokens[0],tokens[1],tokens[2]);
    	return null;
    }
    public static Locale getLocaleLocale() { return getLocaleLocale(getLocale()); }

    /**
     * Uses a forward slash on every platform.
     */
    public static String getRelativePath() { return dictionary_dir+"/"+_locale; }
	public static void setLocale(String locale)
	{
		// A locale is accepted only when a subdirectory of that name exists. Otherwise the call is
		// silently ignored and the previous locale stays in effect.
		ArrayList<String> locales = getLocales();
		if (!locales.contains(locale)) return;
		_locale = locale;
	}
	public boolean isDefaultLocale()
	{
		return _locale.equals(_default_locale);
	}
	public static ArrayList<String> getLocales()
	{
		ArrayList<String> locales = new ArrayList<String>(0);
		File dictionary_dirfile = new File(dictionary_dir);
		if (dictionary_dirfile==null) return locales;
		if (!dictionary_dirfile.exists()) return locales;
		if (!dictionary_dirfile.isDirectory()) return locales;
		// Every subdirectory name except ".svn" counts as a locale. A missing or non-directory
		// path gives an empty list.
		for (File dir : dictionary_dirfile.listFiles())
		{
			if (dir.isDirectory() && !dir.getName().equals(".svn"))
				locales.add(dir.getName());
		}
		return locales;
	}
	public String getMessage(String msg_id, String english_default, String params[])
	{
		String message=getMessage(msg_id,english_default);
		// Each {i} is replaced by params[i] at every occurrence, and a null params array throws.
		for(int i=0; i<params.length; i++)
		{
			String param=params[i];
			message = message.replace("{"+Integer.toString(i)+"}",param);
		}
		return message;
	}
	public String getMessage(String msg_id)
	{
		// Splits on runs of spaces and translates each word separately, using the word itself as
		// its default, then rejoins them with single spaces. For example, "error_code  reason"
		// becomes the two translations joined by one space.
		String tokens[] = msg_id.split(" +");
		if (tokens.length==1)
		{
			return getMessage(msg_id,msg_id);
		}
		else
		{
			StringBuilder result = new StringBuilder();
			boolean append_space=false;
			for (String token:tokens)
			{
				String tokres = getMessage(token,token);
				if (append_space) result.append(" "+tokres);
				else
				{
					result.append(tokres);
					append_space = true;
				}
			}
			return result.toString();
		}
	}
	public Dictionary()
	{
		// Each construction refreshes the shared directory from the configuration, which affects
		// every subclass.
		CONFIGURATION configuration = CONFIGURATION.getInstance();
		if (configuration!=null)
			dictionary_dir = configuration.getAttributeValue("DictionariesDirectory");
	}
	protected static final String _default_locale="en_US";
	protected static String _locale="en_US";
	// the configured directory is needed before any dictionary is built, to find its file
	protected static String dictionary_dir=CONFIGURATION.getInstance()==null ? "dictionaries" : CONFIGURATION.getInstance().getAttributeValue("DictionariesDirectory");

	public static void main(String[] args)
	{
		_locale="fr";
		System.out.println(getLocaleLocale());
		_locale="en_US";
		System.out.println(getLocaleLocale());
		_locale="zh_CN";
		System.out.println(getLocaleLocale());
		Locale locale = Locale.FRENCH;
		System.out.println(locale);
		locale = Locale.FRANCE;
		System.out.println(locale);
		locale = Locale.GERMANY;
		System.out.println(locale);
		locale = Locale.SIMPLIFIED_CHINESE;
		System.out.println(locale);
		locale = Locale.TRADITIONAL_CHINESE;
		System.out.println(locale);
		Locale[] locales = DateFormat.getAvailableLocales();
		System.out.println();
		for (Locale loc:locales)
			System.out.println(loc);
	}
}
