package com.belvevex.ega.childwatch.vo;

public class PathInfo {


    /**
     * lon and lat stay text as sent, so comparing them numerically needs parsing first.
     */
    public String lon;// 经度

    public String lat;// 纬度

    public String createTime;// 生成时间


    public int id;// 主键Id

}
