package valmemex.front_end.main.history;

import valmemex.common.files.History;
import valmemex.front_end.common.DynamicHTMLPanel;

/**
 * Panel that displays table with information about key events in test sequence. 
 * Determines if events have been updated since last call, refreshing the main panel when needed.
 */
public class HistoryPanel extends DynamicHTMLPanel {

  /** Main method used for testing only */
  public static void main(String[] args) {}
    
  /** 
   * Checks if current history log is up do date. If not, updates contents displayed
   * and saves latest file.
   */
  @Override
  public void update() {  
    // The history's timestamp is read once, so the same value is both compared and stored.
    long instance_last_modified = 
        History.Instance.getLastModified();
    // Only a strictly newer timestamp triggers a save and reload. lastModified starts at 0, so the
    // first positive timestamp always loads.
    if (instance_last_modified > lastModified) {
      History.Instance.save();
      lastModified = instance_last_modified;
      if (loadPage1) {
        loadPage(History.Instance.getFile1());
      }
      else {
        loadPage(History.Instance.getFile2());
      }
      // Toggled after each load, so successive changes alternate between the two files.
      loadPage1 = !loadPage1;
    }
  }
  
  private long lastModified = 0;

  private boolean loadPage1 = true;

  private static final long serialVersionUID = 1L;
}
