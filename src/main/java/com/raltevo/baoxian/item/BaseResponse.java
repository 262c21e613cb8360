/*
 * Holds a single private code string and declares no methods to read or set it.
 */
package com.raltevo.baoxian.item;

public class BaseResponse {
	private String code;
}
