package valmemex.front_end.localization;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.BaseFrame;
import valmemex.front_end.common.Button;

public class MainFrame extends BaseFrame implements ActionListener {

  /** default serial version UID */
	private static final long serialVersionUID = 1L;

  public MainFrame() {
    // Puts the localization panel into the content pane
  	add(new LocalizationPanel(this), BorderLayout.CENTER);

    // Puts the "Continue" button into the content pane
    JPanel southpanel = new JPanel();
    southpanel.add(_continue_btn);
    add(southpanel, BorderLayout.SOUTH);

    // Show the frame
    setVisible(true);
  }

  /**
   * Called by LocalizationPanel after it resets the GUIDictionary, so the text comes from the
   * newly chosen locale.
   */
  public void updateLocalizedWidgets() {
  	_continue_btn.setText(GUIDictionary.getInstance().getMessage("continue", "Continue"));
  }

  public void actionPerformed(ActionEvent event) {
  	// The continue button is the only component with this frame as its listener, so any action
  	// means continue.
  	this.dispose();
  }

  private Button _continue_btn = new Button(this, "continue");

  public static void main(String[] args) {
    new MainFrame();
  }
}
