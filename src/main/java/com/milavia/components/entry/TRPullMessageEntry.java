/*
 * Holds one pulled message: a TYPE_MESSAGE_ code in mType, the related person in mWho, its text
 * content, and a TRNotifyEntry created with each instance. setTypeAndWho sets type and person
 * together; content is set on its own.
 */
package com.milavia.components.entry;

public class TRPullMessageEntry {
    public final static int TYPE_MESSAGE_LIKE = 1;
    public final static int TYPE_MESSAGE_CCOMMENT = 2;
    public final static int TYPE_MESSAGE_COMMENT = 3;
    public final static int TYPE_MESSAGE_FOLLOWED = 4;
    public final static int TYPE_MESSAGE_FOLLOWER_POST_VIDEO = 5;
    public final static int TYPE_MESSAGE_COINS_INVITE = 6;
    public int mType;
    public String mWho;
    private String mContent;
    public TRNotifyEntry mNotifyEntry = new TRNotifyEntry();
    public TRPullMessageEntry() {

    }

    public void setTypeAndWho(int type, String who) {
        mType = type;
        mWho = who;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
