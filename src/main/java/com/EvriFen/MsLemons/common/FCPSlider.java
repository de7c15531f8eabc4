/*
 * SeekBar that only starts a drag when the touch lands on the thumb. A down elsewhere on the track
 * is refused, so tapping the track does not jump the progress.
 */
package com.EvriFen.MsLemons.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class FCPSlider extends SeekBar {
    /**
     * Kept because SeekBar does not hand the thumb back here, and onTouchEvent needs its bounds
     * for the hit test.
     */
    private Drawable mThumb;

    public FCPSlider(Context context) {
        super(context);
    }

    public FCPSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on a down makes this view receive nothing more of that gesture, so
            // the later moves and up never arrive.
            if (mThumb.getBounds().contains((int) event.getX(), (int) event.getY())) {
                super.onTouchEvent(event);
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Up reaches SeekBar as a cancel: the drag ends and the thumb is released, and the
            // progress stays where the touch listener put it.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves reach SeekBar only after a down on the thumb was accepted.
            super.onTouchEvent(event);
        } else {
            // Other actions, such as a cancel, are not handled and return false.
            return false;
        }

        return true;
    }
}
