/*
 * Delivery and read progress of a message, from unsent to played.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum MessageStatus
{
	Unsent,
	ArrivedToServer,
	DeliveredPartly,
	Delivered,
	ReadPartly,
	Read,
	Played
}
