package valmemex.common.catalog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.files.XMLBase;
import valmemex.resources.Resources;

/**
 * Class representing a DIAGNOSTIC element of a CATALOG
 * 
 */
public class DIAGNOSTIC extends XMLBase {

	/**
	 * Creates an empty DIAGNOSTIC
	 * @exception Exception if something goes wrong setting up the 
	 * Document object
	 */
	public DIAGNOSTIC() throws Exception {
		super("<DIAGNOSTIC/>");
	}

	/**
	 * Creates a DIAGNOSTIC element by parsing an InputStream
	 * @throws Exception 
	 */
	public DIAGNOSTIC(InputStream input_stream) throws Exception {
		// Unlike the file constructor, the stream is not validated against the schema.
		super(input_stream);
		build();
	}
	
	/**
	 * Creates a DIAGNOSTIC element by parsing a file
	 * @param file
	 * @exception Exception if something goes wrong parsing the file
	 */
	public DIAGNOSTIC(File file) throws Exception {
		// The file must conform to the catalog schema or construction throws.
		super(file, Resources.getCatalogXSD());
		build();
	}

	/**
	 * Creates a DIAGNOSTIC element by parsing a node
	 * @param node the node to act as a starting point for building the 
	 * DIAGNOSTIC object
	 * @exception Exception if something goes wrong parsing the node
	 */
	public DIAGNOSTIC(Node node) throws Exception {
		super(node);
		build();
	}

	/**
	 * Answers a list of reference to tests
	 * @return the tests
	 */
	public ArrayList<TEST> getTests() {
		return _tests;
	}

	/**
	 * Answers the reference to a particular test
	 * @return the reference to the test or <code>null</code>
	 * if the test cannot be found
	 */
	public TEST getTest(String test_name) {
		// The first test whose Name matches exactly (case-sensitive) wins. Exceptions are traced
		// and treated as not found.
		try {
			for (TEST test: _tests) 
				if (test.getAttributeValue("Name").equals(test_name)) return test;
			return null;
		}
		catch (Exception e) {
			Trace.println(e);
			return null;
		}
	}
	
	/**
	 * Builds a representation of the diagnostic in HTML format
	 * @return the HTML
	 */
	public String toHTML() {
		StringBuilder html = new StringBuilder();
		for (TEST test: _tests) {
			html.append(test.toHTML());
		}
		html.append("<br>\n");
		return html.toString();
	}
	
	/* Non public */
	
	private void build() throws Exception {
		Node node = getNode();
		// A null node leaves no tests and no attributes. CATALOG checks getNode() for null to
		// decide on the XML fallback.
		if (node == null) return;
		Element element = (Element) node;
		// Collects TEST elements at any depth, in document order.
		NodeList nList = element.getElementsByTagName("TEST");
		if (nList != null) {
			for(int i = 0; i < nList.getLength(); i++)
				_tests.add(new TEST(nList.item(i)));
		}
		buildAttributes();
	}

	/* Private */
	private ArrayList<TEST> _tests = new ArrayList<TEST>(0);
	
	/**
	 * Used for testing. You must specify a catalog file name
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			if ((args.length == 0) || ((args.length > 0) && args[0].equalsIgnoreCase("-help"))) {
				System.out.println(
						"Usage: java -classpath VisionField.jar valmemex.common.catalog.DIAGNOSTIC diagnostic.xml");
			    return;
			}
			DIAGNOSTIC diagnostic = new DIAGNOSTIC(new File(args[0]));
			// Writes diagnostic.html to the working directory, replacing any earlier copy.
			Util.fileSave("diagnostic.html", diagnostic.toHTML(), "UTF-8");
		} 
		catch(Exception e){
			System.err.println(e.getMessage());
		}
	}
}
