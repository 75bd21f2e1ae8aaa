/*
 * Wheel adapter with five fixed items: the texts 15, 30, 60, 90 and 120 for indexes 0 to 4, and
 * "15" again for any other index. A string can be stored with setValue and read back with
 * getValues.
 */
package com.belvevex.ega.childwatch.wheel;

/**
 * (间隔 数据)
 *
 */
public class IntervalAdapter extends NumericWheelAdapter {
	
    private String values = null;



    // Constructors
    public IntervalAdapter(int minValue, int maxValue) {
    	super(minValue, maxValue);
    }

	// Adapter interface
	@Override
    public String getItem(int index) {
        if (index == 0) {
        	return "15";
        }
        if (index == 1) {
        	return "30";
        }
        if (index == 2) {
        	return "60";
        }
        if (index == 3) {
        	return "90";
        }
        if (index == 4) {
        	return "120";
        }
        return "15";
    }

	@Override
    public String getValues() {
		return values;
    }

	@Override
    public void setValue(String value) {
    	this.values = value;
    }
    @Override
    public int getItemsCount() {
        // Kept equal to the five indexes that getItem maps.
        return 5;
    }

    @Override
    public int getMaximumLength() {
        return 5;
    }
}
