package valmemex.front_end.common;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import valmemex.common.files.Trace;

/**
 * This panel displays the content of HTML file given its name.
 */
public class HTMLPanel extends JPanel{

    /**
     * Constructor.
     */
    public HTMLPanel(){

        // Read-only, so the pane only displays the loaded document.
        _html_panel.setEditable(false);
        JScrollPane centerpanel = new JScrollPane(_html_panel);
        // Horizontal scrolling is disabled; only a vertical bar appears, when needed.
        centerpanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        centerpanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        setLayout(new BorderLayout());
        add(centerpanel, BorderLayout.CENTER);
    }

    /**
     * Loads specified file into jTextPane. HTML document must exist before
     * calling this function. This function will not create the document if it's
     * not present.
     * 
     * @param filename
     *            Name of the document without path information.
     */
    public void loadPage(String filename) {
        try {
            URL url = new URL("file:///" + _cwd + "/" + filename);
            _html_panel.setPage(url);
        }
        catch (Exception e) {
            // A bad URL or missing file is only logged; the caller gets no error.
            Trace.println(e);
        }
    }


    protected JTextPane _html_panel = new JTextPane();
    private final String _cwd = System.getProperties().getProperty("user.dir");
    private static final long serialVersionUID = 1L;

    public static void main(String[] args) {
        try {
            JFrame frame = new JFrame();
            frame.getContentPane().add(new HTMLPanel());
            frame.setTitle("common.HTMLPanel");
            frame.pack();
            frame.setVisible(true);
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        }
        catch (Exception e) {
            System.err.println(e);
        }
    }

}
