/*
 * Holds the monitoring counters and per-server buckets in memory for the scheduled workers. A
 * counter update without a timeframe is applied to all four timeframe maps, so each timeframe's
 * persist task can read and zero its own copy separately through getAndResetCounterValue. Buckets
 * are DescriptiveStatistics windows sized by TimeFrames.getWindowSize; they are filled one value
 * at a time or replaced whole by setBucketValues from the refresh worker, and readers get values,
 * max or min cut to int. Getters return null for a key or server that was never created.
 */
package il.org.cyneren.ptt.api.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Process-wide static store with three parts: named counters per timeframe, per-server value
 * buckets per timeframe, and server status strings. The counter maps are ConcurrentHashMaps, as
 * request threads add to them while the persist task reads them; the other maps are plain HashMaps.
 * Entries are created on first use.
 */
public class StatsCounterManager {

	private static Map<String, AtomicInteger> statsCountersH = new ConcurrentHashMap<String, AtomicInteger>();
	private static Map<String, AtomicInteger> statsCountersD = new ConcurrentHashMap<String, AtomicInteger>();
	private static Map<String, AtomicInteger> statsCountersW = new ConcurrentHashMap<String, AtomicInteger>();
	private static Map<String, AtomicInteger> statsCountersM = new ConcurrentHashMap<String, AtomicInteger>();

	private static Map<Integer, Map<String, DescriptiveStatistics>> serverStatsBucketsH = new HashMap<Integer, Map<String, DescriptiveStatistics>>();
	private static Map<Integer, Map<String, DescriptiveStatistics>> serverStatsBucketsD = new HashMap<Integer, Map<String, DescriptiveStatistics>>();
	private static Map<Integer, Map<String, DescriptiveStatistics>> serverStatsBucketsW = new HashMap<Integer, Map<String, DescriptiveStatistics>>();
	private static Map<Integer, Map<String, DescriptiveStatistics>> serverStatsBucketsM = new HashMap<Integer, Map<String, DescriptiveStatistics>>();

	private static Map<Integer, Map<String, String>> serversStatus = new HashMap<Integer, Map<String, String>>();

	/**
	 * The returned set is the status map's own key set, so it reflects servers added later; only
	 * servers that have had a status set appear in it.
	 */
	public static Set<Integer> getServersIds() {
		return serversStatus.keySet();
	}

	// status

	public static String getServerStatus(Integer serverId, String key) {
		Map<String, String> statusMap = getServerStatusMap(serverId);
		// Null both when the server has no status map yet and when this key was never set for it.
		return statusMap != null ? statusMap.get(key) : null;
	}

	public static void setServerStatus(Integer serverId, String key, String value) {
		getOrCreateServerStatusMap(serverId).put(key, value);
	}

	// counters

	public static void setCounterValue(String key, int val, TimeFrames timeframe) {
		// Sets just this timeframe's copy, as the sample worker does for MEM and CPU, each
		// timeframe being sampled on its own schedule.
		getOrCreateAtomicInteger(key, timeframe).set(val);
	}

	/**
	 * Writes the same value into each of the four timeframe counters, creating any that do not
	 * exist yet.
	 */
	public static void setCounterValue(String key, int val) {
		for (TimeFrames tf : TimeFrames.values()) {
			getOrCreateAtomicInteger(key, tf).set(val);
		}
	}

	public static void incCounterValue(String key) {
		incCounterValue(key, 1);
	}

	/**
	 * Each timeframe copy accumulates on its own: three increments give 3 in H, D, W and M alike;
	 * after the H task zeroes its copy, D keeps counting until its own save.
	 */
	public static void incCounterValue(String key, int inc) {
		for (TimeFrames tf : TimeFrames.values()) {
			getOrCreateAtomicInteger(key, tf).addAndGet(inc);
		}
	}

	public static Integer getCounterValue(String key, TimeFrames timeframe) {
		AtomicInteger atomicInteger = getAtomicInteger(key, timeframe);
		return atomicInteger != null ? atomicInteger.get() : null;
	}

	/**
	 * getAndSet(0) reads and zeroes in one atomic step, so an increment arriving at the same
	 * moment counts either in this reading or in the next one. Null when the key was never created
	 * for this timeframe.
	 */
	public static Integer getAndResetCounterValue(String key, TimeFrames timeframe) {
		AtomicInteger atomicInteger = getAtomicInteger(key, timeframe);
		return atomicInteger != null ? atomicInteger.getAndSet(0) : null;
	}

	// bucket stats

	public static void addBucketValue(String key, int value, TimeFrames timeframe, int serverId) {
		// The bucket is created with the timeframe's window size on first use; once full, each new
		// value pushes out the oldest one.
		getOrCreateDescriptiveStatistics(key, timeframe, serverId).addValue(value);
	}

