/*
 * Stops the scenario: run puts an error code and a localized message on the shared Notification
 * and raises the abort flag, so nodes run later that check it, such as IF and CONDITION, bypass
 * themselves. EXIT's own result is passed, and preProcess keeps the node unchanged.
 */
package valmemex.common.scenario;

import java.io.File;

import valmemex.common.files.Notification;
import valmemex.common.files.RESULT;
import valmemex.common.localization.GUIDictionary;

public class EXIT extends TestBase {

    public EXIT(org.w3c.dom.Node XML_node) {
        super(XML_node);
    }

    public EXIT(String xml_string) throws Exception {
        super(xml_string);
    }

    public EXIT(File xml_file) throws Exception {
        super(xml_file);
    }

    @Override
    public RESULT run() throws Exception {
        final String message = GUIDictionary.getInstance().getMessage("tx_test_stopped_exit", "Test stopped on EXIT");
        Notification notification = Notification.Instance;
        notification.setErrorCode("990393");
        notification.setMessage(message);
        notification.setTestAborted(true);
        _result = new RESULT();
        _result.setPassed();
        return _result;
    }

    @Override
    public TestBase preProcess() throws Exception {
        return this;
    }
}
