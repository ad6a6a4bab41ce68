/*
 * Gets one request's outcome from ResponseHandler: onSuccess or onError, none on cancel, then
 * finish, a no-op unless overridden.
 */
package app.net.http;

public abstract class HttpCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable t);

    public void finish() {
    }
}
