/*
 * Gallery that turns a fling into a single left or right key press instead of a velocity-based
 * scroll.
 */
package id.co.selvatro.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGallery(Context context) {
        super(context);
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        // A finger moving right (e2 to the right of e1) means going back, so it maps to DPAD_LEFT.
        // The key event argument is null, and returning true marks the fling as consumed.
        final boolean left = e2.getX() > e1.getX();
        this.onKeyDown(left ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

}
