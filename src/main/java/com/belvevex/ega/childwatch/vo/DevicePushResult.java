/*
 * Wraps the device messages that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class DevicePushResult{

    public ArrayList<DevicePushInfo> result;

}
