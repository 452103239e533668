package valmemex.common.actual_device_tables;

import java.io.File;

import org.w3c.dom.Node;

import valmemex.common.files.XMLBase;
import valmemex.common.localization.SurveyDictionary;

/**
 * Class representing a VALUE element holding a text value
 * 
 */
public class VALUE extends XMLBase {
	
	protected String _value;
	
	/**
	 * Creates an empty VALUE
	 * @exception Exception if something goes wrong setting up the 
	 * Document object
	 */
	public VALUE() throws Exception {
		super("<VALUE></VALUE>");
	}
	
	/**
	 * Creates a VALUE element by parsing a file
	 * @param file
	 * @exception Exception if something goes wrong parsing the file
	 */
	public VALUE(File file) throws Exception {
		super(file);
		build();
	}

	/**
	 * Builds a VALUE based on a node
	 * @param node the node to act as a starting point for building the 
	 * VALUE object
	 */
	public VALUE(Node node){
		super(node);
		build();
	}
	
	/* Public */
	
	/**
	 * Answers the _value string
	 * @return the _value
	 */
	public String getValue() {
		// Null for an instance made with the no-argument constructor, because only build() sets
		// it.
		return _value;
	}
	
	/**
	 * Answers whether <code>other_value</code> holds the same value, ignoring case
	 * @param other_value
	 * @return <code>true</code> if both values are equal ignoring case
	 */
	public boolean equals(VALUE other_value) {
		// Overloads rather than overrides Object.equals, so collections that call equals(Object)
		// never reach it. other_value must not be null.
		return (_value.equalsIgnoreCase(other_value.getValue())); 
	}

	/**
	 * Answers an HTML representation of the value
	 * @param translate look up the value in the survey dictionary if <code>true</code>
	 * @return the HTML
	 */
	public String toHTML(boolean translate) {

		// Order matters: empty values render a non-breaking space so the cell keeps its height.
		// Multi-line values are shown monospaced and are never translated, even when translate is
		// true.
		if (_value.isEmpty())
			return "<font face=\"arial\" size=-1>&nbsp;</font>";
		else if (_value.contains("\n"))
			return "<font face=\"courier new\" size=-1>" + _value.replaceAll("\n",  "<br>") + "</font>";
		else if (translate)
			return "<font face=\"arial\" size=-1>" + SurveyDictionary.getInstance().getMessage(_value) + "</font>";
		else
			return "<font face=\"arial\" size=-1>" + _value + "</font>";
}
	
	/* Non Public */

	private void build() {
		// Joins the text of the node and all its descendants, then trims the indentation and
		// newlines around it. An empty element gives "".
		_value = getNode().getTextContent().trim();
	}
	
}
