/*
 * One call record: the number, its times, the duration as text and an integer type code.
 */
package com.belvevex.ega.childwatch.vo;

public class CallInfo {
	public int id;
	public String phone;
	public String createTime;
	public String callDuration;
	public String callTime;
	public int type;
}
