package valmemex.front_end.common;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import valmemex.common.localization.GUIDictionary;

/**
 * This Button class extends the default JButton to adjust its preferred size.
 * Buttons have a minimum width of a default value or the given one, depending
 * on if this button was instantiated with a preset minimum width. This avoids
 * buttons with very short text appearing too small.
 */
public class Button extends JButton {

	/**
	 * The minimum width for all Buttons if it not preset.
	 */
	private static final int _default_min_width = 100;

	/**
	 * Constructor with the default minimum width. The localized label is
	 * looked up using the label as key.
	 * 
	 * @param listener
	 *            An ActionListener, or null if you want to add no Listeners to
	 *            this Button at creation.
	 * @param label
	 *            The key used by the GUIDictionary to retrieve the translated
	 *            text. Will be used as the label if the GUIDictionary does not
	 *            have such a key.
	 */
	public Button(ActionListener listener, String label) {

		// The label is both the dictionary key and, through the full constructor, the action
		// command. The translated text becomes the fallback passed back into the dictionary
		// lookup.
		this(listener, label, GUIDictionary.getInstance().getMessage(label),
				_default_min_width);
	}

	/**
	 * Constructor with a set minimum width. The localized label is looked up
	 * using the label as key.
	 * 
	 * @param listener
	 *            An ActionListener, or null if you want to add no Listeners to
	 *            this Button at creation.
	 * @param label
	 *            The key used by the GUIDictionary to retrieve the translated
	 *            text. Will be used as the label if the GUIDictionary does not
	 *            have such a key.
	 * @param min_width
	 *            The minimum width of this button.
	 */
	public Button(ActionListener listener, String label, int min_width) {

		// Same lookup as above, with a caller-chosen minimum width in place of the default 100.
		this(listener, label, GUIDictionary.getInstance().getMessage(label),
				min_width);
	}

	/**
	 * Constructor for a Button's label being different from its Localized
	 * label. The minimum width of this button is the default width.
	 * 
	 * @param listener
	 *            An ActionListener, or null if you want to add no Listeners to
	 *            this Button at creation.
	 * @param label
	 *            The command name for this button used internally that does not
	 *            change with a different language.
	 * @param localized_label
	 *            The localized text that is the text that is rendered in the
	 *            button's text area
	 */
	public Button(ActionListener listener, String label, String localized_label) {

		this(listener, label, localized_label, _default_min_width);
	}

	/**
	 * Full constructor taking in a label, localized label and a minimum width;
	 * the other constructors delegate to this one.
	 * 
	 * @param listener
	 *            An ActionListener, or null if you want to add no Listeners to
	 *            this Button at creation.
	 * @param label
	 *            The command name for this button used internally that does not
	 *            change with a different language.
	 * @param localized_label
	 *            The localized text that is the text that is rendered in the
	 *            button's text area
	 * @param min_width
	 *            The minimum width of this Button
	 */
	public Button(ActionListener listener, String label, String localized_label, int min_width) {
		// We setActionCommand unlocalized, to detect the command even
		// if the language is changed.
		super(GUIDictionary.getInstance().getMessage(label, localized_label));
		// The shown text is the dictionary entry for label when one exists, otherwise
		// localized_label. Listeners such as SaveDialog compare this command against fixed strings
		// like "save" and "cancel", so it must stay the raw label.
		setActionCommand(label);

		if (listener != null) {
			addActionListener(listener);
		}

		// Make sure the button is at least min_width wide
		Dimension dim = getPreferredSize();
		// A zero or negative width falls back to the default of 100 rather than being ignored.
		if (min_width <= 0) {
			min_width = _default_min_width;
		}
		// Only the width is raised; the height stays as computed from the text. Example: text
		// needing 60 px gives 100, text needing 140 px keeps 140.
		setPreferredSize(new Dimension(Math.max(min_width, (int) dim.getWidth()), (int) dim.getHeight()));
	}

	/**
	 * Only serves as a test method to this Button.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame();

			Button btn = new Button(null, "test button");

			frame.getContentPane().add(btn);
			frame.setTitle("common.Button");
			frame.pack();
			frame.setVisible(true);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final long serialVersionUID = 1L;

}
