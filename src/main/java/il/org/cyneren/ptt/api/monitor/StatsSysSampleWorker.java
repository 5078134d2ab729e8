/*
 * Samples memory and CPU use and writes them into one timeframe's MEM and CPU counters in
 * StatsCounterManager. Each value replaces the counter instead of adding to it, so whoever reads
 * the counter sees only the latest sample.
 */
package il.org.cyneren.ptt.api.monitor;

import il.org.cyneren.ptt.api.monitor.sampler.IStatsSampler;
import il.org.cyneren.ptt.api.monitor.sampler.impl.CpuSampler;
import il.org.cyneren.ptt.api.monitor.sampler.impl.MemSampler;

import org.apache.log4j.Logger;

public class StatsSysSampleWorker implements Runnable {
	private static final Logger logger = Logger.getLogger(StatsSysSampleWorker.class);

	private IStatsSampler<Integer> cpuSampler = null;
	private IStatsSampler<Integer> memSampler = null;

	private TimeFrames timeFrame = null;

	public StatsSysSampleWorker(TimeFrames timeFrame) {
		this.timeFrame = timeFrame;
		// Each worker builds its own samplers, so the four timeframe workers sample independently
		// of one another.
		this.cpuSampler = new CpuSampler();
		this.memSampler = new MemSampler();
		logger.info("SysSampleWorker created for " + timeFrame);
	}

	@Override
	public void run() {
		int mem = memSampler.sample();
		// Only this timeframe's counter is set; the other timeframes get their values from their
		// own workers.
		StatsCounterManager.setCounterValue(RequestTypes.MEM.name(), mem, timeFrame);
		Integer cpu = cpuSampler.sample();
		// The CPU sampler gives no reading yet (null); the CPU counter is then left as it is.
		if (cpu != null) {
			StatsCounterManager.setCounterValue(RequestTypes.CPU.name(), cpu, timeFrame);
		}
		logger.debug("Sampel CPU: " + cpu + ", MEM: " + mem + ", timeframe: " + timeFrame);
	}

}
