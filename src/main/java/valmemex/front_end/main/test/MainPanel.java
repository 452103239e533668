/*
 * Hosts the test tab, with a ControlPanel on top and a TestPanel below that holds the TestTree and
 * a parameters panel. It is the ActionListener for the control panel and is also handed to the
 * tree. actionPerformed dispatches on action command strings. Mode buttons regenerate the scenario
 * through TestGenerator and rebuild the tree; duration controls record a loop count or a time in
 * minutes; the two toggle buttons flip the selection and expansion state; start_test passes the
 * settings to TestExecutive. The mode, the interactive flag and the limits live in fields that are
 * read back when the tree is rebuilt or a run starts.
 */
package valmemex.front_end.main.test;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import valmemex.common.execution.TestExecutive;
import valmemex.common.initialization.TestGenerator;
import valmemex.common.localization.GUIDictionary;
import valmemex.common.scenario.TestBase;
import valmemex.front_end.main.MainTabs;

public class MainPanel extends JPanel implements ActionListener
{
	public MainPanel( MainTabs tabs_panel )
	{
		_main_tabs_pane = tabs_panel;
		setLayout(new BorderLayout());
		_control_panel = new ControlPanel( this );
		add(_control_panel, "North");
		_tree = new TestTree( this );
		// The fields already hold their defaults (QUICK, no interactive tests), so the first tree
		// matches the control panel's preselection.
		_tree.makeTree(isMode(Mode.QUICK),isMode(Mode.COMPLETE),isMode(Mode.CUSTOM),include_interactive);
		// _params is still null here, so the right pane starts empty until updateParams swaps a
		// panel in.
		_tp = new TestPanel(_tree,_params);
		add( _tp, "Center" );
		setVisible(true);
	}
	/**
	 * A null test hides the current parameters panel but keeps it. Otherwise a new panel is built
	 * at the right pane's current width, and false is passed only in CUSTOM mode.
	 */
	void updateParams( TestBase test )
	{
		// Update panel
		if ( test==null )
		{
			if ( _params!=null )
				_params.setVisible(false);
			return;
		}
		double width = _tp._right_pane.getSize().getWidth();
		if ( mode==Mode.CUSTOM )
			_params = new TestParametersPanel(test,false,width);
		else
			_params = new TestParametersPanel(test,true,width);
		_tp.updateParams(_params);
	}
	public void actionPerformed( ActionEvent event )
	{
		String action = event.getActionCommand();
		// Each mode change regenerates the scenario and rebuilds the tree, then clears the
		// parameters view, since the test it showed may no longer be in the tree.
		if ( action.equals("quick") )
		{
			mode = Mode.QUICK;
			TestGenerator.Instance.provideTestScenario();
			_tree.makeTree(true,false,false,include_interactive);
			updateParams(null);
			return;
		}
		if ( action.equals("complete") )
		{
			mode = Mode.COMPLETE;
			TestGenerator.Instance.provideTestScenario();
			_tree.makeTree(false,true,false,include_interactive);
			updateParams(null);
			return;
		}
		if ( action.equals("custom") )
		{
			mode = Mode.CUSTOM;
			TestGenerator.Instance.provideCustomScenario();
			_tree.makeTree(false,false,true,include_interactive);
			updateParams(null);
			return;
		}
		// Rebuilds the tree for the current mode; the parameters view is cleared only when
		// interactive tests are removed.
		if ( action.equals("interactive") )
		{
			AbstractButton abstract_button = (AbstractButton)event.getSource();
			include_interactive = abstract_button.getModel().isSelected();
			_tree.makeTree(isMode(Mode.QUICK),isMode(Mode.COMPLETE),isMode(Mode.CUSTOM),include_interactive);
			if ( !include_interactive )
				updateParams(null);
			return;
		}
		// Both the radio button and Enter in the field choose the loop limit. Setting
		// execution_time to 0 means only the loop count applies, and the time branch sets
		// loop_number to 1 for the same reason.
		if ( action.equals("loop_limit") || action.equals("nb_loops") )
		{
			_control_panel.selectTestLimit(true);
			loop_number = _control_panel.getNumberOfLoops();
			_tree.setNumberOfLoops(loop_number);
			execution_time = 0;
		}
		if ( action.equals("time_limit") || action.equals("hours") || action.equals("minutes") )
		{
			_control_panel.selectTestLimit(false);
			execution_time = _control_panel.getTotalTestTime();
			loop_number = 1;
		}
		if ( action.equals("error_limit") )
		{
			AbstractButton abstract_button = (AbstractButton)event.getSource();
			stop_at_first_error = abstract_button.getModel().isSelected();
		}
		// _do_select_all starts false, so the first click unselects everything, sets the flag, and
		// relabels the button as "select all".
		if ( action.equals("unselect_all") )
		{
			if ( _do_select_all ) _tree.selectAll();
			else _tree.unselectAll();
			_do_select_all = !_do_select_all;
			_control_panel.setSelectionButton( _do_select_all );
			return;
		}
		// The same toggle pattern: the first click collapses the tree.
		if ( action.equals("collapse") )
		{
			if ( _do_expand ) _tree.expandAll();
			else _tree.collapse();
			_do_expand = !_do_expand;
			_control_panel.setExpansionButton( _do_expand );
			return;
		}
		// The limits are read again here because edits typed without pressing Enter fire no
		// action.
		if ( action.equals("start_test") )
		{
			if ( _control_panel.timeButtonIsSelected() )
			{
				execution_time = _control_panel.getTotalTestTime();
				loop_number = 1;
			}
			else
			if ( _control_panel.loopButtonIsSelected() )
			{
				execution_time = 0;
				loop_number = _control_panel.getNumberOfLoops();
				_tree.setNumberOfLoops(loop_number);
			}
			TestBase scenario = TestGenerator.Instance.getScenario();
			if ( scenario.isSelected() )
			{
				// A false result is reported to the user as tests already running.
				if ( TestExecutive.Instance.start(stop_at_first_error,execution_time,loop_number) )
				{
					if ( _main_tabs_pane!=null ){
						// Switch to the monitoring tab
						_main_tabs_pane.setSelectedIndex( 2 );
						_main_tabs_pane.start();
					}
				}
				else{
					GUIDictionary gui_dictionary = GUIDictionary.getInstance();
					// Because an options array is supplied, the dialog shows only the single OK
					// button despite YES_NO_OPTION.
					String [] opts = new String[1]; opts[0] = gui_dictionary.getMessage("ok","OK");
					String title = gui_dictionary.getMessage("tests_already_running","Tests already running");
					String msg = gui_dictionary.getMessage("tests_already_running","Tests already running",opts);
					JOptionPane.showOptionDialog(this,msg,title,JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, opts, opts[0] );
				}
			}
			else{
				GUIDictionary gui_dictionary = GUIDictionary.getInstance();
				String [] opts = new String[1]; opts[0] = gui_dictionary.getMessage("ok","OK");
				String title = gui_dictionary.getMessage("tests_not_selected","Tests not selected");
				String msg = gui_dictionary.getMessage("please_select_tests","Please select at least one test.",opts);
				JOptionPane.showOptionDialog(this,msg,title,JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, opts, opts[0] );
			}
		}
	}
	public enum Mode
	{QUICK,COMPLETE,CUSTOM}
	public Mode getMode() {	return mode; }
	public boolean isMode(Mode m) {	return mode==m; }
	public boolean includeInteractiveTests() { return include_interactive; }
	/**
	 * Starts the control panel's start-button poller; stop() ends it.
	 */
	public void start()
	{
		_control_panel.start();
	}
	public void stop()
	{
		_control_panel.stop();
	}
	// Properties
	private Mode mode = Mode.QUICK;
	private boolean include_interactive = false;
	private boolean stop_at_first_error = false;
	private int execution_time = 0;
	private int loop_number = 1;

	// Components
	private TestTree _tree = null;
	private TestParametersPanel _params = null;
	private ControlPanel _control_panel = null;
	private TestPanel _tp = null;
	private MainTabs _main_tabs_pane = null;
	// Misc
	private boolean _do_expand = false;
	private boolean _do_select_all = false;

	private static final long serialVersionUID = 1L;

	/**
	 * Preview with no tab pane, so a successful start skips the tab switch.
	 */
	public static void main(String[] args)
	{
		try {
			JFrame frame = new JFrame();
			frame.getContentPane().add(new MainPanel(null));
			frame.setTitle("TestPanel");
			frame.pack();
			frame.setVisible(true);
			frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		}
		catch(Exception e) {
			System.out.println(e);
		}
	}
}
