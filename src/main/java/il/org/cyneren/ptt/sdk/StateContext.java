/*
 * Holds a small state machine whose current state object handles enum events and may call
 * setState. setState swaps the state and tells each registered listener the old and new state
 * values. Event handling and state changes share one monitor. The listener list has its own
 * read-write lock, so listeners can be added or removed from other threads.
 */
package il.org.cyneren.ptt.sdk;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StateContext<E extends Enum<E>, S extends Enum<S>> {
    private IState<E, S> m_curState;
    private Object m_stateLock = new Object();
    private ArrayList<IStateListener<S>> m_stateListeners = new ArrayList<>();
    private Lock m_stateListenersReadLock;
    private Lock m_stateListenersWriteLock;

    public interface IState<E extends Enum<E>, S extends Enum<S>> {
        void handleStateEvent(StateContext<E, S> stateContext, E event);

        S toEState();
    }

    public StateContext(IState<E, S> state) {
        m_curState = state;

        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        m_stateListenersReadLock = rwLock.readLock();
        m_stateListenersWriteLock = rwLock.writeLock();
    }

    public IState<E, S> getState() {
        synchronized (m_curState) {
            return m_curState;
        }
    }

    /**
     * Listeners run on the caller's thread while the state monitor and the listener read lock are
     * both held.
     */
    public void setState(IState<E, S> state) {
        synchronized (m_stateLock) {
            IState<E, S> oldState = m_curState;
            m_curState = state;

            try {
                m_stateListenersReadLock.lock();

                for (IStateListener<S> stateListener : m_stateListeners) {
                    stateListener.onStateChanged(oldState.toEState(), state.toEState());
                }
            }
            finally {
                m_stateListenersReadLock.unlock();
            }
        }
    }

    public void handleStateEvent(E event) {
        synchronized (m_stateLock) {
            // The handlers in ContactDetails and GroupDetails call setState from here; the monitor
            // is reentrant, so that nested lock does not block.
            m_curState.handleStateEvent(this, event);
        }
    }

    public void registerStateListener(IStateListener<S> listener) {
        try {
            m_stateListenersWriteLock.lock();
            m_stateListeners.add(listener);
        }
        finally {
            m_stateListenersWriteLock.unlock();
        }
    }

    public void unregisterStateListener(IStateListener<S> listener) {
        try
        {
            m_stateListenersWriteLock.lock();
            m_stateListeners.remove(listener);
        }
        finally
        {
            m_stateListenersWriteLock.unlock();
        }
    }
};
