/*
 * Draws a full-size background image behind a centered white label that announces a reboot, and
 * can switch the label to a longer notice asking the user to reboot by hand. The label text is
 * HTML, so the heading can be enlarged and the notice centered over several lines.
 */
package valmemex.front_end.rebooting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

public class MainPanel extends JPanel
{

  public MainPanel()
  {
    // Not opaque, so super.paintComponent paints no background over the image drawn just before
    // it.
    setOpaque(false);
    setLayout(new BorderLayout());

    reboot.setForeground(Color.white);
    reboot.setHorizontalAlignment(SwingConstants.CENTER);
    add(reboot, BorderLayout.CENTER);

    setVisible(true);
  }

  public void showManualRebootNotice()
  {
    // Replaces the whole label text: the enlarged rebooting heading is kept, with the manual
    // reboot message below it between padding line breaks.
    reboot.setText("<html><center><br><br><br><br>" + reboot_txt + "<br><br><br><br>"
      + GUIDictionary.getInstance().getMessage(
        "manual_reboot",
        "Please manually reboot your system if the Examplesoft Checkup Suite fail to do it on their own.")
      + "</html>");
  }

  protected void paintComponent(Graphics g)
  {
    // The image is fetched on every paint and scaled to the panel's current size.
    Image img = Resources.getImage("sunset.jpg");
      Dimension d = getSize();
      g.drawImage(img, 0, 0, d.width, d.height, null);
    super.paintComponent(g);
  }

  private static final String reboot_txt = "<big>"
    + GUIDictionary.getInstance().getMessage("rebooting", "Rebooting") + "</big>";
  private JLabel reboot = new JLabel("<html><center>" + reboot_txt);

  private static final long serialVersionUID = 1L;

  public static void main(String[] args)
  {
    try
    {
      JFrame frame = new JFrame();
      MainPanel mp = new MainPanel();
      frame.getContentPane().add(mp);
      frame.setTitle("valmemex.front_end.rebooting.MainPanel");
      frame.pack();
      frame.setSize(800, 600);
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      mp.showManualRebootNotice();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
