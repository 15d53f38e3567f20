// Stand-in for the PLDroid player SDK (not served): player options, which the stand-in player ignores.
package com.pili.pldroid.player;

public class AVOptions {
    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
