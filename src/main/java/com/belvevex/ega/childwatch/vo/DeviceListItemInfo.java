/*
 * One device row: Gson fills the fields by name, isConnected and checked start false unless the
 * JSON or other code sets them, and the fixed serialVersionUID keeps serialized copies readable
 * across compatible field changes.
 */
package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

public class DeviceListItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public  int dId;
    public  String nickName;
    public	String createTime;
    public	int stepSwitch;// 计步器管理器的设置状态：0:关闭，1：开启
    public	int id;// 设置id
    public	String power;// 电量百分比
    public	String signal;// 信号百分比
    public	String uId;// appId
    public	String imei;// 设备号
    public	String url;
    public String phone;//设备手机号
    public String ownPhone;//监护人手机
    public String lat;
    public String lon;
    public String step;//实时步数
    public int sex;// 性别： 0 :男 1： 女
    public boolean isConnected = false;
    public boolean checked = false;
}
