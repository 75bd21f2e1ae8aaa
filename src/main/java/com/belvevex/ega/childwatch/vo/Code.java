/*
 * Holds a single code string, read from the "bodys" object of a CodeBody reply.
 */
package com.belvevex.ega.childwatch.vo;

public class Code {
	public String code;
}
