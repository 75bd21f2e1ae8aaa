/*
 * Wraps the system notices that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class SysPushResult{

    public ArrayList<SysPushInfo> result;
}
