/*
 * A switch state for device dId: type 0 means off and 1 means on, plus timestamps.
 */
package com.belvevex.ega.childwatch.vo;

public class ShedInfo {

    public int type;// 无学校围栏状态 0：关闭，1：开启

    public String createTime;

    public String updateTime;

    public int id;

    public int dId;
}
