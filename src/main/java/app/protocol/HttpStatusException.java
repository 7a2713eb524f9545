/*
 * Checked IOException for an HTTP status that was not accepted, holding the status code and the
 * reply body. The message is rebuilt on each call; for example, code 500 with body x gives
 * code:500 error:x.
 */
package app.protocol;

import java.io.IOException;

public class HttpStatusException extends IOException {
    private final int statusCode;
    private final String body;
    private static final long serialVersionUID = 6960690717950970376L;

    public HttpStatusException(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getMessage() {
        StringBuilder message = (new StringBuilder()).append("code:").append(this.statusCode).append(" error:").append(this.body);
        return message.toString();
    }
}
