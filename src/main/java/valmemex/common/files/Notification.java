/*
 * Holds, in one shared instance, the outcome flags of the current test: a general aborted flag and
 * separate flags for abort by user, timed execution, test failure or exception. It also holds an
 * error code, a message and a stop-on-error option. Each setter changes only its own field, so
 * setting a cause does not set TestAborted; reset clears everything except StopOnError.
 */
package valmemex.common.files;

public class Notification {
  
  public static final Notification Instance = new Notification();
  
  private Notification() {
  }
  
  public String getMessage() {
    return Message;
  }
  
  public void setMessage(String message){
    Message = message;
  }
  
  public boolean isTestAborted(){
    return TestAborted;
  }
  
  public void setTestAborted(boolean val){
    TestAborted = val;
  }
  
  public boolean isTestAbortedByTimedExecution(){
    return TestAbortedByTimedExecution;
  }
  
  public void setTestAbortedByTimedExecution(boolean val){
    TestAbortedByTimedExecution = val;
  }
  
  public boolean isTestAbortedByUser(){
    return TestAbortedByUser;
  }
  
  public void setTestAbortedByUser(boolean val){
    TestAbortedByUser = val;
  }
  
  public boolean isTestAbortedByTestFailure(){
    return TestAbortedByTestFailure;
  }
  
  public void setTestAbortedByTestFailure(boolean val){
    TestAbortedByTestFailure = val;
  }
  
  public boolean isTestAbortedByException() {
    return TestAbortedByException;
  }
  
  public void setTestAbortedByException(boolean val) {
    TestAbortedByException = val;
  }
  
  public void setErrorCode(String val){
    ErrorCode = val;
  }
  
  public String getErrorCode(){
    return ErrorCode;
  }
  
  /**
   * Leaves StopOnError untouched so the option survives from one test to the next.
   */
  public void reset(){
    TestAborted = false;
    TestAbortedByUser = false;
    TestAbortedByTimedExecution = false;
    TestAbortedByException = false;
    TestAbortedByTestFailure = false;
    ErrorCode = "";
    Message = "";
  }

  public boolean isStopOnError() {
    return StopOnError;
  }

  public void setStopOnError(boolean stopOnError) {
    StopOnError = stopOnError;
  }

  /**
   * All flags start false, matching the state reset restores for the abort flags.
   */
  private boolean StopOnError = false;
  private boolean TestAborted = false;
  private boolean TestAbortedByUser = false;
  private boolean TestAbortedByTimedExecution = false;
  private boolean TestAbortedByException = false;
  private boolean TestAbortedByTestFailure = false;
  /**
   * These start empty rather than null, so the getters return an empty string until they are set
   * otherwise.
   */
  private String ErrorCode = "";
  private String Message = "";
  
}  // class Notification
