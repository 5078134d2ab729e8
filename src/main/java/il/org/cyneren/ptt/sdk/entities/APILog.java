/*
 * Static logging front end that forwards info and error messages to the one AOnDebugLog set
 * through setListener; until a listener is set, every call does nothing.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.sdk.AOnDebugLog;

public class APILog
{
	public static AOnDebugLog listener = null;
	
	public static void setListener(AOnDebugLog listener)
	{
		APILog.listener = listener;
	}

	public static void i(String tag, String format, Object... args)
	{
		// Formats before the null check, so a bad format string throws even with no listener.
		i(tag, String.format(format, args));
	}
	
	public static void i(String tag, String msg)
	{
		if (listener == null) return;
		listener.i(tag, msg);
	}
	
	public static void e(String tag, Throwable t)
	{
		if (listener == null) return;
		listener.e(tag, t);
	}
	
	public static void e(String tag, String msg)
	{
		if (listener == null) return;
		listener.e(tag, msg);
	}
}
