/*
 * Response carrying nothing beyond the inherited code and message fields.
 */
package com.transsion.tudc.core.request.data.response;

public class BindCheckResponse extends BaseResponse {
}
