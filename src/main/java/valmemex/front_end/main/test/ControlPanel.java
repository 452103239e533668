/*
 * Builds the top control strip of the test tab: a mode box with three mutually exclusive radio
 * buttons and an interactive-tests checkbox, a duration box with either a loop count or an
 * hours:minutes limit plus a stop-at-first-error checkbox, and a row of three buttons. Every
 * control is wired to the one listener given to the constructor, and each is tagged with a fixed
 * action command string so the listener can tell them apart. The getters parse and clamp the text
 * fields and write any corrected value back into the field. start() launches a background thread
 * that once a second enables the start button only while TestExecutive reports no run in progress;
 * stop() ends that thread.
 */
package valmemex.front_end.main.test;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import valmemex.common.execution.TestExecutive;
import valmemex.common.files.Trace;
import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.Button;

/** This class represents the top panel, that contains the general
 * control panel.
 */
public class ControlPanel
	   extends JPanel
{
  private static final long serialVersionUID = 1L;
	
	/**
	 * Field initializers run before this body, so the buttons and text fields used here already
	 * exist. A single GridBagConstraints is reused for both rows, and gridx is advanced before
	 * each add to place cells left to right.
	 */
	public ControlPanel( ActionListener listener )
	{
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx=0; gbc.gridy=0;
		gbc.insets = new Insets(4,2,4,2);
		JPanel north_panel = new JPanel( new GridBagLayout() );
		north_panel.setAlignmentX(LEFT_ALIGNMENT);
		add( north_panel );
		JPanel mode_box = new JPanel();
		mode_box.setLayout(new BoxLayout(mode_box,BoxLayout.Y_AXIS));
		mode_box.setBorder(BorderFactory.createTitledBorder(mode_title));
		north_panel.add( mode_box, gbc );
		JPanel mode_panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		ButtonGroup mode_group = new ButtonGroup();
		// Quick is preselected, which matches the QUICK mode that MainPanel starts in.
		quick.setSelected(true);
		quick.setActionCommand("quick");
		quick.addActionListener(listener);
		mode_group.add(quick);
		mode_panel.add(quick);
		complete.setActionCommand("complete");
		complete.addActionListener(listener);
		mode_group.add(complete);
		mode_panel.add(complete);
		custom.setActionCommand("custom");
		custom.addActionListener(listener);
		mode_group.add(custom);
		mode_panel.add(custom);
		mode_panel.setAlignmentX(LEFT_ALIGNMENT);
		mode_box.add( mode_panel );
		interactive.setActionCommand("interactive");
		interactive.addActionListener(listener);
		interactive.setAlignmentX(LEFT_ALIGNMENT);
		mode_box.add( interactive );
		JPanel duration_box = new JPanel();
		duration_box.setLayout(new BoxLayout(duration_box,BoxLayout.Y_AXIS));
		duration_box.setBorder(BorderFactory.createTitledBorder(duration_title));
		gbc.gridx++;
		north_panel.add( duration_box, gbc );
		ButtonGroup duration_group = new ButtonGroup();
		// Loop limit is the default duration, with one loop.
		loops.setSelected(true);
		loops.setActionCommand("loop_limit");
		loops.addActionListener(listener);
		duration_group.add(loops);
		nb_loops.setText("1");
		// A text field fires its action when Enter is pressed, so typing a value alone notifies
		// nothing.
		nb_loops.setActionCommand("nb_loops");
		nb_loops.addActionListener(listener);
		JPanel loop_panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		loop_panel.add( loops );
		loop_panel.add( nb_loops );
		loop_panel.setAlignmentX(LEFT_ALIGNMENT);
		duration_box.add( loop_panel );
		time.setActionCommand("time_limit");
		time.addActionListener(listener);
		duration_group.add(time);
		hours.setText("0");
		hours.setActionCommand("hours");
		hours.addActionListener(listener);
		minutes.setText("0");
		minutes.setActionCommand("minutes");
		minutes.addActionListener(listener);
		JPanel time_panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		time_panel.add( time );
		time_panel.add( hours );
		time_panel.add( new JLabel(":") );
		time_panel.add( minutes );
		time_panel.setAlignmentX(LEFT_ALIGNMENT);
		duration_box.add( time_panel );
		stop.setActionCommand("error_limit");
		stop.addActionListener(listener);
		stop.setAlignmentX(LEFT_ALIGNMENT);
		duration_box.add( stop );
		// An empty label with weightx 1.0 takes all spare width, which keeps the two boxes packed
		// against the left edge.
		gbc.gridx++;
		gbc.weightx = 1.0;
		north_panel.add( new JLabel(""), gbc);
		JPanel south_panel = new JPanel( new GridBagLayout() );
		south_panel.setAlignmentX(LEFT_ALIGNMENT);
		add( south_panel );
		// weightx must be reset, or every button would share the spare width. gridx is incremented
		// before each add, so the first button lands in column 1.
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		select_unselect = new Button( listener, "unselect_all" );
		gbc.gridx++;
		south_panel.add( select_unselect, gbc );
		expand_collapse = new Button( listener, "collapse" );
		gbc.gridx++;
		south_panel.add( expand_collapse, gbc );
		start_test = new Button( listener, "start_test" );
		// The wider left inset sets the start button apart from the two toggle buttons; it also
		// applies to the trailing filler.
		gbc.insets = new Insets(4,14,4,2);
		gbc.gridx++;
		south_panel.add( start_test, gbc );
		gbc.gridx++;
		gbc.weightx = 1.0;
		south_panel.add( new JLabel(""), gbc);
	}
	/**
	 * Selecting one radio button deselects the other through their ButtonGroup. setSelected fires
	 * no ActionEvent, so calling this from the listener does not re-enter it.
	 */
	public void selectTestLimit( boolean pick_loop )
	{
		if ( pick_loop )
			loops.setSelected(true);
		else
			time.setSelected(true);
	}
	/**
	 * Only the label changes; the listener keeps its own flag that says what the next click does.
	 */
	public void setSelectionButton( boolean do_select_all )
	{
		if ( do_select_all )
			select_unselect.setText(select_txt);
		else
			select_unselect.setText(unselect_txt);
	}
	public void setExpansionButton( boolean do_expand )
	{
		if ( do_expand )
			expand_collapse.setText(expand_txt);
		else
			expand_collapse.setText(collapse_txt);
	}
	/**
	 * Returns a loop count clamped to 1..max_loops and rewrites the field whenever it differs. For
	 * example, "abc" or "0" gives 1, and "5000" gives 999 and the field then shows "999".
	 */
	public int getNumberOfLoops()
	{
		int l = 1;
		try {
			l = Integer.parseInt(nb_loops.getText());
		}
		catch (NumberFormatException e) {
			l = 1;
			nb_loops.setText("1");
		}
		if ( l<1 ){
			l = 1;
			nb_loops.setText("1");
		}
		if ( l>max_loops ){
			l = max_loops;
			nb_loops.setText(""+max_loops);
		}
		return l;
	}
	/**
	 * Returns the limit in minutes, with hours clamped to 0..max_hours and minutes to 0..59; bad
	 * fields are rewritten. For example, hours "2" and minutes "75" makes minutes 59 and returns
	 * 2*60+59 = 179. The largest possible result is 999*60+59 = 59999.
	 */
	public int getTotalTestTime()
	{
		int h = 0;
		try {
			h = Integer.parseInt(hours.getText());
		}
		catch (NumberFormatException e) {
			h = 0;
			hours.setText("0");
		}
		if ( h<0 ){
			h = 0;
			hours.setText("0");
		}
		if ( h>max_hours ){
			h = max_hours;
			hours.setText(""+max_hours);
		}
		int m = 0;
		try {
			m = Integer.parseInt(minutes.getText());
		}
		catch (NumberFormatException e) {
			m = 0;
			minutes.setText("0");
		}
		if ( m<0 ){
			m = 0;
			minutes.setText("0");
		}
		if ( m>59 ){
			m = 59;
			minutes.setText("59");
		}
		return h*60 + m;
	}
	public boolean loopButtonIsSelected()
	{
		return loops.isSelected();
	}
	public boolean timeButtonIsSelected()
	{
		return time.isSelected();
	}
	
	/**
	 * Each call starts a new poller thread, and every one of them exits once _run is false. Swing
	 * changes are posted with invokeLater because this thread is not the event thread. The button
	 * can lag the executive's state by up to one second.
	 */
	public void start()
	{
		_run = true;
		Thread update_thread = new Thread("Test.ControlPanel")
		{
			@Override
			public void run()
			{
				while ( _run )
				{
					try {
						if ( TestExecutive.Instance.isRunning() )
							SwingUtilities.invokeLater(() -> start_test.setEnabled(false));
						else
							SwingUtilities.invokeLater(() -> start_test.setEnabled(true));
						sleep(1000);
					}
					catch (InterruptedException e) {
						Trace.println(e);
					}
				}
				_run = false;
			}
		};
		update_thread.start();
	}
	/**
	 * The poller notices this after at most one sleep of about a second.
	 */
	public void stop()
	{
		_run = false;
	}
	/**
	 * The static labels below are resolved once, when the class loads; dico must be declared first
	 * so it is set before they read it.
	 */
	private static GUIDictionary dico = GUIDictionary.getInstance();
	private static final String select_txt = dico.getMessage("select_all");
	private static final String unselect_txt = dico.getMessage("unselect_all");
	private static final String expand_txt = dico.getMessage("expand");
	private static final String collapse_txt = dico.getMessage("collapse");
	// Components of the top panel
	private String mode_title = dico.getMessage("test_mode","Test Mode");
	/**
	 * The trailing spaces separate the radio buttons, because their FlowLayout has zero gaps.
	 */
	private JRadioButton quick = new JRadioButton( dico.getMessage("quick","Quick")+" " );
	private JRadioButton complete = new JRadioButton( dico.getMessage("complete","Complete")+" " );
	private JRadioButton custom = new JRadioButton( dico.getMessage("custom","Custom") );
	private JCheckBox interactive = new JCheckBox( dico.getMessage("include_interactive","Include interactive tests") );
	private String duration_title = dico.getMessage("test_duration","Duration of Test");
	private JRadioButton loops = new JRadioButton( dico.getMessage("number_loops","Number of loops:") );
	private JTextField nb_loops = new JTextField(3);
	private JRadioButton time = new JRadioButton( dico.getMessage("total_test_time","Total test time (hours:minutes):") );
	private JTextField hours = new JTextField(2);
	private JTextField minutes = new JTextField(2);
	private JCheckBox stop = new JCheckBox( dico.getMessage("stop_first_error","Stop at first error") );
	/**
	 * These buttons are created in the constructor, because they need the listener.
	 */
	private Button select_unselect = null;
	private Button expand_collapse = null;
	private Button start_test = null;
	/**
	 * Upper bounds applied by getNumberOfLoops and getTotalTestTime.
	 */
	private int max_loops = 999;
	private int max_hours = 999;
	/**
	 * volatile so that the poller thread sees stop() from the event thread.
	 */
	private volatile boolean _run = false;

	/**
	 * Shows the panel alone in a frame with a null listener, and without calling start().
	 */
	public static void main(String[] args)
	{
		try {
			JFrame frame = new JFrame();
			ControlPanel cp = new ControlPanel( null );
			frame.getContentPane().add(cp);
			frame.setTitle("front_end.test.ControlPanel");
			frame.setMinimumSize( new Dimension(800,120) );
			frame.pack();
			frame.setVisible(true);
			frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
