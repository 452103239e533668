package valmemex.common.catalog;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.XMLBase;
import valmemex.common.localization.DiagnosticDictionary;
import valmemex.common.localization.GUIDictionary;

/**
 * Class representing a TEST element of a CATALOG
 * 
 */
public class TEST extends XMLBase {

	/**
	 * Creates an empty TEST
	 * @exception Exception if something goes wrong setting up the 
	 * Document object
	 */
	public TEST() throws Exception {
		// build() is not called, so the arguments list stays empty.
		super("<TEST/>");
	}
	/**
	 * Builds a TEST by parsing a string
	 * @param xml_string
	 * @exception Exception if something goes wrong parsing the string
	 */
	public TEST(String xml_string) throws Exception {
		super(xml_string);
		build();
	}
	
	/**
	 * Builds a TEST by parsing a file
	 * @param xml_file the file containing the XML
	 * @exception Exception if something goes wrong parsing the file
	 */
	public TEST(File xml_file) throws Exception {
		super(xml_file);
		build();
	}

	/**
	 * Builds a TEST by parsing a node
	 * @param node the node to parse to create the TEST
	 * @exception Exception if something goes wrong parsing the node
	 */
	public TEST(Node node) throws Exception {
		super(node);
		build();
	}
	
	/**
	 * Answers a reference to the ARGUMENTS contained in the TEST
	 * @return the _arguments
	 */
	public ArrayList<ARGUMENT> getArguments() {
		return _arguments;
	}

	/**
	 * Answers an HTML representation of the TEST
	 * @return the HTML
	 */
	public String toHTML() {
		StringBuilder html = new StringBuilder();
		String test_name = getAttributeValue("Name");
		String diag_absname = getAttributeValue("FileName");
		File diag_file = new File(diag_absname);

		// Builds the diagnostic dictionary from the parent directory of the diagnostic
		DiagnosticDictionary diag_dic = new DiagnosticDictionary(diag_file.getParent()); 

		String diag_name = diag_file.getName();
		String lo_test_name = diag_dic.getMessage(test_name + "/Name",  test_name);
		String lo_diag_name = diag_dic.getMessage("Name", diag_name);
		// Falls back to the translated test name rather than the raw one.
		String lo_description = diag_dic.getMessage(test_name + "/Description",  lo_test_name);
		// Must match the link built in CATALOG.getCategoryTestsHTML.
		html.append("<a name=\"" + diag_name + test_name + "\" />");
		html.append("<h2>" + lo_test_name + " (" + lo_diag_name + ")</h2>\n");

		html.append("<p>" + lo_description + "<br>\n");

		// Counts hidden arguments too, although their HTML is empty, so the wording may announce
		// parameters that are never shown.
		int number_of_params = _arguments.size();
		if (number_of_params > 1) 
			html.append("<p>" + gui_dic.getMessage("test_arguments", "The parameters of the test are the following:") + "\n");
		else if (number_of_params == 1) 
			html.append("<p>" + gui_dic.getMessage("test_argument", "This test has only one parameter:") + "\n");
		else 
			html.append("<p>" + gui_dic.getMessage("test_no_arguments", "This test has no parameters.") + "\n");

		for (ARGUMENT argument: _arguments) 
			html.append(argument.toHTML(diag_dic, test_name));

		html.append("</p>\n");
		return html.toString();
	}

	/* Non Public */

	private void build() throws Exception {
		Element element = (Element) getNode();
		// Load arguments
		NodeList nList = element.getElementsByTagName("ARGUMENT");
		if (nList != null && nList.getLength() > 0) {
			for(int i = 0; i < nList.getLength(); i++)
			{
				_arguments.add(new ARGUMENT(nList.item(i)));
			}
		}
		buildAttributes();
	}

	/* Protected */
	protected ArrayList<ARGUMENT> _arguments = new ArrayList<ARGUMENT>(0);
	
	/* Private */
	private static GUIDictionary gui_dic = GUIDictionary.getInstance();	
}
