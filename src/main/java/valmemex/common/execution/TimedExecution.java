/*
 * A timer task that, when its scheduled time arrives, marks the shared Notification as aborted by
 * timed execution and records a message with the scheduled time attached.
 */
package valmemex.common.execution;

import java.util.TimerTask;

import valmemex.common.files.Notification;
import valmemex.common.files.Trace;

public class TimedExecution extends TimerTask{
	
	public TimedExecution() throws Exception {
	}
	
	public void run() {
		try {
			String message = "Timed Execution up" + scheduledExecutionTime(); //$NON-NLS-1$
			Notification notification = Notification.Instance;
			notification.setTestAbortedByTimedExecution(true);
			notification.setMessage(message);
			notification.setTestAborted(true);
		}
		catch (Exception ex) {
			Trace.println(ex);
		}
	}
}
