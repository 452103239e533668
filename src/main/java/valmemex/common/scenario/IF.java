/*
 * Runs a conditional branch over its subtests. The first CONDITION or TEST child decides, the
 * first matching THEN or ELSE child runs, the other branch is run in bypass mode, and the IF's
 * verdict follows the branch that ran. preProcess instead chooses the branch before execution and
 * returns it in place of the IF.
 */
package valmemex.common.scenario;

import java.io.File;

import valmemex.common.files.Notification;
import valmemex.common.files.RESULT;

public class IF extends TestBase {

    public IF(org.w3c.dom.Node XML_node) {
        super(XML_node);
    }

    public IF(String xml_string) throws Exception {
        super(xml_string);
    }

    public IF(File xml_file) throws Exception {
        super(xml_file);
    }

    @Override
    public RESULT run() throws Exception {
        if (Notification.Instance.isTestAborted()) {
            return runBypass();
        }

        boolean passed = true;
        boolean bypassed = false;
        boolean failed = false;
        boolean else_exist = false;

        boolean condition_is_true = false;
        // Only the first CONDITION or TEST child counts: a CONDITION supplies getCondition, while
        // a TEST counts as true when it passed; with neither, the condition is false.
        for (TestBase tb : _subtests) {
            String className = tb.getClass().getSimpleName();
            if (className.equals("CONDITION")) {
                RESULT tb_result = tb.run();
                condition_is_true = tb_result.getCondition();
                break;
            }
            if (className.equals("TEST")) {
                RESULT tb_result = tb.run();
                condition_is_true = tb_result.isPassed();
                break;
            }
        }

        // With a true condition but no THEN child, passed keeps its initial true and the IF
        // reports passed.
        if (condition_is_true) {
            for (TestBase tb : _subtests) {
                String className = tb.getClass().getSimpleName();
                if (className.equals("THEN")) {
                    RESULT tb_result = tb.run();
                    passed = tb_result.isPassed();
                    bypassed = tb_result.isBypassed();
                    failed = tb_result.isFailed();
                    break;
                }
            }

            for (TestBase tb : _subtests) {
                String className = tb.getClass().getSimpleName();
                if (className.equals("ELSE")) {
                    else_exist = true;
                    // The branch not taken is still visited with runBypass so its nodes are
                    // recorded as bypassed.
                    tb.runBypass();
                    break;
                }
            }
        } else {
            for (TestBase tb : _subtests) {
                String className = tb.getClass().getSimpleName();
                if (className.equals("ELSE")) {
                    else_exist = true;
                    RESULT tb_result = tb.run();
                    passed = tb_result.isPassed();
                    bypassed = tb_result.isBypassed();
                    failed = tb_result.isFailed();
                    break;
                }
            }

            for (TestBase tb : _subtests) {
                String className = tb.getClass().getSimpleName();
                if (className.equals("THEN")) {
                    if (!else_exist) {
                        bypassed = true;
                    }
                    tb.runBypass();
                    break;
                }
            }
        }

        _result = new RESULT();

        // A false condition with no ELSE gives passed, or bypassed if the test was aborted
        // meanwhile; otherwise failed outranks passed, passed outranks bypassed, and unknown is
        // used when none is set.
        if (!condition_is_true && !else_exist) {
            Notification notification = Notification.Instance;
            if (notification.isTestAborted()) {
                _result.setBypassed();
            } else {
                _result.setPassed();
            }
        } else if (failed) {
            _result.setFailed();
        } else if (passed) {
            _result.setPassed();
        } else if (bypassed) {
            _result.setBypassed();
        } else {
            _result.setUnknown();
        }
        return _result;
    }

    /**
     * Calls evaluate on the first CONDITION child directly, so without one the ELSE branch is
     * chosen. The branch's wrapper TEST is preprocessed again so its children are spliced into it,
     * and null is returned when the chosen branch is absent.
     */
    @Override
    public TestBase preProcess() throws Exception {
        boolean condition_is_true = false;
        for (TestBase tb : _subtests) {
            String className = tb.getClass().getSimpleName();
            if (className.equals("CONDITION")) {
                CONDITION cond = (CONDITION) tb;
                condition_is_true = cond.evaluate();
                break;
            }
        }

        if (condition_is_true) {
            for (TestBase tb : _subtests) {
                String className = tb.getClass().getSimpleName();
                if (className.equals("THEN")) {
                    TestBase prep_tb = tb.preProcess();
                    if (prep_tb == null) {
                        return null;
                    }
                    return prep_tb.preProcess();
                }
            }
        } else {
            for (TestBase tb : _subtests) {
                String className = tb.getClass().getSimpleName();
                if (className.equals("ELSE")) {
                    TestBase prep_tb = tb.preProcess();
                    if (prep_tb == null) {
                        return null;
                    }
                    return prep_tb.preProcess();
                }
            }
        }

        return null;
    }
}
