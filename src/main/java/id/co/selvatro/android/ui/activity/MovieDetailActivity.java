package id.co.selvatro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.database.MovieDao;
import id.co.selvatro.android.listener.ResultListener;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.Movie;
import id.co.selvatro.android.model.Theater;
import id.co.selvatro.android.api.MovieDetailTask;
import id.co.selvatro.android.ui.components.ImageLoader;
import id.co.selvatro.android.ui.listing.YoutubePlayerFragment;
import id.co.selvatro.android.loader.CommonUtils;
import id.co.selvatro.android.loader.JsonParser;
import id.co.selvatro.android.loader.ViewHelper;

import java.util.Locale;

/**
 * Shows one movie's details and its theaters. Data comes from the intent, the local cache, or a
 * MovieDetailTask whose results arrive through onResult and onFailure. Handler messages 1 and 2 show
 * and hide progress.
 */
public class MovieDetailActivity extends AppCompatActivity implements ResultListener {

	Movie movie;

	/**
	 * This is static, so each onCreate replaces it with a handler bound to the newest instance.
	 */
	static Handler handler;

	ProgressBar loadingProgress;

	int movieId;

	private MovieDetailTask movieTask;

	private String capitalCityId;

	private int movieStatusId;

	/** youtube video player fragment */
	private YoutubePlayerFragment youtubeFragment;

	private String fontSizeValue;

	private int fontSize;

	private Locale locale;

	private AppPreferences settings;

	private float density;

