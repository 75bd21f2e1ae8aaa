/*
 * One message tied to a device by dId, with a name, text, url and creation time.
 */
package com.belvevex.ega.childwatch.vo;

public class DevicePushInfo {


    public int id;

    public String name;

    public int dId;

    public String message;

    public  String url;

    public String createTime;

}
