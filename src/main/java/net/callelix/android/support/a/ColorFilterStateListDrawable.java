/*
 * StateListDrawable that keeps one optional ColorFilter per added state, indexed in the order the
 * states were added, and sets that filter on itself when a state is selected. Both addState
 * overloads go through the counting one, so the filter indices stay aligned with the parent's
 * state indices. States added without a filter map to no filter.
 */
package net.callelix.android.support.a;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * State list drawable that applies a color filter per state index.
 */
@SuppressWarnings("deprecation")
final class ColorFilterStateListDrawable extends StateListDrawable {

    // Index of the last selected state.
    private int selectedIndex = -1;
    // Number of states added so far.
    private int stateCount = 0;

    // Color filter for each state index.
    private SparseArray<ColorFilter> colorFilters = new SparseArray<>();

    public ColorFilterStateListDrawable() {

    }

    public final void addState(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
        // The index is read before addState increments stateCount, so the first state gets 0,
        // which matches the parent's index for it.
        final int index = stateCount;
        addState(stateSet, drawable);
        colorFilters.put(index, colorFilter);
    }

    @Override
    public final void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, drawable);
        stateCount++;
    }

    private ColorFilter colorFilterAt(int index) {
        return colorFilters != null ? colorFilters.get(index) : null;
    }

    @Override
    public final boolean selectDrawable(final int index) {
        // The filter for the requested index is applied before super switches drawables, and it is
        // restored below if the switch does not happen.
        if (selectedIndex != index) {
            setColorFilter(colorFilterAt(index));
        }

    final boolean changed = super.selectDrawable(index);

        if (getCurrent() != null) {
        selectedIndex = changed ? index : selectedIndex;
        // When the parent reports no change, the filter of the last selected index is put back,
        // undoing the early set above.
        if (!changed) {
            setColorFilter(colorFilterAt(selectedIndex));
        }
    } else if (getCurrent() == null) {
            // With no current drawable, the selection is cleared and the filter is removed.
            selectedIndex = -1;
            setColorFilter(null);
        }

    return changed;
}}
