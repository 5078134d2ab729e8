/*
 * TimerTask base that runs a subclass's executeTask. A run is skipped with a warning while the
 * previous run is still marked busy, and any Exception is logged rather than thrown out of run().
 */
package il.org.cyneren.ptt.api.task;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class BaseTask extends TimerTask {
	private static final Logger logger = Logger.getLogger(BaseTask.class);

	private Boolean isBusy = false;

	@Override
	public void run() {
		synchronized (isBusy) {
			if (isBusy) {
				logger.warn("task is still running");
				return;
			} else {
				isBusy = true;
			}
		}
		try {
			executeTask();
		} catch (Exception e) {
			logger.error("error executing task", e);
		} finally {
			// Cleared in finally, so a run that throws does not block later runs.
			isBusy = false;
		}
	}

	public abstract void executeTask();
}
