/*
 * Implements a scenario condition node that yields a boolean instead of a pass/fail verdict.
 * evaluate takes its value from the first non-empty attribute among FileExists, FileNotExists,
 * DeviceSpecified, IniAttributeValue and Operator. run wraps that value in a RESULT that is marked
 * passed unless the test was already aborted. Before execution, preProcess folds constant parts of
 * an Operator tree into CONDITION nodes whose Operator is the literal "true" or "false", drops
 * neutral children and collapses single-child operators, adopting every node it builds into this
 * node's owner document.
 */
package valmemex.common.scenario;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.actual_device_tables.PROPERTY;
import valmemex.common.actual_device_tables.TABLE;
import valmemex.common.files.INIFile;
import valmemex.common.files.Notification;
import valmemex.common.files.RESULT;
import valmemex.common.files.Trace;
import valmemex.common.localization.GUIDictionary;

public class CONDITION extends TestBase {

    public CONDITION(org.w3c.dom.Node XML_node) {
        super(XML_node);
    }

    /**
     * Builds a constant node whose Operator is "true" or "false", the same form preProcess uses
     * for folded results.
     */
    public CONDITION(boolean condition) throws Exception {
        super("<CONDITION Operator=\"" + condition + "\"/>");
    }

    public CONDITION(String xml_string) throws Exception {
        super(xml_string);
    }

    public CONDITION(File xml_file) throws Exception {
        super(xml_file);
    }

    /**
     * The boolean goes into the RESULT's condition field while the verdict is passed whatever its
     * value, so callers such as IF read getCondition rather than isPassed; an aborted test skips
     * evaluation through runBypass.
     */
    @Override
    public RESULT run() throws Exception {
        if (Notification.Instance.isTestAborted()) {
            return runBypass();
        }
        boolean condition = evaluate();
        _result = new RESULT();
        _result.setCondition(condition);
        _result.setPassed();
        return _result;
    }

