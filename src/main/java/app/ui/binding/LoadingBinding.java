/*
 * Wraps a layout whose root is itself the only bound view, so bind needs no id lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class LoadingBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingLayout;

  private LoadingBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout loadingLayout) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException labelled rootView even if a null gets past the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RelativeLayout; any other class throws ClassCastException.
    RelativeLayout loadingLayout = (RelativeLayout) rootView;

    return new LoadingBinding((RelativeLayout) rootView, loadingLayout);
  }
}
