package id.co.selvatro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.api.CityListTask;
import id.co.selvatro.android.loader.CommonUtils;

/**
 * Checks Play services, connects for one location fix, and refreshes the city list weekly. It then
 * hands off to SplashThread, or straight to HomeActivity once a splash has already run.
 */
public class SplashScreenActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private GoogleApiClient apiClient;

	private LocationRequest locationRequest;

	private boolean playServicesAvailable;

	boolean locationReceived = false;

	@Override
	public void onConnected ( Bundle connectionHint ) {
		// Updates are requested only after connect, which onStart triggers.
		LocationServices.FusedLocationApi.requestLocationUpdates( apiClient,
				locationRequest, this );
	}

	@Override
	public void onConnectionFailed ( ConnectionResult result ) {
	}

	@Override
	public void onConnectionSuspended ( int cause ) {
	}

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_view);

		// check google play services
		int statusCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		// when Google Play services is not installed
		if ( statusCode != ConnectionResult.SUCCESS ) {
			MaterialDialog.Builder dialog = new MaterialDialog.Builder( this );
			dialog.content( getString( R.string.download_google_play_service ) )
					.positiveText( R.string.download)
					.negativeText( R.string.no)
					.callback(new DownloadPlayServicesListener(this)).show();
			// Without Play services, apiClient stays null, so onStart and onStop skip it, and no
			// splash thread starts.
			playServicesAvailable = false;
		} else {
			playServicesAvailable = true;
		}

		if ( playServicesAvailable ) {
			locationRequest = LocationRequest.create().setPriority(
					LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY );
			apiClient = new GoogleApiClient.Builder( this ).addApi( LocationServices.API )
					.addConnectionCallbacks( this ).addOnConnectionFailedListener( this )
					.build();

			if ( SelvaTro.splashShown ) {
				finish();
				// Go to the home activity
				Intent intent = new Intent( SplashScreenActivity.this,
						HomeActivity.class );
				startActivity( intent );
			} else {
				// download list of city if already one week and have internet connection
				AppPreferences preferences = SelvaTro.getSettings(this);
				// period is in seconds. 604800 is 7 × 24 × 3600. A dateDownloadCity of 0 makes
				// period huge, so the first run downloads.
				long period = ( System.currentTimeMillis() - preferences.dateDownloadCity ) / 1000;
				long weeks =  604800L;  //7 days
				if ( period >= weeks
						&& CommonUtils.checkNetworkConnection( this, false ) ) {
					// download city list
					CityListTask cityTask = new CityListTask( this );
					cityTask.execute();
					// update last download city
					preferences.dateDownloadCity = System.currentTimeMillis();
					preferences.save();
				}
				// start the splash thread
				SplashThread splashThread = new SplashThread( this );
				splashThread.start();
			}
		}
	}

	@Override
	public void onLocationChanged ( Location location ) {
		if ( location != null ) {
			// The fields are set but not saved here.
			AppPreferences settings = SelvaTro.getSettings(getApplicationContext());
			settings.latitude = ( float ) location.getLatitude();
			settings.longitude = ( float ) location.getLongitude();
			settings.accuracy = location.getAccuracy();
			// location received
			locationReceived = true;
			// disconnect the api client once it is connected
			if ( apiClient != null && apiClient.isConnected() ) {
				apiClient.disconnect();
			}
		}
	}

	@Override
	public void onStart () {
		super.onStart();
		// Connect the client.
		if ( apiClient != null ) {
			apiClient.connect();
		}
	}

	@Override
	public void onStop () {
		super.onStop();
		if ( apiClient != null && apiClient.isConnected() ) {
			apiClient.disconnect();
		}
	}
}
