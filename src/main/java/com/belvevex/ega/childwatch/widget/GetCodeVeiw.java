/*
 * TextView that runs a once-per-second countdown. startCount disables the view and posts a
 * runnable that shows the seconds left and reposts itself until the counter reaches zero. At zero
 * it re-enables the view, resets the counter and shows the retry label. stopCount cancels the
 * pending tick and sets that end state at once.
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GetCodeVeiw extends TextView {


    public GetCodeVeiw(Context context) {
        super(context);
        init();
    }

    public GetCodeVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetCodeVeiw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setText("获取验证码");
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }




    /**
     * Counting from 60, the labels run from 60 down to 1, one per second, and the reset comes one
     * second after the label shows 1.
     */
    private int reGetTime = 60;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(reGetTime>0){
                GetCodeVeiw.this.setText(reGetTime+"秒重发");
                GetCodeVeiw.this.postDelayed(runnable,1000);
                reGetTime--;
            }else {
                GetCodeVeiw.this.setEnabled(true);
                reGetTime = 60;
                GetCodeVeiw.this.setText("重新获取");
            }
        }
    };



    public void startCount(){
        this.setEnabled(false);
        this.post(runnable);
    }

    public void stopCount(){
        GetCodeVeiw.this.removeCallbacks(runnable);
        setEnabled(true);
        reGetTime = 60;
        GetCodeVeiw.this.setText("重新获取");
    }
}
