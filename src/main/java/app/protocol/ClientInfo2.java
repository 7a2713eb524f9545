/*
 * Contract for setting and reading the inputs of a client's request url, its credentials, and its
 * session id and key.
 */
package app.protocol;

public interface ClientInfo2 {
    String getUrl();

    void setClientId(String suffix);

    void setCredentials(String account, String secret);

    String getAccount();

    void setSessionId(String sessionId);

    String getSecret();

    void setBaseUrl(String baseUrl);

    String getSessionId();

    void setSessionKey(String sessionKey);

    String getSessionKey();
}
