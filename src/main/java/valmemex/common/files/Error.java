/*
 * Represents one error entry: an EventBase that always starts with a failed count of one and
 * renders as an HTML table row. The row's defect code, description, reason and repair action come
 * from DefectCodesDictionary, keyed by the error code. Row shading uses a static counter shared by
 * every Error, which Errors resets before emitting its rows.
 */
package valmemex.common.files;

import valmemex.common.localization.DefectCodesDictionary;

public class Error extends EventBase {

  public Error(
      String device,
      String testName,
      String errorCode,
      long date,
      long executionTime
  ) {
    super(device, testName, errorCode, date, executionTime);
    // Set unconditionally because EventBase only sets it when the error code is non-empty.
    failed_count = 1;
  }

  public String toHTML () {
    StringBuilder sb = new StringBuilder();

    DefectCodesDictionary dcdic = DefectCodesDictionary.getInstance();

    ++_row_count;
    // The counter is incremented first, so the first row after a reset is unshaded, the second
    // shaded, and so on.
    String bgcolor = _row_count % 2 == 0 ? " bgcolor=#FAFAFC" : "";

    sb.append(
        "<tr" + bgcolor + ">" +
        "<td align=left><font face=\"arial\" size=-1>" + lo_device_name + "</font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + lo_test_name + "</font></td>" +
        "<td align=center><font face=\"arial\" size=-1>" + failed_count + "</font></td>" +
        "<td align=center><font face=\"arial\" size=-1>" + error_code + " " + dcdic.getFailureCode(error_code) + "</font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + dcdic.getDescription(error_code) + "</font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + dcdic.getReason(error_code) + "</font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + dcdic.getAction(error_code) + "</font></td>" +
        "<td align=left><font face=\"arial\" size=-1>" + warranty_id + "</font></td>" +
        "</tr>\n");
    return sb.toString();
  }

  // returns true if two Errors can be merged
  public boolean equals (Error event) {
    // Takes an Error, so Errors.findError calls this version, which also compares the error code,
    // all case-insensitively.
    return (
      device_name.equalsIgnoreCase (event.getDeviceName ()) &&
      test_name.equalsIgnoreCase (event.getTestName ()) &&
      error_code.equalsIgnoreCase (event.getErrorCode ())
    );
  }

  public static void resetCount () {
    _row_count = 0;
  }

  private static int _row_count = 0;
}
