package valmemex.common.catalog;

import java.io.File;

import org.w3c.dom.Node;

import valmemex.common.files.XMLBase;
import valmemex.common.localization.DiagnosticDictionary;
import valmemex.common.localization.GUIDictionary;

/**
 * Class representing an ARGUMENT element of a TEST of a  DIAGNOSTIC
 * 
 */
public class ARGUMENT extends XMLBase {

	/**
	 * Creates an empty ARGUMENT
	 * @exception Exception if something goes wrong setting up the 
	 * Document object
	 */
	public ARGUMENT() throws Exception {
		super("<ARGUMENT/>");
	}
	/**
	 * Builds an ARGUMENT by parsing a string
	 * @param xml_string
	 * @exception Exception if something goes wrong parsing the string
	 */
	public ARGUMENT(String xml_string) throws Exception {
		super(xml_string);
		build();
	}
	
	/**
	 * Creates an ARGUMENT element by parsing a file
	 * @param file
	 * @exception Exception if something goes wrong parsing the file
	 */
	public ARGUMENT(File file) throws Exception {
		super(file);
		build();
	}

	/**
	 * Builds an ARGUMENT based on a node
	 * @param node the node to act as a starting point for building the 
	 * ARGUMENT object
	 */
	public ARGUMENT(Node node){
		super(node);
		build();
	}
	
	/* Public */
	
	public String get_name() {
		return getAttributeValue("Name");
	}
	
	public String get_value() {
		return getAttributeValue("Value");
	}
	
	public String get_type() {
		return getAttributeValue("Type");
	}

	public String get_list() {
		return getAttributeValue("List");
	}

	public String[] getListItems() {
		// Trailing empty items are dropped but inner ones are kept, so "a,,b," gives ["a", "",
		// "b"] and an empty List gives [""].
		return getAttributeValue("List").split(",");
	}

	@Override
	public String toString() {
		// Quotes are escaped first, then the whole value is quoted only when it holds a space. For
		// example, Name msg with Value a "b" c gives msg="a \"b\" c".
		String value = get_value().replace("\"",  "\\\"");
		if (value.contains(" ")) value = "\"" + value + "\"";
		return get_name() + "=" + value;
	}
	
	/**
	 * Answers an HTML representation of the argument
	 * 
	 * @param diag_dic the diagnostic dictionary for translation
	 * @param test_name the name of the parent test for looking up the translation
	 * @return the HTML representing the argument
	 */
	public String toHTML(DiagnosticDictionary diag_dic, String test_name) {

		// Only an exact lowercase "true" hides the argument, unlike Required, which ignores case.
		if (getAttributeValue("GUIHidden").equals("true")) return "";

		StringBuilder html = new StringBuilder();

		html.append("<h4>" + diag_dic.getMessage(test_name + "/" + getAttributeValue("Name") + "/Name",  getAttributeValue("Name")) + "</h4>");
		html.append("<p>" + diag_dic.getMessage(test_name + "/" + getAttributeValue("Name") + "/Description",  getAttributeValue("Description")) + "<br>\n");

		String list = getAttributeValue("List");
		String defaultVal = getAttributeValue("Value");
		// Empty items, such as those left by doubled or trailing commas, are skipped. String items
		// are translated under test/Name/List/item, with the raw item as fallback.
		if (!list.isEmpty()) {
			html.append(gui_dic.getMessage("argument_list", "Select one of the following values:"));
			html.append("<ul>");
			String[] items = list.split(",");
			for (String item : items) {
				if (getAttributeValue("Type").equalsIgnoreCase("string") && !item.isEmpty()) {
					// The default is replaced by its translated label, so the default-value line
					// further down names the same text as the list entry.
					if (defaultVal.equalsIgnoreCase(item)) {
						defaultVal = diag_dic.getMessage(test_name + "/" + getAttributeValue("Name") + "/List/" + item,  item);
					}
					html.append("<li>" + diag_dic.getMessage(test_name + "/" + getAttributeValue("Name") + "/List/" + item,  item) + "</li>");
				}
				else if (!item.isEmpty()){
					html.append("<li>" + item + "</li>");
				}
			}
			html.append("</ul>");
		}
		else
			if (getAttributeValue("Type").equalsIgnoreCase("string"))
				html.append(gui_dic.getMessage("argument_string", "Enter a text value."));
			else if (getAttributeValue("Type").equalsIgnoreCase("boolean"))
				html.append(gui_dic.getMessage("argument_boolean", "Check or uncheck the argument."));				
			else if (getAttributeValue("Type").equalsIgnoreCase("integer"))
				html.append(gui_dic.getMessage("argument_integer", "Enter a numeric value."));
		html.append("\n");

		// Boolean arguments always get a checked or unchecked line. Any Value other than "true",
		// including an empty one, reads as unchecked.
		if (getAttributeValue("Type").equalsIgnoreCase("boolean")) {
			if (getAttributeValue("Value").equalsIgnoreCase("true")) 
				html.append("<p>" + gui_dic.getMessage("checked_by_default", 
						"This argument is checked by default."));
			else
				html.append("<p>" + gui_dic.getMessage("unchecked_by_default", 
						"This argument is unchecked by default."));
		}
		else
			if (!getAttributeValue("Value").trim().isEmpty()) {
				// A default is shown only when Value is not blank. String types show the possibly
				// translated defaultVal, other types the raw Value.
				if (getAttributeValue("Type").equalsIgnoreCase("string"))
					html.append("<p>" + gui_dic.getMessage("default_value_is", 
							"The default value is ",  new String[] {"<tt>" + defaultVal + "</tt>"}));
				else
					html.append("<p>" + gui_dic.getMessage("default_value_is", 
							"The default value is ",  new String[] {"<tt>" + getAttributeValue("Value") + "</tt>"}));
			}
		html.append(" \n");

		if (getAttributeValue("Required").equalsIgnoreCase("true")) 
			html.append("<p>" + gui_dic.getMessage("argument_required_yes", 
					"This argument is mandatory."));

		html.append("<br>\n");

		return html.toString();
	}
	
	/* Non Public */

	private void build() {
		buildAttributes();
	}

	/**
	 * Fetched once at class load and shared by all instances.
	 */
	private static GUIDictionary gui_dic = GUIDictionary.getInstance();
}
