/*
 * Common view of a contact or group: identity, favorite flag, last-known time, and a presence
 * state that OnlineStatus events drive and listeners can watch.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.sdk.IStateListener;

public interface IContactDetails
{
	public String getId();
	public String getName();
	public String getDescription();
	public int getFavorite();
	public void setFavorite(int fav);
	public long getStateLastKnown();
	/**
	 * Epoch milliseconds; in the shown implementations, 0 makes a disconnected entry report
	 * UNKNOWN.
	 */
	public void setStateLastKnown(long timestamp);
	public EContactState getContactState();
	public void handleStateEvent(OnlineStatus event);
	public void registerContactStateListener(IStateListener<EContactState> listener);
	public void unregisterContactStateListener(IStateListener<EContactState> listener);
}
