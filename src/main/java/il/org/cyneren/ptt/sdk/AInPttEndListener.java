/*
 * Adapts the package's response-taking onComplete to a parameterless onComplete, so subclasses
 * never see the response.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AInPttEndListener extends AClientListener{

    @Override
    void onComplete(JsonObject _response) throws Exception {
        onComplete();
    }

    public abstract void onComplete();
}
