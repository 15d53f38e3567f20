/*
 * Topic record filled from a JSON object with the keys topicId, topicName, topicDesc, topicIcon
 * and topicColor, then exposed through plain getters and setters.
 */
package com.milavia.components.entry;

import org.json.JSONObject;

public class TRTopicEntry {
    int topicId;
    String topicName;
    String topicDesc;
    String topicIcon;
    int topicColor;

    /**
     * Uses org.json opt accessors, so a missing key leaves 0 for the ints and an empty string for
     * the strings instead of throwing; jsonTopic itself must not be null.
     */
    public TRTopicEntry(JSONObject jsonTopic) {
        topicId = jsonTopic.optInt("topicId");
        topicName = jsonTopic.optString("topicName");
        topicDesc = jsonTopic.optString("topicDesc");
        topicIcon = jsonTopic.optString("topicIcon");
        topicColor = jsonTopic.optInt("topicColor");
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getTopicIcon() {
        return topicIcon;
    }

    public int getTopicColor() {
        return topicColor;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicIcon(String topicIcon) {
        this.topicIcon = topicIcon;
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }
}
