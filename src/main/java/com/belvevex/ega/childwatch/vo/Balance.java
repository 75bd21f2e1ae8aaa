/*
 * One balance record from the server: its id, the device id in dId, a content text and a creation
 * time.
 */
package com.belvevex.ega.childwatch.vo;

/**
 * 后台返回余额对象
 */
public class Balance {

	public int id;
	public int dId;
	public String content;
	public String createTime;

}
