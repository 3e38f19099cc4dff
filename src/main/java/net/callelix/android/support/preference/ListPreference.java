package net.callelix.android.support.preference;

import android.content.Context;

/**
 * The platform list preference: its value is stored under its key in the default shared
 * preferences.
 */
public class ListPreference extends android.preference.ListPreference {

    public ListPreference(Context context) {
        super(context);
    }
}
