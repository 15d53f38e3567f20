/*
 * Adds nothing; SimpleEvents' static logging methods are callable through this name.
 */
package com.milavia.joga.analytics.events;

public class BasicEvents extends SimpleEvents {
}
