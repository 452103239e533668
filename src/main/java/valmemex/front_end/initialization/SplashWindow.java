/*
 * A frame holding one SplashPanel, built with false passed to BaseFrame and set non-modal. It is
 * shown as soon as it is constructed, and start and stop simply forward to the panel.
 */
package valmemex.front_end.initialization;

import java.awt.BorderLayout;

import valmemex.common.initialization.Initialization;
import valmemex.front_end.common.BaseFrame;

public class SplashWindow extends BaseFrame {

	/** Default serial version UID. */
	private static final long serialVersionUID = 1L;

	public SplashWindow() {
		super(false);

		setModal(false);
		add(_panel, BorderLayout.CENTER);

		setVisible(true);
	}

	public void start(Initialization initialization) {
		_panel.start(initialization);
	}

	public void stop() {
		_panel.stop();
	}


	private SplashPanel _panel = new SplashPanel();

	public static void main(String[] args) {
		new SplashWindow();
	}
}
