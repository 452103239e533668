/*
 * Turns an ELSE branch into a TEST marked Exception="true" that holds the preprocessed children.
 * An enclosing TEST's preProcess sees that mark and splices those children directly into itself,
 * so the wrapper vanishes from the final tree.
 */
package valmemex.common.scenario;

import java.io.File;

import org.w3c.dom.Document;

public class ELSE extends TestBase {

    public ELSE(org.w3c.dom.Node XML_node) {
        super(XML_node);
    }

    public ELSE(String xml_string) throws Exception {
        super(xml_string);
    }

    public ELSE(File xml_file) throws Exception {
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
