/*
 * One ring tone: its name, its id and its type, 0 for custom or 1 for built in.
 */
package com.belvevex.ega.childwatch.vo;

public class RingInfo {

    public String name;
    public int type;//  0为自定义，1为内置
    public int id;
}
