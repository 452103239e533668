/*
 * This test checks that the locale chooser makes one radio button per Dictionary locale, with the
 * language name as its text and the locale code as its action command. It also checks that
 * clicking a button switches the shared Dictionary locale, so the GUI and defect-code dictionaries
 * then answer in that language.
 */
package valmemex.front_end.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import valmemex.common.localization.DefectCodesDictionary;
import valmemex.common.localization.Dictionary;
import valmemex.common.localization.GUIDictionary;

class LocalizationPanelTest {

	@Test
	void oneButtonPerLocaleAndTheChosenOneIsUsed() {
		LocalizationPanel panel = new LocalizationPanel(null);
		ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
		collect(panel, buttons);
		assertEquals(Dictionary.getLocales().size(), buttons.size());
		JRadioButton french = null;
		for (JRadioButton button : buttons) {
			if (button.getActionCommand().equals("fr_FR")) french = button;
			if (button.getActionCommand().equals("en_US")) assertEquals("English", button.getText());
		}
		assertEquals("Français", french.getText());
		// Before the click the English text comes back, so the "?" fallback is not used.
		assertEquals("Continue", GUIDictionary.getInstance().getMessage("continue", "?"));

		// The click changes global locale state that later code in the same JVM will also see.
		french.doClick();
		assertEquals("fr_FR", Dictionary.getLocale());
		// The French text differs from the fallback argument, so a real lookup took place.
		assertEquals("Suivant", GUIDictionary.getInstance().getMessage("continue", "Continue"));
		assertEquals("Motif de mémoire altéré.", DefectCodesDictionary.getInstance().getDescription("990601"));
	}

	/**
	 * A JRadioButton is itself a Container, but the search does not go into it once it has been
	 * collected.
	 */
	private void collect(Container container, ArrayList<JRadioButton> buttons) {
		for (Component component : container.getComponents()) {
			if (component instanceof JRadioButton) buttons.add((JRadioButton) component);
			else if (component instanceof Container) collect((Container) component, buttons);
		}
	}
}
