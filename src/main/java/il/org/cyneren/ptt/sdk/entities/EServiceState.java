/*
 * Overall service levels: none, in session, or full service.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum EServiceState
{
	NO_SERVICE,
	IN_SESSION,
	FULL_SERVICE
}
