/*
 * Wraps the device rows that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class DeviceListResult{

    public ArrayList<DeviceListItemInfo> result;
}
