/*
 * Shows a license agreement in a scrolling, read-only HTML pane, with a notice below it made of a
 * warning icon, a heading and a localized acceptance sentence. The constructor puts the pane in
 * the center of a border layout and the notice at the bottom. The pane loads EULA.html from a
 * folder under the working directory, given by Dictionary.getRelativePath(). All notice text comes
 * from GUIDictionary, and the localized "Agree" label is placed into the sentence's {0}
 * placeholder.
 */
package valmemex.front_end.eula;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import valmemex.common.files.Trace;
import valmemex.common.localization.Dictionary;
import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

public class EULAPanel extends JPanel {

  /** default serial version UID */
  private static final long serialVersionUID = 1L;

  public EULAPanel() {
		// let's build the panel
		setLayout(new BorderLayout());

		JScrollPane centerpanel = new JScrollPane(newEULAPane());
    // With horizontal scrolling off, the HTML wraps to the panel width, and a vertical bar appears
    // only when the document is taller than the view.
    centerpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    centerpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(centerpanel, BorderLayout.CENTER);

		add(newAcceptPane(), BorderLayout.SOUTH);
	}

  private JTextPane newEULAPane() {
  	try {

  		String cwd = System.getProperty("user.dir");
  		String eula = "file:///" + cwd + "/" + Dictionary.getRelativePath() + "/EULA.html";
	  	URL url = new URL(eula);

      JTextPane panel = new JTextPane();
	    // setPage loads the document from the URL. A malformed URL or a read failure goes to the
	    // catch, which logs through Trace and returns null instead of a pane.
	    panel.setPage(url);
	    panel.setEditable(false);

	    return panel;

  	} catch (Exception e) {
  		Trace.println(e);

  		return null;
  	}
  }

  private JPanel newAcceptPane() {
  	// Get the GUIDictionary instance.
		GUIDictionary gdic = GUIDictionary.getInstance();

		String important_text = gdic.getMessage("important_info", "Important Information");
  	String agree_text = gdic.getMessage("agree", "Agree");
  	// The agree label is passed as the argument so that the sentence names the same button text
  	// the user sees.
  	String eula_text = gdic.getMessage("eula_text", "By clicking the {0} button, I am indicating that I have read and agree to the End-User License Agreement, the As-Is Warranty Statement, and all accompanying third-party items.", new String[] {agree_text});

    JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0; gbc.gridy = 0;
		// The icon spans both rows so it sits beside the heading and the sentence, and weightx 0
		// keeps its column at icon width.
		gbc.gridwidth = 1; gbc.gridheight = 2;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
    panel.add(new JLabel(Resources.getIcon("warning_icon.png")), gbc);

    gbc.gridx++;
		// The text column takes all extra width and fills it, so the HTML labels can wrap to the
		// panel's width.
		gbc.weightx = 1.;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
	  panel.add(new JLabel("<html><big>" + important_text + "</big></html>"), gbc);
		gbc.gridy++;
    // Wrapping the sentence in html tags lets the JLabel break it across lines.
    panel.add(new JLabel("<html>" + eula_text + "</html>"), gbc);

		return panel;
  }

  /**
   * Use this method to test the functionality of the panel.
   */
  public static void main(String[] args) {
    try {
      JFrame frame = new JFrame();

      frame.getContentPane().add(new EULAPanel());

      frame.setTitle("EULAPanel");
      frame.pack();

      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    } catch(Exception e) {
    	System.out.println(e);
    }
  }
}
