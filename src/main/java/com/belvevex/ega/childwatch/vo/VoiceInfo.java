/*
 * One voice message; Gson builds it with its no-arg constructor, so _id, duration, type and
 * uploadState keep their defaults when the JSON lacks them.
 */
package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

public class VoiceInfo implements Serializable {
	public int id;
	public int _id = -1;
	public String url;
	public String createTime;
	public String headUrl;
	public int duration = 0; //时长 单位s
	public int dId;
	public int type = 0; // 0是接收变量 1是发送变量
	public int uploadState = 7;
}
