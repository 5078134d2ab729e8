package il.org.cyneren.ptt.sdk;

/**
 * Notifies if network was lost or renewed successfully.
 */
public abstract class AOnNetworkStatusChangedListener extends AClientFailureListener
{

}