    /**
     * Attributes are checked in a fixed order and the first non-empty one alone decides, so a node
     * with both FileExists and Operator never runs its subtests. Returns false when none is set or
     * the Operator is not one of the six handled below.
     */
    public boolean evaluate() throws Exception {
        String FileExists = getAttributeValue("FileExists");
        if (FileExists.length() > 0) {
            File file = new File(FileExists);
            return file.exists();
        }
        String FileNotExists = getAttributeValue("FileNotExists");
        if (FileNotExists.length() > 0) {
            File file = new File(FileNotExists);
            return !file.exists();
        }
        String DeviceSpecified = getAttributeValue("DeviceSpecified");
        if (DeviceSpecified.length() > 0) {
            return deviceSpecified(DeviceSpecified);
        }
        String IniFile = getAttributeValue("IniAttributeValue");
        if (IniFile.length() > 0) {
            String Section = getAttributeValue("Section");
            String Attribute = getAttributeValue("Attribute");
            String Value = getAttributeValue("Value");

            return iniAttributeValue(IniFile, Section, Attribute, Value);
        }

        String Operator = getAttributeValue("Operator");
        if (Operator.length() > 0) {
            // Every subtest is run even after a false one, so all their side effects happen; no
            // subtests gives true.
            if (Operator.equals("AND")) {
                boolean condition = true;
                for (TestBase tb : _subtests) {
                    RESULT tb_result = tb.run();
                    if (!tb_result.getCondition()) {
                        condition = false;
                    }
                }
                return condition;
            } else if (Operator.equals("OR")) {
                // True if at least one subtest reports true; all are still run, and no subtests
                // gives false.
                boolean condition = false;
                for (TestBase tb : _subtests) {
                    RESULT tb_result = tb.run();
                    if (tb_result.getCondition()) {
                        condition = true;
                    }
                }
                return condition;
            } else if (Operator.equals("NOT")) {
                boolean condition = false;
                for (TestBase tb : _subtests) {
                    RESULT tb_result = tb.run();
                    condition = !tb_result.getCondition();
                }
                return condition;
            } else if (Operator.equals("NAND")) {
                boolean condition = false;
                for (TestBase tb : _subtests) {
                    RESULT tb_result = tb.run();
                    if (!tb_result.getCondition()) {
                        condition = true;
                    }
                }
                return condition;
            } else if (Operator.equals("NOR")) {
                boolean condition = true;
                for (TestBase tb : _subtests) {
                    RESULT tb_result = tb.run();
                    if (tb_result.getCondition()) {
                        condition = false;
                    }
                }
                return condition;
            } else if (Operator.equals("XOR")) {
                int nb_true = 0;
                for (TestBase tb : _subtests) {
                    RESULT tb_result = tb.run();
                    if (tb_result.getCondition()) {
                        ++nb_true;
                    }
                }
                return (nb_true == 1);
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns a simplified replacement rather than changing this node. DeviceSpecified is resolved
     * now and becomes a constant; literal true/false nodes and nodes without one of the six
     * operators, such as FileExists or IniAttributeValue checks, are returned unchanged and
     * evaluated at run time.
     */
    @Override
    public TestBase preProcess() throws Exception {
        String DeviceSpecified = getAttributeValue("DeviceSpecified");
        if (DeviceSpecified.length() > 0) {
            return newCONDITION(deviceSpecified(DeviceSpecified));
        }

        String Operator = getAttributeValue("Operator");
        if (Operator.equals("true")) {
            return this;
        }
        if (Operator.equals("false")) {
            return this;
        }
        if (!Operator.equals("AND")
                && !Operator.equals("OR")
                && !Operator.equals("NAND")
                && !Operator.equals("NOR")
                && !Operator.equals("NOT")
                && !Operator.equals("XOR")) {
            return this;
        }

        // The replacement starts empty, and only children that still matter after their own
        // preprocessing are appended to it.
        CONDITION new_condition = newCONDITION(Operator);
        Document doc = this.getNode().getOwnerDocument();

        int number_of_trues = 0;
        int number_of_falses = 0;
        for (int i = 0; i < _subtests.size(); ++i) {
            TestBase tb = _subtests.get(i).preProcess();

            String className = tb.getClass().getSimpleName();
            boolean keep = true;
            if (className.equals("CONDITION")) {
                CONDITION sub_condition = (CONDITION) tb;

                String sub_condition_operator = sub_condition.getAttributeValue("Operator");
                if (sub_condition_operator.equals("true")) {
                    ++number_of_trues;
                } else if (sub_condition_operator.equals("false")) {
                    ++number_of_falses;
                }

                // A constant child either decides the whole operator and returns a constant at
                // once, or is neutral and dropped: AND(true, X) drops the true, AND(false, X)
                // becomes false.
                if (Operator.equals("AND")) {
                    if (sub_condition_operator.equals("false")) {
                        return newCONDITION(false);
                    } else if (sub_condition_operator.equals("true")) {
                        keep = false;
                    }
                } else if (Operator.equals("OR")) {
                    if (sub_condition_operator.equals("true")) {
                        return newCONDITION(true);
                    } else if (sub_condition_operator.equals("false")) {
                        keep = false;
                    }
                } else if (Operator.equals("NAND")) {
                    if (sub_condition_operator.equals("false")) {
                        return newCONDITION(true);
                    } else if (sub_condition_operator.equals("true")) {
                        keep = false;
                    }
                } else if (Operator.equals("NOR")) {
                    if (sub_condition_operator.equals("true")) {
                        return newCONDITION(false);
                    } else if (sub_condition_operator.equals("false")) {
                        keep = false;
                    }
                } else if (Operator.equals("NOT")) {
                    if (sub_condition_operator.equals("true") || sub_condition_operator.equals("false")) {
                        return newCONDITION(sub_condition_operator.equals("false"));
                    }
                } else if (Operator.equals("XOR")) {
                    if (sub_condition_operator.equals("true")) {
                        if (number_of_trues > 1) {
                            return newCONDITION(false);
                        }
                    } else if (sub_condition_operator.equals("false")) {
                        keep = false;
                    }
                }
            }

            // The child may belong to another document, and DOM refuses to append a node owned by
            // a different document, so it is adopted first.
            if (keep) {
                doc.adoptNode(tb.getNode());
                new_condition._subtests.add(tb);
                new_condition.getNode().appendChild(tb.getNode());
            }
        }

        // Any constant child already returned inside the loop, so the first test holds only with
        // no subtests. Otherwise the NOT is removed: NOT(NOT(x)) returns x, and a NAND, NOR, OR or
        // AND child is returned with its operator swapped to AND, OR, NOR or NAND.
        if (Operator.equals("NOT")) {
            if (number_of_trues == _subtests.size()) {
                return newCONDITION(true);
            } else if (new_condition._subtests.size() > 0) {
                TestBase sub_new_condition = new_condition._subtests.get(0);
                if (sub_new_condition.getAttributeValue("Operator").equals("NOT")) {
                    if (sub_new_condition._subtests.size() > 0) {
                        return sub_new_condition._subtests.get(0);
                    }
                } else {
                    if (sub_new_condition.getAttributeValue("Operator").equals("NAND")) {
                        sub_new_condition.setAttributeValue("Operator", "AND");
                        return sub_new_condition;
                    } else if (sub_new_condition.getAttributeValue("Operator").equals("NOR")) {
                        sub_new_condition.setAttributeValue("Operator", "OR");
                        return sub_new_condition;
                    } else if (sub_new_condition.getAttributeValue("Operator").equals("OR")) {
                        sub_new_condition.setAttributeValue("Operator", "NOR");
                        return sub_new_condition;
                    } else if (sub_new_condition.getAttributeValue("Operator").equals("AND")) {
                        sub_new_condition.setAttributeValue("Operator", "NAND");
                        return sub_new_condition;
                    }
                }
            }
        } else if (Operator.equals("AND")) {
            // All children were the constant true, which includes having none, so AND is true; a
            // single remaining child is returned on its own.
            if (number_of_trues == _subtests.size()) {
                return newCONDITION(true);
            } else if (new_condition._subtests.size() == 1) {
                return new_condition._subtests.get(0);
            }
        } else if (Operator.equals("NAND")) {
            // All-true children give false; one remaining child becomes NOT of it by renaming the
            // operator.
            if (number_of_trues == _subtests.size()) {
                return newCONDITION(false);
            } else if (new_condition._subtests.size() == 1) {
                new_condition.setAttributeValue("Operator", "NOT");
                return new_condition;
            }
        } else if (Operator.equals("OR")) {
            // A true child already returned in the loop, so this holds only with no subtests.
            if (number_of_trues == _subtests.size()) {
                return newCONDITION(true);
            } else if (new_condition._subtests.size() == 1) {
                return new_condition._subtests.get(0);
            }
        } else if (Operator.equals("NOR")) {
            // Reached only with no subtests, since a true child returned earlier; one remaining
            // child becomes NOT of it.
            if (number_of_trues == _subtests.size()) {
                return newCONDITION(false);
            } else if (new_condition._subtests.size() == 1) {
                new_condition.setAttributeValue("Operator", "NOT");
                return new_condition;
            }
        } else if (Operator.equals("XOR")) {
            // Only false children, or none, give false; a single remaining child, including one
            // kept true constant, is returned as is.
            if (number_of_falses == _subtests.size()) {
                return newCONDITION(false);
            } else if (new_condition._subtests.size() == 1) {
                return new_condition._subtests.get(0);
            }
        }
        return new_condition;
    }

    /**
     * getElementsByTagName matches every PROPERTY element below this node in document order, not
     * only direct children, so nested ones are included; the list is empty when there are none.
     */
    public ArrayList<PROPERTY> getProperties() {
        final ArrayList<PROPERTY> properties = new ArrayList<>(0);

        Element ele = (Element) getNode();
        NodeList nList = ele.getElementsByTagName("PROPERTY");
        if (nList != null) {
            for (int i = 0; i < nList.getLength(); ++i) {
                properties.add(new PROPERTY(nList.item(i)));
            }
        }

        return properties;
    }

    /**
     * Passes this node's properties to the named table's contains check. A missing configuration
     * aborts the whole test through Notification and yields false, as do an unknown table name and
     * any exception, which is traced.
     */
    private boolean deviceSpecified(String table_name) {
        try {
            CONFIGURATION system_configuration = CONFIGURATION.getInstance();
            if (system_configuration == null) {
                final String code_error = "990394";
                final String message = GUIDictionary.getInstance().getMessage("tx_test_aborted_ActualDeviceTables",
                        "DeviceSpecified is used in scenario but attribute Survey is not specified in CONFIGURATION file or Survey file does not exist");
                Notification notification = Notification.Instance;
                notification.setErrorCode(code_error);
                notification.setMessage(message);
                notification.setTestAborted(true);
                return false;
            }

            TABLE table = system_configuration.getTable(table_name);
            if (table == null) {
                return false;
            }
            return table.contains(getProperties());
        } catch (Exception e) {
            Trace.println(e);
        }

        return false;
    }

    /**
     * Creates a detached CONDITION from markup and adopts it into this node's document so it can
     * be linked with nodes from that document.
     */
    private CONDITION newCONDITION(String operator) throws Exception {
        Document doc = this.getNode().getOwnerDocument();
        CONDITION condition = new CONDITION("<CONDITION/>");
        condition.setAttributeValue("Operator", operator);
        doc.adoptNode(condition.getNode());
        return condition;
    }

    private CONDITION newCONDITION(boolean operator) throws Exception {
        Document doc = this.getNode().getOwnerDocument();
        CONDITION condition = new CONDITION("<CONDITION/>");
        condition.setAttributeValue("Operator", Boolean.toString(operator));
        doc.adoptNode(condition.getNode());
        return condition;
    }

    /**
     * Compares the INI entry with the expected value after trimming both, so " on " matches "on".
     * A missing file, a missing or blank entry, or any traced exception yields false, so a blank
     * expected value never matches.
     */
    private boolean iniAttributeValue(final String ini_filename, final String section, final String attribute, final String value) {
        String ini_value;

        try {
            File file = new File(ini_filename);
            if (!file.exists()) {
                return false;
            }
            String UTF = "UTF-8";
            // The optional UTF attribute picks the encoding suffix: UTF="16" gives "UTF-16",
            // otherwise UTF-8 is used.
            String UTF_code = getAttributeValue("UTF");
            if (UTF_code.length() > 0) {
                UTF = "UTF-" + UTF_code;
            }
            INIFile ini_file = new INIFile(ini_filename, UTF);
            if (ini_file == null) {
                return false;
            }

            ini_value = ini_file.getStringProperty(section, attribute);
            if (ini_value == null) {
                return false;
            }
            if (ini_value.trim().equals("")) {
                return false;
            }

            return ini_value.trim().equals(value.trim());
        } catch (Exception e) {
            Trace.println(e);
        }
        return false;
    }
}
