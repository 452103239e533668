package valmemex.front_end.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import valmemex.common.files.CONFIGURATION;

/**
 * This class defines the main application window. It will resize itself to the
 * size of the screen and also add the Header panel at the top of the window.
 */
public class BaseFrame extends JDialog {

	/**
	 * Constructor.
	 * 
	 * @param includeRightPicture
	 *            Whether or not to include the picture located at the right side
	 *            of the header.
	 */
	public BaseFrame(boolean includeRightPicture) {
		super();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setModal(true);

		// This must run here, before the dialog is ever shown, because setUndecorated is only
		// allowed while the window is not displayable.
		setFullScreen();
		setLayout(new BorderLayout(0, 0));

		_header = new Header(includeRightPicture);
		add(_header, BorderLayout.NORTH);
	}

	public BaseFrame() {
		this(true);
	}

	public void setFullScreen() {

		//
		// Full screen conditions:
		// if the configuration file was not loaded we will continue with full screen;
		// if the attribute DisableFullScreen of the configuration file is explicitly set to true/1 then we disable full screen;
		// any other condition results in full screen when possible
		//
		String full_screen_conf = "false";
		CONFIGURATION configuration = CONFIGURATION.getInstance();
		if (configuration != null) {
			full_screen_conf = configuration
					.getAttributeValue("DisableFullScreen");
		}
		// Only "true" or "1", in any letter case, gives the fixed 1024x768 window. Any other
		// value, including the "false" used when no configuration is loaded, goes full screen.
		if (full_screen_conf.equalsIgnoreCase("true")
				|| full_screen_conf.equalsIgnoreCase("1")) {

			//
			// The DisableFullScreen attribute was set
			//
			this.setSize(1024, 768);
		} else {
			this.setUndecorated(true);
			final Toolkit toolkit = Toolkit.getDefaultToolkit();
			final Dimension screenSize = toolkit.getScreenSize();
			setSize(screenSize.width, screenSize.height);

			// Pins the window to the screen origin so the undecorated, non-resizable dialog covers
			// the whole screen.
			setBounds(0, 0, screenSize.width, screenSize.height);
			setResizable(false);
		}
	}

	/**
	 * Instructs the header object to display the application version.
	 */
	public void showSystemData() {
		_header.showVersion();
	}

	Header _header = null;
	private static final long serialVersionUID = 1L;

	public static void main(String args[]) {
		BaseFrame bf = new BaseFrame();
		bf.setVisible(true);

	}

}
