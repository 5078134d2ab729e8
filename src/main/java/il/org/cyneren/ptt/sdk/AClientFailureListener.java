/*
 * Abstract base with one parameterless onFailure hook, visible only inside the package.
 */
package il.org.cyneren.ptt.sdk;

abstract class AClientFailureListener {
    public abstract void onFailure();
}
