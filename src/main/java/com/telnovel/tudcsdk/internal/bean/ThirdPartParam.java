package com.telnovel.tudcsdk.internal.bean;

import java.io.Serializable;

/**
 * A third-party sign-in (type 1 Facebook, 2 Google, 3 Twitter) waiting to be bound.
 */
public class ThirdPartParam implements Serializable {
    public int type;
    public String gmail;
    public String open_id;
    public String token;
    public String token_secret;
    public String api_key;
    public String api_secret;
}
