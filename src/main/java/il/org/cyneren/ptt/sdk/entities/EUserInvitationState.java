/*
 * Stages of a user invitation: new, pending, approved or rejected.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum EUserInvitationState
{
	APPROVED,
	REJECTED,
	PENDING,
	NEW
}
