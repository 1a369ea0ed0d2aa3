/*
 * Makes a FrameLayout act as a draggable overlay window whose top-left position is remembered per
 * view tag in the default shared preferences. createLayoutParams must run before the view is added
 * to the WindowManager: it loads the saved position and seeds mCurrentX/mCurrentY, which
 * moveWindow then moves step by step. Touch handling is shared by onInterceptTouchEvent and
 * onTouchEvent. A press passes through to the children until the finger moves past the touch slop.
 * After that the drag takes over, moves the window, and saves the final position on release.
 */
package ru.fendavex.callnotelite.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ru.fendavex.core.Logger;

public class MoveableView extends FrameLayout {
    private static final Logger log = Logger.get(MoveableView.class);

    private static final String POSITION_X = "POSITION_X_";
    private static final String POSITION_Y = "POSITION_Y_";
    /**
     * Requested window size, read from the XML layout_height/layout_width attributes, or
     * WRAP_CONTENT when the view is built without attributes.
     */
    private int initHeight;
    private int initWidth;

    /**
     * True once the finger has moved past the touch slop; from then on the gesture belongs to this
     * view rather than its children.
     */
    private boolean mMoving;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Raw screen coordinates of the last touch anchor; during a drag they are reset after each
     * step, so each offset is only the movement since the previous event.
     */
    private float mDownY, mDownX;
    private float mCurrentX, mCurrentY;
    private WindowManager mWindowManager;
    private int mTouchSlop;

    public MoveableView(final Context context) {
        this(context, null);
    }

    public MoveableView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveableView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            initHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", ViewGroup.LayoutParams.WRAP_CONTENT);
            initWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            initHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            initWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        initWindow(getContext());
    }

    /**
     * Screen size and touch slop are read once here, so moveWindow's bounds keep the values from
     * construction time.
     */
    private void initWindow(final Context context) {
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);
        mScreenHeight = displaymetrics.heightPixels;
        mScreenWidth = displaymetrics.widthPixels;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * Keys are the prefix plus the tag's string form, so views with different tags keep separate
     * positions; commit writes the values synchronously.
     */
    private void savePosition(int x, int y) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(POSITION_X + getTag(), x)
                .putInt(POSITION_Y + getTag(), y)
                .commit();
    }

    /**
     * With nothing saved, the window starts at the left edge, a third of the way down; for a
     * 1920-pixel-high screen that gives y = 640.
     */
    private Point loadPosition() {
        Point p = new Point();
        p.x = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(POSITION_X + getTag(), 0);
        p.y = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(POSITION_Y + getTag(), mScreenHeight / 3);
        return p;
    }

    /**
     * The returned params must be the ones passed to WindowManager.addView, because moveWindow
     * later casts getLayoutParams to WindowManager.LayoutParams.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(initWidth, initHeight, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        Point position = loadPosition();
        // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner, which matches
        // how positions are saved and bounded.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = position.x;
        // Keeping the float copies in step with the params is needed because moveWindow adds
        // offsets to these fields, not to lp.x/lp.y.
        mCurrentX = position.x;
        params.y = position.y;
        mCurrentY = position.y;
        // FLAG_WATCH_OUTSIDE_TOUCH in the flags above is what makes the system deliver the
        // ACTION_OUTSIDE events handled in onTouchEvent.
        params.dimAmount = 0.0f;

        return params;
    }

    /**
     * Each axis moves only if the whole view would stay strictly inside the screen; otherwise that
     * axis keeps its old value. Example: screen width 1080, view width 300, x 700, offset 100
     * gives 700 + 100 + 300 = 1100 ≥ 1080, so x stays 700 while y can still change.
     */
    private void moveWindow(float offsetX, float offsetY) {
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
        if ((mCurrentX + offsetX + getWidth()) < mScreenWidth && (mCurrentX + offsetX) > 0) {
            mCurrentX += offsetX;
            lp.x = (int) mCurrentX;
        }
        if ((mCurrentY + offsetY + getHeight()) < mScreenHeight && (mCurrentY + offsetY) > 0) {
            mCurrentY += offsetY;
            lp.y = (int) mCurrentY;
        }

        mWindowManager.updateViewLayout(this, lp);
        mMoving = true;
    }

    protected void onTouchOutside() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sharing one handler lets the parent take a gesture that began on a child once it turns
        // into a drag.
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offsetX, offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                // Returning false leaves the press to the children, so taps on buttons inside the
                // overlay still work.
                return false;
            case MotionEvent.ACTION_UP:
                if (mMoving) {
                    savePosition((int) mCurrentX, (int) mCurrentY);
                    mMoving = false;
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                offsetX = event.getRawX() - mDownX;
                offsetY = event.getRawY() - mDownY;
                if (mMoving) {
                    moveWindow(offsetX, offsetY);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    return true;
                }
                // The anchor is not reset when the slop is crossed, so the first drag step
                // includes the distance covered before that. Example: slop 16, down at x 100, a
                // move to 120 starts the drag, and the next move to 125 shifts the window by 25.
                if (Math.abs(offsetX) > mTouchSlop || Math.abs(offsetY) > mTouchSlop) {
                    mMoving = true;
                    return true;
                }
                return false;

            case MotionEvent.ACTION_OUTSIDE:
                onTouchOutside();
                return true;
        }
        return false;
    }
}
