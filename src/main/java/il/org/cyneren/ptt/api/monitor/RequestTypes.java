package il.org.cyneren.ptt.api.monitor;

/**
 * Enum names serve as counter keys; StatsSysSampleWorker writes MEM and CPU.
 */
public enum RequestTypes {
	MEM, // metrics key
	CPU, // metrics key
	VERSION,
	START_TIME,
}
