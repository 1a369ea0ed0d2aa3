/*
 * A LinearLayout that takes a touch gesture away from its children once the finger has moved
 * further than the system touch slop, on either axis, from where it went down.
 * onInterceptTouchEvent records the raw down point and sets mIsScrolling on the first MOVE past
 * the slop. Returning true sends the rest of the gesture to onTouchEvent, which logs it and leaves
 * the handling to LinearLayout.
 */
package ru.fendavex.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {

    /**
     * Set from ViewConfiguration, scaled for screen density and given in pixels.
     */
    int mTouchSlop;
    /**
     * Raw screen coordinates, so they are compared with getRawX/getRawY rather than with
     * view-local positions.
     */
    private int mDownX;
    private int mDownY;
    boolean mIsScrolling;

    /**
     * Both constructors call this, so the slop is set before any touch event arrives.
     */
    private void iniz(Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        Log.v("log", "mTouchSlop " + mTouchSlop);
    }

    public TouchLinearLayout(Context context) {
        super(context);
        iniz(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniz(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                // An intercepted gesture ends in onTouchEvent, so its UP never clears the flag.
                mIsScrolling = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.v("log", "mIsScrolling = false");
                // Until UP or the next DOWN clears the flag, every later MOVE is intercepted
                // without rechecking the slop.
                mIsScrolling = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if(mIsScrolling){
                    Log.v("log", "onInterceptTouchEvent ACTION_MOVE");
                    return true;
                }else if (Math.abs(event.getRawX() - mDownX) > mTouchSlop || Math.abs(event.getRawY() - mDownY) > mTouchSlop){
                    Log.v("log", "onInterceptTouchEvent ACTION_MOVE");
                    mIsScrolling = true;
                    return true;
                }
            }
        }
        // DOWN, UP, a MOVE still inside the slop and any other action leave the event with the
        // children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("log", "onTouchEvent");
        return super.onTouchEvent(event);
    }
}
