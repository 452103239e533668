/*
 * Loads version details from an XML source once and renders them as a localized HTML About page.
 * The first successful getInstance call fixes the single instance; later calls return it and
 * ignore their argument. A failed load leaves the instance null, so the next call tries again. The
 * no-argument getInstance uses the configuration's VersionFile path when it is set and the bundled
 * resource stream otherwise.
 */
package valmemex.common.files;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import valmemex.common.localization.Dictionary;
import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

public class About extends XMLBase {

	public static synchronized About getInstance(File aboutfile) {
		if ( _instance == null ) {
			try { _instance = new About(aboutfile); }
			catch ( Exception ex ) {
				Trace.println(ex);
				_instance = null;
			}
		}
		return _instance;
	}

	public static synchronized About getInstance(InputStream aboutdata) {
		if ( _instance == null ) {
			try { _instance = new About(aboutdata); }
			catch ( Exception ex ) {
				Trace.println(ex);
				_instance = null;
			}
		}
		return _instance;
	}

	/**
	 * If CONFIGURATION cannot be loaded, the path becomes an empty string, which
	 * attributeIsSpecified rejects, so the bundled About data is used.
	 */
	public static synchronized About getInstance() {
		CONFIGURATION configuration = CONFIGURATION.getInstance();
		String versionfilename = configuration == null ? "" : configuration.getAttributeValue("VersionFile"); //$NON-NLS-1$
		if ( CONFIGURATION.attributeIsSpecified(versionfilename) ) {
			return getInstance(new File(versionfilename));
		}
		else {
			return getInstance(Resources.getAboutInputStream());
		}
	}

	public String toHTML() {
		GUIDictionary dico = GUIDictionary.getInstance();
		String build_date = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Date must be in yyyy-MM-dd form, for example 2020-03-15. It is then reformatted by
			// Util.formatDate for display.
			Date date = formatter.parse(getAttributeValue("Date")); //$NON-NLS-1$
			build_date = Util.formatDate( date.getTime() );
		} catch (ParseException e ) {
			Trace.println(e);
			System.err.println("Check that Date attribute in About.xml is 'yyyy-MM-dd' formatted"); //$NON-NLS-1$
		}
		String encoding = CONFIGURATION.getInstance().getAttributeValue("FileEncoding"); //$NON-NLS-1$
		// The second argument is the fallback text used when the dictionary has no entry for the
		// key; the product name is filled into its placeholder.
		String about = dico.getMessage("about_hp_diags", "About Acme Vision Diagnostics", new String[] {dico.getMessage("hp_vision_diags")}); //$NON-NLS-1$ //$NON-NLS-2$
		String copyright = dico.getMessage("copyright", "Copyright Acme Corporation {0}. All rights reserved.", new String[] {getAttributeValue("Copyright")}); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder str = new StringBuilder();
		str.append("<html>\n<head>\n"); //$NON-NLS-1$
		str.append("<meta http-equiv=Content-Type content=\"text/html; charset="+encoding+"\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		str.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/Help.css\" />\n"); //$NON-NLS-1$
	    str.append("</head>\n<body>\n"); //$NON-NLS-1$
		str.append("<h1>" + about + "</h1>\n<br><br>\n"); //$NON-NLS-1$		
		str.append("<p>" + dico.getMessage("version") + " <big>" + getAttributeValue("Version") + "</big><br>\n"); //$NON-NLS-1$		
		str.append(dico.getMessage("build") + " <b>" + getAttributeValue("Build") + "</b>"); //$NON-NLS-1$		
		// The line break after the build number is written only in this branch, so without a date
		// the next block follows the build number directly.
		if ( ! build_date.isEmpty() ) {
			str.append(", " + dico.getMessage("on") + " <b>" + build_date + "</b><br>\n"); //$NON-NLS-1$			
		}
		String notification = getAttributeValue("Notification"); //$NON-NLS-1$
		// The notification block is written only when the Notification attribute is not empty.
		if ( ! notification.isEmpty() ) {
			str.append("<br><blockquote><i>" + notification + "</i></blockquote>\n"); //$NON-NLS-1$			
		}
		str.append("<br><br><hr width=100%>\n<center><small>\n"); //$NON-NLS-1$
		str.append(copyright + "<br>\n"); //$NON-NLS-1$
		str.append(getAttributeValue("Website") + "<br>\n"); //$NON-NLS-1$		
		str.append("</body></html>\n"); //$NON-NLS-1$
		return str.toString();
	}

	public String getVersion() {
		return getAttributeValue("Version"); //$NON-NLS-1$
	}

	private About(File file) throws Exception {
		super(file);
	}

	private About(InputStream is) throws Exception {
		super(is);
	}
	
	private static About _instance = null;

	/**
	 * Renders the page under the zh_CN locale and saves it as About.html in UTF-8, so a
	 * translation can be checked by eye.
	 */
	public static void main(String[] args) {
		try {
			Dictionary.setLocale("zh_CN");
			About about = About.getInstance();
			Util.fileSave("About.html", about.toHTML(), "UTF-8");
			System.out.println("Generated About.html");
			System.out.println("version = " + about.getVersion());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
