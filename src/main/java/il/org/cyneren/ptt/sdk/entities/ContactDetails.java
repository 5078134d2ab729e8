/*
 * Holds a contact's profile fields plus a presence state machine on StateContext that takes
 * OnlineStatus events and reports EContactState. Four inner state classes decide each transition
 * and install the next state through setState, which notifies registered listeners. A contact
 * starts disconnected with a last-known time of 0, which reads as UNKNOWN. The disconnected state
 * shares m_stateLastKnown with the outer object, so setStateLastKnown and each move to
 * disconnected change what it reports. Contacts sort by name, ignoring case.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.sdk.IStateListener;
import il.org.cyneren.ptt.sdk.StateContext;

import java.util.ArrayList;
import java.util.List;

public class ContactDetails implements IContactDetails, Comparable<ContactDetails>
{
	private String id;
	private String userName;
	private String description;
	private String name;
	private int fav;
	private List<String> scopes;
	private String connectionId;
	private EUserInvitationState connectionState;
    /**
     * m_stateLastKnown has no initializer of its own, so the 0 that this DisconnectedState writes
     * into it stays.
     */
    private StateContext<OnlineStatus, EContactState> m_contactState = new StateContext<OnlineStatus, EContactState>(new DisconnectedState(0));
    /**
     * Epoch milliseconds shared with DisconnectedState; 0 means no known time.
     */
    private long m_stateLastKnown;

	public ContactDetails(String id, String userName, String name, String desc, int fav)
	{
		this.id = id;
		this.userName = userName;
		this.name = name;
		this.description = desc;
		this.fav = fav;
		scopes = new ArrayList<>();
	}
	public String getUserName()
	{
		return userName;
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

	/**
	 * Returns the live list, so callers see, and can change, the scopes added by addScope.
	 */
	public List<String> getScopes()
	{
		return scopes;
	}

    public void addScope(String scope)
    {
        this.scopes.add(scope);
    }

	public void setConnectionId(String id)
	{
		this.connectionId = id;
	}

	public String getConnectionId()
	{
		return connectionId;
	}

	public void setConnectionState(EUserInvitationState state)
	{
		this.connectionState = state;
	}

	public EUserInvitationState getConnectionState()
	{
		return connectionState;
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
		// A disconnected contact reports UNKNOWN or OFFLINE depending on m_stateLastKnown at the
		// moment of this call.
		return m_contactState.getState().toEState();
	}
	
	@Override
	public void handleStateEvent(OnlineStatus event)
	{
        // Listeners fire only when the current state installs a new state; ignored events notify
        // no one.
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
	public int compareTo(ContactDetails contactDetails) 
	{
		// Both names must be non-null; the order ignores case, so alpha sorts before Beta.
		return name.compareToIgnoreCase(contactDetails.getName());
	}

    /**
     * ONLINE and SPEAKER keep the contact online; DND, MUTE and OFFLINE move it to the matching
     * state, and OFFLINE stamps the current time.
     */
    class ConnectedState implements StateContext.IState<OnlineStatus, EContactState>
    {
        @Override
        public void handleStateEvent(StateContext<OnlineStatus, EContactState> stateContext, OnlineStatus event) {
            switch (event) {
                case ONLINE:
                case SPEAKER:
                    break;
                case DND:
                    stateContext.setState(new DndState());
                    break;
                case MUTE:
                    stateContext.setState(new MutedState());
                    break;
                case OFFLINE:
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
        /**
         * Writes the outer m_stateLastKnown, so each new disconnected state updates the contact's
         * last-known time.
         */
        DisconnectedState(long stateLastKnown) {
            m_stateLastKnown = stateLastKnown;
        }

        @Override
        public void handleStateEvent(StateContext<OnlineStatus, EContactState> stateContext, OnlineStatus event) {
            // DND, SPEAKER, ONLINE and MUTE leave the disconnected state; OFFLINE and other events
            // are ignored.
            switch (event) {
                case DND:
                    stateContext.setState(new DndState());
                    break;
                case SPEAKER:
                case ONLINE:
                    stateContext.setState(new ConnectedState());
                    break;
                case MUTE:
                    stateContext.setState(new MutedState());
                    break;
                default:
                    break;
            }
        }

        @Override
        public EContactState toEState() {
            // A new contact that has never gone online reads UNKNOWN; after ONLINE and then
            // OFFLINE it holds the current time and reads OFFLINE.
            return m_stateLastKnown == 0 ? EContactState.UNKNOWN : EContactState.OFFLINE;
        }
    }

    class MutedState implements StateContext.IState<OnlineStatus, EContactState>
    {
        @Override
        public void handleStateEvent(StateContext<OnlineStatus, EContactState> stateContext, OnlineStatus event) {
            // MUTE is ignored here; the other events move as they do from ConnectedState.
            switch (event) {
                case ONLINE:
                case SPEAKER:
                    stateContext.setState(new ConnectedState());
                    break;
                case DND:
                    stateContext.setState(new DndState());
                    break;
                case MUTE:
                    break;
                case OFFLINE:
                    stateContext.setState(new DisconnectedState(System.currentTimeMillis()));
                    break;
                default:
                    break;
            }
        }

        @Override
        public EContactState toEState() {
            return EContactState.MUTE;
        }
    }

    class DndState implements StateContext.IState<OnlineStatus, EContactState>
    {
        @Override
        public void handleStateEvent(StateContext<OnlineStatus, EContactState> stateContext, OnlineStatus event) {
            // DND has no case, so it falls to default and keeps the current state.
            switch (event) {
                case ONLINE:
                case SPEAKER:
                    stateContext.setState(new ConnectedState());
                    break;
                case MUTE:
                    stateContext.setState(new MutedState());
                    break;
                case OFFLINE:
                    stateContext.setState(new DisconnectedState(System.currentTimeMillis()));
                    break;
                default:
                    break;
            }
        }

        @Override
        public EContactState toEState() {
            return EContactState.DND;
        }
    }
}
