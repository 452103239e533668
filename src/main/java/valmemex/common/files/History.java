/*
 * Keeps a process-wide run history of Event entries and writes it as the same HTML page to two
 * files. Public add wraps its arguments in an Event and passes it to the synchronized add. That
 * method merges it into an existing entry for the same device and test or appends it, then stamps
 * lastModified so callers can detect changes. save renders the page through toHTML and writes it
 * with the configured encoding. The constructor saves once, so both files exist with the
 * empty-history message before any run is recorded.
 */
package valmemex.common.files;

import java.util.ArrayList;

import valmemex.common.localization.GUIDictionary;

// This class maintains an history of events
// It is used to build html pages for several purposes

public class History {

  /**
   * Created at class initialization, so the first use of History runs the constructor and its
   * save; field initializers, encoding included, are set before that save.
   */
  public static final History Instance = new History();

  public void add(String device, String test_name, String error_code, long time, long executionTime) {
    add(new Event(device, test_name, error_code, time, executionTime));
  }

  /**
   * Clears memory only; the files change on the next save.
   */
  public void clear () {
    events.clear();
    lastModified = System.currentTimeMillis();
  }

  /**
   * Returns the list field itself; changes made through it skip merging and leave lastModified
   * untouched.
   */
  public ArrayList<Event> getEvents () { return events; }

  public String getFile1 () { return _filename1; }
  public String getFile2 () { return _filename2; }

  /** Returns time of last modification to the object. */
  public long getLastModified () { return lastModified; }

  public void save () { save(false); }

  /**
   * Renders the page once per file; toHTML resets the row counter, so both files get the same text
   * while the list is unchanged.
   */
  public void save (boolean insert_header) {
    Util.fileSave(
      _filename1,
      toHTML(insert_header),
      encoding
    );
    Util.fileSave(
      _filename2,
      toHTML(insert_header),
      encoding
    );
  }

