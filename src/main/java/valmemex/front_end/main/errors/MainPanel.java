/*
 * The errors tab: a button row above an ErrorPanel that refreshes with period 1000. start, stop,
 * setPeriod and update pass straight to that panel. The panel is its own button listener.
 * "clear_errors" asks for confirmation and then clears the shared Errors log and restarts the
 * view. "save" writes the error and history files and opens a SaveDialog offering them along with
 * a survey file named from the program version.
 */
package valmemex.front_end.main.errors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import valmemex.common.files.About;
import valmemex.common.files.Errors;
import valmemex.common.files.History;
import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.Button;
import valmemex.front_end.common.SaveDialog;

public class MainPanel extends JPanel implements ActionListener
{
	public MainPanel()
	{
		setLayout(new BorderLayout());
		
		// newControlPanel can use clear_btn and save_btn here because field initializers run
		// before the constructor body.
		add(newControlPanel(), BorderLayout.NORTH);
		
		_errors = new ErrorPanel();
		_errors.setPeriod(1000);
		add(_errors, BorderLayout.CENTER);
	}
	
	public void start()
	{
		_errors.start();
	}
	
	public void stop()
	{
		_errors.stop();
	}
	
	public void setPeriod(int period)
	{
		_errors.setPeriod(period);
	}
	
	public void update()
	{
		_errors.update();
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		GUIDictionary gdic = GUIDictionary.getInstance();
		
		String action = event.getActionCommand();
		if (action.equals("clear_errors"))
		{
			// With nothing to clear, no dialog is shown.
			if (Errors.Instance.getErrors().isEmpty())
				return;
			
			String title = gdic.getMessage("clear_error_log", "Clear error log");
			String msg   = gdic.getMessage("confirm_clear_log", "Are you sure you want to clear the log?");
			String yes   = gdic.getMessage("yes", "Yes");
			String no    = gdic.getMessage("no", "No");
			String[] opts = { yes, no };
			// The dialog returns the index of the chosen label, so "Yes" at index 0 equals
			// YES_OPTION; "No" or closing the dialog leaves the log untouched.
			int response = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opts, opts[0]);
			if (response == JOptionPane.YES_OPTION)
			{
				Errors.Instance.clear();
				// The view is restarted after the clear so it picks up the emptied log.
				_errors.start();
			}
			return;
		}
		
		if (action.equals("save"))
		{
			Errors.Instance.save(true);
			History.Instance.save(true);
			
			String prepped_version = About.getInstance().getVersion();
			// For example, version "1.2.3" becomes "1_2_3", giving the file name
			// "survey1_2_3.html".
			prepped_version = prepped_version.replace('.', '_');
			String survey_filename = "survey" + prepped_version + ".html";
			new SaveDialog (this, new String[] { Errors.Instance.getFile1(), History.Instance.getFile1(), survey_filename });
			return;
		}
	}
	
	private JPanel newControlPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.insets = new Insets (4, 4, 4, 4);
		gbc.anchor = GridBagConstraints.WEST;
		
		panel.add(clear_btn, gbc);
		// The save button's column takes all extra width (weightx 1.0) and both buttons anchor
		// WEST, so the pair stays at the left edge.
		gbc.gridx = gbc.gridx + 1; gbc.weightx = 1.0;
		panel.add(save_btn, gbc);
		
		return panel;
	}
	
	private ErrorPanel _errors = null;
	
	private Button clear_btn = new Button(this, "clear_errors");
	
	private Button save_btn = new Button(this, "save");
	
	private static final long serialVersionUID = 1L;
	
	public static void main(String[] args)
	{
		try
		{
			JFrame frame = new JFrame();
			MainPanel panel = new MainPanel();
			frame.getContentPane().add(panel);
			frame.setTitle("Errors panel");
			frame.setMinimumSize(new Dimension(640, 480));
			frame.pack();
			frame.setVisible(true);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
