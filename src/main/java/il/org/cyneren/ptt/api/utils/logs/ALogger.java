package il.org.cyneren.ptt.api.utils.logs;

import il.org.cyneren.ptt.sdk.AOnDebugLog;

/**
 * Log sink an SDK manager is created with: the first one given receives what the SDK logs through
 * APILog.
 */
public abstract class ALogger implements AOnDebugLog {
}
