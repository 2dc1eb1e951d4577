/*
 * Base for loaders run on an Android AsyncTask. load stores the callback, calls onPrepare on the
 * calling thread, then runs loadResources in the background. Progress strings reach onProgress,
 * and completion reaches onLoaded, which notifies the callback.
 */
package com.belletra.f3d.game;

import android.content.Context;
import android.os.AsyncTask;

import com.belletra.f3d.components.Loadable;

/**
 * 用于异步加载的loader基类
 */
public abstract class AsyncLoadTask extends AsyncTask<Context, String, Boolean> implements Loadable
{
  private boolean      started = false;
  private Loadable.LoadCallback callback;

  @Override
  protected Boolean doInBackground(final Context... contexts)
  {
    return loadResources(contexts);
  }

  @Override
  protected void onPostExecute(final Boolean result)
  {
    onLoaded(result);
  }

  @Override
  protected void onProgressUpdate(final String... values)
  {
    onProgress(values);
  }

  @Override
  public final void load(final Context context, final Loadable.LoadCallback listener)
  {
    // A second load call is ignored, since an AsyncTask can be executed only once.
    if (started)
    {
      // Already started loading
      return;
    }

    started = true;
    this.callback = listener;

    onPrepare();

    // Load the resources in separate thread
    execute(context);
  }

  protected abstract Boolean loadResources(final Context... contexts);

  protected abstract void onProgress(final String... values);

  protected abstract void onPrepare();

  protected final void onLoaded(final Boolean result)
  {
    // The callback is told loading finished whether the result is true or false.
    if (callback != null)
    {
      callback.onLoadFinished();
    }
    // The task stays marked as started
    this.started = true;
    this.callback = null;
  }
}