	/**
	 * Set the information into row based on the label and value
	 *
	 * @param row
	 *            The row/index
	 * @param label
	 *            The label for the row
	 * @param value
	 *            The value for the row
	 * @return value exist
	 */
	private boolean setInfoRow ( final String row, final String label, final String value ) {
		// Fills the view pair with ids "textInfoLabel"+row and "textInfo"+row, so row must name an
		// existing pair. A null or empty value leaves the views untouched and returns false, so
		// the caller does not advance row. The label is one sp larger than the value, e.g.
		// fontSize 14 gives 15 and 14.
		boolean result;
		// check that there is a value
		if ( value != null && !value.equals("") ) {
			// set label
			TextView labelText = ( TextView ) findViewById(getResources().getIdentifier(
					"textInfoLabel" + row, "id", getPackageName() ) );
			labelText.setText(label);
			labelText.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize + 1 );
			labelText.setVisibility( View.VISIBLE );
			// set value
			TextView content = ( TextView ) findViewById(getResources().getIdentifier(
					"textInfo" + row, "id", getPackageName() ) );
			content.setText(value);
			content.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
			content.setVisibility( View.VISIBLE );
			// the row is filled
			result = true;
		}
		else {
			// the row is left as it is
			result = false;
		}
		return result;
	}

	/**
	 * Load the movie details
     */
	private void loadMovie () {
		// Send message to show progress
		handler.sendMessage( handler.obtainMessage( 1 ) );
		// A cached database record replaces the intent record. The intent record is kept only when
		// nothing is cached. Binding runs before any fetch so known data shows at once.
		// load the movie data from the database
		Movie cached = MovieDao.getMovie( movieId );
		// replace it with the data loaded from the database
		if ( cached != null ) {
			movie = cached;
		}
		// bind the movie data to the screen
		bindMovie();
		// Data is reused only when it was stored for the current settings city and has at least
		// one theater; otherwise it is fetched. Without a connection nothing starts and the
		// progress is hidden.
		if ( movie != null ) {
			// check whether the data is still valid
			if ( movie.capitalCityId.equals( settings.capitalCityId ) && movie.theaters != null
					&& movie.theaters.size() > 0 ) {
				// Send message to hide progress
				handler.sendMessage( handler.obtainMessage( 2 ) );
			} else {
				if ( CommonUtils.checkNetworkConnection( this, false ) ) {
					// The task uses capitalCityId from the intent, not the settings city compared
					// above.
					movieTask = new MovieDetailTask( capitalCityId, movieId, this );
					movieTask.execute();
				} else {
					handler.sendMessage( handler.obtainMessage( 2 ) );
				}
			}
		} else {
			if ( CommonUtils.checkNetworkConnection( this, false ) ) {
				movieTask = new MovieDetailTask( capitalCityId, movieId, this );
				movieTask.execute();
			} else {
				handler.sendMessage( handler.obtainMessage( 2 ) );
			}
		}
	}

	/**
	 * Bind the movie record to the UI
     */
	private void bindMovie () {
		// This can run several times, from onStart on a font change and from onResult. Theater rows
		// are cleared first, and the player fragment is added only once.
		if ( movie == null ) {
			( ( LinearLayout ) findViewById( R.id.linearLayoutInfo ) )
					.setVisibility( View.GONE );
		} else {
			( ( LinearLayout ) findViewById( R.id.linearLayoutInfo ) )
					.setVisibility( View.VISIBLE );
			// movie information
			// load image
			ImageView imageView = ( ImageView ) findViewById( R.id.imageViewMovie );
			imageView.setVisibility( View.VISIBLE );
			// set up the YouTube player view
			FrameLayout youtube = ( FrameLayout ) findViewById( R.id.youtubeContainer );
			// a video id -> show the player
			if ( !movie.video.equals("") ) {
				youtube.setVisibility( View.VISIBLE );
				
				// Later binds keep the existing player even if video changed; onResult swaps it
				// with replace. commitAllowingStateLoss lets a late fetch commit after state is
				// saved, but the addition may not survive a restore.
				if ( youtubeFragment == null ) {
					// create a new fragment
					youtubeFragment = YoutubePlayerFragment.newInstance( movie.video );

					// add the fragment
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.add( R.id.youtubeContainer, youtubeFragment );
					fragmentTransaction.commitAllowingStateLoss();
				}
				
			} else {
				youtube.setVisibility( View.GONE );
			}
			// check the image name and load it into imageView
			if ( !movie.thumb.equals("") ) {
				// image must also be non-null.
				id.co.selvatro.android.loader.ImageLoader imageLoader = new id.co.selvatro.android.loader.ImageLoader( this, "cache", imageView );
				imageLoader.display(movie.thumb);
                imageView.setOnClickListener(new MoviePhotosClickListener(this));
			}
			TextView textView = ( TextView ) findViewById( R.id.textMovieTitle );
			textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize + 1 );
			textView.setText( movie.title );
			// set the screen title
			if ( movie.title != null ) {
				setTitle( movie.title );
			}
			TextView textPlayingAt = ( TextView ) findViewById( R.id.txtPlayingAt );
			textPlayingAt.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize + 2 );
			// Status 1 hides the "playing at" caption.
			if ( movieStatusId == 1 ) {
				textPlayingAt.setVisibility( View.GONE );
			} else {
				textPlayingAt.setVisibility( View.VISIBLE );
			}
			// information rows
			int row = 1;
			Resources resource = this.getResources();

			if ( setInfoRow( "" + row, resource.getString( R.string.genre_ ), movie.genre ) ) {
				row++;
			}
			// Duration is checked here because the appended minutes suffix makes the value passed
			// to setInfoRow never empty.
			if ( !movie.duration.equals("") ) {
				if ( setInfoRow( "" + row, resource.getString( R.string.duration_ ), movie.duration
						+ " " + resource.getString( R.string.minutes ) ) ) {
					row++;
				}
			}
			if ( setInfoRow( "" + row, resource.getString( R.string.casts_ ), movie.casts ) ) {
				row++;
			}
			if ( setInfoRow( "" + row, resource.getString( R.string.director_ ), movie.director ) ) {
				row++;
			}
			if ( setInfoRow( "" + row, resource.getString( R.string.producer_ ), movie.producer ) ) {
				row++;
			}
			if ( setInfoRow( "" + row, resource.getString( R.string.production_ ), movie.production ) ) {
				row++;
			}

			// The layout holds six pairs. A pair hidden here is shown again by setInfoRow on a later
			// bind that fills it.
			for ( int i = row; i <= 6; i++ ) {
				( ( TextView ) findViewById( getResources().getIdentifier(
						"textInfoLabel" + i, "id", getPackageName() ) ) )
						.setVisibility( View.GONE );
				( ( TextView ) findViewById( getResources().getIdentifier(
						"textInfo" + i, "id", getPackageName() ) ) )
						.setVisibility( View.GONE );
			}
			// synopsis
			if ( movie.synopsis != null && !movie.synopsis.equals("") ) {
				TextView c = ( TextView ) findViewById( R.id.textSynopsisLabel );
				c.setText( resource.getString( R.string.synopsis_ ) );
				c.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize + 1 );
				TextView c1 = ( TextView ) findViewById( R.id.textSynopsis );
				c1.setText( movie.synopsis );
				c1.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
			}
			// theaters
			if ( movie.theaters != null) {
				LinearLayout theaterContainer = ( LinearLayout ) findViewById(
						R.id.linearLayoutTheater );
				theaterContainer.setVisibility( View.VISIBLE );
				// Clearing first keeps a rebind from duplicating theater rows.
				theaterContainer.removeAllViews();
				LayoutInflater inflater = ( LayoutInflater ) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// load image imageLoader
				ImageLoader imageLoader = new ImageLoader( this, "cache" );
				// one row per theater
				for (Theater entity : movie.theaters) {
					// the row
					LinearLayout theaterPanel = ( LinearLayout ) inflater.inflate(
							R.layout.movie_theater_list_item, null );
					TextView txtTitle = ( TextView ) theaterPanel.findViewById( R.id.title );
					TextView txtAddress = ( TextView ) theaterPanel.findViewById( R.id.address );
					TextView txtHour = ( TextView ) theaterPanel.findViewById( R.id.hour );
					Button btnBuy = (Button) theaterPanel.findViewById( R.id.btnBuy );
					btnBuy.setVisibility( View.GONE );
					if ( SelvaTro.theme == R.style.AppTheme ) {
						txtTitle.setTextColor( ContextCompat.getColor( this, R.drawable.list_text ) );
						txtAddress.setTextColor( ContextCompat.getColor( this,
								R.drawable.list_text ) );
						txtHour.setTextColor( ContextCompat.getColor( this, R.drawable.list_text ) );
					}
					else {
						txtTitle.setTextColor( ContextCompat.getColor( this, R.drawable.list_text_light ) );
						txtAddress.setTextColor( ContextCompat.getColor( this,
								R.drawable.list_text_light ) );
						txtHour.setTextColor( ContextCompat.getColor( this,
								R.drawable.list_text_light ) );
					}
					ImageView img = ( ImageView ) theaterPanel.findViewById( R.id.img );
					LinearLayout imgLayout = ( LinearLayout ) theaterPanel
							.findViewById( R.id.imageContainer );
					// set the name
					if ( entity.businessName != null ) {
						txtTitle.setText( entity.businessName );
						txtTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
					}
					txtAddress.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize - 2 );
					// Street and address are joined by a newline, or either one is shown alone.
					// E.g. "A" and "B" give "A\nB". If both are empty, the view is hidden.
					String address = "";
					// Set street ( address)
					if ( entity.street != null && !entity.street.equals("") ) {
						address = entity.street;
					}
					if ( entity.address != null && !entity.address.equals("") ) {
						if ( address.equals("") ) {
							address = entity.address;
						} else {
							address += "\n" + entity.address;
						}
					}
					if ( address.equals("") ) {
						txtAddress.setVisibility( View.GONE );
					} else {
						txtAddress.setVisibility( View.VISIBLE );
						txtAddress.setText( address );
					}
					
					txtHour.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
					txtHour.setText( entity.hours );

					// set the image
					if ( entity.thumb != null && !entity.thumb.equals("") ) {
						imgLayout.setVisibility( View.VISIBLE );
						img.setTag( entity.thumb );
						imageLoader.display( entity.thumb, img, R.drawable.blank );
					} else {
						imgLayout.setVisibility( View.GONE );
					}

					// Each panel opens its own theater.
					theaterPanel.setOnClickListener( new MovieTheaterClickListener(this,
							entity.businessId) );
					theaterContainer.addView( theaterPanel );
				}
			} else {
				( ( LinearLayout ) findViewById( R.id.linearLayoutTheater ) )
						.setVisibility( View.GONE );
			}
		}
	}

	@Override
	public final void onFailure () {
		handler.sendMessage( handler.obtainMessage( 2 ) );
	}

	@Override
    public final void onResult(final String response, final int id) {
		// For ids 101, 103 and 105, a non-empty response becomes the new video id. For 102 and
		// 104, the response is status text. Any other id is parsed as movie JSON.
		if ( id == 101 || id == 103 || id == 105 ) {

			if ( response != null && !response.equals("") ) {
				// Set returning video id
				movie.video = response;
				// check and update video id
				MovieDao.updateMovie( movieId, movie );
				FrameLayout youtube = ( FrameLayout ) findViewById( R.id.youtubeContainer );
				// a video id -> show the player
				if ( !movie.video.equals("") ) {
					youtube.setVisibility( View.VISIBLE );
					// create a new fragment
					youtubeFragment = YoutubePlayerFragment.newInstance( movie.video );

					// replace the existing fragment
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					// replace rather than add, because a player may already occupy the container.
					fragmentTransaction.replace( R.id.youtubeContainer, youtubeFragment );
					fragmentTransaction.commitAllowingStateLoss();
				}

				CommonUtils.showMessageDialog( this, "Success",
						"Youtube video id has been changed to " + response );
			} else {
				CommonUtils.showMessageDialog( this, "Error", "No video return" );
			}

			// hide progress
			handler.sendMessage( handler.obtainMessage( 2 ) );
		} else if ( id == 102 || id == 104 ) {

			// check the answer
			if ( response.indexOf( "OK" ) >= 0 ) {
				// clear video id
				movie.video = "";
				// check and update the video id
				MovieDao.updateMovie( movieId, movie );
				// Set success message
				if ( id == 102 ) {
					CommonUtils.showMessageDialog( this, "Success",
							"Youtube video has been deleted" );
				} else {
					CommonUtils.showMessageDialog( this, "Success",
							"Youtube video has been clear" );
				}
			} else {
				CommonUtils.showMessageDialog( this, "Error", "Error execute API" );
			}

			// show progress hide
			handler.sendMessage( handler.obtainMessage( 2 ) );
		} else {
			// Parse the movie
			Movie entity = JsonParser.parseMovie( response );
			if ( entity != null ) {
				movie = entity;
				// update the database
				if ( movie != null ) {
					MovieDao.updateMovie( movieId, movie );
				}
				try {
					bindMovie();
				} catch ( Exception e ) {
				}
			}
			// send hide progress
			handler.sendMessage( handler.obtainMessage( 2 ) );
		}
	}

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		// set theme
		setTheme( SelvaTro.theme );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_detail_view);

		// activity bar
		ActionBar supportActionBar = getSupportActionBar();
		if ( supportActionBar != null ) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayUseLogoEnabled(false);
			supportActionBar.setDisplayShowTitleEnabled(true);
		}
		settings = SelvaTro.getSettings(this);

		// set language
		locale = SelvaTro.getInstance().getLocale();
		// When the app has no locale, languageId "1" selects Indonesian and anything else selects
		// US English, and the app keeps it. This locale is what onStart compares against.
		if ( locale == null ) {
			if ( settings.languageId.equals("1") ) {
				locale = new Locale( "id", "ID" );
			} else {
				locale = new Locale( "en", "US" );
			}
			SelvaTro.getInstance().setLocale( locale );
		}
		// The base context resources are updated so later getString calls use this locale.
		Locale.setDefault( locale );
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration( config,
				getBaseContext().getResources().getDisplayMetrics() );
		// set font size
		fontSizeValue = settings.fontSize;
		// settings.fontSize must be a decimal integer, or parseInt throws.
		fontSize = Integer.parseInt( fontSizeValue );
		// search loading
		loadingProgress = ( ProgressBar ) findViewById( R.id.loadingProgress );
		// This must be created before loadMovie, which posts to the handler.
		handler = new MovieDetailHandler( this );
		// get the intent extras
		Bundle bundle = getIntent().getExtras();
		// read the data
		if ( bundle != null ) {
			// "movie_record" takes priority over "movie_id". With neither, nothing loads.
			if ( bundle.containsKey( "movie_record" ) ) {
				movie = ( Movie ) bundle.getSerializable( "movie_record" );
				movieId = movie.id;

				movieStatusId = bundle
						.getInt( "movie_status_id" );
                capitalCityId = movie.capitalCityId;
				if ( movie.title != null ) {
					setTitle( movie.title );
				}

				loadMovie();
			} else if ( bundle.containsKey( "movie_id" ) ) {
				( ( LinearLayout ) findViewById( R.id.linearLayoutInfo ) ).setVisibility( View.GONE );
				// movie is null, so loadMovie depends on the cache or the network.
				movie = null;
				movieId = bundle.getInt( "movie_id" );
				capitalCityId = bundle.getString( "capital_city_id" );
				movieStatusId = bundle
						.getInt( "movie_status_id" );
				
				loadMovie();
			}
		}

		TextView txtReport = ( TextView ) findViewById( R.id.txtReport );
		txtReport.setOnClickListener(new ReportClickListener(this) );
		// buttons in developer mode
		if ( settings.developerMode ) {
			// find execute youtube button
			Button btnYoutube = ( Button ) findViewById( R.id.btnFindOther );
			btnYoutube.setVisibility( View.VISIBLE );
			// add the click listener
			btnYoutube.setOnClickListener(new MovieActionOneClickListener(this));
			// find delete the chosen youtube video
			Button btnCancelYoutube = ( Button ) findViewById( R.id.btnDeleteVideo );
			btnCancelYoutube.setVisibility( View.VISIBLE );
			// add the click listener
			btnCancelYoutube.setOnClickListener(new MovieActionTwoClickListener(this));
			// find revert youtube
			Button btnRevertYoutube = ( Button ) findViewById( R.id.btnRevertLastView );
			btnRevertYoutube.setVisibility( View.VISIBLE );
			btnRevertYoutube.setOnClickListener(new MovieActionThreeClickListener(this) );
			// find obscure the video
			Button btnObscure = ( Button ) findViewById( R.id.btnClearVideo );
			btnObscure.setVisibility( View.VISIBLE );
			btnObscure.setOnClickListener(new MovieActionFourClickListener(this) );
			// find final search
			Button btnFinalFindResult = ( Button ) findViewById( R.id.btnFinalFind );
			btnFinalFindResult.setVisibility( View.VISIBLE );
			btnFinalFindResult.setOnClickListener(new MovieActionFiveClickListener(
					this ) );
		}
		// density stays 1 unless the banner is shown.
		density = 1;
		// show the banner when it is enabled
		if ( settings.showBannerAdmobDetail ) {

			// get the display metrics
			final DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics( metrics );
			density = metrics.density;

			LinearLayout adLayout = ( LinearLayout ) findViewById( R.id.linearLayoutBanner );
			// create ad view
			AdView adView = new AdView( this );
			adView.setAdSize( AdSize.BANNER );
			adView.setAdUnitId( settings.admobId );
			adView.setLayoutParams( new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT ) );
			adLayout.addView( adView );
			// init ad request details
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd( request );
		}
	}

	@Override
	protected void onDestroy () {
		// References are released before super.onDestroy.
		View contentView = findViewById(Window.ID_ANDROID_CONTENT);
		if (contentView != null) {
			ViewHelper.releaseReferences(contentView);
			ViewHelper.releaseDrawables(contentView);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected ( MenuItem item ) {
		// Every menu item, including home-as-up, closes the screen.
		finish();
		return true;
    }

	@Override
	public void onStart () {
		super.onStart();
		// check the last locale, return activity if changed
		if ( !locale.equals( SelvaTro.getInstance().getLocale() ) ) {
			// close current activity
			finish();
			// create a new intent
			Intent i = getIntent();
			// The flag is added to the intent that started this activity.
			i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			startActivity( i );
		} else {
			// check the font size
			String currentFontSize = SelvaTro.getSettings(
					this).fontSize;
			// A font size change only rebinds, with no refetch.
			if ( !fontSizeValue.equals( currentFontSize ) ) {
				fontSizeValue = currentFontSize;
				fontSize = Integer.parseInt( fontSizeValue );
				// Set font size
				bindMovie();
			}
			// A fetch that onStop cancelled starts again.
			if ( movieTask != null && movieTask.isCancelled() ) {
				movieTask = null;
				loadMovie();
			}
		}
	}

	@Override
	public void onStop () {
		super.onStop();
		// cancel the running task; onStart starts it again
		if ( movieTask != null && movieTask.getStatus() != AsyncTask.Status.FINISHED ) {
			movieTask.cancel( true );
		}
	}
}
