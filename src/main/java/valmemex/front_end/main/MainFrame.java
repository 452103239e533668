/*
 * The application window for the diagnostics tool, which puts a tabbed MainPanel in the centre and
 * an exit button along the bottom. The frame itself listens to that button and shows a localized
 * OK/Cancel confirmation; only OK disposes the frame. stop() passes shutdown down through
 * MainPanel to the tab panels. Shared colour constants are defined here both as AWT Color objects
 * and as hex strings for HTML content, and main() sets the system look and feel before building
 * the frame.
 */
package valmemex.front_end.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.BaseFrame;
import valmemex.front_end.common.Button;

public class MainFrame extends BaseFrame implements ActionListener
{
	public MainFrame()
	{
		// Field initializers run before this constructor body, so _mp already exists even though
		// it is declared further down.
		showSystemData();
		add (_mp, BorderLayout.CENTER);
		
		JPanel southpanel = new JPanel();
		// The command string passed here must match the one tested in actionPerformed, because the
		// frame is this button's listener.
		southpanel.add (new Button(this, "exit_diagnostics"));
		add (southpanel, BorderLayout.SOUTH);
		setVisible (true);
	}
	
	public void stop()
	{
		_mp.stop();
	}
	
	private MainPanel _mp = new MainPanel();
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		String action = event.getActionCommand();
		if (action.equals("exit_diagnostics"))
		{
			GUIDictionary gdic = GUIDictionary.getInstance();
			String title = gdic.getMessage("exiting_diags", "Exiting Acme Vision Diagnostics");
			String text1 = gdic.getMessage("confirm_exit", "Are you sure that you want to exit the Acme Vision Diagnostics?");
			String text2 = gdic.getMessage("system_will_reboot", "Your system will reboot.");
			String ok = gdic.getMessage("ok", "OK");
			String cancel = gdic.getMessage("cancel", "Cancel");
			String[] opts = { ok, cancel };
			// Because custom options are passed, the dialog returns the index of the chosen label:
			// OK is index 0, which equals YES_OPTION, Cancel is 1, and closing the dialog gives
			// -1, so only OK proceeds.
			int response = JOptionPane.showOptionDialog(this, text1 + "\n" + text2, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, opts, opts[0]);
			if (response == JOptionPane.YES_OPTION)
				dispose();
		}
	}
	
	public static final Color red = new Color(225, 0, 0);
	public static final Color yellow = new Color(255, 200, 35);
	public static final Color green = new Color(0, 200, 100);
	public static final Color blue = new Color(87, 125, 215);
	
	/**
	 * ht_red and ht_green are the hex forms of red and green above: (225, 0, 0) is #E10000 and (0,
	 * 200, 100) is #00C864.
	 */
	public static final String ht_red = "#E10000";
	public static final String ht_green = "#00C864";
	public static final String h1_blue = "#4466BB";
	public static final String h2_blue = "#CAE0FF";
	public static final String row_gray = "#FAFAFC";
	
	private static final long serialVersionUID = 1L;
	
	public static void main(String[] args)
	{
		try
		{
			// The look and feel is set before any component is created, so every widget picks it
			// up; any failure here or in construction is only printed.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			new MainFrame();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
