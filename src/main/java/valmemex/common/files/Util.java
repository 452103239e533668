/*
 * Static helpers for writing text files, copying and deleting files, formatting dates and elapsed
 * times, loading images from streams and testing integer strings. fileSave and getImage trace
 * their exceptions instead of throwing, while fileCopy lets them propagate.
 */
package valmemex.common.files;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import valmemex.common.localization.Dictionary;

public class Util {

	public static void fileSave(String filename, String text) {
		fileSave(filename, text, "UTF-8"); //$NON-NLS-1$
	}

	public static void fileSave(String filename, String text, String encoding) {
		// An empty encoding falls back to UTF-8, and an existing target is overwritten.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(filename), encoding.isEmpty() ? "UTF-8" : encoding)) { //$NON-NLS-1$
			writer.write(text);
		}
		catch (Exception ex) {
			Trace.println("Cannot save " + filename); //$NON-NLS-1$
			Trace.println(ex);
		}
	}

	public static void fileCopy(String from, String to) throws Exception {
		// REPLACE_EXISTING overwrites the target instead of failing when it exists.
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void deleteFile(String filename) {
		// The boolean result is ignored, so a missing or undeletable file goes unnoticed.
		new File(filename).delete();
	}

	public static String formatDate(long ms) {
		return DateFormat.getDateInstance(DateFormat.LONG, Dictionary.getLocaleLocale()).format(new Date(ms));
	}

	public static String formatDateTime(long ms) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Dictionary.getLocaleLocale()).format(new Date(ms));
	}

	// elapsed time as m:ss, or h:mm:ss from one hour on
	public static String formatTime(long ms) {
		// The sub-second remainder is dropped, so 125000 ms gives 125 s, shown as "2:05"; 3600000
		// ms goes to the hours form as "01:00:00".
		long seconds = ms / 1000;
		if (seconds < 3600) {
			return String.format("%d:%02d", seconds / 60, seconds % 60); //$NON-NLS-1$
		}
		return formatTimeHHMMSS(ms);
	}

	public static String formatTimeHHMMSS(long ms) {
		long seconds = ms / 1000;
		// Hours are not wrapped at a day, so 90000 s gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60); //$NON-NLS-1$
	}

	public static Image getImage(InputStream is) {
		try {
			// A null stream returns null without tracing, and so does data that no ImageIO reader
			// recognizes.
			return is == null ? null : ImageIO.read(is);
		}
		catch (Exception ex) {
			Trace.println(ex);
			return null;
		}
	}

	public static ImageIcon getImageIcon(InputStream is) {
		Image image = getImage(is);
		return image == null ? null : new ImageIcon(image);
	}

	public static boolean isInteger(String str) {
		try {
			// Null, blank and out-of-range values all make parseInt throw, so they give false.
			Integer.parseInt(str);
			return true;
		}
		catch (NumberFormatException ex) {
			return false;
		}
	}
}
