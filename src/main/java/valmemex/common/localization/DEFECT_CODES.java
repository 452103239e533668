/*
 * Loads the defect-code file, which groups DEFECT entries into one DEFECTS element per locale, and
 * resolves a defect by locale and then by code. The constructor hands the file and the schema from
 * Resources to XMLBase, then builds one DEFECTS object per locale element. toHTML joins every
 * locale's entries under a single localized title into a standalone page.
 */
package valmemex.common.localization;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import valmemex.common.files.CONFIGURATION;
import valmemex.common.files.XMLBase;
import valmemex.resources.Resources;

public class DEFECT_CODES extends XMLBase
{

    public DEFECT_CODES(File file) throws Exception
	{
        super(file, Resources.getDefectCodesXSD());
        build();
    }

    /**
     * Matches the Locale attribute case-insensitively, so "EN_us" finds "en_US". Returns null when
     * no locale block matches.
     */
    public DEFECTS getDefects(String locale)
	{
		for (int i=0; i<_locales.size(); i++)
		{
			DEFECTS defects = _locales.get(i);
			String file_locale = defects.getAttributeValue("Locale");
			if (locale.equalsIgnoreCase(file_locale))
				return defects;
		}
		return null;
	}

    /**
     * Null means either the locale or the code is absent, and the two cases are not told apart.
     */
    public DEFECT getDefect(String locale, String errorID)
	{
		DEFECTS defects = getDefects(locale);
		if (defects == null) return null;
		return defects.getDefect(errorID);
	}

    private void build() throws Exception
	{
        Element element = (Element) getNode();
		NodeList nList = element.getElementsByTagName("DEFECTS");
		if (nList != null)
			for (int i = 0; i < nList.getLength(); i++)
				_locales.add(new DEFECTS(nList.item(i)));
	}

    public String toHTML()
	{
		// The charset in the page comes from the configured file encoding, so the text should be
		// written with that same encoding.
		String encoding = CONFIGURATION.getInstance().getAttributeValue("FileEncoding");
		StringBuilder str = new StringBuilder();
        str.append( "<html>\n"+
                    "<head>\n"+
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/Help.css\" />\n" +
                    "<meta http-equiv=Content-Type content=\"text/html; charset="+encoding+"\"/>\n" +
                    "</head>\n" +
                    "<body>\n");
		str.append("<h1>" + defect_codes + "</h1>\n");
		for (DEFECTS defects:_locales)
		{
			str.append(defects.toHTML());
		}
		str.append("</body></html>\n");
		return str.toString();
	}

	protected ArrayList<DEFECTS> _locales = new ArrayList<DEFECTS>(0);
	static final String _newline=System.getProperty("line.separator");

	private static GUIDictionary dico = GUIDictionary.getInstance();
	/**
	 * Read once at class load from the GUI dictionary.
	 */
	private static final String defect_codes = dico.getMessage("defect_codes");

	public static void main(String args[])
	{
		try
		{
			// Loads the en_US file and looks up "99999", which getDefect pads to "099999".
			DEFECT_CODES defect_code = new DEFECT_CODES(new File("dictionaries"+File.separator+"en_US"+File.separator+"DefectCodes.xml"));
			DEFECTS defects = defect_code.getDefects("en_US");
			String code="99999";
			DEFECT defect = defects.getDefect(code);
			System.out.println("Code = "+defect.getAttributeValue("Code"));
			System.out.println("Description = "+defect.getAttributeValue("Description"));
			System.out.println("Reason = "+defect.getAttributeValue("Reason"));
			System.out.println("Action = "+defect.getAttributeValue("Action"));
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
