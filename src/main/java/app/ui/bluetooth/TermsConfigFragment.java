/*
 * Static screen that inflates fragment_terms_config_bt without attaching it to the container and
 * logs its creation. newInstance creates the fragment with an empty argument bundle.
 */
package app.ui.bluetooth;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TermsConfigFragment extends Fragment {

  public static final Companion factory = new Companion(null);

  private static final String TAG = TermsConfigFragment.class.getSimpleName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    Log.d(TAG, "onCreate");
    // attachToRoot is false so the fragment manager adds the view itself; the cast only narrows
    // the declared View type.
    return (ViewGroup) inflater.inflate(R.layout.fragment_terms_config_bt, group, false);
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final TermsConfigFragment newInstance() {
      Bundle bundle = new Bundle();
      TermsConfigFragment fragment = new TermsConfigFragment();
      fragment.setArguments(bundle);
      return fragment;
    }

    private Companion() {
    }
  }
}
