/*
 * Runs every monitoring task on one shared single-thread scheduled executor: persist workers,
 * system sample workers and bucket refresh workers, with one task per timeframe for each. Since
 * the pool has one thread, tasks run one after another and a slow task delays the rest; every task
 * starts at once with no initial delay. The init methods only schedule, so calling one twice
 * schedules a second set of tasks.
 */
package il.org.cyneren.ptt.api.monitor;

import il.org.cyneren.ptt.db.DBS;
import il.org.cyneren.ptt.db.ServerConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StatsScheduler {

	/**
	 * One worker thread, so no two scheduled runs ever overlap.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	public static void initStatsPersist(String[] keys, String serverType, String serverId) {
		scheduleStatsPersistTasks(keys, serverType, serverId);
	}

	public static void initStatsSample() {
		scheduleStatsSampleTasks();
	}

	public static void initStatsBucketsRefresh() {
		scheduleStatsBucketsRefresh();
	}

	public static void addScheduledTask(Runnable scheduledTask, int period, TimeUnit timeUnit) {
		// With scheduleAtFixedRate, an exception escaping one run cancels all later runs of that
		// task.
		scheduler.scheduleAtFixedRate(scheduledTask, 0, period, timeUnit);
	}

	public static void scheduleStatsPersistTasks(String[] keys, String serverType, String serverId) {
		// Period times window size gives the span a bucket covers: 120 one-minute H samples are 2
		// hours, 144 ten-minute D samples 24 hours, 168 hourly W samples a week and 30 daily M
		// samples 30 days.
		scheduler.scheduleAtFixedRate(new StatsPersistWorker(keys, TimeFrames.H, serverType, serverId), 0, 1, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsPersistWorker(keys, TimeFrames.D, serverType, serverId), 0, 10, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsPersistWorker(keys, TimeFrames.W, serverType, serverId), 0, 1, TimeUnit.HOURS);
		scheduler.scheduleAtFixedRate(new StatsPersistWorker(keys, TimeFrames.M, serverType, serverId), 0, 1, TimeUnit.DAYS);
	}

	public static void scheduleStatsSampleTasks() {
		scheduler.scheduleAtFixedRate(new StatsSysSampleWorker(TimeFrames.H), 0, 1, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsSysSampleWorker(TimeFrames.D), 0, 10, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsSysSampleWorker(TimeFrames.W), 0, 1, TimeUnit.HOURS);
		scheduler.scheduleAtFixedRate(new StatsSysSampleWorker(TimeFrames.M), 0, 1, TimeUnit.DAYS);
	}

	private static void scheduleStatsBucketsRefresh() {
		// The server lists are read once, when this runs, so servers added to the configuration
		// afterwards get no refresh tasks.
		Iterable<ServerConfig> disServers = DBS.INSTANCE.getServersConfigsTableManager().getServerAddress(ServerConfig.DIS, "*", -1);
		Iterable<ServerConfig> dssServers = DBS.INSTANCE.getServersConfigsTableManager().getServerAddress(ServerConfig.DSS, "*", -1);
		Iterable<ServerConfig> dcsServers = DBS.INSTANCE.getServersConfigsTableManager().getServerAddress(ServerConfig.DCS, "*", -1);

		for (ServerConfig serverConfig : disServers) {
			scheduleStatsBucketRefresh(ServerConfig.DIS, serverConfig.getServerNumber());
		}
		for (ServerConfig serverConfig : dssServers) {
			scheduleStatsBucketRefresh(ServerConfig.DSS, serverConfig.getServerNumber());
		}
		for (ServerConfig serverConfig : dcsServers) {
			scheduleStatsBucketRefresh(ServerConfig.DCS, serverConfig.getServerNumber());
		}
	}

	private static void scheduleStatsBucketRefresh(String serverType, int serverNumber) {
		// Unlike persisting, all four timeframes refresh every minute, so each timeframe's buckets
		// are reloaded from the database every minute whatever its persist period.
		scheduler.scheduleAtFixedRate(new StatsBucketsRefreshWorker(serverType, Integer.toString(serverNumber), TimeFrames.H), 0, 1, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsBucketsRefreshWorker(serverType, Integer.toString(serverNumber), TimeFrames.D), 0, 1, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsBucketsRefreshWorker(serverType, Integer.toString(serverNumber), TimeFrames.W), 0, 1, TimeUnit.MINUTES);
		scheduler.scheduleAtFixedRate(new StatsBucketsRefreshWorker(serverType, Integer.toString(serverNumber), TimeFrames.M), 0, 1, TimeUnit.MINUTES);
	}

}
