/*
 * A window that shows EULAPanel with Disagree and Agree buttons and records whether the user
 * accepted. Both buttons send their action commands to actionPerformed. "agree" sets the flag and
 * disposes the window. "disagree" opens a localized OK/Cancel confirmation and disposes only on
 * OK, leaving the flag false. Callers read the outcome through isAccepted.
 */
package valmemex.front_end.eula;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.BaseFrame;
import valmemex.front_end.common.Button;

public class MainFrame extends BaseFrame implements ActionListener {

  /** Default serial version UID */
	private static final long serialVersionUID = 1L;

	/** Indicates whether the user has clicked on the agree button or not */
  private boolean _accepted_eula = false;

  public MainFrame() {
  	// Put the EULA panel in the center
  	add(new EULAPanel(), BorderLayout.CENTER);

  	// Add the button panel to the bottom
  	JPanel southpanel = new JPanel();
  	Button disagree = new Button(this, "disagree");
  	southpanel.add(disagree);
  	Button agree = new Button(this, "agree");
  	southpanel.add(agree);
  	add(southpanel, BorderLayout.SOUTH);

  	// The constructor shows the frame itself, so creating one is enough to display it.
  	setVisible(true);
  }

  public void actionPerformed(ActionEvent event) {
  	String action = event.getActionCommand();

  	if (action.equals("agree")) {
  		_accepted_eula = true;
  		this.dispose();
  	}

  	if (action.equals("disagree")) {
  		GUIDictionary gui_dictionary = GUIDictionary.getInstance();
  		String ok = gui_dictionary.getMessage("ok", "OK");
  		String cancel = gui_dictionary.getMessage("cancel", "Cancel");
  		// opts serves both as the dialog's button labels and as the {0}/{1} arguments, so the
  		// message names the buttons it offers.
  		String[] opts = {ok, cancel};

  		String title = gui_dictionary.getMessage("confirm_disagreement", "Confirm disagreement");
  		String msg = gui_dictionary.getMessage("eula_disagreement",
          "You have decided not to use Vision Diagnostics. Click {0} to reboot your system or {1} to return to the Licence Agreement.", opts);

  		int response = JOptionPane.showOptionDialog(
  		    this,
  		    msg,
          title,
  		    JOptionPane.OK_CANCEL_OPTION,
  		    JOptionPane.QUESTION_MESSAGE,
  		    null, opts, opts[0]);

  		// showOptionDialog returns the index of the chosen option, so 0 means OK. Cancel (1) or
  		// closing the dialog (-1) leaves the agreement window open.
  		if (response == 0) {
  			this.dispose();
  		}
  	}
  }

  /**
   * Stays false until Agree is clicked, including after a confirmed disagreement.
   */
  public boolean isAccepted() {
  	return _accepted_eula;
  }

  public static void main(String[] args) {
    new MainFrame();
  }

}