  /**
   * Builds either an empty-history page, which links html_files/Help.css and shows the localized
   * empty message, or a table with a heading row and one row per Event. insert_header adds a
   * version banner from About in both cases, and every label comes from GUIDictionary with an
   * English fallback.
   */
  private String toHTML(boolean insert_header) {
    GUIDictionary dico = GUIDictionary.getInstance();
    String hp_history_log = dico.getMessage("hp_history_log", "HP Vision Diagnostics History Log");
    String no_events = dico.getMessage("history_log_is_empty", "History log is empty.");
    StringBuilder sb = new StringBuilder();

    if (events.size() == 0) {
      sb.append(
        "<html>\n" +
        "<head>\n" +
        "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/Help.css\" />\n" +
        "<meta http-equiv=Content-Type content=\"text/html; charset=" + encoding + "\"/>\n" +
        "<title>" + hp_history_log + "</title>\n" +
        "</head>\n" +
        "<body>\n"
      );

      // This banner starts with a blank cell, unlike the banner on the non-empty page.
      if (insert_header) {
        String vf_version = dico.getMessage("vf_version", "Vision Field " + GUIDictionary.getInstance().getMessage("version"));
        String vf_version_out = About.getInstance().getVersion();
        sb.append(
          "<table border=0 cellpadding=1 cellspacing=0 width=100%>\n" +
          "<tr><td align=center bgcolor=#CAE0FF><font face=\"arial\" size=-1>&nbsp;</font></td>" +
          "<td align=left bgcolor=#CAE0FF><b><font face=\"arial\" size=-1>" + vf_version + " - " + vf_version_out + "</font></b></td>" +
          "</tr>\n" +
          "<tr><td></td></tr>\n" +
          "</table>"
        );
      }

      sb.append(
        "<br>" + "<br>" + "<br>" + "<center><p>" + no_events + "</center>\n" +
        "</body>\n" +
        "</html>\n"
      );
      return sb.toString();
    }

    String device = dico.getMessage ("device", "Device");
    String test = dico.getMessage ("test", "Test");
    String times_executed = dico.getMessage ("times_executed", "Times Executed");
    String times_failed = dico.getMessage ("times_failed", "Times Failed");
    String last_completion = dico.getMessage ("last_completion", "Last Completion");
    String test_run_time = dico.getMessage ("test_run_time", "Test Time");

    sb.append(
      "<html>\n" +
      "<head>\n" +
      "<meta http-equiv=Content-Type content=\"text/html; charset=" + encoding + "\"/>\n" +
      "<title>" + hp_history_log + "</title>\n" +
      "</head>\n" +
      "<body>\n"
    );

    if (insert_header) {
      String vf_version = dico.getMessage("vf_version", "Vision Field " + GUIDictionary.getInstance().getMessage("version"));
      String vf_version_out = About.getInstance().getVersion();
      sb.append(
        "<table border=0 cellpadding=1 cellspacing=0 width=100%>\n" +
        "<tr><td align=left bgcolor=#CAE0FF><b><font face=\"arial\" size=-1>" + vf_version + " - " + vf_version_out + "</font></b></td>" +
        "</tr>\n" +
        "<tr><td></td></tr>\n" +
        "</table>"
      );
    }

    // The blank, 20-wide first heading sits above the pass or fail mark; the seven headings must
    // stay in the order of the cells Event.toHTML writes.
    sb.append (
      "<table border=0 cellpadding=1 cellspacing=0 width=100%>\n" +
      "<tr><td align=center width=20 bgcolor=" + "#CAE0FF" + ">" + "<font face=\"arial\" size=-1>&nbsp;</font></th>" +
        "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + device + "</font></b>" + "</td>" +
      "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + test + "</font></b>" + "</td>" +
      "<td align=center bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + times_executed + "</font></b>" + "</td>" +
      "<td align=center bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + times_failed + "</font></b>" + "</td>" +
      "<td align=center bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + last_completion + "</font></b>" + "</td>" +
      "<td align=center bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + test_run_time + "</font></b>" + "</td>" +
      "</tr>\n"
    );

    // Restarting the shared counter makes every render begin with an unshaded row.
    Event.resetCount();

    for (Event event : events) {
      sb.append(event.toHTML());
    }

    sb.append("</table>\n" + "</body>\n" + "</html>\n");

    return sb.toString();
  }

  /**
   * Synchronized so the lookup and the append or increment are one step for concurrent callers of
   * this method. Example from main: the second passing test0/D1 run merges into the first, giving
   * 2 runs and 0 failures; test1 with code 123456 and test2 each get their own row, so three rows
   * appear.
   */
  private synchronized void add(Event new_event) {
    Event existing_event = findEvent(new_event);
    if(existing_event == null) {
      events.add(new_event);
    } else {
      existing_event.increment(new_event);
    }
    lastModified = System.currentTimeMillis();
  }

  /**
   * Writes the empty-history page to both files at start-up.
   */
  private History () {
    // create an html file with a message indicating it contains no data
    save();
    lastModified = System.currentTimeMillis();
  }

  /**
   * Linear scan with EventBase.equals, returning the first match or null.
   */
  private Event findEvent(Event event) {
    for (Event existing_event : events) {
      if (existing_event.equals(event)) {
        return existing_event;
      }
    }
    return null;
  }

  private ArrayList<Event> events = new ArrayList<Event>(0);
  private String _filename1 = "History.html" ;
  private String _filename2 = "History2.html" ;
  /**
   * Read once per instance and used for both the page's meta charset and the file writes.
   */
  private String encoding = CONFIGURATION.getInstance ().getAttributeValue ("FileEncoding");
  private long lastModified = 0;

  /**
   * Prints the page to standard output without saving it.
   */
  public static void main (String args[]) {
    History history = History.Instance;
    history.add(new Event("test0", "D1", "", 100000, 10));
    history.add(new Event("test0", "D1", "", 100000, 10));
    history.add(new Event("test1", "D1", "123456", 100000, 10));
    history.add(new Event("test2", "D1", "", 100000, 10));
    System.out.println(history.toHTML(false));
  }

}
