/*
 * Holds the data shared by history and error entries: device and test names, run and failure
 * counts, the error code, a derived failure code and warranty id, the date and the execution time.
 * The constructor derives the failure code from DefectCodesDictionary and the warranty id from
 * WarrantyID only when an error code is given. It looks up localized names in ScenarioDictionary
 * once, so later setters for device or test name do not change the names shown in HTML. equals
 * decides which entries merge, and increment folds one into another.
 */
package valmemex.common.files;

import valmemex.common.localization.DefectCodesDictionary;
import valmemex.common.localization.ScenarioDictionary;

public class EventBase {

  public EventBase(
      String device,
      String testName,
      String errorCode,
      long date,
      long executionTime
  ) {
    device_name = device;
    test_name = testName;
    this.date = date;
    execution_time = executionTime;
    this.error_code = errorCode;
    // errorCode must not be null, since isEmpty is called on it; an empty code marks a pass,
    // leaving failed count 0 and the failure code and warranty id empty.
    if(! errorCode.isEmpty()){
      this.failed_count = 1;
      this.failure_code = DefectCodesDictionary.getInstance().getFailureCode(this.error_code);
      warranty_id = WarrantyID.INSTANCE.getID(failure_code);
    }

    lo_device_name = ScenarioDictionary.getInstance().getMessage(device_name);
    lo_test_name = ScenarioDictionary.getInstance().getMessage(test_name);
  }

  // returns true if two events can be merged
  public boolean equals (EventBase event) {
    // Ignores the error code and matches only device and test, case-insensitively, so History
    // merges passes and failures of the same test into one row.
    return (
      device_name.equalsIgnoreCase (event.getDeviceName ()) &&
      test_name.equalsIgnoreCase (event.getTestName ())
    );
  }

  public long getDate () {
    return date;
  }

  public void setDate (long date) {
    this.date = date;
  }

  public String getTestName () {
    return test_name;
  }

  public void setTestName (String test_name) {
    this.test_name = test_name;
  }

  public String getDeviceName () {
    return device_name;
  }

  public void setDeviceName (String device_name) {
    this.device_name = device_name;
  }

  public int getTestCount () {
    return test_count;
  }

  public void setTestCount (int test_count) {
    this.test_count = test_count;
  }

  public long getExecutionTime () {
    return execution_time;
  }

  public void setExecutionTime (long execution_time) {
    this.execution_time = execution_time;
  }

  public int getFailedCount () {
    return failed_count;
  }

  public void setFailedCount (int failed_count) {
    this.failed_count = failed_count;
  }

  public String getErrorCode () {
    return error_code;
  }

  public void setErrorCode (String errorCode) {
    this.error_code = errorCode;
  }

  public String getFailureCode(){
    return failure_code;
  }

  public void setFailureCode(String failure_code){
    this.failure_code = failure_code;
  }

  /**
   * Example: an entry at 2 runs and 1 failure that absorbs a new failure (1 run, 1 failure)
   * becomes 3 runs and 2 failures and takes the new date; the execution time stays that of the
   * first event.
   */
  public void increment (EventBase event) {
    test_count += event.test_count;
    failed_count += event.failed_count;
    date = event.date;
  }

  /**
   * Starts at one so every new entry counts its own run before any merge.
   */
  protected int test_count = 1;
  protected int failed_count = 0;
  protected String error_code = "";
  protected String failure_code = "";
  protected String warranty_id = "";
  protected long date = 0;
  protected long execution_time = 0;
  protected String device_name;
  protected String test_name;
  protected String lo_device_name;
  protected String lo_test_name;

}
