package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

/**
 * Base for response callbacks: each subclass turns a JSON reply into success, a failure code or a
 * timeout.
 */
public abstract class AClientCallBack {
    abstract public void handleFailure(int _errorCode, String _errorMessage);

    public abstract void onTimeout();

    /**
     * Parses the server response and reports either success through the specific
     * onComplete method of the subclass or an error through {@link #handleFailure(int, String)}.
     *
     * @param _response the response to handle
     */
    abstract public void onResponseTemplate(JsonObject _response);
}
