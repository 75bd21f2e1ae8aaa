/*
 * Horizontal bar that fills the left part of the view in proportion to a percentage, drawn as one
 * line as thick as the view. Values of 20 or below paint it red and higher values green.
 * setProgress accepts either a number or a string such as "35%".
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvevex.ega.R;

public class Progress extends View {

    private Context mContext;

    private Paint mPaint;

    private Paint mPaintBg;

    private double progress = 0d;

    public Progress(Context context) {
        super(context);
        init(context);
    }

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setProgress(String mProgress){
        // Null, empty or space-only text resets the bar to zero and leaves the paint colour
        // unchanged.
        if(TextUtils.isEmpty(mProgress)||mProgress.replaceAll(" ","").equals("")){
            progress = 0d;
            invalidate();
        }else{
            try {
                this.progress = Float.parseFloat(mProgress.replace("%",""));
                mPaint.setColor(getResources().getColor(getPaintColor(progress)));
                invalidate();
            }catch(NumberFormatException e){

            }
        }
    }

    public void setProgress(double mProgress){
        this.progress = mProgress;
        mPaint.setColor(getResources().getColor(getPaintColor(mProgress)));
        invalidate();
    }

    private int getPaintColor(double mProgress){
        return mProgress<=20?R.color.red:R.color.green;
    }



    private void init(Context context){
        this.mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view 400 pixels wide at progress 35 shows a bar 140 pixels long.
        double width = getWidth()*this.progress/100;
        mPaint.setStrokeWidth(getHeight());
        canvas.drawLine(0,getHeight()/2,(float)width,getHeight()/2,mPaint);
    }
}
