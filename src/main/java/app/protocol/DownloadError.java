/*
 * Lists the kinds of download failure, each pairing a fixed log message with the ErrorAction a
 * caller should take.
 */
package app.protocol;

public enum DownloadError {
    /**
     * Only userCancel maps to ignore; each of the other constants maps to retry.
     */
    connectionError(ErrorAction.retry, "Connection Exception,to be retry"),
    fileError(ErrorAction.retry, "File Exception,to be fail"),
    zipError(ErrorAction.retry, "Unzip Excepiton,to be fail"),
    userCancel(ErrorAction.ignore, "User cancel task!"),
    fileHashError(ErrorAction.retry, "File Hash Error");

    private String message;
    private ErrorAction action;

    private DownloadError(ErrorAction action, String message) {
        this.action = action;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public ErrorAction getAction() {
        return action;
    }

    public enum ErrorAction {
        stop, retry, ignore
    }
}
