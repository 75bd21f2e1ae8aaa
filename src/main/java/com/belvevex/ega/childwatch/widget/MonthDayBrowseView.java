/*
 * Draws one month as a calendar grid, seven day slots across and up to six weeks down, and lets
 * the user pick a day by touch. onLayout derives the cell size from the view width. onDraw paints
 * a filled circle behind the checked day and then centres each day number in its cell. A touch
 * down maps the point back to a day and refuses days after the present moment. Each change of the
 * checked day, through the setters or a touch, is reported to the listener.
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.animator.AnimatorPath;
import com.belvevex.ega.childwatch.animator.PathEvaluator;
import com.belvevex.ega.childwatch.animator.PathPoint;
import com.belvevex.ega.childwatch.utils.Utils;

import java.util.Calendar;

public class MonthDayBrowseView extends View {
    public static final String TAG = "MonthDayBrowseView";

    private int currentYear; //当前年份
    /**
     * The month is 1-based, because init sets it from Calendar.MONTH plus one. Callers of the
     * setters must use the same convention, and the Calendar calls subtract one again.
     */
    private int currentMonth;//当前月份
    private int currentDay = 1;   //当前日（默认为1）

    private int checkedDay = 1;

    private Paint mPaint;

    private Rect targetRect;


    private String circleColor = "#95e5f0";
    private Paint circlePaint;

    private Context mContext;

    private int itemWidth;

    AnimatorProxy mButtonProxy;

    private int itemHeight;

    public OnDayCheckedListener getCheckedListener() {
        return mCheckedListener;
    }

    public void setCheckedListener(OnDayCheckedListener checkedListener) {
        this.mCheckedListener = checkedListener;
    }

    private OnDayCheckedListener mCheckedListener;

    private boolean isNeedToDraw= true;

    private ImageView mCircle;

    public void setCurrentDate(int year, int month, int day){
        currentDay = day;
        checkedDay = day;
        currentMonth = month;
        currentYear = year;
        invalidate();
        if(mCheckedListener!=null){
            mCheckedListener.onCheckDay(currentYear,currentMonth,checkedDay);
        }
    }

    public void setCurrentMonth(int year,int month){
        currentDay = 1;
        checkedDay = 1;
        currentMonth = month;
        currentYear = year;
        invalidate();
        if(mCheckedListener!=null){
            mCheckedListener.onCheckDay(currentYear,currentMonth,checkedDay);
        }
    }
    public MonthDayBrowseView(Context context) {
        super(context);
        init(context);
    }

    public MonthDayBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthDayBrowseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(Utils.sp2px(context, 16));
        mPaint.setColor(Color.parseColor("#c67541"));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(Utils.dip2px(context, 1));

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH)+1;
        checkedDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        targetRect = new Rect();

    }

    //取得日期对应的坐标
    private int[] getItemcoordinate(int row,int column){
        int[] xy = new int[2];
        // The first argument picks the horizontal slot and the second the vertical week. Both are
        // 1-based, so subtracting half a cell gives the cell centre: width 154 and slot 3 give x =
        // 462 - 77 = 385.
        int x = itemWidth*row-itemWidth/2;
        int y = itemHeight*column-itemHeight/2;
        xy[0]=x;
        xy[1]=y;
        return xy;
    }

    //取得日期对应的Row
    private int getItemRow(int day) {
        // If the helper yields 1 to 7, then 7 moves to the first slot and every other value shifts
        // one slot right: 1 becomes 2 and 6 becomes 7, giving a horizontal slot from 1 to 7.
        int tmp = Utils.getWeeakWithDate(currentYear,currentMonth-1,day,getContext());
        if(tmp == 7){//星期日
            tmp = 1;
        }else{
            tmp = tmp+1;
        }
        return tmp;
    }

    //取得日期对应的column
    private int getItemColumn(int day){
        // The week index is the ceiling of (day + startRow - 1) / 7. With day 1 in slot 3, day 5
        // gives 7 and week 1, while day 6 gives 8 and week 2.
        int startRow = getItemRow(1);//第一天位于
        int tmp = (day+startRow-1)%7;
        int support = tmp==0?0:1;
        return ((day+startRow-1)/7)+support;
    }

    private int getMonthOfDays(){

        return Utils.getDaysWithMonthAndYear(currentYear, currentMonth);
    }

    private void configCircle(int w){
        // The circle view is created once, and later calls only resize it to w by w pixels.
        if(mCircle==null){
            mCircle = new ImageView(mContext);
            mCircle.setBackgroundResource(R.drawable.circle_bg);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w,w);
        mCircle.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With a width of 1080, cells are 154 wide and 102 high, and the view height becomes 612
        // to fit six weeks.
        itemWidth = this.getWidth()/7;
        itemHeight = itemWidth*2/3;
        // The cast requires LinearLayout params from the parent; any other params type throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        lp.height = itemHeight*6;
        this.setLayoutParams(lp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int days = getMonthOfDays();
        drawCircle(checkedDay,canvas);
        for(int i = 1;i<=days;i++){
            int row = getItemRow(i);
            int column = getItemColumn(i);
            int[] xy = getItemcoordinate(row, column);
            targetRect.set(xy[0]-itemWidth/2,xy[1]-itemHeight/2,xy[0]+itemWidth/2,xy[1]+itemHeight/2);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centres the text vertically: take half of the spare height above the font box, then
            // subtract fontMetrics.top, which is negative, to move from the box top down to the
            // baseline.
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top -
                    fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(String.valueOf(i), xy[0]-mPaint.measureText(String.valueOf(i))/2f, baseline, mPaint);
        }
    }

    private void addCircleView(int day){
        int row = getItemRow(day);
        int column = getItemColumn(day);
        int[] xy = getItemcoordinate(row, column);
        // Offsets by half the circle's size so that its centre lands on the cell centre. mCircle
        // must already exist through configCircle.
        int x =xy[0]-mCircle.getWidth()/2;
        int y =xy[1]-mCircle.getHeight()/2;
        // Without a parent, the circle is placed directly and wrapped for animation. Once
        // attached, it is animated along a straight path from its current position to the target
        // over one second.
        if(mCircle.getParent()==null){
            mCircle.setX(x);
            mCircle.setY(y);
            mButtonProxy = AnimatorProxy.wrap(mCircle);
        }else{
            AnimatorPath path = new AnimatorPath();
            path.moveTo(mCircle.getX(),mCircle.getY());
            path.lineTo(x, y);
            // The property name "day" makes the animator call setDay with each PathPoint that
            // PathEvaluator produces between the two path points.
            ObjectAnimator anim = ObjectAnimator.ofObject(this, "day", new PathEvaluator(),path.getPoints().toArray());
            anim.setDuration(1000);
            anim.start();
        }

    }

    private void drawCircle(int day,Canvas canvas){
        int row = getItemRow(day);
        int column = getItemColumn(day);
        int[] xy = getItemcoordinate(row, column);

        circlePaint.setColor(Color.parseColor(circleColor));
        circlePaint.setStyle(Paint.Style.FILL);
        // The radius is half the smaller cell side: 51 for a cell 154 wide and 102 high.
        int width = itemWidth>itemHeight?itemHeight*1/2:itemWidth*1/2;
        canvas.drawCircle(xy[0], xy[1], width, circlePaint);
    }



    private int getTouchedDay(float x, float y){
        int result = -1;
        int days = getMonthOfDays();
        RectF rectF = new RectF();
        // Returns the first day whose cell contains the point, or -1 for empty slots and for areas
        // outside the month.
        for (int i = 1; i<=days; i++){
            int row = getItemRow(i);
            int column = getItemColumn(i);
            int[] xy = getItemcoordinate(row, column);
            rectF.set(xy[0]-itemWidth/2,xy[1]-itemHeight/2,xy[0]+itemWidth/2,xy[1]+itemHeight/2);
            if(rectF.contains(x,y)){
                result = i;
                break;
            }
        }
        return result;
    }

    public void setDay(PathPoint newLoc) {
        // mButtonProxy is set only in the first branch of addCircleView, so that branch must run
        // before any animation reaches this method.
        mButtonProxy.setTranslationX(newLoc.mX);
        mButtonProxy.setTranslationY(newLoc.mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                int touchedDay = getTouchedDay(event.getX(), event.getY());
                if(touchedDay!=-1){
                    Calendar now = Calendar.getInstance();
                    // clear() zeroes the time fields, so the tapped day is taken at midnight.
                    // Today therefore still counts as not after now, while any later day is
                    // ignored.
                    Calendar tmp = Calendar.getInstance();
                    tmp.clear();
                    tmp.set(currentYear,currentMonth-1,touchedDay);
                    if(tmp.after(now)){
                        break;
                    }
                    checkedDay = touchedDay;
                    Log.e(TAG,"checkedDay: "+checkedDay);
                    isNeedToDraw= true;
                    if(mCheckedListener!=null){
                        mCheckedListener.onCheckDay(currentYear,currentMonth,checkedDay);
                    }
                    invalidate();
                }
                break;
            default:break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDayCheckedListener{
        void onCheckDay(int year,int month,int day);
    }


}
