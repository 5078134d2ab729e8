/*
 * Maps each timeframe to the date pattern that names its storage buckets and to the number of
 * samples its rolling window keeps.
 */
package il.org.cyneren.ptt.api.monitor;

import java.text.SimpleDateFormat;

public enum TimeFrames {
	// 1 h
	H,
	// 1 d
	D,
	// 1 w
	W,
	// 1 m
	M;

	private static final SimpleDateFormat sdfH = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * The literal zeros in these patterns drop the finer fields: D ids stop at the minute, W at
	 * the hour and M at the day.
	 */
	private static final SimpleDateFormat sdfD = new SimpleDateFormat("yyyyMMddHHmm00");
	private static final SimpleDateFormat sdfW = new SimpleDateFormat("yyyyMMddHH0000");
	private static final SimpleDateFormat sdfM = new SimpleDateFormat("yyyyMMdd000000");

	public static SimpleDateFormat getBucketFormat(TimeFrames timeFrame) {
		switch (timeFrame) {
		case H:
			return sdfH;
		case D:
			return sdfD;
		case W:
			return sdfW;
		case M:
			return sdfM;
		default:
			return null;
		}
	}

	public static int getWindowSize(TimeFrames timeFrame) {
		switch (timeFrame) {
		case H:
			return 120; // 2 hours
		case D:
			return 144; // 24 hours
		case W:
			return 168; // 1 Week
		case M:
			return 30; // 30 days (1 Month)
		default:
			return 1;
		}
	}

}
