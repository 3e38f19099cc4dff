package id.co.selvatro.android.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.database.CityDao;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.CapitalCity;

import java.util.List;
import java.util.Locale;

import net.callelix.android.support.preference.AppCompatPreferenceActivity;
import net.callelix.android.support.preference.ListPreference;

/**
 * Builds the preference screen in code with city, language and font size lists, stored under
 * "capital_city_id", "language_id" and "font_size".
 */
public class SettingActivity extends AppCompatPreferenceActivity {

	private PreferenceScreen screen;

	private PreferenceCategory cityCategory;

	private ListPreference languagePreference;

	private ListPreference fontSizePreference;

	private PreferenceCategory languageCategory;

	private PreferenceCategory fontSizeCategory;

	private ListPreference cityPreference;

	private AppPreferences settings;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		// set theme
		setTheme( R.style.AppTheme_Preference);
		super.onCreate(savedInstanceState);

		settings = SelvaTro.getSettings(this);

		// activity bar
		ActionBar supportActionBar = getSupportActionBar();
		if ( supportActionBar != null ) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayUseLogoEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(true);
			supportActionBar.setLogo( R.drawable.settings );
		}

		// get preference screen
		screen = getPreferenceManager().createPreferenceScreen(this);

		// 1.setting city
		cityCategory = new PreferenceCategory(this);
		cityCategory.setTitle( R.string.city_selection);
		screen.addPreference(cityCategory);

		// list in preference
		cityPreference = new ListPreference(this);
		// find by database
		List<CapitalCity> capitalCities = CityDao.getAll();
		int cityLength = capitalCities.size();
		// With no cities in the database, the bundled arrays are used. Otherwise entries are city
		// names and values are their ids, in matching index order.
		if ( cityLength == 0 ) {

			// list entries
			cityPreference.setEntries( R.array.entries_city);
			// list entry values
			cityPreference.setEntryValues( R.array.entryvalues_city);
		} else {

			// Both arrays are sized to the list, so index fills each slot exactly once.
			CharSequence[] cityEntries = new CharSequence[cityLength];
			CharSequence[] cityValues = new CharSequence[cityLength];

			int index = 0;
			for ( CapitalCity entity : capitalCities ) {
				cityEntries[index] = entity.capitalCity;
				cityValues[index] = entity.capitalCityId;
				index++;
			}

			cityPreference.setEntries( cityEntries );
			cityPreference.setEntryValues( cityValues );
		}
		// default value from the stored setting
		cityPreference.setDefaultValue( String.valueOf( settings.capitalCityId) );
		cityPreference.setDialogTitle( R.string.city_selection);
		cityPreference.setKey( "capital_city_id" );
		cityPreference.setTitle( R.string.city);
		cityPreference.setSummary( R.string.city_summary);
		// add the list preference to the city category
		cityCategory.addPreference(cityPreference);

		// 2.setting language
		languageCategory = new PreferenceCategory(this);
		languageCategory.setTitle( R.string.language_selection);
		screen.addPreference(languageCategory);

		// list in preference
		languagePreference = new ListPreference(this);
		// set the entries and entry values
		languagePreference.setEntries( R.array.entries_language);
		languagePreference.setEntryValues( R.array.entryvalues_language);
		// default value from the stored setting
		languagePreference.setDefaultValue( settings.languageId);
		languagePreference.setDialogTitle( R.string.language_selection);
		languagePreference.setKey( "language_id" );
		languagePreference.setTitle( R.string.language );
		languagePreference.setSummary( R.string.language_summary);
		// add the list preference to the language category
		languageCategory.addPreference(languagePreference);

		// 3.setting font size
		fontSizeCategory = new PreferenceCategory(this);
		fontSizeCategory.setTitle( R.string.font_size_selection);
		screen.addPreference(fontSizeCategory);

		// create the font size list
		fontSizePreference = new ListPreference(this);
		fontSizePreference.setEntries( R.array.entries_font_size);
		fontSizePreference.setEntryValues( R.array.entryvalues_font_size);
		// default value from the stored setting
		fontSizePreference.setDefaultValue( settings.fontSize);
		fontSizePreference.setDialogTitle( R.string.font_size_selection);
		fontSizePreference.setKey( "font_size" );
		fontSizePreference.setTitle( R.string.font_size );
		fontSizePreference.setSummary( R.string.font_size_summary);
		// add the list preference to the font size category
		fontSizeCategory.addPreference(fontSizePreference);

		// set the preference screen on this activity
		setPreferenceScreen(screen);
	}

	@Override
	public boolean onOptionsItemSelected ( MenuItem item ) {
		finish();
		return true;
	}

	/**
	 * This runs on every pause, not only when leaving. It reloads stored values and sets the app
	 * locale that MovieDetailActivity.onStart compares against. Language "1" maps to Indonesian,
	 * as in MovieDetailActivity.
	 */
	@Override
	protected void onPause () {
		// load preferences
		settings.load();

		// set the font size
		SelvaTro.fontSize = Integer.parseInt( settings.fontSize);

		// set the language
		if ( settings.languageId.equals("1") ) {
			SelvaTro.getInstance().setLocale( new Locale( "id", "ID" ) );
		} else {
			SelvaTro.getInstance().setLocale( new Locale( "en", "US" ) );
		}

		// setting capital value
		settings.capitalCity = cityPreference.getEntry().toString();
		// The city is copied before saving. RESULT_OK is set on every pause.
		settings.save();

		// send result
		setResult(RESULT_OK);

		super.onPause();
	}
}
