/*
 * The tabbed pane that holds the six diagnostic panels: survey, test, status, history, errors and
 * help, added in that order. A change listener reacts to the selected tab index. It starts the
 * test, history and errors panels when their tabs are shown, and switches the status panel between
 * a fast and a slow period. stop() shuts down every panel except survey. Tab titles are localized
 * once when the class is initialized and padded so that short titles give wider tabs.
 */
package valmemex.front_end.main;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valmemex.common.localization.GUIDictionary;

public class MainTabs extends JTabbedPane
{
	private class MainTabsListener implements ChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent event)
		{
			// These indexes depend on the order of add() calls in the constructor: 1 is test, 2 is
			// status, 3 is history and 4 is errors. Reordering the tabs means changing these
			// numbers.
			int n = getSelectedIndex();
			
			if (n == 1)
				_test_panel.start();
			
			// The status panel is always told a period: 250 while its own tab is selected and 1000
			// otherwise.
			if (n == 2)
				_status_panel.setPeriod(250);
			else
				_status_panel.setPeriod(1000);
			
			if (n == 3)
				_history_panel.start();
			
			if (n == 4)
				_errors_panel.start();
		}
	}
	
	public void start()
	{
		// Only the status panel is started here; the test, history and errors panels start when
		// their tabs are first selected.
		_status_panel.start();
	}
	
	public void stop()
	{
		_test_panel.stop();
		_status_panel.stop();
		_history_panel.stop();
		_errors_panel.stop();
		_help_panel.stop();
	}
	
	public MainTabs()
	{
		_survey_panel = new valmemex.front_end.main.survey.MainPanel();
		add(sameWidthLabel(survey_txt), _survey_panel);
		
		_test_panel = new valmemex.front_end.main.test.MainPanel(this);
		add(sameWidthLabel(test_txt), _test_panel);
		
		_status_panel = new valmemex.front_end.main.status.MainPanel();
		add(sameWidthLabel(status_txt), _status_panel);
		
		_history_panel = new valmemex.front_end.main.history.MainPanel();
		add(sameWidthLabel(history_txt), _history_panel);
		
		_errors_panel = new valmemex.front_end.main.errors.MainPanel();
		add(sameWidthLabel(errors_txt), _errors_panel);
		
		_help_panel = new valmemex.front_end.main.help.MainPanel();
		add(sameWidthLabel(help_txt), _help_panel);
		
		// The listener is attached only after all panels exist, so it never sees a null panel
		// field.
		addChangeListener(new MainTabsListener());
	}
	
	private String sameWidthLabel(String s)
	{
		// Pads both sides by (10 - length) spaces, so the result is longer than 10 characters. For
		// example, "errors" (6) gets 4 spaces on each side, 14 characters in all. Titles of 10 or
		// more characters are returned unchanged.
		int pad = 10 - s.length();
		if (pad < 1)
			return s;
		String spaces = "          ".substring(0, pad);
		return spaces + s + spaces;
	}
	
	private valmemex.front_end.main.survey.MainPanel _survey_panel = null;
	
	private valmemex.front_end.main.test.MainPanel _test_panel = null;
	
	private valmemex.front_end.main.status.MainPanel _status_panel = null;
	
	private valmemex.front_end.main.history.MainPanel _history_panel = null;
	
	private valmemex.front_end.main.errors.MainPanel _errors_panel = null;
	
	private valmemex.front_end.main.help.MainPanel _help_panel = null;
	
	/**
	 * These are looked up once when the class is initialized, so a change of dictionary afterwards
	 * does not change the tab titles.
	 */
	private static String survey_txt = GUIDictionary.getInstance().getMessage("survey");
	private static String test_txt = GUIDictionary.getInstance().getMessage("test");
	private static String status_txt = GUIDictionary.getInstance().getMessage("status");
	private static String history_txt = GUIDictionary.getInstance().getMessage("history");
	private static String errors_txt = GUIDictionary.getInstance().getMessage("errors");
	private static String help_txt = GUIDictionary.getInstance().getMessage("help");
	
	private static final long serialVersionUID = 1L;
	
	public static void main(String args[])
	{
		try
		{
			JFrame frame = new JFrame();
			frame.getContentPane().add(new MainTabs());
			frame.setTitle(MainTabs.class.getName());
			frame.pack();
			frame.setSize(700, 500);
			frame.setVisible(true);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
