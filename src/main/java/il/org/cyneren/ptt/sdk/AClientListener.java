package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

/**
 * Success hook for a parsed response. onComplete is package-private and may throw any exception.
 */
abstract class AClientListener {
    /**
     * This method should be implemented with specific success complete e.g.
     * <pre>
     *     {@code
     * public class OnInPttEndListener extends AInPttEndListener {
     *          @Override
     *          public void onComplete() {
     *              // apply logic for success!
     *     }
     *         }
     *     }
     * </pre>
     * @param _response response to handle
     */
    abstract void onComplete(JsonObject _response) throws Exception;

}
