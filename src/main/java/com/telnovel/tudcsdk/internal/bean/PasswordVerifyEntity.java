/*
 * Declares no fields or methods; instances carry only their type.
 */
package com.telnovel.tudcsdk.internal.bean;

public class PasswordVerifyEntity {
}
