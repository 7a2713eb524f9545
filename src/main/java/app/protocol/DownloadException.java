package app.protocol;

/**
 * A download that went wrong, with its kind of error as the message.
 */
public class DownloadException extends Exception {

    public DownloadException(DownloadError error) {
        super(error.getMessage());
    }
}
