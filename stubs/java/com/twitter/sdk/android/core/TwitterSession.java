// Stand-in for the Twitter SDK's TwitterSession: the signed-in user and the OAuth token pair.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final AuthToken authToken;
    private final long userId;

    public TwitterSession(String token, String secret, long userId) {
        this.authToken = new AuthToken(token, secret);
        this.userId = userId;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public static class AuthToken {
        public final String token;
        public final String secret;

        AuthToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }

        @Override
        public String toString() {
            return "token=" + token + ",secret=" + secret;
        }
    }
}
