/*
 * Exposes a RelativeLayout root as rootLayout; bind checks and casts the root without searching
 * for any child ids.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class RootLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  private RootLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static RootLayoutBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with message rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout rootLayout = (RelativeLayout) rootView;

    // rootView and rootLayout end up holding the same object.
    return new RootLayoutBinding((RelativeLayout) rootView, rootLayout);
  }
}
