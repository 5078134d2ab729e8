package il.org.cyneren.ptt.api.monitor.sampler.impl;

import il.org.cyneren.ptt.api.monitor.sampler.IStatsSampler;

import org.apache.log4j.Logger;

public class MemSampler implements IStatsSampler<Integer> {

	private static final Logger logger = Logger.getLogger(MemSampler.class);

	private static final Runtime runtime = Runtime.getRuntime();

	public MemSampler() {

	}

	/**
	 * Returns used heap as a whole percentage of max heap, truncated; e.g. 300 MB used of 1024 MB
	 * gives 29.
	 */
	public Integer sample() {

		long maxMemory = runtime.maxMemory();
		// free memory is measured against the currently committed heap, not the max heap
		long usedMemory = runtime.totalMemory() - runtime.freeMemory();

		// Multiplying by 1.0 forces floating-point division, so a ratio below 1 isn't floored to
		// 0.
		return (int) ((usedMemory * 1.0 / maxMemory) * 100);
	}

}
