/*
 * This test exercises the help MainPanel. Selecting a tree topic loads its page into the JTextPane
 * in the background, and the search field highlights matches and starts over after its
 * end-of-search notice. The open helper selects a node by its LocalizedString name, read waits for
 * text to appear, and find returns the first component of a type, searching depth first.
 */
package valmemex.front_end.main.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import valmemex.common.files.LocalizedString;
import valmemex.common.initialization.Initialization;

class HelpPanelTest {

    @Test
    void eachTopicOpensItsPage() throws Exception {
        // Initialization runs before the panel is built.
        new Initialization().run();
        MainPanel help = new MainPanel();
        JTree tree = find(help, JTree.class);
        JTextPane page = find(help, JTextPane.class);
        // This is the page shown before any topic is selected.
        assertTrue(read(page, "The window has six tabs"));

        open(tree, "HPSupport");
        assertTrue(read(page, "contact your support with these codes"));
        // Topic pages are read from a per-locale dictionaries folder.
        assertTrue(page.getPage().toString().endsWith("dictionaries/en_US/HPSupport.html"));

        open(tree, "system_board");
        assertTrue(read(page, "Timed Device Check (System Board Diagnostics)"));
        // Some topics open an anchor inside a shared page instead of a page of their own.
        assertTrue(page.getPage().toString().endsWith("/TestComponents.html#system_board"));

        open(tree, "DefectCodes");
        assertTrue(read(page, "Memory pattern mismatch."));
    }

    @Test
    void searchStartsOverAfterTheEndOfSearchNotice() throws Exception {
        MainPanel help = new MainPanel();
        JFrame frame = new JFrame(); // the matches are scrolled to on screen
        frame.add(help);
        frame.setSize(800, 600);
        frame.setVisible(true);
        open(find(help, JTree.class), "HPSupport");
        JTextPane page = find(help, JTextPane.class);
        assertTrue(read(page, "contact your support"));
        Thread closer = new Thread(() -> { // answers each notice
            while (true) {
                for (Window window : Window.getWindows()) {
                    // Disposal is queued on the event thread, so any notice opened by a search is
                    // closed without blocking the test.
                    if (window instanceof JDialog && window.isShowing()) SwingUtilities.invokeLater(window::dispose);
                }
                // interrupt ends the loop through this return. The daemon flag keeps the thread
                // from holding the JVM open if that never happens.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();

        JTextField search = find(help, JTextField.class);
        search.setText("contact");
        // invokeAndWait runs the search on the event thread and waits for it, so the highlights
        // are complete when they are read.
        SwingUtilities.invokeAndWait(search::postActionEvent);
        // This page has one match for "contact". The first search highlights it, the second
        // reaches the end and clears it, and the third starts over.
        assertEquals(1, page.getHighlighter().getHighlights().length);
        SwingUtilities.invokeAndWait(search::postActionEvent); // the one match again: "No more match found."
        assertEquals(0, page.getHighlighter().getHighlights().length);
        SwingUtilities.invokeAndWait(search::postActionEvent);
        assertEquals(1, page.getHighlighter().getHighlights().length);
        closer.interrupt();
        frame.dispose();
    }

    private void open(JTree tree, String topic) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // getNextNode walks the tree in preorder and returns null after the last node. An unknown
        // topic selects nothing.
        for (DefaultMutableTreeNode node = root; node != null; node = node.getNextNode()) {
            // Every node's user object must be a LocalizedString, or the cast throws.
            if (((LocalizedString) node.getUserObject()).getName().equals(topic)) {
                tree.setSelectionPath(new TreePath(node.getPath()));
                return;
            }
        }
    }

    // pages load in the background: wait for the text
    private boolean read(JTextPane page, String text) throws Exception {
        // It waits at most 50 × 100 ms, about 5 seconds, and returns false rather than throwing,
        // so the assertion reports the failure.
        for (int i = 0; i < 50; i++) {
            if (page.getDocument().getText(0, page.getDocument().getLength()).contains(text)) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) return (T) component;
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
