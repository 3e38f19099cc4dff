/*
 * Base for background HTTP requests. doInBackground calls fetch, which either GETs the subclass
 * URL (following at most one HTML meta-refresh) or POSTs the URL's query string as a form, and
 * onPostExecute hands the body to onResult. A failure sets a flag and is posted to TaskHandler,
 * which calls the listener's onFailure, and the flag keeps onResult from also reporting a result.
 * Subclasses supply getUrl and getType, and the type number goes back to the listener so one
 * listener can tell results apart.
 */
package id.co.selvatro.android.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import id.co.selvatro.android.listener.ResultListener;
import id.co.selvatro.android.loader.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class ApiTask extends AsyncTask
{
  /**
   * Holds one of the RequestType constants; any other value makes fetch return an empty string
   * with no failure reported.
   */
  private int requestType;

  protected ResultListener listener;
  /**
   * Built when the task is constructed, so failure callbacks run on the looper of the constructing
   * thread.
   */
  protected Handler handler = new TaskHandler(this);

  protected final OkHttpClient client = new OkHttpClient();
  /**
   * Holds the most recent request and is replaced when a redirect is followed.
   */
  protected Call call;
  /**
   * Applied to both connect and read timeouts just before each request.
   */
  protected int timeoutSeconds = 30;
  private boolean failed;


  public ApiTask(int requestType, ResultListener listener)
  {
    this.requestType = requestType;

    this.listener = listener;
  }

  // Sends the query parameters of the url as a form body.
  private String postForm(String url) throws IOException
  {
    client.setConnectTimeout(timeoutSeconds, TimeUnit.SECONDS);
    client.setReadTimeout(timeoutSeconds, TimeUnit.SECONDS);

    // For example, "...?x=1&y=2" gives form fields x=1 and y=2, and items that do not split into
    // exactly two pieces are skipped. The full URL, query included, is still the request target.
    String[] parts = StringUtils.split(url, "?");
    FormEncodingBuilder formBuilder = new FormEncodingBuilder();

    if (parts.length > 1)
    {
      String[] items = StringUtils.split(parts[1], "&");

      for (String item : items)
      {
        String[] values = StringUtils.split(item, "=");

        if (values.length == 2)
        {
          formBuilder.add(values[0], values[1]);
        }
      }
    }
    RequestBody formBody = formBuilder.build();

    Request request = new Request.Builder()
      .url(url)
      .post(formBody)
      .build();

    call = client.newCall(request);
    Response response = call.execute();

    // A non-2xx answer becomes an IOException, which fetch turns into a failure message.
    if (!response.isSuccessful())
    {
      throw new IOException("Unexpected code " + response);
    }
    return response.body().string();
  }

  private String fetch()
  {
    try
    {
      if (requestType == RequestType.DIRECT)
      {
        String url = getUrl();

        client.setConnectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        client.setReadTimeout(timeoutSeconds, TimeUnit.SECONDS);

        Request request = new Request.Builder()
          .url(url)
          .build();

        call = client.newCall(request);
        Response response = call.execute();
        if (!response.isSuccessful())
        {
          throw new IOException("Unexpected code " + response);
        }
        String contents = response.body().string();

        // Follow an HTML meta-refresh redirect if the server returns one.
        final String redirectMarker = "<meta http-equiv=\"refresh\"content=\"0;URL=";
        int redirectIndex = contents.indexOf(redirectMarker);
        // Only one level of redirect is followed, and the target's body is returned as it is.
        if (redirectIndex > 0)
        {
          String newUrl = contents.substring(redirectIndex + redirectMarker.length());
          // The target ends at the next double quote; if there is none, the original body is
          // returned.
          redirectIndex = newUrl.indexOf("\"");
          if (redirectIndex > 0)
          {
            newUrl = newUrl.substring(0, redirectIndex);

            Request newRequest = new Request.Builder()
              .url(newUrl)
              .build();

            call = client.newCall(newRequest);
            Response newResponse = call.execute();
            if (!newResponse.isSuccessful())
            {
              throw new IOException("Unexpected code " + newResponse);
            }
            contents = newResponse.body().string();
          }
        }
        return contents;
      }
      else if (requestType == RequestType.FORM)
      {
        return postForm(getUrl());
      }
    }
    catch (Exception e)
    {
      // Any exception, including a malformed URL, marks the task failed and posts the exception to
      // the handler; the empty string below still reaches onPostExecute.
      failed = true;
      Message msg = Message.obtain();
      msg.obj = e;
      handler.sendMessage(msg);
    }
    return "";
  }


  public abstract int getType();

  protected void onResult(String result)
  {
    // Nothing is reported after cancellation, without a listener, or after fetch has reported a
    // failure.
    if (!isCancelled() && listener != null && !failed)
    {
      listener.onResult(result, getType());
    }
  }

  public abstract String getUrl();


  @Override
  protected Object doInBackground(Object[] params)
  {
    return fetch();
  }

  @Override
  protected void onPostExecute(Object result)
  {
    onResult((String)result);
  }
}
