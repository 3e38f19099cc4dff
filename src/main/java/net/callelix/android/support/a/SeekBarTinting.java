/*
 * Tints a SeekBar with the theme's colorControlNormal and colorControlActivated on platforms below
 * API 21. The activated color goes onto the progress layer, the secondary progress layer and the
 * thumb, and the normal color goes onto the background layer. Below API 11 the thumb is replaced
 * with a ColorFilterStateListDrawable that lays a translucent activated color over it when
 * pressed, focused or selected. Otherwise, or if building that drawable fails, the existing thumb
 * gets a plain filter. Below API 16 the thumb is read through reflection, because AbsSeekBar has
 * no public getter there.
 */
package net.callelix.android.support.a;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.StateSet;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;

public final class SeekBarTinting {

    // Private thumb field of AbsSeekBar, read reflectively before API 16.
    private static final Field thumbField;

    static {
        // The field is looked up once. If it is missing, thumbField stays null, and the read in
        // getThumb fails inside its catch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Field f = null;
            try {
                f = AbsSeekBar.class.getDeclaredField("mThumb");
                f.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            thumbField = f;
        } else {
            thumbField = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static Drawable getThumb(AbsSeekBar seekBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // A failed read yields a transparent ColorDrawable instead of an exception.
                return (Drawable) thumbField.get(seekBar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ColorDrawable(Color.TRANSPARENT);
        } else {
            return seekBar.getThumb();
        }
    }

    public static void tint(SeekBar seekBar) {
        // getColor indices follow the array order: 0 reads colorControlNormal, 1 reads
        // colorControlActivated. GRAY and CYAN are used when an attribute is unresolved.
        TypedArray attributes = seekBar.getContext().obtainStyledAttributes(new int[]{R.attr.colorControlNormal, R.attr.colorControlActivated});
        int defBackgroundColor = Color.GRAY;
        int defForegroundColor = Color.CYAN;
        int backgroundColor = attributes.getColor(0, defBackgroundColor);
        int foregroundColor = attributes.getColor(1, defForegroundColor);
        attributes.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nothing to tint on API 21 and above.
        } else if (seekBar.getClass() == SeekBar.class) {
            // Only instances of SeekBar itself are tinted, not subclasses. Its progress drawable
            // is treated as a LayerDrawable whose layers are found by the standard android ids.
            LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
            Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
            if (progress != null) {
                // mutate gives this drawable its own state, so the filter does not spread to other
                // SeekBars that share the same resource.
                progress.mutate();
                // SRC_IN replaces the layer's colors with the given color and keeps its alpha
                // shape.
                progress.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            }

            Drawable secondaryProgress = progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (secondaryProgress != null) {
                secondaryProgress.mutate();
                secondaryProgress.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            }

            Drawable background = progressDrawable.findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.mutate();
                background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
            }

            boolean newThumbDrawable;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                newThumbDrawable = true;
                // Alpha 102 of 255 is 40% opacity, so the overlay lets the thumb show through.
                foregroundColor = ColorUtils.setAlphaComponent(foregroundColor, 102);
            } else {
                newThumbDrawable = false;
            }

            if (newThumbDrawable) {
                try {
                    // The thumb's current frame serves as the normal state, and an independent
                    // copy made from its constant state serves the tinted states. A null constant
                    // state ends in the catch below.
                    Drawable pressedDrawable = getThumb(seekBar).getCurrent().mutate();
                    Drawable normalDrawable = pressedDrawable.getConstantState().newDrawable().mutate();

                    // SRC_ATOP paints the translucent color only over the thumb's opaque pixels.
                    ColorFilter pressedFilter = new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);

                    // States are matched in the order they are added, so the wildcard normal state
                    // must come last, or it would match every time.
                    ColorFilterStateListDrawable stateDrawable = new ColorFilterStateListDrawable();
                    // Pressed
                    stateDrawable.addState(new int[]{android.R.attr.state_window_focused, android.R.attr.state_pressed}, normalDrawable, pressedFilter);
                    // Focused
                    stateDrawable.addState(new int[]{android.R.attr.state_window_focused, android.R.attr.state_focused}, normalDrawable, pressedFilter);
                    // Selected
                    stateDrawable.addState(new int[]{android.R.attr.state_window_focused, android.R.attr.state_selected}, normalDrawable, pressedFilter);
                    // Normal
                    stateDrawable.addState(StateSet.WILD_CARD, pressedDrawable);

                    // Returning here skips the plain tint below, which applies to the unchanged
                    // thumb.
                    seekBar.setThumb(stateDrawable);
                    return;
                } catch (Exception e) {
                    // Fall back to tinting the existing thumb.
                }
            }

            // Reached on API 11 to 20, or when building the state thumb failed. Only in the first
            // case is the foreground color still fully opaque.
            getThumb(seekBar).setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        }
    }

}
