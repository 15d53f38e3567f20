/*
 * Response with no fields beyond the inherited code and message.
 */
package com.transsion.tudc.core.request.data.response;

public class Tgt2StResponse extends BaseResponse {
}
