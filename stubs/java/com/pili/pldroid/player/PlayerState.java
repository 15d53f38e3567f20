// Stand-in for the PLDroid player SDK (not served): a renderer, kept as a plain stand-in.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PLAYING, PAUSED
}
