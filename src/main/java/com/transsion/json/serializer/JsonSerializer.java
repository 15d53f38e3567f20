package com.transsion.json.serializer;

/**
 * Type of a custom writer named by {@link com.transsion.json.annotation.JsonConverter#serializer()}.
 */
public interface JsonSerializer {
}
