package app.protocol;

/**
 * A download that went wrong, with its kind of error.
 */
public class DownloadException extends Exception {

    private final DownloadError error;

    public DownloadException(DownloadError error) {
        super(error.getMessage());
        this.error = error;
    }

    public DownloadError getError() {
        return error;
    }
}
