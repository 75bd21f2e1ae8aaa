/*
 * Wraps the SOS alerts that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class SosMsgResult{

    public ArrayList<SosPushInfo> result;
}
