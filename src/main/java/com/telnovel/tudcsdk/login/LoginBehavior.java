/*
 * An enum naming two login behaviors, TUDC_PLATFORM_AUTHORIZE and
 * TUDCPLAMFORM_OR_SDKSLIENT_AUTHORIZE.
 */
package com.telnovel.tudcsdk.login;

public enum LoginBehavior {
    TUDC_PLATFORM_AUTHORIZE,
    TUDCPLAMFORM_OR_SDKSLIENT_AUTHORIZE
}
