/*
 * Saves one timeframe's counters to the database at each scheduled run. Each run reads and zeroes
 * the counter of each configured key, skipping keys that were never created, and saves the
 * collected map under a bucket id formatted from the current time for that timeframe, together
 * with the server type and id. A run made before the statistics table manager exists is skipped,
 * and the counters keep accumulating for the next run.
 */
package il.org.cyneren.ptt.api.monitor;

import il.org.cyneren.ptt.db.DBS;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatsPersistWorker implements Runnable {
	private static final Logger logger = Logger.getLogger(StatsPersistWorker.class);

	private String serverType = null;
	private String serverId = null;
	private String[] keys = null;;
	private TimeFrames timeframe = null;

	public StatsPersistWorker(String[] keys, TimeFrames timeframe, String serverType, String serverId) {
		this.keys = keys;
		this.timeframe = timeframe;
		this.serverType = serverType;
		this.serverId = serverId;
		logger.info("StatsPersistWorker created for server type: " + serverType + ", server id:" + serverId + ", timeframe: " + timeframe + ", keys: " + Arrays.toString(keys));
	}

	@Override
	public void run() {
		try {
			if (DBS.INSTANCE.getStatisticsTableManager() == null) {
				logger.warn("DBS.getStatisticsTableManager not initialized yet");
				return;
			}

			Integer val = 0;

			String bucketIdx = getTimeBucket(timeframe);

			Map<String, Integer> values = new HashMap<String, Integer>();

			for (String key : keys) {
				// Counters are zeroed here, before the save, so if the save fails these readings
				// are already gone and are only logged.
				val = StatsCounterManager.getAndResetCounterValue(key, timeframe);
				if (val != null) {
					values.put(key, val);
				}
			}

			DBS.INSTANCE.getStatisticsTableManager().saveOrUpdateStatistics(values, bucketIdx, timeframe.name(), serverType, serverId);

			logger.debug("Persisted values: " + values + " for " + timeframe + " timeframe, serverType: " + serverType + ", serverId: " + serverId);

		} catch (Exception e) {
			logger.error("failed to persist values for " + timeframe + " timeframe, serverType: " + serverType + ", serverId: " + serverId, e);
		}

	}

	private String getTimeBucket(TimeFrames timeframe) {
		// For D a run at 14:37:52 gives an id ending in 143700, so all runs within that minute
		// write to the same bucket.
		return TimeFrames.getBucketFormat(timeframe).format(new Date());
	}
}
