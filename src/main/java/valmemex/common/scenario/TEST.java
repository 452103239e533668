/*
 * Represents a test step and rebuilds it during preprocessing. preProcess makes a fresh TEST in
 * the same document carrying a fixed set of copied attributes and substitutes configuration values
 * into Arguments. It then preprocesses each child, drops those that come back null and splices in
 * the children of any result marked Exception="true", which is the form THEN and ELSE wrappers
 * take.
 */
package valmemex.common.scenario;

import java.io.File;

import org.w3c.dom.Document;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.files.Trace;

public class TEST extends TestBase {
    
  public TEST(final org.w3c.dom.Node XML_node)  {
    super(XML_node);        
  }
  
  public TEST(final String XML_string)  throws Exception {
    super(XML_string);
  }
  
  public TEST(final File xml_file)  throws Exception {
    super(xml_file);
  }
  
  /**
   * A leaf test, as isLeaf reports, that names a FileName.
   */
  @Override
  public boolean isCDM() {
    final String diag_filename = getAttributeValue("FileName");
    return (isLeaf() && !diag_filename.isEmpty());
  }

  @Override
  public TestBase preProcess() throws Exception {
    // Attributes not listed below are dropped from the copy, and empty ones are not written.
    Document doc = this.getNode().getOwnerDocument();
    TEST test = new TEST("<TEST/>");
    copyAttribute(test, "Name");
    copyAttribute(test, "Mode");
    copyAttribute(test, "Loop");
    copyAttribute(test, "Exception");
    copyAttribute(test, "FileName");
    copyAndResolveXPath(test, "Arguments");
    copyAttribute(test, "Caption");
    copyAttribute(test, "Interactive");
    copyAttribute(test, "Quick");
    copyAttribute(test, "Complete");
    copyAttribute(test, "Custom");
    copyAttribute(test, "DiagnosticModule");
    copyAttribute(test, "Device");
    doc.adoptNode(test.getNode());
    for (TestBase subtest: _subtests) {
      if (subtest != null) {
        TestBase preprocessed_subtest = subtest.preProcess();
        if (preprocessed_subtest != null) {
          // appendChild moves each node out of the wrapper's element, so the wrapper itself never
          // reaches the new tree.
          if (preprocessed_subtest.getAttributeValue("Exception").equals("true")) {
            for (TestBase sub_tb: preprocessed_subtest._subtests) {
              test._subtests.add(sub_tb);
              test.getNode().appendChild(sub_tb.getNode());
            }
          } else {  
            test._subtests.add(preprocessed_subtest);
            test.getNode().appendChild(preprocessed_subtest.getNode());
          }
        }
      }
    }
    return test;
  }

  private void copyAttribute(TEST test, String name) {
    final String value = getAttributeValue(name);
    if (!value.isEmpty()) {
      test.setAttributeValue(name, value);
    }
  }

  /**
   * Replaces each #XPATH#path#XPATH# span with that path's configuration value, e.g. "-p
   * #XPATH#/a/b#XPATH#" with /a/b resolving to 5 becomes "-p 5". A marker with no closing partner
   * stops substitution, and an unresolved path becomes "UNKNOWN XPATH" in quotes and also stops
   * it; if anything throws, Arguments is not copied.
   */
  private void copyAndResolveXPath(TEST test, String name) {
    try {
      String value = getAttributeValue(name);
      if (!value.isEmpty()) {
        String xPathMarker = "#XPATH#";
        while (value.contains(xPathMarker)) {
          String xPath = value.substring(value.indexOf(xPathMarker) + xPathMarker.length());
          if (xPath.contains(xPathMarker)) {
            xPath = xPath.substring(0, xPath.indexOf(xPathMarker));
          } else {
            Trace.println("Error: XPath malformed in " + value);
            break;
          }

          final CONFIGURATION survey = CONFIGURATION.getInstance();
          final String xPathValue = survey.getData(xPath);
          if (xPathValue.isEmpty()) {
            Trace.println("Error: XPath not resolved: " + xPath);
            value = value.replace(xPathMarker + xPath + xPathMarker, "\"UNKNOWN XPATH\"");
            break;
          } else {
            // replace substitutes every identical span at once, so a path used twice is looked up
            // only once.
            value = value.replace(xPathMarker + xPath + xPathMarker, xPathValue);
          }
          Trace.println(xPath + " = " + xPathValue);
        }
        test.setAttributeValue(name, value);
      }
    } catch (Exception ex) {
      Trace.println(ex);
    }
  }
}
