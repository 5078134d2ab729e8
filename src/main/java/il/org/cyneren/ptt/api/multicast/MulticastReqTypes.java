/*
 * Names the kinds of multicast requests: user online status changes and pings.
 */
package il.org.cyneren.ptt.api.multicast;

public enum MulticastReqTypes {
	userOnlineStatusChange,
	
	ping
	
	;

}