	public static Integer[] getBucketValues(String key, TimeFrames timeframe, int serverId) {
		DescriptiveStatistics ds = getDescriptiveStatistics(key, timeframe, serverId);
		if (ds == null) {
			return null;
		}
		double[] vals = ds.getValues();
		Integer[] vals2 = new Integer[vals.length];
		int i = 0;
		for (double v : vals) {
			// Values come back oldest first and are truncated toward zero, so 7.9 becomes 7.
			vals2[i] = new Double(v).intValue();
			i++;
		}
		return vals2;
	}

	public static void setBucketValues(String key, TimeFrames timeframe, Integer[] values, int serverId) {
		// A new window-sized bucket is built and swapped in instead of refilling the old one; if
		// more values are given than the window holds, only the last ones stay, e.g. 130 values
		// for H keep the last 120.
		DescriptiveStatistics stats = new DescriptiveStatistics(TimeFrames.getWindowSize(timeframe));
		for (Integer value : values) {
			stats.addValue(value);
		}
		setDescriptiveStatistics(key, timeframe, stats, serverId);
	}

	public static Integer getBucketMaxValue(String key, TimeFrames timeframe, int serverId) {
		DescriptiveStatistics ds = getDescriptiveStatistics(key, timeframe, serverId);
		// An existing but empty bucket gives NaN here, which intValue turns into 0; the same holds
		// for the minimum below.
		return ds != null ? new Double(ds.getMax()).intValue() : null;
	}

	public static Integer getBucketMinValue(String key, TimeFrames timeframe, int serverId) {
		DescriptiveStatistics ds = getDescriptiveStatistics(key, timeframe, serverId);
		return ds != null ? new Double(ds.getMin()).intValue() : null;
	}

	private static Map<String, String> getOrCreateServerStatusMap(Integer serverId) {
		// The map is created on the first write, so later reads for this server find it rather
		// than returning null.
		if (!serversStatus.containsKey(serverId)) {
			serversStatus.put(serverId, new HashMap<String, String>());
		}
		return serversStatus.get(serverId);
	}

	private static Map<String, String> getServerStatusMap(Integer serverId) {
		return serversStatus.get(serverId);
	}

	private static DescriptiveStatistics getOrCreateDescriptiveStatistics(String key, TimeFrames timeframe, int serverId) {
		Map<String, DescriptiveStatistics> statsMap = getServerStatsBucketsMapByTimeframe(timeframe, serverId);
		if (!statsMap.containsKey(key)) {
			statsMap.put(key, new DescriptiveStatistics(TimeFrames.getWindowSize(timeframe)));
		}
		return statsMap.get(key);
	}

	private static DescriptiveStatistics getDescriptiveStatistics(String key, TimeFrames timeframe, int serverId) {
		return getServerStatsBucketsMapByTimeframe(timeframe, serverId).get(key);
	}

	private static void setDescriptiveStatistics(String key, TimeFrames timeframe, DescriptiveStatistics stats, int serverId) {
		// put returns the bucket being replaced, which is emptied after the new one is in place,
		// so anything still holding the old reference sees no values.
		DescriptiveStatistics prev = getServerStatsBucketsMapByTimeframe(timeframe, serverId).put(key, stats);
		if (prev != null) {
			prev.clear();
		}
	}

	private static AtomicInteger getOrCreateAtomicInteger(String key, TimeFrames timeframe) {
		Map<String, AtomicInteger> statsMap = getStatsCountersMapByTimeframe(timeframe);
		// putIfAbsent keeps the first counter if two threads create the same key at once, and get
		// then returns that same instance to both, so neither update is lost.
		if (!statsMap.containsKey(key)) {
			statsMap.putIfAbsent(key, new AtomicInteger());
		}
		return statsMap.get(key);
	}

	private static AtomicInteger getAtomicInteger(String key, TimeFrames timeframe) {
		return getStatsCountersMapByTimeframe(timeframe).get(key);
	}

	private static Map<String, AtomicInteger> getStatsCountersMapByTimeframe(TimeFrames timeframe) {
		// All four constants have cases, so the null default is not reached for a non-null
		// timeframe.
		switch (timeframe) {
		case H:
			return statsCountersH;
		case D:
			return statsCountersD;
		case W:
			return statsCountersW;
		case M:
			return statsCountersM;
		default:
			return null;
		}
	}

	private static Map<String, DescriptiveStatistics> getServerStatsBucketsMapByTimeframe(TimeFrames timeframe, int serverId) {
		Map<Integer, Map<String, DescriptiveStatistics>> statsServersMap = null;
		switch (timeframe) {
		case H:
			statsServersMap = serverStatsBucketsH;
			break;
		case D:
			statsServersMap = serverStatsBucketsD;
			break;
		case W:
			statsServersMap = serverStatsBucketsW;
			break;
		case M:
			statsServersMap = serverStatsBucketsM;
			break;
		default:
			return null;
		}
		// The per-server map is created even on a read, so looking up an unknown server adds an
		// empty map and then returns null for the key.
		if (!statsServersMap.containsKey(serverId)) {
			statsServersMap.put(serverId, new HashMap<String, DescriptiveStatistics>());
		}
		return statsServersMap.get(serverId);
	}

}
