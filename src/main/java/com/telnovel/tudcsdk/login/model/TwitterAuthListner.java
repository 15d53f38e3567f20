/*
 * A marker interface with no methods, used as twitterLoginForSdk's parameter type.
 */
package com.telnovel.tudcsdk.login.model;

public interface TwitterAuthListner {
}
