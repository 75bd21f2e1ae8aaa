/*
 * A LinearLayout subclass whose constructors only forward to the matching LinearLayout
 * constructors, so it measures and lays out its children as LinearLayout does.
 */
package com.belvevex.ega.childwatch.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * wheel父布局
 *
 */
public class WheelViewParent extends LinearLayout {

	 private float angle = 10f;
	    public WheelViewParent(Context context) {
	        super(context);
	    }
	    
	    public WheelViewParent(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public WheelViewParent(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
}
