package valmemex.front_end.common;

/**
 * This panel provides autoreaload capabilities to the parent HTMLPanel. It is
 * done by creating a thread that calls an abstract update metod whenever
 * sleeping specified interval. Default interval is 1 second.
 */
public abstract class DynamicHTMLPanel extends HTMLPanel {

	/**
	 * Changes the default sleep interval.
	 * 
	 * @param period
	 *            New update period. Set to 1000 (1 second) if 0 or less is
	 *            specified.
	 */
	public void setPeriod(int period) {
		// Values of 0 or less become 1000 ms, so the update loop never spins without sleeping.
		_period = period;
		if (_period <= 0) {
			_period = 1000;
		}
	}

	/**
	 * Starts the update thread. If it is already running, nothing happens.
	 */
	public synchronized void start() {
		// a thread that is stopping but still sleeping goes on
		_run = true;
		// Because _run is already set, a thread still sleeping after stop() keeps looping, and no
		// second thread is created.
		if (_running) {
			return;
		}

		// Set under the lock before the thread starts, so a concurrent start() returns instead of
		// launching a second thread.
		_running = true;

		Thread update_thread = new Thread("DynamicHTMLPanel") {

			@Override
			public void run() {

				_running = true;

				while (_run) {
				    try {
						update();
						// The period is read on every cycle, so setPeriod takes effect from the
						// next sleep.
						sleep(_period);
					} catch (InterruptedException e) {
						// An interrupt ends the loop, the same as stop().
						_run = false;
					}
				}

				_running = false;
			}
		};
		update_thread.start();
	}

	/**
	 * Requests thread to stop. Actual stop may occur after some time. Use
	 * waitStopped(), if you need to be sure that this action has been
	 * performed.
	 */
	public void stop() {
		_run = false;
	}

	/**
	 * Blocks caller thread until the update thread has been fully stopped.
	 */
	public void waitStopped() {
		// Polls every 100 ms. If the caller itself is interrupted, this returns without waiting
		// further.
		while (_running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * This method should block until the end of the update cycle. It is called
	 * automatically from the update thread created in start() method.
	 */
	abstract public void update();


	private volatile boolean _run = false;
	private volatile boolean _running = false;
	private int _period = 1000;
	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {

	}

}
