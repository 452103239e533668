/*
 * Polls the shared abort flag once per second on its own thread while an external process runs. On
 * abort it writes "kill" to kill.ctl under File.separator, destroys the process if asked to, and
 * ends. Exceptions, including interrupts, are ignored, so otherwise only stop() ends the loop.
 */
package valmemex.common.scenario;

import java.io.File;

import valmemex.common.files.Notification;
import valmemex.common.files.Util;

public class ControlMonitor implements Runnable {

    public ControlMonitor(Process process, final boolean destroy) {
        _process = process;
        _destroy = destroy;
    }

    public void run() {
        try {
            Notification notification = Notification.Instance;
            while (_run) {
                try {
                    Thread.sleep(1000);
                    if (notification.isTestAborted()) {
                        Util.fileSave(File.separator + "kill.ctl", "kill");
                        if (_destroy) {
                            _process.destroy();
                        }
                        return;
                    }
                } catch (Exception ex) {
                    // do nothing
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    public void stop() {
        _run = false;
    }

    /**
     * Volatile so a stop() from another thread is seen by the polling loop.
     */
    private volatile boolean _run = true;
    private Process _process;
    private boolean _destroy;
}
