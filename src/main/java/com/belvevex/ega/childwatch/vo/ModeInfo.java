/*
 * Motion mode of one device: type 0 means still and 1 means moving, plus timestamps.
 */
package com.belvevex.ega.childwatch.vo;

public class ModeInfo {

    public int type;// 设备运动模式 0:静止，1：运动

    public String createTime;


    public int id;


    public String updateTime;

    public int dId;

}
