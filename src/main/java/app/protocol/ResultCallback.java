package app.protocol;

/**
 * An error reply: the error key and the error code.
 */
public interface ResultCallback {

    void onSuccess(String key);

    void onFailure(String code);
}
