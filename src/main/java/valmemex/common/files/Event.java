/*
 * One row of the run history: an EventBase rendered as an HTML table row. The row shows a pass or
 * fail mark, the localized device and test names, run and failure counts, the last completion date
 * and the execution time. Shading alternates through a static counter shared by all Event
 * instances, which History resets before each table.
 */
package valmemex.common.files;

public class Event extends EventBase {

  public Event(
      String device,
      String testName,
      String errorCode,
      long date,
      long executionTime
  ) {
    super(device, testName, errorCode, date, executionTime);
  }

  public String toHTML () {
    StringBuilder sb = new StringBuilder();

    ++_row_count;
    String bgcolor = _row_count % 2 == 0 ? " bgcolor=#FAFAFC" : "";
    // Any failure ever merged in keeps the X mark, since failed_count only grows through
    // increment.
    String status_mark = failed_count > 0 ? _x_mark : _tick_mark;


    sb.append(
        "<tr" + bgcolor + ">" +
        "<td align=center><font face=\"arial\" size=-1 color=" + status_mark + "</b></font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + lo_device_name + "</font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + lo_test_name + "</font></td>" +
        "<td align=center><font face=\"arial\" size=-1>" + test_count + "</font></td>" +
        "<td align=center><font face=\"arial\" size=-1>" + failed_count + "</font></td>" +
        "<td align=center><font face=\"arial\" size=-1>" + Util.formatDateTime(date) + "</font></td>" +
        "<td align=center><font face=\"arial\" size=-1>" + Util.formatTime(execution_time) + "</font></td>" +
        "</tr>\n");

    return sb.toString();
  }

  /**
   * Each mark finishes the font color attribute and opens bold text, which the row markup then
   * closes with the closing bold tag.
   */
  private static final String _x_mark = "#E10000><b>X";
  private static final String _tick_mark = "#00C864><b>v";

  public static void resetCount () {
    _row_count = 0;
  }

  private static int _row_count = 0;

}
