/*
 * Wraps a given WebView so that it shows the app's pages, decides where tapped links go, and keeps
 * the title, back button and a placeholder layout in step with loading. The constructor sets up
 * the view and installs two clients: a chrome client that grants location, camera and microphone
 * by host and starts file pickers, and a page client that routes links, tracks page loads and asks
 * the user about certificate errors. The URL stored by loadPage drives both the permission check
 * and the WhatsApp link branch. File uploads take two calls: onShowFileChooser stores the callback
 * and starts a picker, and the hosting activity must pass its result on to handleActivityResult.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smartpanics.android.safealert.R;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class WebViewBase {

    private final WebView webView;
    private final RelativeLayout rootLayout;
    private final Activity activity;
    private final ImageView backButton;
    private final TextView titleView;
    /**
     * Set false again when about:blank is committed; while false, the next onPageStarted clears
     * history and then sets it true.
     */
    private boolean pageStarted;
    /**
     * Only loadPage sets this, so links followed inside the page do not change it.
     */
    private String currentUrl;
    /**
     * The WebView callback waiting for picked files; at most one is kept at a time.
     */
    private ValueCallback<Uri[]> fileCallback;

    public final WebView getWebView() { return this.webView; }

    /**
     * Storing the URL first matters because isOpenedHost compares permission origins against it.
     */
    public final void loadPage(String url, String title) {
        this.currentUrl = url;
        this.webView.loadUrl(url);
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only results carrying the chooser's request code are used; the callback gets the parsed
     * Uris, which may be null for a cancelled pick, and is then dropped so a later chooser does
     * not answer it a second time.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 8889745) {
            ValueCallback<Uri[]> callback = this.fileCallback;
            if (callback != null) {
                callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }

            this.fileCallback = null;
        }

    }

    /**
     * The title view and back button may be null and are checked before each use; the root layout
     * is hidden once the first real page becomes visible.
     */
    public WebViewBase(WebView mWebView, Activity activity, RelativeLayout rootLayout, TextView titleView, ImageView backButton) {
        this.webView = mWebView;
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.backButton = backButton;
        this.currentUrl = "";
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.setWebViewClient(new MyAppWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setLayerType(2, null);
        // This chrome client is the last one set, so it is the one in effect.
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Location, camera and microphone go only to the site the app itself opened (loadPage), not to
            // one a link led to
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The third argument is false, so the answer is not kept and the site is asked
                // about again next time.
                callback.invoke(origin, isOpenedHost(Uri.parse(origin)), false);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isOpenedHost(request.getOrigin())) {
                    // Grants every resource the page asked for in this request, not just one.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Cancel a chooser that is still pending before starting a new one
                if (WebViewBase.getFileCallback(WebViewBase.this) != null) {
                    ValueCallback pendingCallback = WebViewBase.getFileCallback(WebViewBase.this);
                    if (pendingCallback != null) {
                        pendingCallback.onReceiveValue(null);
                    }

                    WebViewBase.setFileCallback(WebViewBase.this, null);
                }

                WebViewBase.setFileCallback(WebViewBase.this, filePathCallback);
                // The Intent comes from the page's accept types and options, so the picker matches
                // what the file input asked for.
                Intent intent = fileChooserParams.createIntent();

                try {
                    Activity activity = WebViewBase.getActivity(WebViewBase.this);
                    // The same request code is checked in handleActivityResult, which delivers the
                    // result.
                    activity.startActivityForResult(intent, 8889745);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // Returning false after clearing the callback tells WebView the chooser was
                    // not shown, so no result will arrive for it.
                    WebViewBase.setFileCallback(WebViewBase.this, null);
                    return false;
                }
            }
        });
    }

    private boolean isOpenedHost(Uri origin) {
        String host = Uri.parse(currentUrl).getHost();
        return host != null && host.equalsIgnoreCase(origin.getHost());
    }

    /**
     * The static accessors below let the inner client classes read and change this object's
     * private state.
     */
    public static final boolean handleUrl(WebViewBase webViewBase, String url) {
        return webViewBase.openUrlExternally(url);
    }

    public static final Activity getActivity(WebViewBase webViewBase) {
        return webViewBase.activity;
    }

    public static final ValueCallback getFileCallback(WebViewBase webViewBase) {
        return webViewBase.fileCallback;
    }

    public static final void setFileCallback(WebViewBase webViewBase, ValueCallback callback) {
        webViewBase.fileCallback = callback;
    }

    public static final ImageView getBackButton(WebViewBase webViewBase) {
        return webViewBase.backButton;
    }

    public static final String getCurrentUrl(WebViewBase webViewBase) {
        return webViewBase.currentUrl;
    }

    public static final RelativeLayout getRootLayout(WebViewBase webViewBase) {
        return webViewBase.rootLayout;
    }

    public static final boolean isPageStarted(WebViewBase webViewBase) {
        return webViewBase.pageStarted;
    }

    public static final void setPageStarted(WebViewBase webViewBase, boolean started) {
        webViewBase.pageStarted = started;
    }

    /**
     * The factory picks a handler for the URL, and the handler then starts it with the WebView's
     * context; its result is what shouldOverrideUrlLoading returns.
     */
    private final boolean openUrlExternally(String url) {
        UrlHandler urlHandler = UrlHandlerFactory.companion.create(url).withUrl(url);
        Context context = this.webView.getContext();
        return urlHandler.launch(context);
    }

    /**
     * Returning true from either shouldOverrideUrlLoading means the WebView does not load the link
     * itself.
     */
    public final class MyAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean handled;
            // A form short link is not passed to the handler; it is reduced to its viewform
            // address and reloaded in this view through loadPage, which also makes it the current
            // URL.
            if (StringsKt.contains(request.getUrl().toString(), "forms.gle", false)) {
                String formUrl = request.getUrl().toString();
                WebViewBase.this.loadPage(this.getUrlFormGoogle(formUrl), "");
                handled = true;
            } else {
                // WhatsApp links open the page that is currently loaded
                if (StringsKt.contains(request.getUrl().toString(), "whatsapp", false)) {
                    // The URL passed on is the stored page URL, not the tapped link.
                    return WebViewBase.handleUrl(WebViewBase.this, WebViewBase.getCurrentUrl(WebViewBase.this));
                }

                handled = WebViewBase.handleUrl(WebViewBase.this, request.getUrl().toString());
            }

            return handled;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("HomeFragment", "shouldOverrideUrlLoading: " + url);

            boolean handled;
            if (StringsKt.contains(url, "forms.gle", false)) {
                WebViewBase.this.loadPage(this.getUrlFormGoogle(url), "");
                handled = true;
            } else {
                handled = WebViewBase.handleUrl(WebViewBase.this, url);
            }

            return handled;
        }

        // Cuts the link down to the Google Forms address ending in "viewform"
        private String getUrlFormGoogle(String url) {
            MatchResult match = new Regex("https?://.*?viewform").find(url, 0);
            return match.getValue();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // about:blank never shows the WebView; it only clears the started flag, so the next
            // real page starts with a fresh history.
            if (!"about:blank".equals(url)) {
                WebViewBase.this.getWebView().setVisibility(View.VISIBLE);
                if (WebViewBase.getRootLayout(WebViewBase.this) != null) {
                    WebViewBase.getRootLayout(WebViewBase.this).setVisibility(View.GONE);
                }
            } else {
                WebViewBase.setPageStarted(WebViewBase.this, false);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each finished load, so the back button follows the history: it is visible
            // only when there is a page to go back to.
            if (WebViewBase.this.getWebView().canGoBack()) {
                ImageView backButton = WebViewBase.getBackButton(WebViewBase.this);
                if (backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
            } else {
                ImageView backButton = WebViewBase.getBackButton(WebViewBase.this);
                if (backButton != null) {
                    backButton.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the first start after a reset clears history, so the page opened by loadPage
            // becomes the bottom of the back stack and later links still add entries.
            if (!WebViewBase.isPageStarted(WebViewBase.this)) {
                WebViewBase.this.getWebView().clearHistory();
                WebViewBase.setPageStarted(WebViewBase.this, true);
                ImageView backButton = WebViewBase.getBackButton(WebViewBase.this);
                if (backButton != null) {
                    backButton.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewBase.this.getWebView().getContext());
            Context context = WebViewBase.this.getWebView().getContext();
            String message = context.getString(R.string.ssl_error);
            // Each of the four primary error codes picks its own message; any other code keeps the
            // general SSL error text.
            switch(error.getPrimaryError()) {
                case 0:
                    context = WebViewBase.this.getWebView().getContext();
                    message = context.getString(R.string.ssl_not_yet_valid);
                    break;
                case 1:
                    context = WebViewBase.this.getWebView().getContext();
                    message = context.getString(R.string.ssl_expired);
                    break;
                case 2:
                    context = WebViewBase.this.getWebView().getContext();
                    message = context.getString(R.string.ssl_id_mismatch);
                    break;
                case 3:
                    context = WebViewBase.this.getWebView().getContext();
                    message = context.getString(R.string.ssl_untrusted);
                    break;
            }

            // The question text is appended to whichever message was chosen, and the dialog's
            // buttons carry it out.
            message = message + WebViewBase.this.getWebView().getContext().getString(R.string.ssl_question);
            builder.setTitle(WebViewBase.this.getWebView().getContext().getString(R.string.ssl_error));
            builder.setMessage(message);
            builder.setPositiveButton(WebViewBase.this.getWebView().getContext().getString(R.string.continue_txt), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int whichButton) {
                    // The handler is final so both button listeners can reach it; the load stays
                    // paused until one of them calls proceed or cancel.
                    handler.proceed();
                }
            });
            builder.setNegativeButton(WebViewBase.this.getWebView().getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int whichButton) {
                    handler.cancel();
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        }

    }
}
