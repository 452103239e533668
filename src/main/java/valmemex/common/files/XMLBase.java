/*
 * Wraps one DOM node, either parsed from a string, file or stream, or handed in directly, and
 * reads and edits its attributes in place in the document that owns it. The constructors that
 * parse keep the root element of the parsed document. The File-with-schema constructor first
 * validates the file against the XSD, so an invalid file throws before any node is set. toXML
 * serializes the node, and buildAttributes copies onto it the attributes of its ancestors.
 */
package valmemex.common.files;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Base of every class backed by an XML element: the element is read and
 * edited in place, in the document that holds it.
 */
public class XMLBase {

	public XMLBase(String xml_string) throws Exception {
		// The root element of the parsed document becomes the node, and that document stays
		// reachable through getDoc.
		_node = newBuilder().parse(new InputSource(new StringReader(xml_string))).getDocumentElement();
	}

	public XMLBase(File file) throws Exception {
		this(file, null);
	}

	public XMLBase(InputStream is) throws Exception {
		_node = newBuilder().parse(is).getDocumentElement();
	}

	public XMLBase(File file, InputStream xsd) throws Exception {
		if (xsd != null) {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// The validator reads the file and the parse below reads it a second time; a schema
			// violation throws here.
			factory.newSchema(new StreamSource(xsd)).newValidator().validate(new StreamSource(file));
		}
		_node = newBuilder().parse(file).getDocumentElement();
	}

	public XMLBase(Node node) {
		_node = node;
	}

	public Node getNode() {
		return _node;
	}

	public Document getDoc() {
		return _node.getOwnerDocument();
	}

	public String getAttributeValue(String name) {
		// The node must be an Element for this cast; by DOM rules, a missing attribute gives an
		// empty string.
		return ((Element) _node).getAttribute(name);
	}

	public void setAttributeValue(String name, String value) {
		((Element) _node).setAttribute(name, value);
	}

	public String toXML() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without the declaration, only the node's own markup is returned.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(_node), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception ex) {
			// Any failure is traced, and the caller gets an empty string instead of an exception.
			Trace.println(ex);
			return "";
		}
	}

	/**
	 * Gives the element the attributes of its enclosing elements that it lacks
	 */
	public void buildAttributes() {
		Element element = (Element) _node;
		// Nearest ancestors come first, and the loop ends at the Document node. If the parent has
		// a="1" and the grandparent has a="2", the element gets a="1".
		for (Node parent = _node.getParentNode(); parent instanceof Element; parent = parent.getParentNode()) {
			NamedNodeMap attributes = parent.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				// Attributes the element already has are never overwritten.
				if (!element.hasAttribute(attribute.getNodeName())) {
					element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
				}
			}
		}
	}

	private static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	private Node _node = null;
}
