package il.org.cyneren.ptt.client.listeners;

/**
 * Holds a single connection-state listener; ServerReadHandler implements it within this package.
 */
interface IConnectionStatePublisher {
	IConnectionStateListener getConnectionStateListener();
	void setConnectionStateListener(IConnectionStateListener listener);
}
