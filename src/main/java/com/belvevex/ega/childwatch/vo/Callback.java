/*
 * Base of each reply type here: Gson fills status and errorCode, and an absent key leaves 0, which
 * matches neither SUCCESS nor FAILED.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

// 回调类，用Gson解析服务器返回的json之后保存结果
public class Callback {
	public static int SUCCESS = 1; /* 成功返回 */
	public static int FAILED = 2; /* 操作失败 */

	/** 错误码 */
	public int errorCode;
	public int status;

	/**
	 * 公用的parse方法，只解析状态和错误码
	 * 
	 * 子类的parseBody方法返回带bodys的具体类型
	 */
	public static Callback parse(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, Callback.class);
	}
}
