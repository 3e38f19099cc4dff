/*
 * Turns a failure message from ApiTask into the listener's onFailure call; the exception it
 * carries is not passed on, and tasks without a listener drop it.
 */
package id.co.selvatro.android.api;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler
{
  final ApiTask task;

  TaskHandler(ApiTask task)
  {
    this.task = task;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (task.listener != null)
    {
      super.handleMessage(message);

      task.listener.onFailure();
    }
  }
}
