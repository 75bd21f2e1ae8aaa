package com.belvevex.ega.childwatch.vo;

public class SysPushInfo {

    public int id;// id

    /**
     * Start and end dates stay text; no range check is applied here.
     */
    public String startDate;// 通知开始生效时间

    public String endDate;// 通知结束生效时间

    public String message;// 通知内容

    public String createTime;// 创建时间

}
