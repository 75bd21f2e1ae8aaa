/*
 * Remote power state of device dId: type 1 means on and 2 means off.
 */
package com.belvevex.ega.childwatch.vo;

public class RemoteSwitchInfo {

    public int type;// 远程开关机状态 1:开机,2:关机

    public String createTime;

    public String updateTime;

    public int id;

    public int dId;

}
