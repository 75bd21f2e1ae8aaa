/*
 * Today's live step count as the server sends it, kept as text.
 */
package com.belvevex.ega.childwatch.vo;

public class StepInfo {

    public String step;//当天实时步数
}
