/*
 * Chooses the no-action-bar variant of the light or default theme for home activities, based on
 * the global SelvaTro.theme.
 */
package id.co.selvatro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;

public abstract class BaseHomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (SelvaTro.theme == R.style.AppTheme_Light) {
            setTheme(R.style.AppTheme_Light_NoActionBar);
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        // setTheme must run before super.onCreate so the theme is in place when the window is set
        // up.
        super.onCreate(savedInstanceState);
    }
}
