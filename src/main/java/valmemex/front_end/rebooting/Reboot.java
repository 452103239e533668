/*
 * Only writes "Rebooting" to the trace; main calls it once.
 */
package valmemex.front_end.rebooting;

import valmemex.common.files.Trace;

public class Reboot
{//FAKE CODE VERY FAKE

  public static void reboot(){
    Trace.println("Rebooting");
  }
  
  public static void main(String[] args)
  {
    Reboot.reboot();

  }

}
