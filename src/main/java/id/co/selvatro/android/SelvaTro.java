/*
 * Application subclass that, at startup, loads the stored preferences, copies theme and font size
 * into static fields, and sets the process-wide locale from the stored language id. One
 * AppPreferences object is created lazily and shared through getSettings, and getInstance returns
 * null until onCreate has run.
 */
package id.co.selvatro.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import id.co.selvatro.android.model.AppPreferences;

import java.util.Locale;

public class SelvaTro extends Application
{
  private static AppPreferences settings;
  public static int theme = R.style.AppTheme;
  public static int fontSize = 18;
  public static boolean splashShown = false;

  private static SelvaTro instance;
  private Locale locale;


  /**
   * Creates the shared preferences object on the first call only; later calls ignore the context
   * argument.
   */
  public static AppPreferences getSettings(Context context)
  {
    if (settings == null)
    {
      settings = new AppPreferences(context);
    }
    return settings;
  }

  public static SelvaTro getInstance()
  {
    return instance;
  }

  public SelvaTro()
  {
    locale = null;
  }


  public final Locale getLocale()
  {
    return locale;
  }

  public final void setLocale(Locale l)
  {
    locale = l;
  }


  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;

    settings = getSettings(getBaseContext());

    theme = settings.appTheme;
    // Any stored theme other than the two known styles falls back to the default one.
    if (theme != R.style.AppTheme && theme != R.style.AppTheme_Light)
    {
      theme = R.style.AppTheme;
    }

    fontSize = Integer.parseInt(settings.fontSize);

    Configuration config = getBaseContext().getResources().getConfiguration();

    // Language id "1" selects Indonesian; any other value gives US English.
    if (settings.languageId.equals("1"))
    {
      locale = new Locale("id", "ID");
    }
    else
    {
      locale = new Locale("en", "US");
    }

    Locale.setDefault(locale);
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  }
}
