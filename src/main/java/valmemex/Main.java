/*
 * Runs the program's start-to-stop sequence. A first argument of "-version" prints the version and
 * returns at once. Otherwise it logs a start banner, loads and checks the configuration, and sets
 * the system look and feel. It then shows the localization frame and the EULA frame; only if the
 * EULA is accepted does it run Initialization behind a splash window and open the main frame.
 * Cleanup runs after both success and failure, using the static window fields to find which
 * windows exist.
 */
package valmemex;

import java.util.Date;

import javax.swing.UIManager;

import valmemex.common.files.About;
import valmemex.common.files.CONFIGURATION;
import valmemex.common.files.Notification;
import valmemex.common.files.RebootException;
import valmemex.common.files.Trace;
import valmemex.common.initialization.Initialization;
import valmemex.front_end.common.ErrorDialog;
import valmemex.front_end.eula.MainFrame;
import valmemex.front_end.initialization.SplashWindow;
import valmemex.front_end.rebooting.MainWindow;

public class Main 
{

	public static void main(String[] args)
	{
		try 
		{
			// The length check comes first, so an empty argument array never reads args[0]; the
			// match ignores case, so "-VERSION" works too.
			if ((args.length > 0)  &&  args[0].equalsIgnoreCase("-version"))
			{
				System.out.println("valmemex.Main version \"" + About.getInstance().getVersion() + "\"");
				return;
			}

			Trace.println("=======================================================");
			Trace.println("Vision " + About.getInstance().getVersion() + " - Started " + new Date());
			Trace.println("=======================================================");

			CONFIGURATION configuration = CONFIGURATION.getInstance();
			// A null configuration is turned into an exception, so the catch below reports it
			// through the same error dialog as other startup failures.
			if (configuration == null)
			{
				throw new Exception("valmemex.Main cannot initialize configuration file Configuration.xml");
			}

			if (!configuration.validParams())
			{
				throw new Exception(configuration.getError());
			}

			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			new valmemex.front_end.localization.MainFrame();

			_eula_window = new MainFrame();
			if (_eula_window.isAccepted())
			{
				_init_window = new SplashWindow();
				Initialization init = new Initialization();
				// The splash window is handed the Initialization before init.run() executes on
				// this thread, and it is stopped and disposed once run returns.
				_init_window.start(init);
				init.run();
				_init_window.stop();
				_init_window.dispose();
				_main_window = new valmemex.front_end.main.MainFrame();
			}
		} 

		catch (RebootException e)
		{
			// A reboot request ends the session without an error dialog
		}
		
		catch (Exception e)
		{
			Trace.println(e);
			new ErrorDialog(e.getMessage());
		}

		// This point is reached whether startup succeeded, threw a RebootException, or threw any
		// other exception, so the abort flag is always set before shutdown.
		Notification.Instance.setTestAborted(true);

		// Each window field stays null until its window is built, so only windows that were
		// actually created are stopped and disposed.
		if (_main_window != null)
		{
			_main_window.stop();
		}

		if (_eula_window != null)
		{
			_eula_window.dispose();
		}

		if (_init_window != null)
		{
			_init_window.stop();
			_init_window.dispose();
		}

		if (_main_window != null)
		{
			_main_window.dispose();
		}

		// The local is never read; the window is built only for what its constructor does once the
		// other windows are gone.
		@SuppressWarnings("unused")
		MainWindow main_window = new MainWindow();
		Trace.println("=======================================================");
		Trace.println("Vision " + About.getInstance().getVersion() + " - Stopped " + new Date());
		Trace.println("=======================================================");
	}



	/**
	 * These are static so the cleanup after the try block can reach whichever windows were created
	 * before a failure.
	 */
	private static MainFrame _eula_window  = null;
	private static SplashWindow _init_window  = null;
	private static valmemex.front_end.main.MainFrame _main_window = null;

}
