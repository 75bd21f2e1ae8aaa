/*
 * Wraps the quiet periods that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class SilenceTimeResult{

    public ArrayList<SilenceTimeInfo> result;
}
