/*
 * Topic key constants for brand, model, version, language and country, each equal to its lowercase
 * name.
 */
package com.milavia.components.entry;

public class TRFcmTopic {

    public static final String TOPIC_BRAND   = "brand"; //品牌
    public static final String TOPIC_MODEL   = "model";  //机型
    public static final String TOPIC_VERSION = "version";  //版本号
    public static final String TOPIC_LANGUAGE = "language";
    public static final String TOPIC_COUNTRY = "country";
}
