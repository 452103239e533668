/*
 * Wraps a THEN branch's preprocessed children in a new TEST marked Exception="true" and adopted
 * into this node's document. When an enclosing TEST is preprocessed it sees that mark and moves
 * the children up into itself, so the THEN level vanishes.
 */
package valmemex.common.scenario;

import java.io.File;

import org.w3c.dom.Document;

public class THEN extends TestBase {
    
  public THEN(final org.w3c.dom.Node XML_node)  {
    super(XML_node);        
  }
  
  public THEN(final String xml_string)  throws Exception {
    super(xml_string);
  }
  
  public THEN(final File xml_file)  throws Exception {
    super(xml_file);
  }

  @Override
  public TestBase preProcess() throws Exception {
    Document doc = this.getNode().getOwnerDocument();
    TEST test = new TEST("<TEST/>");
    test.setAttributeValue("Exception", "true");
    doc.adoptNode(test.getNode());
    for (int i = 0; i < _subtests.size(); ++i) {
      TestBase tb = _subtests.get(i).preProcess();
      test._subtests.add(tb);
      test.getNode().appendChild(tb.getNode());
    }
    return test;
  }
}
