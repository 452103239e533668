/*
 * This test drives the History tab's save flow from start to finish. A background thread presses
 * Save and blocks while the dialogs are open. Meanwhile the test thread polls the visible windows
 * every 200 ms: it picks the disk in SaveDialog and answers each option pane with OK. Finally the
 * saved files are compared with the ones generated in the working folder.
 */
package valmemex.front_end.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import valmemex.common.actual_device_tables.CONFIGURATION;

class SaveDialogTest {

	@Test
	void savesTheLogsAndTheSurveyToARemovableDisk() throws Exception {
		// The SAVEDISK folder under the VISION_MEDIA directory is emptied first, so the comparison
		// sees only files from this run.
		File disk = new File(System.getenv("VISION_MEDIA"), "SAVEDISK").getAbsoluteFile();
		disk.mkdirs();
		for (File file : disk.listFiles()) file.delete();
		// This writes the HTML files into the working folder, and they serve as the expected
		// content below.
		CONFIGURATION.getInstance().makeHTMLFiles();

		// the History tab's Save button
		valmemex.front_end.main.history.MainPanel history = new valmemex.front_end.main.history.MainPanel();
		// The action blocks until its dialogs close, so it must run off the test thread, which
		// does the clicking.
		Thread dialog = new Thread(() -> history.actionPerformed(new ActionEvent(history, 0, "save")));
		dialog.start();
		int confirmations = 0;
		boolean saved = false;
		// At most 100 polls of 200 ms, about 20 seconds. The loop ends early once the save thread
		// finishes.
		for (int i = 0; i < 100 && dialog.isAlive(); i++) {
			Thread.sleep(200);
			for (Window window : Window.getWindows()) {
				if (!window.isShowing()) continue;
				// The saved flag makes sure the disk is chosen only once, even if SaveDialog is
				// still showing on the next poll.
				if (window instanceof SaveDialog && !saved) {
					saved = true;
					// The disk's button carries the disk path as its action command.
					click(window, disk.getPath());
					click(window, "save");
				} else if (window instanceof JDialog && !(window instanceof SaveDialog) && find((Container) window, JOptionPane.class) != null) {
					confirmations++;
					click(window, "OK");
				}
			}
		}
		assertFalse(dialog.isAlive());
		assertEquals(3, confirmations);
		for (String name : new String[] { "History.html", "Errors.html", "survey2_4_1.html" }) {
			assertEquals(Files.readString(new File(name).toPath()), Files.readString(new File(disk, name).toPath()));
		}
		assertTrue(Files.readString(new File(disk, "survey2_4_1.html").toPath()).contains("Vision Field Version - 2.4.1"));
	}

	private void click(Window window, String command) {
		AbstractButton button = find(window, AbstractButton.class, command);
		// doClick is queued on the event dispatch thread, which owns the Swing components.
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	private <T> T find(Container container, Class<T> type) {
		return find(container, type, null);
	}

	@SuppressWarnings("unchecked")
	private <T> T find(Container container, Class<T> type, String command) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (command == null || command.equals(((AbstractButton) component).getActionCommand()))) {
				return (T) component;
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, command);
				if (found != null) return found;
			}
		}
		return null;
	}
}
