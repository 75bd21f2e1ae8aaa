/*
 * Two lists of available ring tones, one list for each kind of ring.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class RingsInfos {
    public ArrayList<RingInfo> pringList; // 铃声名
    public ArrayList<RingInfo> eringList; // 事件铃声

}
