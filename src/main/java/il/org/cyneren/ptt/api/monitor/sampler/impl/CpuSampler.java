/*
 * Integer-valued stats sampler with a no-argument constructor and no per-instance state; it keeps
 * only a class logger.
 */
package il.org.cyneren.ptt.api.monitor.sampler.impl;

import il.org.cyneren.ptt.api.monitor.sampler.IStatsSampler;

import org.apache.log4j.Logger;

public class CpuSampler implements IStatsSampler<Integer> {

	private static final Logger logger = Logger.getLogger(CpuSampler.class);

	public CpuSampler() {

	}

	public Integer sample() {
		
		//TODO - implement this
		
		return null;
	}

}
