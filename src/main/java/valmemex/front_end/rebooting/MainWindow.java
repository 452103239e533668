/*
 * Shows the reboot panel in a frame for about one second, switches it to the manual reboot notice,
 * waits another second and then closes the frame. All of this runs inside the constructor, which
 * therefore blocks its calling thread for roughly two seconds.
 */
package valmemex.front_end.rebooting;

import java.awt.BorderLayout;

import valmemex.front_end.common.BaseFrame;

public class MainWindow extends BaseFrame
{

  private static final long serialVersionUID = 1L;

  // =======================================================================================
  // public interface
  // =======================================================================================

  public MainWindow()
  {
    super(false);
    MainPanel mp = new MainPanel();
    add(mp, BorderLayout.CENTER);
    setModal(false);
    setVisible(true);

    try
    {
      // An interruption just ends this wait early.
      Thread.sleep(1000);
    }
    catch (InterruptedException e)
    {
    }

    mp.showManualRebootNotice();

    try
    {
      Thread.sleep(1000);
    }
    catch (InterruptedException e)
    {
    }

    dispose();
  }

  // =======================================================================================
  // test
  // =======================================================================================

  public static void main(String[] args)
  {
    new MainWindow();
  }

}
