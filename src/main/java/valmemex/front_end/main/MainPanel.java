/*
 * A non-opaque panel that holds the main tab set and paints a short system line, model and serial
 * number, in its top-right corner. The line is built from the CONFIGURATION singleton on first
 * paint and then cached, so later repaints reuse it. stop() passes through to the tabs.
 */
package valmemex.front_end.main;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.localization.GUIDictionary;

public class MainPanel extends JPanel
{
	public MainPanel()
	{
		setOpaque(false);
		setLayout(new BorderLayout());
		add(_tabs, BorderLayout.CENTER);
		setVisible(true);
	}
	
	public void stop()
	{
		_tabs.stop();
	}
	
	private MainTabs _tabs = new MainTabs();
	
	@Override
	protected void paintComponent(Graphics g)
	{
		String data = getSystemInfo();
		FontMetrics metrics = g.getFontMetrics();
		Rectangle2D rect = metrics.getStringBounds(data, g);
		// Right-aligned with a 2-pixel margin, and the baseline sits at the text height so the
		// glyphs fall inside the panel.
		g.drawString(data, getWidth() - (int) rect.getWidth() - 2, (int) rect.getHeight());
		// The text is drawn before the superclass paints; because the panel is not opaque, the
		// superclass does not fill the background over it.
		super.paintComponent(g);
	}
	
	/**
	 * Null means the text has not been built yet; an empty string means it was built, or failed,
	 * and is cached as empty.
	 */
	private String _system_info = null;
	
	private String getSystemInfo()
	{
		if (_system_info != null)
			return _system_info;
		try
		{
			CONFIGURATION survey = CONFIGURATION.getInstance();
			// If no configuration is available, the cache stays null, this paint gets an empty
			// string, and the next paint tries again.
			if (survey != null)
			{
				String serial = survey.getSystemSerialNumber();
				if (!serial.isEmpty())
					serial = GUIDictionary.getInstance().getMessage("serial_number") + ": " + serial;
				
				String model = survey.getSystemProductName();
				if (!model.isEmpty())
					model = GUIDictionary.getInstance().getMessage("model") + ": " + model;
				
				// The comma appears only when both parts are present. For example, model "X" and
				// serial "123" give "<model>: X, <serial_number>: 123", while an empty serial
				// gives only the model part.
				String link = (!serial.isEmpty() && !model.isEmpty() ? ", " : "");
				_system_info = model + link + serial;
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a null serial or model, caches an empty string so the lookup is
			// not retried.
			_system_info = "";
		}
		return _system_info == null ? "" : _system_info;
	}
	
	private static final long serialVersionUID = 1L;
	
	public static void main(String args[])
	{
		try
		{
			JFrame frame = new JFrame();
			frame.getContentPane().add(new MainPanel());
			frame.setTitle(MainPanel.class.getName());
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
