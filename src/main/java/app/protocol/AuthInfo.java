/*
 * Plain holder for an access token and a refresh token, each read and written through its own
 * getter and setter with no checks, so either may be null.
 */
package app.protocol;

public class AuthInfo {
    private String accessToken;
    private String refreshToken;

    public AuthInfo() {
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
