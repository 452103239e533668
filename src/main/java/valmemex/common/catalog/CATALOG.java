package valmemex.common.catalog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.CONFIGURATION;
import valmemex.common.files.Diagnostics;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.files.XMLBase;
import valmemex.common.localization.DiagnosticDictionary;
import valmemex.common.localization.GUIDictionary;

/**
 * Contains information about the diagnostics available.
 * The catalog data is entirely in XML format.
 * <p>
 * If an executable cannot deliver its catalog, the matching
 * XML file is parsed instead; failures are traced.
 * The catalog is built when it is requested  
 * by <code>getInstance()</code>
 * 
 *
 */
public class CATALOG extends XMLBase {
	
	/**
	 * Answers a reference to the singleton
	 */
	public static synchronized CATALOG getInstance() { 
		// Built once under the class lock. A later call returns the same object, or retries if the
		// earlier build failed.
		try {
			if (_instance == null) {
				// Builds the catalog
				_diagnostics_list = Diagnostics.Instance;
				// The string constructor finds no DIAGNOSTIC children here, so _diagnostics is
				// filled only by the loop below.
				_instance = new CATALOG("<CATALOG/>");
				_instance.setAttributeValue("Name", "Vision Field Catalog");
				Document doc = _instance.getNode().getOwnerDocument();
				Node node = _instance.getNode();
				for (String executable: _diagnostics_list.getExecutables()) {
					try  {
						String[] command = { executable, "-catalog=true" };
						Trace.println("Executing " + String.join(" ", command));
						Process process = Runtime.getRuntime().exec(command, null, null);
						InputStream is = process.getInputStream();
						// Stdout is parsed before waitFor, because waiting first can block the
						// child once the pipe buffer is full.
						DIAGNOSTIC diagnostic = new DIAGNOSTIC(is);
						process.waitFor();
						Node diagnostic_node = diagnostic.getNode();
						if (diagnostic_node != null) {
							// Moves the node into the catalog's document; appending a node owned
							// by another document throws.
							doc.adoptNode(diagnostic_node);
							node.appendChild(diagnostic_node);
							_instance._diagnostics.add(diagnostic);
						}
						else
							// It should be there but the diagnostic call has a problem
							// Let's try alternate version by reading the XML file. 
							try {
								// Every ".exe" is replaced, case-sensitively, so C:\diag\mem.exe
								// falls back to C:\diag\mem.xml.
								String diagnostic_xml = executable.replace(".exe", ".xml");
								Trace.println("fallback to parsing " + diagnostic_xml);
								// Unlike the stream path, the file path is validated against the
								// catalog schema.
								diagnostic = new DIAGNOSTIC(new File(diagnostic_xml));
								doc.adoptNode(diagnostic.getNode());
								node.appendChild(diagnostic.getNode());
								_instance._diagnostics.add(diagnostic);
							}
							catch (Exception pe) { 
								Trace.println(pe);
							}
					}
					catch (Exception e) {
						// Any failure of exec, parsing or waiting falls back to the XML file. If
						// that fails too, the executable is left out of the catalog.
						Trace.println(e);
						// It should be there but the diagnostic call has a problem
						// Let's try alternate version by reading the XML file. 
						try {
							String diagnostic_xml = executable.replace(".exe", ".xml");
							Trace.println("fallback to parsing " + diagnostic_xml);
							DIAGNOSTIC diagnostic = new DIAGNOSTIC(new File(diagnostic_xml));
							doc.adoptNode(diagnostic.getNode());
							node.appendChild(diagnostic.getNode());
							_instance._diagnostics.add(diagnostic);
						}
						catch (Exception pe) { 
							Trace.println(pe);
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Callers get null, and the next call rebuilds from scratch.
			_instance = null;
			Trace.println(e);
		}
		return _instance;
	}
	
	/**
	 * Creates an empty CATALOG
	 * @exception Exception if something goes wrong setting up the 
	 * Document object
	 */
	public CATALOG() throws Exception {
		super("<CATALOG/>");
	}

	/**
	 * Creates a CATALOG element by parsing a string
	 * @param xml_string
	 * @exception Exception if something goes wrong parsing the string
	 */
	public CATALOG(String xml_string) throws Exception {
		super(xml_string);
		build();
	}

	/**
	 * Loads the DIAGNOSTIC elements below the catalog node
	 * @exception Exception if something goes wrong
	 */
	public void build() throws Exception {
		Element element = (Element) getNode();
		// Load <DIAGNOSTIC> elements
		NodeList childNodes = element.getElementsByTagName("DIAGNOSTIC");
		if ((childNodes != null) && childNodes.getLength() > 0) {
			for (int i = 0; i < childNodes.getLength(); i++) {
				_diagnostics.add(new DIAGNOSTIC(childNodes.item(i)));
			}
		}
	}
	
	public Vector<DIAGNOSTIC> getDiagnostics() {
		return _diagnostics;
	}

	/**
	 * Finds a diagnostic based on its filename
	 * @param filename the path to the diagnostic
	 * @return a reference to the diagnostic found or <code>null</code>
	 * if no such diagnostic can be found
	 */
	public DIAGNOSTIC getDiagnostic(String filename) {
		File filename_file = new File (filename);
		for (DIAGNOSTIC diagnostic: _diagnostics) {
			String diagnostic_filename = diagnostic.getAttributeValue("FileName");
			File diagnostic_filename_file = new File (diagnostic_filename);
			// Both paths are resolved against the working directory and compared ignoring case.
			if (diagnostic_filename_file.getAbsolutePath().equalsIgnoreCase(filename_file.getAbsolutePath()))
				return diagnostic;
		}
		return null;
	}
	
	/**
	 * Answers a list of strings describing each diagnostic executable
	 * filename and its version
	 * @return the list of strings
	 */
	public ArrayList<String> getVersions() {
		ArrayList<String> versions = new ArrayList<String> (0);
		for (DIAGNOSTIC diag: _diagnostics) {
			// Each entry reads "FileName: Version", which toHTML splits back into columns.
			versions.add(diag.getAttributeValue("FileName") + ": " + diag.getAttributeValue("Version"));
		}
		return versions;
	}
	
	/**
	 * Builds a representation of the catalog in HTML format
	 * @return the HTML
	 */
	public String toHTML() {
		// Goes into the meta charset, so it should match the encoding used to save the HTML.
		String encoding = CONFIGURATION.getInstance().getAttributeValue("FileEncoding"); 
		String title = gui_dic.getMessage("test_components_help");
		StringBuilder html = new StringBuilder();		
		html.append(new StringBuilder()
				.append("<html>\n<head>\n<meta http-equiv=Content-Type content=\"text/html; charset=")
				.append(encoding)
				.append("\"/>\n")
				.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/Help.css\" />\n")
				.append("</head>\n")
				.append("<body>\n").toString());
		html.append("<h1>" + title + "</h1>\n");
		/*
		 * Creates an index
		 */
		String previous_cat = "";
		for (DIAGNOSTIC d: _diagnostics) {
			String cat = _diagnostics_list.getExecutableCategory(d.getAttributeValue("FileName"));
			// A heading appears only when the category changes from the previous diagnostic.
			// Diagnostics of one category must be adjacent, or the heading and index repeat.
			if (!cat.equals(previous_cat)) {
				// New sub-category needs a categories anchor
				html.append("<a name=" + cat + " />\n");
				html.append("<h2 class=\"cat\">" + gui_dic.getMessage(cat) + " " + gui_dic.getMessage("tests", "Tests") + "</h2>\n");
				html.append("<blockquote>\n");
				html.append(getCategoryTestsHTML(cat));
				html.append("</blockquote>\n");
				previous_cat = cat;
			}
			html.append(d.toHTML());
		}

		// Add the versions
		html.append("<br><br>\n");
		html.append("<a name=versions />\n");
		html.append("<h2 class=\"cat\">" + gui_dic.getMessage("versions", "Versions") + "</h2>\n");
		html.append("<br>\n<smaller>");
		html.append("<blockquote><table border=0 cellpadding=1 cellspacing=0>\n");
		html.append(
				"<tr><td align=left><b>" + gui_dic.getMessage("diagnostic", "Diagnostic") + "</b></td>"
						+ "<td align=left><b>" + gui_dic.getMessage("version", "Version") + "</b></td>"
						+ "<td align=left><b>" + gui_dic.getMessage("build", "Build") + "</b></td>"
						+ "<td align=left><b>" + gui_dic.getMessage("libraries", "Libraries") + "</b></td></tr>\n");
		for (String module :getVersions()) {
			// a drive's colon stays in the file name, and missing version parts stay empty
			String[] tokens = (module + ",,,,,").split("[,:](?![\\\\/])", -1);
			html.append("<tr>");
			File diag = new File(tokens[0]);
			html.append("<td>" + diag.getName() + "&nbsp; </td>");
			html.append("<td>" + tokens[1] + "&nbsp; &nbsp; </td>");
			html.append("<td>" + tokens[3] + ":" + tokens[4] + ":" + tokens[5] + "&nbsp; &nbsp; </td>");
			html.append("<td>" );
			// Remaining tokens are joined without separators, so commas between libraries are
			// lost.
			for (int i = 6; i < tokens.length; i++) 
				html.append(tokens[i]);
			html.append("</td>");
			html.append("</tr>\n");
		}
		html.append("</table></blockquote>\n");

		// Finish
		html.append("</body></html>\n");
		return html.toString();
	}

	/**
	 * Answers an HTML snippet with the tests for a category
	 * @param category the desired category
	 * @return the HTML
	 */
	private String getCategoryTestsHTML(String category) {
		StringBuilder sb = new StringBuilder();
		sb.append("<table>\n");
		for (DIAGNOSTIC d: _diagnostics) {
			String diag_absname = d.getAttributeValue("FileName");
			String cat = _diagnostics_list.getExecutableCategory(diag_absname);
			if (!cat.equals(category)) continue;
			File diag_file = new File(diag_absname);
			// Each diagnostic is translated from the dictionary in its own directory.
			DiagnosticDictionary diag_dic = new DiagnosticDictionary(diag_file.getParent());
			String diag_name = diag_file.getName();
			String lo_diag_name = diag_dic.getMessage("Name", diag_name);
			sb.append("<tr><td valign=\"top\"><b>" + lo_diag_name + ": </b></td><td>");
			for (TEST t: d.getTests()) {
				String test_name = t.getAttributeValue("Name");
				String lo_test_name = diag_dic.getMessage(test_name + "/Name",  test_name);
				// The anchor diag_name + test_name must match the one TEST.toHTML writes.
				sb.append("<a href=\"#" + diag_name + test_name + "\">" + lo_test_name + "</a><br>");
			}
			sb.append("</td></tr>\n");
		}
		sb.append("</table>\n");
		return sb.toString();
	}
	
	/* Protected */
	protected Vector<DIAGNOSTIC> _diagnostics = new Vector<DIAGNOSTIC>(0);

	/* Private */
	private static CATALOG _instance = null;
	private static Diagnostics _diagnostics_list = null;
	private static GUIDictionary gui_dic = GUIDictionary.getInstance();

	public static void main(String[] args) {
		for (String v: CATALOG.getInstance().getVersions())
			System.out.println(v);
		
		Util.fileSave("TestComponents.html", CATALOG.getInstance().toHTML(), "UTF-8");
	}
}
