package id.co.selvatro.android.loader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Walks a view tree so that a destroyed screen keeps no listeners or drawable callbacks.
 */
public final class ViewHelper {

    /**
     * Drops the click, touch and key listeners of the view and of every view below it. An
     * AdapterView takes no click listener, so it has none to drop.
     */
    public static void releaseReferences(View view) {
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        view.setOnKeyListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseReferences(group.getChildAt(i));
            }
        }
    }

    /**
     * Unhooks the background and image drawables of the view and of every view below it.
     */
    public static void releaseDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            if (image != null) {
                image.setCallback(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseDrawables(group.getChildAt(i));
            }
        }
    }
}
