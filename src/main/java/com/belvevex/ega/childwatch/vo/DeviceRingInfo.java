/*
 * The two ring choices a device uses, one for events and one for the phone.
 */
package com.belvevex.ega.childwatch.vo;

public class DeviceRingInfo {


	public RingInfo eventRing;

	public RingInfo phoneRing;
}
