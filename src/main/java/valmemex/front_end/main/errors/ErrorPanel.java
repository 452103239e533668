/*
 * Shows the error log as HTML and reloads it only when the shared Errors instance reports a newer
 * modification time than the last one shown.
 */
package valmemex.front_end.main.errors;

import valmemex.common.files.Errors;
import valmemex.front_end.common.DynamicHTMLPanel;

public class ErrorPanel extends DynamicHTMLPanel
{
	public ErrorPanel()
	{
		super();
	}
	
	@Override
	public void update()
	{
		long instance_last_modified = Errors.Instance.getLastModified();
		if (instance_last_modified > lastModified)
		{
			// The log is saved first so that the file about to be loaded holds the current errors.
			Errors.Instance.save();
			
			lastModified = instance_last_modified;
			// Loads alternate between the two files on each change, so consecutive reloads never
			// point at the same file path.
			if (loadPage1)
				loadPage(Errors.Instance.getFile1());
			else
				loadPage(Errors.Instance.getFile2());
			loadPage1 = !loadPage1;
		}
	}
	
	/**
	 * Starting at 0 means the first update with any positive timestamp loads a page.
	 */
	private long lastModified = 0;
	private boolean loadPage1 = true;
	
	private static final long serialVersionUID = 1L;
	
	public static void main(String[] args)
	{
	}
}
