/*
 * One balance-history entry; it has the same field shape as Balance but is kept as a separate
 * type.
 */
package com.belvevex.ega.childwatch.vo;

/**
 * 后台返回余额记录对象
 */
public class BalanceRecordInfo {
	public int id;
	public int dId;
	public String content;
	public String createTime;
}
