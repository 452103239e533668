/*
 * Builds a help browser panel with a search bar on top, a topic tree on the left and an HTML pane
 * on the right, inside a split pane. Selecting a tree node turns the node's topic name into a
 * local file URL and loads it into the pane. That URL is either a page of its own or an anchor
 * inside a shared page, and activated links inside the pane load their targets the same way. The
 * search bar runs a case-insensitive find-next over the pane's text that highlights one match at a
 * time, wraps once to the start and stops where it began. Four fields carry that search state
 * between presses, and tree selection and mouse clicks reset it.
 */
package valmemex.front_end.main.help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import valmemex.common.files.Diagnostics;
import valmemex.common.files.LocalizedString;
import valmemex.common.files.Trace;
import valmemex.common.localization.Dictionary;
import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.Button;
import valmemex.resources.Resources;

/**
 * The Main Help panel of the Diagnostic Information.
 */
public class MainPanel extends JPanel implements HyperlinkListener {

    /**
     * Create a MainPanel containing help contents
     */
    public MainPanel() {

        setLayout(new BorderLayout());
        // The search field and button sit left-aligned in a row above the split pane.
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(search_field);
        northPanel.add(search_button);
        // Every node in this tree holds a LocalizedString, which the selection listener below
        // relies on when it casts the user object.
        DefaultMutableTreeNode tree_node = newTreeNode();
        DefaultTreeModel tree_model = new DefaultTreeModel(tree_node);
        tree = new JTree(tree_model);
        leftPane = new JScrollPane(tree);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");
        // If the leaf icon cannot be found, the tree keeps its default renderer and icons.
        ImageIcon leaf = Resources.getIcon("help_file_icon.png");
        if (leaf != null) {
            DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
            renderer.setLeafIcon(leaf);
            tree.setCellRenderer(renderer);
        }
        try {
            // The first page shown is the root topic's page in the dictionary directory, the same
            // page that most section nodes point into by anchor.
            URL url = new URL("file:///" + _dictionary_dir + visionHelp.getName() + ".html");
            htmlPane.setPage(url);
            htmlPane.addHyperlinkListener(this);
            htmlPane.setEditable(false);
        } catch (Exception e) {
            Trace.println(e);
        }
        htmlPane.setCaretColor(Color.black);
        rightPane = new JScrollPane(htmlPane);
        JSplitPane centerPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                leftPane, rightPane);
        // Gives the topic tree 180 pixels of width before the HTML pane starts.
        centerPane.setDividerLocation(180);
        add(northPanel, BorderLayout.NORTH);
        add(centerPane, BorderLayout.CENTER);

        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                // A null lead path means the selection was cleared, so there is nothing to load.
                TreePath path = evt.getNewLeadSelectionPath();
                if (path == null) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                LocalizedString selection = (LocalizedString)node.getUserObject();
                try {
                    htmlPane.setPage(getSelectionURL(selection.getName()));
                } catch (Exception e) {
                    Trace.println(e);
                }
                // A new page replaces the searched text, so the next search starts fresh from
                // offset 0 with no wrap and no earlier match.
                search_match_position = 0;
                initial_search_position = 0;
                wrapped = false;
                match_found = false;
            }
        });

        // Pressing Enter in the field and clicking the button run the same find-next; an empty
        // field does nothing.
        search_field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String search_string = search_field.getText();
                if (!search_string.isEmpty()) {
                    highlight(htmlPane, search_string);
                }
            }
        });

        search_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String search_string = search_field.getText();
                if (!search_string.isEmpty()) {
                    highlight(htmlPane, search_string);
                }
            }
        });

        htmlPane.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // Clicking in the page moves the search start to the caret, so the next search
                // runs forward from there and wraps around to stop at this same spot.
                search_match_position = htmlPane.getCaretPosition();
                initial_search_position = search_match_position;
                wrapped = false;
                htmlPane.getHighlighter().removeAllHighlights();
            }
            @Override
            public void mouseEntered(MouseEvent e) {}
            @Override
            public void mouseExited(MouseEvent e) {}
            @Override
            public void mousePressed(MouseEvent e) {}
            @Override
            public void mouseReleased(MouseEvent e) {}
        });
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent ev) {
        // Only activated links load pages; hover enter and exit events are ignored.
        if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                URL url = ev.getURL();
                htmlPane.setPage(url);
                Trace.println("loading " + url.toString());
            } catch (Exception ex) {
                Trace.println(ex);
            }
        }
    }

    public void stop() {
    }

    private DefaultMutableTreeNode newTreeNode() {
        // The root holds the main help topic, with the section topics as its children.
        DefaultMutableTreeNode root_node = new DefaultMutableTreeNode(visionHelp);
        root_node.add(new DefaultMutableTreeNode(navigation));
        root_node.add(new DefaultMutableTreeNode(survey));
        root_node.add(new DefaultMutableTreeNode(test));
        root_node.add(new DefaultMutableTreeNode(status));
        root_node.add(new DefaultMutableTreeNode(history));
        root_node.add(new DefaultMutableTreeNode(errors));
        root_node.add(new DefaultMutableTreeNode(help));
        DefaultMutableTreeNode test_comps_node = new DefaultMutableTreeNode(testComponents);
        root_node.add(test_comps_node);
        // Diagnostic categories become children of the test components node, each labelled through
        // the GUI dictionary; without a Diagnostics instance that node holds only the versions
        // entry.
        Diagnostics diags_list = Diagnostics.Instance;
        if (diags_list != null) {
            for (String used_cat : diags_list.getCategories()) {
                LocalizedString cat_node = new LocalizedString(used_cat, gui_dic.getMessage(used_cat));
                test_comps_node.add(new DefaultMutableTreeNode(cat_node));
            }
        }
        test_comps_node.add(new DefaultMutableTreeNode(versions));
        root_node.add(new DefaultMutableTreeNode(memoryTestHelp));
        root_node.add(new DefaultMutableTreeNode(defectCodes));
        root_node.add(new DefaultMutableTreeNode(hpSupport)); 
        root_node.add(new DefaultMutableTreeNode(hpEULA)); 
        root_node.add(new DefaultMutableTreeNode(about));            
        return root_node;
    }

    /**
     * Maps a topic name to the file that documents it. Names that match no earlier branch fall
     * through to a page named after the topic in the dictionary directory. For example, "survey"
     * gives the main help page under the dictionary directory with anchor "#survey".
     */
    private URL getSelectionURL(String selection) throws Exception {
        // These three topics have pages directly in the working directory rather than in the
        // localized dictionary directory.
        if (selection.equals(about.getName()) ||
            selection.equals(defectCodes.getName()) ||
            selection.equals(testComponents.getName())) {
            return new URL("file:///" + _cwd + selection + ".html");
        } else if (selection.equals(navigation.getName()) ||
                   selection.equals(survey.getName()) ||
                   selection.equals(test.getName()) ||
                   selection.equals(status.getName()) ||
                   selection.equals(history.getName()) ||
                   selection.equals(errors.getName()) ||
                   selection.equals(help.getName())) {
            return new URL("file:///" + _dictionary_dir + visionHelp.getName() +
                           ".html#" + selection);
        } else if (selection.equals(versions.getName())) {
            // Versions and every diagnostic category are anchors inside the test components page
            // in the working directory.
            return new URL("file:///" + _cwd + testComponents.getName() +
                           ".html#" + selection);
        } else if (Diagnostics.Instance != null && Diagnostics.Instance.categoryExists(selection)) {
            return new URL("file:///" + _cwd + testComponents.getName() +
                           ".html#" + selection);
        } else {
            return new URL("file:///" + _dictionary_dir + selection + ".html");
        }
    }

    /**
     * Finds the next occurrence of searchString at or after search_match_position. On a hit it
     * highlights it, scrolls to it and moves the position past it. When the text end is reached it
     * restarts once from 0 and stops on reaching initial_search_position. For example, with text
     * "abcab", "ab" and a start of 0, presses give matches at 0 and then 3. The third press finds
     * nothing from 5, wraps and finds 0 again, which is at or past the start, so the search ends.
     */
    private void highlight(JTextPane textComp, String searchString) {
        try {
            Highlighter hilite = textComp.getHighlighter();
            // Only the current match stays highlighted; earlier ones are cleared on each press.
            hilite.removeAllHighlights();
            Document doc = textComp.getDocument();
            // Both the query and the document text are lower-cased, so matching ignores case while
            // offsets still line up with the document.
            searchString = searchString.toLowerCase(); // ignore case
            String text = doc.getText(0, doc.getLength()).toLowerCase(); // ignore case
            // A null color makes the painter use the text component's selection color.
            Highlighter.HighlightPainter highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(null);
            search_match_position = text.indexOf(searchString, search_match_position);
            if (search_match_position >= 0) {
                // After wrapping, reaching or passing the starting offset means every match has
                // been visited once.
                if (wrapped && (search_match_position >= initial_search_position)) {
                    notifyEndOfSearch();
                    return;
                }
                hilite.addHighlight(search_match_position,
                                    search_match_position + searchString.length(),
                                    highlightPainter);
                Rectangle rectangle = htmlPane.modelToView(search_match_position);
                // Scrolls so the match sits about 150 pixels below the top of the view, giving
                // some context above it.
                rightPane.getVerticalScrollBar().setValue((int)(rectangle.getY() - 150));
                // Moving past the match makes the next press find the following occurrence rather
                // than the same one.
                search_match_position += searchString.length();
                match_found = true;
            } else if (search_match_position == -1) {
                // The recursion wraps at most once, because wrapped is set before the second call.
                if (!wrapped) {
                    search_match_position = 0;
                    wrapped = true;
                    highlight(textComp, searchString);
                } else {
                    notifyEndOfSearch();
                }
            }
        } catch (Exception e) {
            Trace.println(e);
        }
    }

    /**
     * Ends one search cycle, telling the user whether there were no matches at all or no further
     * ones.
     */
    private void notifyEndOfSearch() {
        // the next search starts over from where this one started
        search_match_position = initial_search_position;
        wrapped = false;
        String title = gui_dic.getMessage("search", "Search");
        String msg = gui_dic.getMessage("no_match_found");
        String ok = gui_dic.getMessage("ok", "OK");
        String[] opts = {ok};
        // When earlier matches were shown, the message says there are no more, the view goes back
        // to the top, and the flag is cleared for the next cycle.
        if (match_found) {
            msg = gui_dic.getMessage("no_more_match_found");
            rightPane.getVerticalScrollBar().setValue(0);
            match_found = false;
        }
        // The dialog shows a single OK button built from the localized text.
        JOptionPane.showOptionDialog(this, msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, opts, opts[0]);
    }

    // members
    private static final String _cwd = System.getProperty("user.dir") + "/";
    /**
     * Localized help pages live under the working directory plus the dictionary's relative path.
     */
    private static final String _dictionary_dir = _cwd + Dictionary.getRelativePath() + "/";
    /**
     * Static fields initialize in textual order, so the dictionary must be declared before the
     * topic constants that use it.
     */
    private static final GUIDictionary gui_dic = GUIDictionary.getInstance();
    // help topics
    private static final LocalizedString visionHelp = new LocalizedString("VisionHelp", gui_dic.getMessage("vision_help"));
    /**
     * Each topic pairs the name that getSelectionURL matches and builds file names and anchors
     * from with a localized message.
     */
    private static final LocalizedString about      = new LocalizedString("About",      gui_dic.getMessage("about"));
    private static final LocalizedString hpEULA      = new LocalizedString("EULA",      gui_dic.getMessage("eula", "Acme EULA"));
    private static final LocalizedString navigation = new LocalizedString("navigation", gui_dic.getMessage("navigation"));
    private static final LocalizedString survey     = new LocalizedString("survey",     gui_dic.getMessage("survey"));
    private static final LocalizedString test       = new LocalizedString("test",       gui_dic.getMessage("test"));
    private static final LocalizedString status     = new LocalizedString("status",     gui_dic.getMessage("status"));
    private static final LocalizedString history    = new LocalizedString("history",    gui_dic.getMessage("history"));
    private static final LocalizedString errors     = new LocalizedString("errors",     gui_dic.getMessage("errors"));
    private static final LocalizedString help       = new LocalizedString("help",       gui_dic.getMessage("help"));
    private static final LocalizedString testComponents = new LocalizedString("TestComponents",  gui_dic.getMessage("test_components"));
    private static final LocalizedString defectCodes    = new LocalizedString("DefectCodes",     gui_dic.getMessage("defect_codes"));
    private static final LocalizedString hpSupport      = new LocalizedString("HPSupport",       gui_dic.getMessage("hp_support"));
    private static final LocalizedString versions        = new LocalizedString("versions",         gui_dic.getMessage("versions", "Versions"));
    private static final LocalizedString memoryTestHelp  = new LocalizedString("MemoryTestHelp",   gui_dic.getMessage("memory_test_help", "Memory Test Help"));

    private Button search_button = new Button(null, "search");
    private JTextField search_field = new JTextField(20);
    /**
     * Next offset in the lower-cased text at which the search looks for a match.
     */
    private int search_match_position = 0;
    /**
     * Offset where the current search cycle began; once wrapped, reaching it ends the cycle.
     */
    private int initial_search_position = 0;
    /**
     * True once the current cycle has restarted from offset 0.
     */
    private boolean wrapped = false;
    /**
     * True if the current cycle has highlighted at least one match; this picks the end-of-search
     * message.
     */
    private boolean match_found = false;
    private JTree tree;
    private JScrollPane leftPane;
    private JScrollPane rightPane;
    private JTextPane htmlPane = new JTextPane();

    private static final long serialVersionUID = 1L;

    /**
     * Shows the panel in its own frame.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // Runs the panel on its own in a 640 by 480 minimum frame, and closing that frame exits
        // the program.
        try {
            JFrame frame = new JFrame();
            MainPanel panel = new MainPanel();
            frame.getContentPane().add(panel);
            frame.setTitle("Help");
            frame.setMinimumSize(new Dimension(640, 480));
            frame.setVisible(true);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
