/*
 * One quiet period, with start and end as 24-hour strings; it is Serializable so it can travel
 * whole through Java serialization.
 */
package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

public class SilenceTimeInfo implements Serializable {

    public String startTime;// 开始时间 24小时制

    public String endTime;//结束时间 24 小时制

    public String callTime; // 调用时间

    public String createTime;

    public String updateTime;

    public int id;

    public int status;

}
