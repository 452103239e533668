/*
 * A language picker with one radio button per locale from Dictionary.getLocales. Each button is
 * labeled in its own language and the buttons are laid out two per row. Choosing one switches
 * GUIDictionary and Dictionary to that locale, relabels the prompt, and asks the owning MainFrame
 * to refresh its widgets. GUIDictionary is reset to each locale while its button is built, and
 * newListPane then resets it to the default.
 */
package valmemex.front_end.localization;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import valmemex.common.files.Trace;
import valmemex.common.localization.Dictionary;
import valmemex.common.localization.GUIDictionary;

public class LocalizationPanel extends JPanel implements ActionListener {

	/** default serial version UID */
	private static final long serialVersionUID = 1L;

  /**
   * Captured once at class load. It is used to pre-select a button and to restore the dictionary
   * after the buttons are built.
   */
  private static final String _default_locale = Dictionary.getLocale();
  private static final String _default_choose_txt = "Select the language to use during the Vision Diagnostics process:";

  public LocalizationPanel(MainFrame mainframe) {
  	_mainframe = mainframe;

    // Sets the dictionary to the default locale
    GUIDictionary.reset(_default_locale);

  	// Uses a border layout for the panel
    setLayout(new BorderLayout());

    // Adds the "Choose a  language"  label to the main panel
    JPanel northpanel = new JPanel();
    northpanel.add(_choose_lbl);
    add(northpanel, BorderLayout.NORTH);

    // Builds the scroll pane
    JScrollPane centerpanel = new JScrollPane(newListPane());
    centerpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    centerpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    add(centerpanel, BorderLayout.CENTER);
  }

	@Override
	public void actionPerformed(ActionEvent event) {
		// The action command holds the locale code set in newLanguageButton, not the displayed
		// language name.
		String locale = event.getActionCommand();

		Trace.println("Setting language to " + locale);

		GUIDictionary.reset(locale);
		Dictionary.setLocale(locale);

		_choose_lbl.setText(GUIDictionary.getInstance().getMessage("select_language", _default_choose_txt));

		// _mainframe is null when the panel runs from main.
		if (_mainframe != null) {
			_mainframe.updateLocalizedWidgets();
		}
	}

	private JPanel newListPane() {
		JPanel panel = new JPanel();

		JPanel langpanel = new JPanel();
		panel.add(langpanel);

		ArrayList<String> locales = Dictionary.getLocales();
		// Rounds up: 5 locales give 3 rows and 4 give 2, with a 100 px gap between the two
		// columns.
		int nb_rows = (locales.size() + 1) / 2;
		GridLayout grid = new GridLayout(nb_rows, 2, 100, 0);
    langpanel.setLayout(grid);

    // ButtonGroup makes the selection exclusive.
    ButtonGroup buttons = new ButtonGroup();

    String locale_trace = "";

    for (String locale: locales) {
    	locale_trace += " " + locale;

    	JRadioButton button = newLanguageButton(locale);

    	buttons.add(button);
    	langpanel.add(button);
    }

    Trace.println(locales.size() + " locales found:" + locale_trace);

    // Building the buttons left the dictionary on the last locale. This restores the default so
    // later lookups use it.
    GUIDictionary.reset(_default_locale);

    return panel;
	}

	private JRadioButton newLanguageButton(String locale) {
		JRadioButton button = new JRadioButton(locale);

    // Sets the GUI Dictionary for the button
    GUIDictionary.reset(locale);
    GUIDictionary dic = GUIDictionary.getInstance();
    button.setText(dic.getMessage("language", "Unknown"));

    // Sets the action listener
    button.setActionCommand(locale);
    button.addActionListener(this);

    // setSelected fires no ActionEvent, so pre-selecting the default does not switch the locale
    // during construction.
    if (locale.equals(_default_locale)) {
    	button.setSelected(true);
    }

		return button;
	}

	/**
	 * Built by a field initializer, which runs before the constructor resets the dictionary, so it
	 * uses whatever locale is current at that moment.
	 */
	private JLabel _choose_lbl = new JLabel(GUIDictionary.getInstance().getMessage("select_language", _default_choose_txt));
  private MainFrame _mainframe = null;


  /**
   * Use this method to test the functionality of this panel.
   */
  public static void main(String[] args) {
    try {
      JFrame frame = new JFrame();

      frame.getContentPane().add(new LocalizationPanel(null));

      frame.setTitle("LocalizationPanel");
      frame.pack();

      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    } catch(Exception e) {
    	e.printStackTrace();
    }
  }
}
