package il.org.cyneren.ptt.sdk;

/**
 * Notifies listener when state has been changed.
 * @param <S> State.
 */
public interface IStateListener<S extends Enum<S>>  {


  /**
   * On state changed event listener.
   *
   * @param oldState Old state.
   * @param newState New State.
   */
  void onStateChanged(S oldState, S newState);
}
