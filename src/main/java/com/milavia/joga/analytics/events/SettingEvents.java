package com.milavia.joga.analytics.events;

public class SettingEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }

    public static void logSettingLang(String language) {
        Events.send("settings_lang", "lang", language);
    }

    public static void logExploreTopicClick(String topicName) {
        Events.send("explore_topic_name_click", "topic", topicName);
    }
}
