package au.com.daltatia.util;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Simple helper to hide a progress bar once an image load finishes (success or error).
 */
public final class ProgressHideCallback implements Callback
{

  public final ProgressBar progressBar;

  /**
   * A null progress bar is accepted; both callbacks then do nothing.
   */
  public ProgressHideCallback(ProgressBar progressBar)
  {
        this.progressBar = progressBar;
    } //End of constructor.

  /**
   * <p>Called if an error occurs during loading.</p>
   *
   * @param e The exception that caused the error to occur.
   */
  @Override
  public void onError(Exception e) {
      // The error is only null-checked, and the bar is hidden exactly as on success.
      Intrinsics.checkNotNullParameter(e, "e");
      if (progressBar != null)
          progressBar.setVisibility(View.GONE);
    } //End of onError() method.

  /**
   * <p>Called after loading succeeds.</p>
   */
  @Override
  public void onSuccess()
  {
      // Hidden with GONE, not INVISIBLE, so the bar also stops taking up layout space.
      if (progressBar != null)
          progressBar.setVisibility(View.GONE);
    }
}
