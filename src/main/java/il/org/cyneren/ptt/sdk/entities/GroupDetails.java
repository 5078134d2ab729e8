/*
 * Holds a group's profile fields, member count and scope id, plus a two-state presence machine on
 * StateContext that only ONLINE and OFFLINE events move. As in ContactDetails, the disconnected
 * state shares m_stateLastKnown with the outer object. A group therefore starts as UNKNOWN and
 * reads OFFLINE once it has gone offline after being online. Groups sort by name, ignoring case.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.sdk.IStateListener;
import il.org.cyneren.ptt.sdk.StateContext;

public class GroupDetails implements IContactDetails, Comparable<GroupDetails>
{
	private String id;
	private String groupName;
	private String description;
	private String name;
	private int fav;
	private String scopeId;
	private int members;
    /**
     * The DisconnectedState(0) built here sets m_stateLastKnown to 0; that field has no other
     * initializer.
     */
    private StateContext<OnlineStatus, EContactState> m_contactState = new StateContext<OnlineStatus, EContactState>(new DisconnectedState(0));
    private long m_stateLastKnown;

	public GroupDetails(String id, String groupName, String name, String desc, int fav, int members, String scopeId)
	{
		this.id = id;
		this.groupName = groupName;
		this.name = name;
		this.description = desc;
		this.fav = fav;
		this.members = members;
		this.scopeId = scopeId;
	}
	public String getGroupName()
	{
		return groupName;
	}
	public String getId()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	public String getDescription()
	{
		return description;
	}
	public int getFavorite()
	{
		return this.fav;
	}
	public void setFavorite(int fav)
	{
		this.fav = fav;
	}

	public String getScopeId()
	{
		return scopeId;
	}

	@Override
    public long getStateLastKnown() 
    {
		return m_stateLastKnown;
	}

    @Override
    public void setStateLastKnown(long stateLastKnown)
    {
        this.m_stateLastKnown = stateLastKnown;
    }
	
	@Override
	public EContactState getContactState()
	{
		return m_contactState.getState().toEState();
	}
	
	@Override
	public void handleStateEvent(OnlineStatus event)
	{
        // DND, MUTE and SPEAKER never change a group's state; each real change installs a new
        // state object and notifies listeners.
        m_contactState.handleStateEvent(event);
	}
	
	@Override
	public void registerContactStateListener(IStateListener<EContactState> listener)
	{
        m_contactState.registerStateListener(listener);
	}

	@Override
	public void unregisterContactStateListener(IStateListener<EContactState> listener)
	{
        m_contactState.unregisterStateListener(listener);
	}

	@Override
	public int compareTo(GroupDetails groupDetails) 
	{
		// Both names must be non-null.
		return name.compareToIgnoreCase(groupDetails.getName());
	}
	
	public int getMembers()
	{
		return members;
	}

    class ConnectedState implements StateContext.IState<OnlineStatus, EContactState>
    {
        @Override
        public void handleStateEvent(StateContext<OnlineStatus, EContactState> stateContext, OnlineStatus event) {
            switch (event) {
                case OFFLINE:
                    // Stamping the current time makes the group read OFFLINE rather than UNKNOWN
                    // from then on.
                    stateContext.setState(new DisconnectedState(System.currentTimeMillis()));
                    break;
                default:
                    break;
            }
        }

        @Override
        public EContactState toEState() {
            return EContactState.ONLINE;
        }
    }

    class DisconnectedState implements StateContext.IState<OnlineStatus, EContactState>
    {
        DisconnectedState(long stateLastKnown) {
            m_stateLastKnown = stateLastKnown;
        }

        @Override
        public void handleStateEvent(StateContext<OnlineStatus, EContactState> stateContext, OnlineStatus event) {
            switch (event) {
                case ONLINE:
                    stateContext.setState(new ConnectedState());
                    break;
                default:
                    break;
            }
        }

        @Override
        public EContactState toEState() {
            // Reads the shared field at call time, so setStateLastKnown switches the result
            // between UNKNOWN for 0 and OFFLINE for any other value.
            return m_stateLastKnown == 0 ? EContactState.UNKNOWN : EContactState.OFFLINE;
        }
    }
}
