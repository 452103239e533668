package valmemex.front_end.common;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

import valmemex.common.localization.GUIDictionary;

/**
 * Simple modal dialog displayed when an error occurs.
 */
public class ErrorDialog {

	/**
	 * Constructor.
	 * 
	 * @param e
	 *            The exception resulting in the error if such a known
	 *            exception was thrown.
	 */
	public ErrorDialog(Exception e) {

		String message = null;
		// With no exception there is no message or stack trace to show, only the generic text and
		// the reboot prompt.
		if (e == null) {

			// unknown error
			message = _uerror_txt + "\n\n" + _reboot_txt;
		}
		else {

			// exception-based error
			message = _error_txt + ":\n\n" + e.getMessage() + "\n\n" + _details_txt
					+ ":\n" + getStackTrace(e) + "\n" + _reboot_txt;

		}

		showDialog( message);
	}

	/**
	 * Shortcut constructor for simpler cases
	 */
	public ErrorDialog() {
		this((Exception)null);
	}

	/**
	 * Shortcut constructor for simpler cases
	 */
	public ErrorDialog(String message) {
		showDialog( _error_txt + ":\n\n" + message + "\n\n" + _reboot_txt);
	}

	private void showDialog(String message) {
		String[] opts = { _ok };
		// The single custom option replaces the yes/no buttons with one OK button. The result is
		// ignored, so this only blocks until the dialog closes.
		JOptionPane.showOptionDialog(null, message, _title_txt, JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, null, opts, opts[0]);
	}

	/**
	 * @return a string with the stack trace of the given exception.
	 */
	private String getStackTrace(Exception e) {
		if (e == null) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		pw.flush();
		sw.flush();
		return sw.toString();
	}

	/**
	 * All texts are resolved once, when the class loads.
	 */
	private static final GUIDictionary gdic = GUIDictionary.getInstance();
	private static final String _title_txt = gdic.getMessage("vision_error", "Vision Diagnostics Error");
	private static final String _error_txt = gdic.getMessage("error_occured", "An error occured");
	private static final String _uerror_txt = gdic.getMessage("unknown_error_occured", "An unknown error occured.");
	private static final String _ok = gdic.getMessage("ok", "OK");
	/**
	 * Static fields initialise in textual order, so _ok must stay declared above this line or {0}
	 * would receive null.
	 */
	private static final String _reboot_txt = gdic.getMessage("ok_reboot", "Press {0} to reboot your system.", new String[] { _ok });
	private static final String _details_txt = gdic.getMessage("details", "Details");

	
	public static void main(String[] args) {
		new ErrorDialog("年龄    :    计算");
		new ErrorDialog("Error 123456");
		new ErrorDialog();
		new ErrorDialog(new Exception("Exceptional error"));
    }

}
