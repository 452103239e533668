/*
 * Wraps one DEFECT XML element and renders it as an HTML fragment. The element holds Code,
 * Description, Reason and Action attributes, plus a FailureCode that toHTML also reads. An
 * instance can be built from a DOM node, a file, an XML string or the built-in template, and its
 * field labels come from the GUI dictionary.
 */
package valmemex.common.localization;

import java.io.File;

import org.w3c.dom.Node;

import valmemex.common.files.XMLBase;

public class DEFECT extends XMLBase
{

    public DEFECT() throws Exception
	{
		super(  "<DEFECT"+
				" Code=\"\""+
				" Description=\"16-bit CPU\""+
				" Reason=\"\""+
				" Action=\"\""+
				" />");
	}

    public DEFECT(Node node)
	{
        super(node);
    }

    public DEFECT(File file) throws Exception
	{
        super(file);
    }

	public DEFECT(String xml_string) throws Exception
	{
		super(xml_string);
	}

    /**
     * Emits a heading with the code and failure code, then labelled lines for description, reason
     * and action.
     */
    public String toHTML()
	{
		StringBuilder str = new StringBuilder();
		str.append("<h2>"+error_code+" <font size=+1>" + getAttributeValue("Code") + " " + getAttributeValue("FailureCode") + "</h2>\n");
		str.append("<p><font size=-1><b>"+description+":</b></font> " + getAttributeValue("Description")+"<br>\n");
		str.append("<font size=-1><b>"+reason+":</b></font> " + getAttributeValue("Reason")+"<br>\n");
		str.append("<font size=-1><b>"+action+":</b></font> " + getAttributeValue("Action")+"\n");
		return str.toString();
	}

	/**
	 * These labels are resolved once when the class loads, so a later GUI locale reset does not
	 * change them.
	 */
	private static GUIDictionary dico = GUIDictionary.getInstance();
	private static final String error_code = dico.getMessage("error_code");
	private static final String description = dico.getMessage("description");
	private static final String reason = dico.getMessage("reason");
	private static final String action = dico.getMessage("action");

}
