/*
 * These tests check TestTree against the scenarios held by the shared TestGenerator.Instance:
 * which leaves each mode shows, that unchecked tests stay out of a run, and that
 * TestParametersPanel writes edited arguments back. Each step first calls provideTestScenario or
 * provideCustomScenario, because the generator's current scenario is shared state. The leaves
 * helper lists the Name of each leaf node, and leaf finds a test two levels below the scenario.
 */
package valmemex.front_end.main.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import valmemex.common.files.Notification;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.scenario.TestBase;

class TestTreeTest {

    private ArrayList<String> leaves(TestTree tree) {
        ArrayList<String> names = new ArrayList<String>();
        // Only leaf names are kept, so group nodes drop out, and every user object must be a
        // TestBase.
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.isLeaf()) names.add(((TestBase) node.getUserObject()).getAttributeValue("Name"));
        }
        return names;
    }

    /**
     * Only the scenario's grandchildren are searched, meaning groups and then their tests. A
     * deeper test or a missing name returns null.
     */
    private TestBase leaf(String name) {
        for (TestBase group : TestGenerator.Instance.getScenario().getAllSubtests())
            for (TestBase test : group.getAllSubtests())
                if (test.getAttributeValue("Name").equals(name)) return test;
        return null;
    }

    @Test
    void eachModeShowsItsOwnTree() {
        TestTree tree = new TestTree();
        // With the first flag set, the tree has three leaves, including processor_check and
        // memory_check.
        tree.makeTree(true, false, false, false);
        ArrayList<String> quick = leaves(tree);
        assertEquals(3, quick.size());
        assertTrue(quick.contains("processor_check") && quick.contains("memory_check"));

        TestGenerator.Instance.provideTestScenario();
        // With the second flag set, five leaves are shown and memory_check is not among them.
        // Adding the fourth flag brings in keyboard_keys.
        tree.makeTree(false, true, false, false);
        ArrayList<String> complete = leaves(tree);
        assertEquals(5, complete.size());
        assertFalse(complete.contains("memory_check"));
        tree.makeTree(false, true, false, true);
        assertTrue(leaves(tree).contains("keyboard_keys"));

        TestGenerator.Instance.provideCustomScenario();
        // With the third flag set, the tree shows the custom scenario, which has memory_stress but
        // not processor_check.
        tree.makeTree(false, false, true, false);
        assertFalse(leaves(tree).contains("processor_check"));
        assertTrue(leaves(tree).contains("memory_stress"));
    }

    @Test
    void uncheckedTestsStayOutOfTheRun() throws Exception {
        TestGenerator.Instance.provideTestScenario();
        TestTree tree = new TestTree();
        tree.makeTree(true, false, false, false);
        // unselectAll reaches the scenario root itself, not only the leaves.
        tree.unselectAll();
        TestBase scenario = TestGenerator.Instance.getScenario();
        assertFalse(scenario.isSelected());

        TestBase processor_check = leaf("processor_check");
        processor_check.setSelected(true);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // updateTreeSelection, started from the root's first leaf, makes the scenario selected
        // again after processor_check is checked.
        tree.updateTreeSelection((DefaultMutableTreeNode) root.getFirstLeaf());
        assertTrue(scenario.isSelected());

        Notification.Instance.reset();
        assertTrue(scenario.run().isPassed());
        // processor_check runs to completion, while memory_check reports unselected instead of
        // running.
        assertEquals(100, processor_check.getCDM().getUpdatePercentage());
        assertTrue(leaf("memory_check").getResult().isUnselected());
    }

    @Test
    void customParametersAreWrittenBackByApplyChanges() {
        TestGenerator.Instance.provideTestScenario();
        // With the test scenario and true as the second argument, the panel shows no text fields.
        assertTrue(fields(new TestParametersPanel(leaf("memory_stress"), true, 400)).isEmpty());

        TestGenerator.Instance.provideCustomScenario();
        TestBase memory_stress = leaf("memory_stress");
        TestParametersPanel panel = new TestParametersPanel(memory_stress, false, 400);
        ArrayList<JTextField> fields = fields(panel);
        // The first field shows 3 at first. After apply_changes, its 5 appears as the -SleepSecond
        // value in the expected string.
        assertEquals("3", fields.get(0).getText());
        fields.get(0).setText("5");
        fields.get(2).setText("");
        panel.actionPerformed(new ActionEvent(panel, 0, "apply_changes"));
        assertEquals("-subtest=Test1 -SleepSecond=5 -Percent=100 -NumberInList=3 -StringInList=Square -Verbose=false",
                memory_stress.getAttributeValue("Arguments"));

        TestGenerator.Instance.provideTestScenario();
        // The edit stays out of the test scenario's memory_stress, which keeps its own arguments.
        assertTrue(leaf("memory_stress").getAttributeValue("Arguments").contains("-TestFailed=990601"));
        TestGenerator.Instance.provideCustomScenario();
        // Switching back to the custom scenario returns the same edited object.
        assertTrue(leaf("memory_stress") == memory_stress);
    }

    private ArrayList<JTextField> fields(TestParametersPanel panel) {
        ArrayList<JTextField> fields = new ArrayList<JTextField>();
        // Only direct children of the panel are collected, in component order, so nested fields
        // are missed.
        for (Component component : panel.getComponents())
            if (component instanceof JTextField) fields.add((JTextField) component);
        return fields;
    }
}
