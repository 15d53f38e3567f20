package com.transsion.json;

/**
 * Type of a custom reader named by {@link com.transsion.json.annotation.JsonConverter#deserializer()}.
 */
public interface JsonDeserializer {
}
