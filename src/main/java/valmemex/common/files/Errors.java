/*
 * Keeps a process-wide log of Error entries and writes it as the same HTML page to two files.
 * Public add wraps its arguments in an Error and hands it to the synchronized add. That method
 * merges it into an existing entry with the same device, test and error code or appends it, then
 * stamps lastModified so callers can tell the log changed. save renders the page through toHTML
 * and writes it with the configured encoding. The constructor saves once, so both files exist and
 * show the empty-log message before any error is added.
 */
package valmemex.common.files;

import java.util.ArrayList;

import valmemex.common.localization.GUIDictionary;

// This class maintains an history of Error events
// It is used to build html pages for several purposes

public class Errors {

  /**
   * Building this at class initialization runs the constructor, and therefore a save, the first
   * time Errors is used; field initializers such as encoding run before the constructor body, so
   * that save already sees the configured encoding.
   */
  public static final Errors Instance = new Errors();

  public void add (String device, String testName, String errorCode, long time, long executionTime) {
    add(new Error(device, testName, errorCode, time, executionTime));
  }

  /**
   * Only empties the in-memory list; the files keep their old content until save is called again.
   */
  public void clear () {
    errors.clear();
    lastModified = System.currentTimeMillis();
  }

  /**
   * Returns the list field itself, so changes made through it bypass the merge logic and do not
   * update lastModified.
   */
  public ArrayList<Error> getErrors () { return errors; }

  public String getFile1 () { return _filename1; }
  public String getFile2 () { return _filename2; }

  /** Returns time of last modification to the object. */
  public long getLastModified () { return lastModified; }

  public void save () { save(false); }

  /**
   * The page is rendered separately for each file; because toHTML resets the row counter, both
   * renders produce the same text if the list does not change in between.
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
   * Builds one of two pages: with no errors, a page linking html_files/Help.css and showing the
   * localized empty-log message; otherwise a table with a heading row and one row per Error.
   * Either way insert_header adds a version banner from About before the body content, and every
   * label is looked up in GUIDictionary with an English fallback.
   */
  private String toHTML (boolean insert_header) {
    GUIDictionary dico = GUIDictionary.getInstance ();
    String hp_error_log = dico.getMessage ("hp_error_log", "HP Vision Diagnostics Error Log");
    String no_errors = dico.getMessage ("error_log_is_empty", "Error log is empty.");
    StringBuilder sb = new StringBuilder();

    if (errors.size () == 0) {
      sb.append(
        "<html>\n" +
        "<head>\n" +
        "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/Help.css\" />\n" +
        "<meta http-equiv=Content-Type content=\"text/html; charset=" + encoding + "\"/>\n" +
        "<title>" + hp_error_log + "</title>\n" +
        "</head>\n" +
        "<body>\n"
      );

      if(insert_header) {
        // The fallback text itself embeds the localized version message and is used only when
        // vf_version has no entry.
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

      sb.append(
        "<br>" + "<br>" + "<br>" + "<center><p>" + no_errors + "</center>\n" +
        "</body>\n" +
        "</html>\n"
      );
      return sb.toString();
    }

    String device = dico.getMessage ("device", "Device");
    String test = dico.getMessage ("test", "Test");
    String times_failed = dico.getMessage ("times_failed", "Times Failed");
    String defect_code = dico.getMessage ("defect_code", "Defect Code");
    String description = dico.getMessage ("description", "Description");
    String reason = dico.getMessage ("reason", "Reason");
    String recommended_repair = dico.getMessage ("recommended_repair", "Recommended Repair");
    String diagnostic_failure_code = dico.getMessage ("diagnostic_failure_code", "Diagnostic Failure Code");

    sb.append(
      "<html>\n" +
      "<head>\n" +
      "<meta http-equiv=Content-Type content=\"text/html; charset=" + encoding + "\"/>\n" +
      "<title>" + hp_error_log + "</title>\n" +
      "</head>\n" +
      "<body>\n"
    );

    if(insert_header) {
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

    // These eight headings must stay in the same order as the eight cells Error.toHTML writes per
    // row, ending with the warranty id under the diagnostic failure code heading.
    sb.append(
      "<table border=0 cellpadding=1 cellspacing=0 width=100%>\n" +
      "<tr><td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + device + "</font></b>" + "</td>" +
      "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + test + "</font></b>" + "</td>" +
      "<td align=center bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + times_failed + "</font></b>" + "</td>" +
      "<td align=center bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + defect_code + "</font></b>" + "</td>" +
      "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + description + "</font></b>" + "</td>" +
      "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + reason + "</font></b>" + "</td>" +
      "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + recommended_repair + "</font></b>" + "</td>" +
      "<td align=left bgcolor=" + "#CAE0FF" + ">" + "<b><font face=\"arial\" size=-1>"
        + diagnostic_failure_code + "</font></b>" + "</td>" +
      "</tr>\n"
    );

    // Restarting the shared counter makes shading start the same way on every render, independent
    // of earlier renders.
    Error.resetCount ();

    for (Error error : errors) {
      sb.append(error.toHTML ());
    }

    sb.append ("</table>\n" +  "</body>\n" +  "</html>\n");

    return sb.toString();
  }

  /**
   * Synchronized so that the lookup and the append or increment happen as one step for concurrent
   * callers of this method. Example from main: the second test0/D1/011225 error matches the first,
   * which becomes test count 2 and failed count 2, while test1 and test2 become their own rows,
   * giving three rows.
   */
  private synchronized void add(Error error) {
    Error existing_error = findError(error);
    if(existing_error == null) {
      errors.add(error);
    } else {
      existing_error.increment(error);
    }
    lastModified = System.currentTimeMillis();
  }

  /**
   * Saving first puts the empty-log page in both files at start-up.
   */
  private Errors () {
    // create an html file with a message indicating it contains no data
    save();
    lastModified = System.currentTimeMillis();
  }

  /**
   * Linear scan using Error.equals, returning the first match or null.
   */
  private Error findError (Error error) {
    for (Error existing_error : errors) {
      if (existing_error.equals(error)) {
        return existing_error;
      }
    }
    return null;
  }

  private ArrayList <Error> errors = new ArrayList<>(0);
  private String _filename1 = "Errors.html" ;
  private String _filename2 = "Errors2.html" ;
  /**
   * Read once per instance; used both for the meta charset in the page and for writing the files.
   */
  private String encoding = CONFIGURATION.getInstance ().getAttributeValue ("FileEncoding");
  private long lastModified = 0;

  /**
   * Prints the page to standard output without writing files; the constructor has already saved
   * the empty page.
   */
  public static void main (String args[]) {
    Errors errors = Errors.Instance;
    errors.add (new Error ("test0", "D1", "011225", 100000, 10));
    errors.add (new Error ("test0", "D1", "011225", 100000, 10));
    errors.add (new Error ("test1", "D1", "011225", 100000, 10));
    errors.add (new Error ("test2", "D1", "011225", 100000, 10));
    System.out.println (errors.toHTML(false));
  }

}
