// Stand-in for the Twitter SDK's TwitterAuthConfig: the app's consumer key and secret, which the stand-in needs not.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
