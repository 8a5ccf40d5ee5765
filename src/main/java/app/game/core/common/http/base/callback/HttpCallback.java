package app.game.core.common.http.base.callback;

/** Result of one request to the game server, delivered on the main thread. */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
