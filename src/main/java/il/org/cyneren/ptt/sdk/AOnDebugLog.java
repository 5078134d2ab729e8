/*
 * Logging hooks for tagged info and error messages, plus tagged error throwables.
 */
package il.org.cyneren.ptt.sdk;

public interface AOnDebugLog {
	void i(String _tag ,String _msg);
	void e(String _tag ,String _msg);
	void e(String _tag ,Throwable _throwable);
}
