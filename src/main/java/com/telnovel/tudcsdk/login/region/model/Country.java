/*
 * An empty model class for a country entry, with no fields.
 */
package com.telnovel.tudcsdk.login.region.model;

public class Country {
}
