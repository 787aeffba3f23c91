/*
 * Shows one web page inside the app, with back and close controls. The URL comes from the
 * constructor. After the fragment is recreated, it comes instead from the "urlWebView" entry that
 * onSaveInstanceState writes and onCreate reads back. onViewCreated finds the page's WebView,
 * turns on mixed content through reflection and wraps the view in a WebViewBase. Only then does it
 * call loadUrl, which checks the URL and either logs and opens it or shows an error toast.
 */
package app.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import alarmlog.AlarmLogger;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import java.net.MalformedURLException;
import java.net.URL;

import util.UrlParams;

public class WebViewFragment extends Fragment {
    private static final String TAG = "c";


    //---------------------------------------------------------------------------
    // MEMBERS
    //---------------------------------------------------------------------------

    private WebViewBase webView;
    private Boolean initialized = false;
    private ImageView backButton;
    private ImageView closeButton;
    private RelativeLayout loadingLayout;
    /**
     * Survives recreation only through the saved state, because the constructor argument is never
     * put into the fragment's arguments.
     */
    private String urlToLoad;

    //---------------------------------------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------------------------------------

    public WebViewFragment(String url) {
        this.urlToLoad = url;
    }

    /**
     * The no-argument constructor, which the system uses to recreate the fragment, runs before any
     * arguments are attached, so urlToLoad is "" here; onCreate takes it back from the saved state.
     */
    public WebViewFragment() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            urlToLoad = arguments.getString("urlWebView", "");
        } else {
            urlToLoad = "";
        }
    }

    //---------------------------------------------------------------------------
    // FRAGMENT'S LIFECYCLE CALLBACKS
    //---------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "@_ onCreate WebView Fragment");
        if (savedInstanceState != null) {
            // Restores the URL saved by onSaveInstanceState, replacing the "" set by the
            // no-argument constructor. Without saved state the constructor's value stays.
            urlToLoad = savedInstanceState.getString("urlWebView", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("urlWebView", urlToLoad);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //---------------------------------------------------------------------------
    // OWN PRIVATE METHODS
    //---------------------------------------------------------------------------

    private boolean isValidUrl(String url) {
        // A URL passes only if java.net.URL parses it, URLUtil accepts it and the whole string
        // matches Patterns.WEB_URL. A parse failure counts as invalid instead of propagating.
        boolean isValid;
        try {
            new URL(url);
            isValid = URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Only a valid URL is logged through AlarmLogger and loaded. An invalid one leaves the WebView
     * unloaded and shows the login_error toast.
     */
    private void loadUrl(String url) {
        if (isValidUrl(url)) {
            new AlarmLogger().insertLog("OPEN URL: " + url);
            webView.loadPage(url, "");
        } else {
            Toast.makeText(getContext(), R.string.login_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // This local WebView shadows the webView field. The back button listener below uses it
        // directly, while loadUrl goes through the WebViewBase field assigned further down.
        WebView webView = rootView.findViewById(R.id.fra_alerts_webview);
        loadingLayout = rootView.findViewById(R.id.view_loading);
        closeButton = rootView.findViewById(R.id.btnCerrar);
        backButton = rootView.findViewById(R.id.ivBack);

        // The loading layout is made visible before any page load starts, and it is then handed to
        // WebViewBase.
        loadingLayout.setVisibility(WebView.VISIBLE);
        // Back only moves through the page's own history; when there is none, the tap does
        // nothing.
        backButton.setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        closeButton.setOnClickListener(v -> {
            // Closing calls HomeActivity.showModuleAlarms instead of popping this fragment.
            HomeActivity.showModuleAlarms();
        });

        // Enable mixed content mode if supported
        try {
            // getMethod throws when the method is absent, and the catch below only logs it, so the
            // page still loads without the setting.
            java.lang.reflect.Method setMixedContentModeMethod = 
                WebSettings.class.getMethod("setMixedContentMode", int.class);
            if (setMixedContentModeMethod != null) {
                // MIXED_CONTENT_COMPATIBILITY_MODE = 2
                setMixedContentModeMethod.invoke(webView.getSettings(), 2);
                Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
            } else {
                Log.e("WebSettings", "Error getting setMixedContentMode method");
            }
        } catch (Exception e) {
            Log.e("WebSettings", "Error calling setMixedContentMode: " + e.getMessage(), e);
        }

        TextView txtTitle = rootView.findViewById(R.id.act_event_estaqui_txt_title);

        // Must be assigned before the loadUrl call below, because loadUrl calls loadPage on this
        // field.
        this.webView = new WebViewBase(webView, requireActivity(), loadingLayout, null, backButton);

        // UrlParams.build receives true when the URL has no '?' yet, and false when it already
        // carries a query.
        loadUrl(urlToLoad + UrlParams.build(!urlToLoad.contains("?")));
    }

}
