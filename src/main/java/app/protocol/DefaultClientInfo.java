/*
 * Keeps a client's identity, credentials and session values and builds its request url. getUrl
 * builds the url once from the base url, the server channel name and the hashed client id, then
 * returns the cached copy until a setter clears it. When account and secret have not been set
 * here, they fall back to values held by InitStateManager.
 */
package app.protocol;

public class DefaultClientInfo implements ClientInfo2 {
    private String clientId;
    private String sessionId;
    private String sessionKey;
    private String cachedUrl;
    private String baseUrl;
    private String account;
    private String secret;

    public DefaultClientInfo() {
        // Until setClientId is called, the id is an MD5 of a fixed prefix plus today's date, so
        // instances created on different days get different ids.
        this.clientId = DigestUtil.md5("pqrs-client-android-" + DateFormatter.today());
    }

    public String getUrl() {
        synchronized(this) {
            String url;
            if(this.cachedUrl != null) {
                url = this.cachedUrl;
                return url;
            } else if(this.baseUrl != null) {
                StringBuilder builder = new StringBuilder();
                String channel = AppContext.getServerProvider().getZipChannel().getName();
                String base = this.baseUrl;
                // For example, base B gives B?p=a&v=5&c=<channel name>&st=<client id>. When no
                // base url is set, null is returned and nothing is cached.
                builder.append(base).append("?p=a&v=5&c=").append(channel).append("&st=").append(this.clientId);
                this.cachedUrl = builder.toString();
                url = this.cachedUrl;
                return url;
            } else {
                return null;
            }
        }
    }

    /**
     * The suffix replaces the date in the hashed input. The cached url is cleared because it
     * embeds the client id.
     */
    public void setClientId(String suffix) {
        synchronized(this) {
            this.cachedUrl = null;
            this.clientId = DigestUtil.md5("pqrs-client-android-" + suffix);
        }
    }

    /**
     * Also saves the pair through InitStateManager, which getAccount and getSecret read whenever
     * these fields are null.
     */
    public void setCredentials(String account, String secret) {
        this.cachedUrl = null;
        this.account = account;
        this.secret = secret;
        (new InitStateManager()).saveAccount(account, secret);
    }

    public String getAccount() {
        return this.account != null?this.account:(new InitStateManager()).getUid();
    }

    public void setSessionId(String sessionId) {
        synchronized(this) {
            this.cachedUrl = null;
            this.sessionId = sessionId;
        }
    }

    public String getSecret() {
        return this.secret != null?this.secret:(new InitStateManager()).getPassword();
    }

    public void setBaseUrl(String baseUrl) {
        synchronized(this) {
            this.baseUrl = baseUrl;
            this.cachedUrl = null;
        }
    }

    public String getSessionId() {
        synchronized(this) {
            return this.sessionId;
        }
    }

    public void setSessionKey(String sessionKey) {
        synchronized(this) {
            this.cachedUrl = null;
            this.sessionKey = sessionKey;
        }
    }

    public String getSessionKey() {
        synchronized(this) {
            return this.sessionKey;
        }
    }
}
