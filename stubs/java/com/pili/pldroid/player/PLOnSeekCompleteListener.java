// Stand-in for the PLDroid player SDK (not served): a renderer, kept as a plain stand-in.
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
