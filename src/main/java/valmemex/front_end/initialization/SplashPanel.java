/*
 * A loading screen that paints a stretched background image, a centered "Loading" heading, and a
 * 0–100 progress bar with an activity label at the bottom. start stores an Initialization and
 * launches a background thread. Every 100 ms that thread copies the object's step text and
 * progress into the label and bar. stop clears the shared volatile _init field, which ends the
 * loop at its next check. Field initializers run before the constructor body, so the label and bar
 * already exist when the constructor adds them.
 */
package valmemex.front_end.initialization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import valmemex.common.initialization.Initialization;
import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

public class SplashPanel extends JPanel {

	/** Default serial version UID. */
	private static final long serialVersionUID = 1L;

	public SplashPanel() {
		// Non-opaque so that the image drawn in paintComponent shows through, and the south panel
		// is non-opaque for the same reason.
		setOpaque(false);
		setLayout(new BorderLayout());

		JLabel text = new JLabel("<html><big>" + GUIDictionary.getInstance().getMessage("loading", "Loading...") + "</big></html>");
    text.setForeground(Color.white);
    text.setHorizontalAlignment(JLabel.CENTER);
    add(text, BorderLayout.CENTER);

		JPanel south = new JPanel(new GridBagLayout());

		south.setOpaque(false);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// 20 px margins on each side, and the second row adds 20 px at the bottom.
		gbc.insets = new Insets(0, 20, 0, 20);
		south.add(_progress_bar, gbc);

		gbc.gridy++;
		gbc.insets = new Insets(0, 20, 20, 20);
		_activity_label.setForeground(Color.white);
    south.add(_activity_label, gbc);

    add(south, BorderLayout.SOUTH);

    setVisible(true);
	}

	public void start(Initialization initialization) {
		Thread update_thread = new Thread("SplashProgress") {
			public void run() {
				SplashPanel t = SplashPanel.this;

				Initialization init;
				// The volatile field is read once per pass into a local, so a stop() during a pass
				// cannot null out init midway. The loop ends at the next check.
				while ((init = t._init) != null) {
					// Update the initialization step
					String step = t._please_wait_txt + " " + init.getStep();

					if (step != null) {
						t._activity_label.setText(step);
					}

					// Update the progress bar
					int progress = init.getProgress();

					// Values of zero or below are skipped, so the bar keeps its last value.
					if (progress > 0) {
						t._progress_bar.setValue(progress);
					}

					// About ten updates per second. An interrupt is printed and polling continues.
					try { Thread.sleep(100); }
					catch (InterruptedException e) { e.printStackTrace(); }
				}
			}
		};

		// Set before the thread starts so its first check sees it. Passing null makes the thread
		// exit at once.
		_init = initialization;

		update_thread.start();
	}

	public void stop() {
		_init = null;
	}

	protected void paintComponent(Graphics g) {
		Image img = Resources.getImage("sunrise.jpg");
		Dimension d = getSize();

		// The image is fetched on each paint and stretched to the current size before
		// super.paintComponent. Because the panel is non-opaque, super does not fill over the
		// image.
		g.drawImage(img, 0, 0, d.width, d.height, null);

		super.paintComponent(g);
	}


	private JLabel _activity_label = new JLabel(GUIDictionary.getInstance().getMessage("initializing", "Initializing"));
	private String _please_wait_txt = GUIDictionary.getInstance().getMessage("please_wait", "Please wait...");

	/**
	 * The 0..100 range means getProgress values are treated as percentages.
	 */
	private JProgressBar _progress_bar = new JProgressBar(0, 100);

	/**
	 * volatile so that writes from start and stop on the caller's thread are seen by the update
	 * thread.
	 */
	private volatile Initialization _init = null;

	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame();

			frame.getContentPane().add(new SplashPanel());

			frame.setTitle("valmemex.front_end.initialization.SplashPanel");
			frame.pack();
			frame.setSize(640, 480);

			frame.setVisible(true);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
