/*
 * Draws a daily step ring: a gray full circle, a bluish arc from 12 o'clock that sweeps 360/target
 * degrees per step, the animated step count and two labels. All sizes are multiples of tb, read
 * from the home_pading_top dimension, giving a view 19.5·tb square. The first pre-draw pass
 * creates an AnimThread, whose background thread steps arc_y and score_text one unit at a time
 * toward score with a 1 ms sleep per step, calling postInvalidate after each. setScore and
 * setTarget rerun that runnable on a new thread once isRun shows the previous run has finished.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class HealthDayArc extends View {

    /**
     * Base unit for every size and position in this view.
     */
    private float tb;
    private Paint paint_gray;
    private Paint paint_bluish;
    private Paint paint_red;
    private Paint paint_black;
    private RectF rectf;
    private float arc_y = 0f;
    private AnimThread animThread;
    private int target = RentaviaCommonConstants.SPORT_TARGET;
    /**
     * Degrees of arc per step. The float cast keeps the fraction: a target of 10000 gives 0.036
     * degrees, so 5000 steps sweep 180.
     */
    private float conner = 360 / (float) target;
    /**
     * Value the animation moves toward, while score_text and arc_y are the displayed values that
     * trail it.
     */
    private int score;
    private int score_text;
    /**
     * AnimThread sets this at the start of each loop pass and clears it when it exits. setScore
     * and setTarget start a new thread only while it is false.
     */
    boolean isRun = true;
    private int history;
    /**
     * Set only by the XML constructor, and it makes onMeasure force the square size.
     */
    private boolean isFromLayout;

    public HealthDayArc(Context context, int score, int history) {
        super(context);
        this.history = history;
        init(score);
    }

    public HealthDayArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The score field is still 0 here, so an inflated ring starts empty until setScore.
        this.isFromLayout = true;
        init(score);
    }

    public void init(int score) {
        this.score = score;
        // 初始化数据
        Resources res = getResources();
        tb = res.getDimension(R.dimen.home_pading_top);
        initTb(tb);
        // The animation thread is created at the first draw, not at construction. Returning false
        // cancels that one pass, and removing the listener keeps it from running again.
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animThread = new AnimThread();
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 根据tb初始化paint和坐标
     */
    private void initTb(float tb) {
        paint_gray = new Paint();
        paint_gray.setAntiAlias(true);
        paint_gray.setColor(0xffdee1e2);
        paint_gray.setStrokeWidth(0.3f * tb);
        // 描边
        paint_gray.setStyle(Paint.Style.STROKE);


        paint_bluish = new Paint();
        paint_bluish.setAntiAlias(true);
        paint_bluish.setColor(0xff60d0e2);
        paint_bluish.setTextSize(6 * tb);
        paint_bluish.setStrokeWidth(0.3f * tb);
        paint_bluish.setTextAlign(Paint.Align.CENTER);
        paint_bluish.setStyle(Paint.Style.STROKE);


        paint_red = new Paint();
        paint_red.setAntiAlias(true);
        paint_red.setColor(0xffff8e42);
        paint_red.setTextSize(4 * tb);
        paint_red.setTextAlign(Paint.Align.CENTER);
        paint_red.setStyle(Paint.Style.STROKE);


        paint_black = new Paint();
        paint_black.setAntiAlias(true);
        paint_black.setColor(0xff7e8182);

        paint_black.setTextSize(1.3f * tb);
        paint_black.setTextAlign(Paint.Align.CENTER);
        paint_black.setStyle(Paint.Style.STROKE);


        rectf = new RectF();
        // Ring bounds are inset 0.5·tb from the top-left with a diameter of 18·tb, so tb = 10px
        // gives a 180px ring inside a 195px view.
        rectf.set(0.5f * tb, 0.5f * tb, 18.5f * tb, 18.5f * tb);
        // For an inflated view the parent's XML params can replace these, which is why onMeasure
        // also forces the size.
        setLayoutParams(new ViewGroup.LayoutParams((int) (19.5f * tb), (int) (19.5f * tb)));
    }

    /**
     * Reapplies the tb-dependent stroke widths, text sizes, bounds and layout params after setTb.
     */
    private void changeTb() {
        paint_gray.setStrokeWidth(0.3f * tb);
        paint_bluish.setStrokeWidth(0.3f * tb);
        paint_red.setTextSize(4 * tb);
        paint_black.setTextSize(1.3f * tb);
        rectf.set(0.5f * tb, 0.5f * tb, 18.5f * tb, 18.5f * tb);
        setLayoutParams(new ViewGroup.LayoutParams((int) (19.5f * tb), (int) (19.5f * tb)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFromLayout) {
            setMeasuredDimension((int) (19.5f * tb), (int) (19.5f * tb));
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawColor(getResources().getColor(R.color.backgroud_color), PorterDuff.Mode.OVERLAY);
        // Angles start at -90, which is 12 o'clock, and sweep clockwise. The gray ring is the full
        // track under the progress arc.
        c.drawArc(rectf, -90, 360, false, paint_gray);
        c.drawArc(rectf, -90, arc_y, false, paint_bluish);
        // Text is centred on x = 9.7·tb, and the y values are baselines, so the label sits above
        // the count and the best-steps line below it.
        c.drawText(score_text + "", 9.7f * tb, 11f * tb, paint_red);
        c.drawText(getResources().getString(R.string.walk_steps), 9.7f * tb, 7f * tb, paint_black);
        c.drawText(getResources().getString(R.string.highest_steps) + history, 9.7f * tb, 13f * tb, paint_black);
    }

    /**
     * 启动一个线程
     */
    class AnimThread implements Runnable {

        private Thread thread;
        private int state = 0;
        int count;

        /**
         * Constructing the object starts its thread at once.
         */
        public AnimThread() {
            thread = new Thread(this);
            thread.start();
        }

        @Override
        public void run() {

            while (true) {

                isRun = true;
                switch (state) {

                    // Initial 200 ms pause. State then stays 1, so later runs started by setScore
                    // or setTarget skip it. An interrupt here leaves state at 0, so the pause is
                    // retried.
                    case 0:
                        try {
                            Thread.sleep(200);
                            state = 1;
                        } catch (InterruptedException e) {
                            break;
                        }
                        break;
                    case 1:
                        try {
                            Thread.sleep(1);

                            // count persists between runs, so a new score animates from the last
                            // one: going from 5000 to 4800 takes 200 decrements.
                            if (count < score) {
                                arc_y += conner;
                                score_text += 1;
                                count++;
                            } else {
                                arc_y -= conner;
                                score_text -= 1;
                                count--;
                            }

                            postInvalidate();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        break;

                    default:
                        break;
                }
                // Checked after every pass, including the pause, so with a score of 0 the loop
                // exits right after the 200 ms wait. Because score is read on each pass, setScore
                // during a run redirects the current loop.
                if (count == score) {
                    break;
                }
            }
            isRun = false;
        }

    }

    public void setScore(int i) {
        this.score = i;
        // isRun starts true, so this cannot reach animThread before the pre-draw creates it. The
        // stepping loop runs again on a new thread, so the caller's (UI) thread is not held.
        if (!isRun) {
            isRun = true;
            new Thread(animThread).start();
        }
        postInvalidate();
    }

    public void setHistory(int i) {
        this.history = i;
        postInvalidate();
    }

    public void setTarget(int newtarget) {
        // Float division, so a target of 0 makes conner Infinity rather than throwing.
        this.conner = (360 / (float)newtarget);
        // Jumps the arc straight to the new proportion instead of stepping: a score of 3000 with a
        // target of 6000 gives 180 degrees. score_text is left as is.
        this.arc_y = this.score * this.conner;
        if (!isRun) {
            isRun = true;
            new Thread(animThread).start();
        }
        postInvalidate();
    }

    public float getTb() {
        return tb;
    }

    /**
     * Calls invalidate directly rather than postInvalidate, so this must run on the UI thread.
     */
    public void setTb(float tb) {
        this.tb = tb;
        changeTb();
        invalidate();
    }

}
