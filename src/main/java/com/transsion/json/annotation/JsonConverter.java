/*
 * Declares a runtime-visible annotation for fields, types and methods that names a serializer
 * class, a deserializer class and a tag, plus an enabled switch; the code that reads it decides
 * how these values apply.
 */
package com.transsion.json.annotation;

import com.transsion.json.JsonDeserializer;
import com.transsion.json.serializer.JsonSerializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 序列化和反序列化
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
public @interface JsonConverter {

    boolean enabled() default true;

    // The default is the JsonSerializer base type itself, as is JsonDeserializer for deserializer
    // below.
    Class<? extends JsonSerializer> serializer() default JsonSerializer.class;

    String tag() default "";

    Class<? extends JsonDeserializer> deserializer() default JsonDeserializer.class;
}
