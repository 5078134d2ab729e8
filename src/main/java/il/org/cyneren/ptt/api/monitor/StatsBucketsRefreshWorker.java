/*
 * Reloads one server's stored statistics for one timeframe from the database and replaces that
 * server's in-memory value buckets with them. run() fetches the stored records, groups their
 * values by metric key into lists in record order, and passes each list to
 * StatsCounterManager.setBucketValues, which swaps in a new window-sized bucket. A failure on one
 * key is logged and the remaining keys are still processed.
 */
package il.org.cyneren.ptt.api.monitor;

import com.mongodb.BasicDBObject;

import il.org.cyneren.ptt.db.DBS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatsBucketsRefreshWorker implements Runnable {
	private static final Logger logger = Logger.getLogger(StatsBucketsRefreshWorker.class);

	private String serverType = null;
	private String serverId = null;
	private TimeFrames timeframe = null;

	public StatsBucketsRefreshWorker(String serverType, String serverId, TimeFrames timeframe) {
		this.serverType = serverType;
		this.serverId = serverId;
		this.timeframe = timeframe;
		logger.info("StatsBucketsRefreshWorker created for server type: " + serverType + ", server id:" + serverId + ", timeframe: " + timeframe);
	}

	@Override
	public void run() {
		logger.debug("start bucket update , timeframe: " + timeframe + ", serverId: " + serverId);

		// When no records come back the map is empty and the loop below does nothing.
		Map<String, List<Integer>> statsValues = getStatsValues();

		for (String bucketKey : statsValues.keySet()) {
			try {
				List<Integer> bucketValues = statsValues.get(bucketKey);

				Integer[] bucketValuesArr = bucketValues.toArray(new Integer[bucketValues.size()]);

				// The server id is kept as a String but buckets are keyed by int, so a non-numeric
				// id throws here; the catch below logs it for this key and the loop moves on.
				StatsCounterManager.setBucketValues(bucketKey, timeframe, bucketValuesArr, Integer.parseInt(serverId));
				logger.debug("bucket values updated , key: " + bucketKey + ", timeframe: " + timeframe + ", serverId: " + serverId);
			} catch (Exception e) {
				logger.error("failed bucket values updated , key: " + bucketKey + ", timeframe: " + timeframe + ", serverId: " + serverId, e);
			}
		}

		logger.info("completed bucket update , timeframe: " + timeframe + ", serverId: " + serverId);
	}

	private Map<String, List<Integer>> getStatsValues() {
		// The number of records asked for equals the window size, for example 120 for H, which is
		// the capacity of the bucket these values end up in.
		Collection<BasicDBObject> statsObjs = DBS.INSTANCE.getStatisticsTableManager().getStatistics(timeframe.name(), serverType, serverId,
				TimeFrames.getWindowSize(timeframe));

		Map<String, List<Integer>> statsMap = new HashMap<String, List<Integer>>();

		Map<String, Integer> tmpMap = new HashMap<String, Integer>();

		for (BasicDBObject basicDBObject : statsObjs) {
			// Each record's "values" field is read as a key-to-Integer map; a key absent from some
			// records gets fewer entries, so lists can differ in length. Example: records {CPU:5,
			// MEM:40} then {CPU:7} give CPU=[5,7] and MEM=[40].
			Map<String, Integer> values = (Map<String, Integer>) basicDBObject.get("values");
			for (String key : values.keySet()) {
				if (statsMap.containsKey(key)) {
					statsMap.get(key).add(values.get(key));
				} else {
					List<Integer> valuesArr = new ArrayList<Integer>();
					valuesArr.add(values.get(key));
					statsMap.put(key, valuesArr);
				}
			}
		}

		return statsMap;
	}

}
