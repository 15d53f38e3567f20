/*
 * Request payload declaring no fields of its own beyond BaseData's.
 */
package com.transsion.tudc.core.request.data.send;

public class BindCheck extends BaseData {
}
