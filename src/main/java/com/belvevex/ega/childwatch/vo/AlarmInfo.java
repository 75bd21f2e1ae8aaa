/*
 * Holds one alarm entry as the server sends it; it is Serializable so it can travel whole through
 * Java serialization.
 */
package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
	public String clockTime;
	public String repeated;
	public String content;
	public String createTime;
	public String updateTime;
	public int id;
	public int status;

}
