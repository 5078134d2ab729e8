/*
 * Contract for taking one statistic sample of type T per call.
 */
package il.org.cyneren.ptt.api.monitor.sampler;

public interface IStatsSampler<T> {

	T sample();

}
