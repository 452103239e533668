/*
 * Lays out a horizontal split, with the test tree scrolled on the left above a footnote label and
 * the parameters panel scrolled on the right. Both scroll panes turn off horizontal scrolling, so
 * content is held to the pane width. MainPanel reads _right_pane's width to size each new
 * parameters panel, then calls updateParams to show it.
 */
package valmemex.front_end.main.test;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import valmemex.common.localization.GUIDictionary;

/** This class represents the panel that will contain the
 * tree of the tests (on the left side) and the attributes
 * of the currently selected test (on the right side).
 */
public class TestPanel
  extends JPanel
{
  private static final long serialVersionUID = 1L;

 /** Creates the panel from the given test tree and parameters panel.
   */

	public TestPanel( TestTree tree, TestParametersPanel params )
	{
		setLayout( new BorderLayout() );
		// Null tree or params, as in main, just leaves an empty viewport.
		JScrollPane left_tree = new JScrollPane( tree );
		left_tree.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		left_tree.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		JLabel  left_bottom_text = new JLabel(" * "+GUIDictionary.getInstance().getMessage("memory_test_note","Memory Test requires a DOS reboot"));
		left_bottom_text.setOpaque(true);
		_left_pane = new JPanel();
		_left_pane.setLayout(new BorderLayout());
		_left_pane.add( left_tree, "Center" );
		_left_pane.add( left_bottom_text, "South" );
		_right_pane = new JScrollPane( params );
		_right_pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		_right_pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		JSplitPane centerpanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,_left_pane,_right_pane);
		// Gives the tree side an initial width of 400 pixels.
		centerpanel.setDividerLocation(400);
		add(centerpanel,"Center");
	}
	public void updateParams( TestParametersPanel params )
	{
		// Replaces only the right-hand content, so the split and its divider position are kept.
		_right_pane.setViewportView(params);
	}
	
	/**
	 * Package-private so that MainPanel can read the right pane's width.
	 */
	JPanel _left_pane = null;
	JScrollPane _right_pane = null;
	
	public static void main(String[] args)
	{
		try {
			JFrame frame = new JFrame();
			frame.getContentPane().add(new TestPanel(null,null));
			frame.setTitle("test.TestPanel");
			frame.setMinimumSize( new Dimension(600,400) );
			frame.pack();
			frame.setVisible(true);
			frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		}
		catch(Exception e) {
			System.out.println(e);
		}
	}
}
