/*
 * Logs the chosen language and clicks on an explore topic by name, each as one key and value.
 */
package com.milavia.joga.analytics.events;

import com.milavia.components.analytics.Analytics;

public class SettingEvents extends SimpleEvents {
    public static void logSettingLang(String language) {
        Analytics.logCategories(true, "settings_lang", "lang", language);
    }

    public static void logExploreTopicClick(String topicName) {
        Analytics.logCategories(true, "explore_topic_name_click", "topic", topicName);
    }
}
