/*
 * Sets up the app's link to an alarm server, in one of two flows chosen by the numeric id_provider
 * string resource. When it is 0, the user scans a QR code or types an IP and port. When it is
 * positive, the user picks a country and then a provider, both fetched through ProviderApi, and
 * the provider's address fills the same fields. Every flow ends in Connector.testConnection. On
 * success the host and port go into the application's shared server config and the user moves on
 * to the next screen. IP and port are saved to ConnectionPrefs in onStop and restored in onStart.
 * Tapping the logo four times shows a button that writes a diagnostic log file to the cache
 * directory and shares it through an email chooser.
 */
package com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionFirstStepShowDataActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import network.Connector;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import encoding.Base64Util;
import util.Constants;
import util.DeviceUtils;
import util.UserModel;

import kotlin.collections.CollectionsKt;

import app.alert.ui.ConfirmDialog;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

import api.ProviderApi;
import api.RetrofitClient;
import api.ServiceFactory;

import app.appcountry.AppCountry;
import app.appcountry.AppWithCountries;
import app.config.ServerConfig;
import app.ui.binding.ConnectionFirstStepBinding;

import alarmlog.AlarmLogger;

import config.ConnectionParams;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.observers.DisposableSingleObserver;

import tasks.TaskRunner;

import taskcallbacks.TaskCallback;

import dealer.DealerUtils;


import tracking.TrackingSettings;

import adapters.CountrySpinnerAdapter;

import model.LogEntry;

import providers.ImageProviderAdapter;

/**
 * View fields are not set in the constructor. bindViews and one of initStep1Views or
 * initStep2Views fill them from onCreate, so no handler may run before onCreate has finished.
 */
public final class ConnectionFirstStepActivity extends BaseActivity {
  public static final Companion companion = new Companion(null);

  private static final String TAG = "@-" + ConnectionFirstStepActivity.class.getSimpleName();

  /**
   * Overlay switched by showLoading. It is set in bindViews, so calling showLoading before
   * bindViews would dereference null.
   */
  private RelativeLayout loadingLayout;

  private AppCompatEditText inputIp;

  private AppCompatEditText inputPort;

  private CardView btnAssociate;

  private CardView btnReadQr;

  private CardView btnVolver;

  private Spinner spnCountry;

  private CardView btnForm;

  private AppCompatButton btnProvider;

  private ImageView providerImage;

  private LinearLayout llOtherProvider;

  private AppCompatButton btnSendLog;

  private LinearLayout llBotones;

  private LinearLayout llStep1;

  private LinearLayout llStep2;

  private LinearLayout llStep3;

  private ScrollView svStep1;

  private LinearLayout llSelectTypeConn, llConnManual, llConnSuccess, llConnError;

  private TextView tvName;

  private ImageView ivArrow;

  private CardView btnComenzar;

  private CardView btnManual;

  private LinearLayout llInfo, llSteps, llPermInfo, llManualInfo, llSelectTypeConnInfo;

  /**
   * Holds the most recent export task; each press of the send-log button replaces it with a new
   * task.
   */
  private ExportLogsTask exportTask;

  private ConnectionFirstStepBinding binding;

  private ProviderApi apiService;
  
  /**
   * Filled from the "back_button_pressed" extra. Only the fact that extras were present is used
   * afterwards, through backButtonPressed.
   */
  private String backButtonValue = "";

  /**
   * Parsed from a string resource in onCreate. 0 selects the manual/QR flow and a positive value
   * selects the country/provider flow. associate, onBackStepClick, connectToServer and bindViews
   * all branch on it.
   */
  private int idProvider;
  /**
   * True whenever the launching intent carried any extras. onStart then clears the fields instead
   * of restoring the saved IP and port.
   */
  private boolean backButtonPressed;

  /**
   * isFirstStep stays true while the country step (llStep2) must be shown, and handleAppData
   * clears it when the app has exactly one country. permissionRequested is set after the first
   * press of the start button, or at once when no permission is missing, and is passed on to the
   * next screen.
   */
  private boolean isFirstStep, permissionRequested;

  /**
   * Keeps every connection-test observer so that onDestroy can dispose of them and no callback
   * reaches the views after the activity is gone.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Counts logo taps down from 4; the button appears on the fourth tap. Later taps make the value
   * negative, so it never equals 0 again.
   */
  private int logoTapsLeft = 4;

  public ConnectionFirstStepActivity() {
    isFirstStep = true;
  }

  private final TextWatcher ipPortWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (String.valueOf(inputIp.getText()).length() <= 0 || String.valueOf(inputPort.getText()).length() <= 0) {
        btnAssociate.setCardBackgroundColor(getColor(R.color.buttonDisabled));
        btnAssociate.setEnabled(false);
        return;
      }
      btnAssociate.setCardBackgroundColor(getColor(R.color.lockedColor));
      btnAssociate.setEnabled(true);
    }
  };

  /**
   * Last provider list received. It is null until the first response and becomes an empty list
   * when the spinner's placeholder row is chosen; the provider buttons serialize it to JSON.
   */
  private List<? extends ServerConfig> providers;

  private Callback<List<ServerConfig>> providersCallback = new Callback<List<ServerConfig>>() {

    @Override
    public void onResponse(Call<List<ServerConfig>> call, Response<List<ServerConfig>> response) {
      showLoading(false);
      if (response.isSuccessful()) {
        providers = response.body();
        if (providers == null || providers.isEmpty()) {
          inputIp.setText("");
          inputPort.setText("");
          Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
        } 
        return;
      } 
      // A non-successful HTTP status shows the same toast and clears the fields.
      Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
      inputIp.setText("");
      inputPort.setText("");
    }

    // A network failure only hides the overlay, with no message to the user.
    @Override
    public void onFailure(Call<List<ServerConfig>> call, Throwable t) {
      showLoading(false);
    }
  };

  private Callback<AppWithCountries> appDataCallback = new Callback<AppWithCountries>() {


    // A successful response with a null body hides the overlay and does nothing else. Only a
    // non-null body reaches handleAppData.
    @Override
    public void onResponse(Call<AppWithCountries> call, Response<AppWithCountries> response) {
      showLoading(false);
      if (response.isSuccessful()) {
        AppWithCountries appData = response.body();
        if (appData != null)
          handleAppData(appData);
      } else {
        Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onFailure(Call<AppWithCountries> call, Throwable t) {
      Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
      showLoading(false);
    }
  };

  /**
   * Chooses one of three actions. In the manual build, once the manual form is no longer on screen
   * (for example after the success panel is shown), it moves to the second step. In the provider
   * build, while the country step is on screen, it advances to the provider step. In every other
   * case it reads the fields and tests the connection.
   */
  private final void associate() {
    String ip, port;
    // isShown is true only if the view and all its ancestors are visible and attached, so a hidden
    // parent also counts as "not shown".
    if (idProvider == 0 && !llConnManual.isShown()) {
      Intent intent = new Intent(this, ConnectionSecondStepActivity.class);
      intent.putExtra("permisisionRequested", permissionRequested);
      if (idProvider > 0) {
        DealerUtils.setProviderConnected(true);
        intent = new Intent(this, SplashActivity.class);
      } 
      // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to this
      // screen.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      finish();
      return;
    } 
    // Advancing from country to provider disables associate again until applyProvider fills in a
    // provider.
    if (idProvider != 0 && llStep2.isShown()) {
      llStep2.setVisibility(View.GONE);
      llStep3.setVisibility(View.VISIBLE);
      btnAssociate.setEnabled(false);
      btnAssociate.setCardBackgroundColor(getColor(R.color.buttonDisabled));
      return;
    } 
    ip = (new Regex(" ")).replace(String.valueOf(inputIp.getText()), "");
    port = (new Regex(" ")).replace(String.valueOf(inputPort.getText()), "");
    // Values are saved before validation, so empty values also overwrite the stored ones.
    saveIpPort(ip, port);
    Log.d(TAG, "Connecting to: " + ip + ":" + port);
    new AlarmLogger().insertLog("Connecting to : " + ip + ":" + port);
    if (Intrinsics.areEqual(ip, "") || Intrinsics.areEqual(port, "")) {
      Toast.makeText(this, R.string.check_fields, Toast.LENGTH_LONG).show();
    } else {
      if (!StringsKt.contains(ip, "http", false)) {
        String str = Constants.defaultProtocol;
        ip = str + "://" + ip;
      }
      connectToServer(ip, port);
    }
  }

  /**
   * These static handlers receive the activity explicitly; the lambdas in bindViews call them with
   * this.
   */
  private static final void onAssociateClick(ConnectionFirstStepActivity this$0, View it) {
    this$0.associate();
  }

  /**
   * Network must be available first, then camera permission. With both, the scanner opens under
   * request code 1, which onActivityResult handles. Without the permission a toast is shown and
   * nothing opens.
   */
  private static final void onReadQrClick(ConnectionFirstStepActivity this$0, View it) {
    if (UserModel.isNetworkAvailable(this$0)) {
      if (ContextCompat.checkSelfPermission(this$0, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
        Intent intent = new Intent(this$0, QrScannerActivity.class);
        this$0.startActivityForResult(intent, 1);
      } else {
        Toast.makeText(this$0, R.string.permission_denied_android, Toast.LENGTH_LONG).show();
        this$0.getMissingPermissions();
      } 
    } else {
      (new ConfirmDialog(this$0, this$0.getString(R.string.warning), this$0.getString(R.string.check_internet_conection), false, this$0.getString(R.string.accept), ConnectionFirstStepActivity::onReadQrDialogAccepted)).show();
    } 
  }

  /**
   * The dialog only informs the user, so accepting it has no further effect.
   */
  private static final void onReadQrDialogAccepted(Object it) {}

  /**
   * In the manual build, Back goes from the error panel to the manual form, or otherwise from the
   * manual form to the type selection with both fields cleared. In the provider build, Back goes
   * from step 2 to step 1, or from step 3 to step 2 when the country step is in use and to step 1
   * when it was skipped.
   */
  private static final void onBackStepClick(ConnectionFirstStepActivity this$0, View it) {
    if (this$0.idProvider == 0) {
      if (this$0.llConnError.isShown()) {
        this$0.llConnError.setVisibility(View.GONE);
        this$0.llConnManual.setVisibility(View.VISIBLE);
        this$0.btnAssociate.setVisibility(View.VISIBLE);
      } else {
        this$0.llConnManual.setVisibility(View.GONE);
        this$0.llSelectTypeConn.setVisibility(View.VISIBLE);
        this$0.inputIp.setText("");
        this$0.inputPort.setText("");
        this$0.btnVolver.setVisibility(View.GONE);
        this$0.btnReadQr.setVisibility(View.VISIBLE);
        this$0.btnManual.setVisibility(View.VISIBLE);
        this$0.btnAssociate.setVisibility(View.GONE);
      } 
      return;
    } 
    if (this$0.llStep2.isShown()) {
      this$0.llBotones.setVisibility(View.GONE);
      this$0.llStep2.setVisibility(View.GONE);
      this$0.llStep1.setVisibility(View.VISIBLE);
    } else if (this$0.llStep3.isShown()) {
      this$0.llStep3.setVisibility(View.GONE);
      if (this$0.isFirstStep) {
        this$0.llStep2.setVisibility(View.VISIBLE);
        this$0.btnAssociate.setEnabled(true);
        // Going back to the country step re-enables associate, because a country was already
        // chosen to reach step 3.
        this$0.btnAssociate.setCardBackgroundColor(this$0.getColor(R.color.lockedColor));
      } else {
        this$0.llBotones.setVisibility(View.GONE);
        this$0.llStep1.setVisibility(View.VISIBLE);
      } 
    } 
  }

  /**
   * The button needs two presses. The first asks for the missing permissions and relabels itself
   * "next". The second hides the intro and shows the connection-type choice.
   */
  private static final void onStartClick(ConnectionFirstStepActivity this$0, View it) {
    if (!this$0.permissionRequested) {
      this$0.permissionRequested = true;
      this$0.tvName.setText((CharSequence)this$0.getString(R.string.next));
      this$0.ivArrow.setVisibility(View.VISIBLE);
      this$0.requestMissingPermissions(this$0.getMissingPermissions());
    } else {
      this$0.svStep1.setVisibility(View.GONE);
      this$0.btnComenzar.setVisibility(View.GONE);
      this$0.llStep1.setVisibility(View.VISIBLE);
      this$0.llSelectTypeConn.setVisibility(View.VISIBLE);
      this$0.btnReadQr.setVisibility(View.VISIBLE);
      this$0.btnManual.setVisibility(View.VISIBLE);
    } 
  }

  /**
   * Sends idProvider as the application id; the response goes to appDataCallback. apiService is
   * set in onCreate before bindViews reaches this call, and checkNotNull throws if it is null.
   */
  private final void loadAppData() {
    showLoading(true);
    ProviderApi providerApi = apiService;
    Intrinsics.checkNotNull(providerApi);
    Call<AppWithCountries> call = providerApi.findApplicationById(String.valueOf(idProvider));
    call.enqueue(appDataCallback);
  }

  /**
   * Does not show the overlay itself, so callers call showLoading(true) first; providersCallback
   * hides it again.
   */
  private final void loadProviders(String pais, String app) {
    ProviderApi providerApi = apiService;
    Intrinsics.checkNotNull(providerApi);
    Call<List<ServerConfig>> call = providerApi.findProvidersByCountryAndApp(pais, app);
    call.enqueue(providersCallback);
  }

  
  /**
   * Runs only in the provider build. It looks up the step-two views, takes the shared panels from
   * the binding, wires the listeners, hides the "contenedor" view and starts loading the app's
   * countries. The provider and associate buttons stay disabled until a country is known.
   */
  @SuppressLint({"StringFormatInvalid"})
  private final void initStep2Views() {
    View view = findViewById(R.id.spnCountry);
    spnCountry = (Spinner)view;
    view = findViewById(R.id.btnProvider);
    btnProvider = (AppCompatButton)view;
    view = findViewById(R.id.image);
    providerImage = (ImageView)view;
    view = findViewById(R.id.llOtherProvider);
    llOtherProvider = (LinearLayout)view;
    view = findViewById(R.id.btnSendLog);
    btnSendLog = (AppCompatButton)view;
    view = findViewById(R.id.btnForm);
    btnForm = (CardView)view;
    view = findViewById(R.id.llBotones);
    llBotones = (LinearLayout)view;
    view = findViewById(R.id.llStep2);
    llStep2 = (LinearLayout)view;
    view = findViewById(R.id.llStep3);
    llStep3 = (LinearLayout)view;
    llConnManual = binding.llConnManual;
    llConnSuccess = binding.llConnSuccess;
    llConnError = binding.llConnError;
    // Requires network. Opens the country step while isFirstStep is true, or the provider step
    // directly when handleAppData found a single country.
    btnForm.setOnClickListener(view1 -> {
      if (UserModel.isNetworkAvailable(this)) {
        llStep1.setVisibility(View.GONE);
        llBotones.setVisibility(View.VISIBLE);
        if (isFirstStep) {
          llStep2.setVisibility(View.VISIBLE);
        } else {
          llStep3.setVisibility(View.VISIBLE);
        }
      } else {
        (new ConfirmDialog(this, getString(R.string.warning), getString(R.string.check_internet_conection), false, getString(R.string.accept), ConnectionFirstStepActivity::onFormDialogAccepted)).show();
      }
    });
    // Passes the whole provider list as JSON along with idProvider under the picker's country key.
    // Request code 2 returns the chosen provider to onActivityResult. A null or empty list only
    // shows the error toast.
    btnProvider.setOnClickListener(view1 -> {
      if (providers != null) {
        Intrinsics.checkNotNull(providers);
        if (!providers.isEmpty()) {
          Intent intent = new Intent(this, SelectProviderActivity.class);
          String user = (new Gson()).toJson(providers);
          intent.putExtra(SelectProviderActivity.Companion.getItemsKey(), user);
          intent.putExtra(SelectProviderActivity.Companion.getCountryKey(), idProvider);
          startActivityForResult(intent, 2);
          return;
        }
      }
      Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
    });
    // Same action as the provider button. applyProvider shows this row and hides that button once
    // a provider is applied, so this row is how a different provider is picked.
    llOtherProvider.setOnClickListener(view1 -> {
      if (providers != null) {
        Intrinsics.checkNotNull(providers);
        if (!providers.isEmpty()) {
          Intent intent = new Intent(this, SelectProviderActivity.class);
          String user = (new Gson()).toJson(providers);
          intent.putExtra(SelectProviderActivity.Companion.getItemsKey(), user);
          intent.putExtra(SelectProviderActivity.Companion.getCountryKey(), idProvider);
          startActivityForResult(intent, 2);
          return;
        }
      }
      Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
    });
    findViewById(R.id.contenedor).setVisibility(View.GONE);
    loadAppData();
    btnProvider.setEnabled(false);
    btnAssociate.setEnabled(false);
    spnCountry.setEnabled(true);
  }

  private static final void onFormDialogAccepted(Object it) {}


  /**
   * Runs only in the manual build. It relies on inputIp and inputPort already being bound by
   * bindViews before attaching the watcher to both fields.
   */
  private final void initStep1Views() {
    LinearLayout view = binding.llConnManual;
    llConnManual = view;
    view = binding.llConnSuccess;
    llConnSuccess = view;
    view = binding.llConnError;
    llConnError = view;
    btnSendLog = (AppCompatButton)findViewById(R.id.btnSendLog);
    inputIp.addTextChangedListener(ipPortWatcher);
    inputPort.addTextChangedListener(ipPortWatcher);
    btnManual.setOnClickListener(view1 -> {
      llSelectTypeConn.setVisibility(View.GONE);
      llConnManual.setVisibility(View.VISIBLE);
      btnVolver.setVisibility(View.VISIBLE);
      btnReadQr.setVisibility(View.GONE);
      btnManual.setVisibility(View.GONE);
      btnAssociate.setVisibility(View.VISIBLE);
    });
  }

  /**
   * With exactly one country the spinner is hidden, providers for that country load at once, and
   * isFirstStep becomes false so the country step is skipped. Otherwise the countries are sorted
   * by name and a placeholder row goes in at index 0, so a spinner position maps straight to a
   * list index. Example: [Peru, Chile] becomes [placeholder, Chile, Peru], and choosing position 2
   * loads Peru's providers.
   */
  private final void handleAppData(AppWithCountries appData) {
    List countryList = appData.getAplicacionPaises();
    if (hasSingleCountry(countryList)) {
      spnCountry.setVisibility(View.GONE);
      btnProvider.setEnabled(true);
      AppCountry country = (AppCountry)countryList.get(0);
      showLoading(true);
      String str1 = String.valueOf(country.getIdPais());
      String str2 = String.valueOf(country.getIdApp());
      loadProviders(str1, str2);
      isFirstStep = false;
    } else {
      CollectionsKt.sortWith(countryList, (Comparator<AppCountry>) (first, second) -> compareCountries(first, second));
      countryList.add(0, AppCountry.getFirstRow(getString(R.string.select_country)));
      ArrayAdapter<String> adapter = new CountrySpinnerAdapter(this, R.layout.spinner_item, countryList);
      adapter.setDropDownViewResource(R.layout.spinner_item);
      spnCountry.setAdapter(adapter);
      spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        // Associate is disabled first and enabled again only for a real country, not for the
        // placeholder at position 0.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          btnAssociate.setEnabled(false);
          if (position > 0) {
            btnProvider.setEnabled(true);
            AppCountry country = (AppCountry)countryList.get(position);
            showLoading(true);
            String str1 = String.valueOf(country.getIdPais());
            String str2 = String.valueOf(country.getIdApp());
            loadProviders(str1, str2);
            btnAssociate.setCardBackgroundColor(getColor(R.color.lockedColor));
            btnAssociate.setEnabled(true);
          } else {
            // Picking the placeholder clears the provider list and both fields, so the provider
            // buttons show the error toast until a country is chosen.
            btnAssociate.setCardBackgroundColor(getColor(R.color.buttonDisabled));
            btnAssociate.setEnabled(false);
            btnProvider.setEnabled(false);
            providers = CollectionsKt.emptyList();
            inputIp.setText("");
            inputPort.setText("");
          } 
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      });
    } 
  }

  /**
   * String.compareTo is case-sensitive and compares UTF-16 code units, so "chile" sorts after
   * "Peru".
   */
  private static final int compareCountries(AppCountry first, AppCountry second) {
    return first.getPais().getNombre().compareTo(second.getPais().getNombre());
  }

  /**
   * Parses a ServerConfig from JSON, puts its IP and port into the fields, saves its dealer and
   * loads its image from imagesUrl + idProvider + "/" + provider id + ".jpeg" (idProvider 7 and
   * provider id 12 give base + "7/12.jpeg"). Any exception, including malformed JSON, is only
   * logged, and whatever was set before the failure stays.
   */
  private final void applyProvider(String providerJson) {
    try {
      Gson gson = new Gson();
      ServerConfig provider = (ServerConfig)gson.fromJson(providerJson, ServerConfig.class);
      if (provider != null) {
        inputIp.setText(provider.getIp());
        inputPort.setText(String.valueOf(provider.getPuerto()));
        DealerUtils.saveDealer(provider.getDealer());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ImageProviderAdapter.imagesUrl(this));
        stringBuilder.append(idProvider);
        stringBuilder.append('/');
        stringBuilder.append(provider.getId());
        stringBuilder.append(".jpeg");
        String imagenUrl = stringBuilder.toString();
        Log.d("ImageProviderAdapter", "Imagen: " + imagenUrl);
        // Crops to fill, rounds the corners by 25 pixels and shows a flat grey-coloured
        // placeholder while loading.
        RequestOptions requestOptions = (RequestOptions)((RequestOptions)((RequestOptions)(new RequestOptions())
                .centerCrop()).transform(new RoundedCorners(25)))
                .placeholder(new ColorDrawable(-7829368));
        Glide.with(this)
                .load(imagenUrl)
                .apply(requestOptions)
                .into(providerImage);
        btnAssociate.setEnabled(true);
        btnAssociate.setCardBackgroundColor(getColor(R.color.lockedColor));
        providerImage.setVisibility(View.VISIBLE);
        btnProvider.setVisibility(View.GONE);
        llOtherProvider.setVisibility(View.VISIBLE);
      } 
    } catch (Exception e) {
      Log.d(TAG, "processProvider exception: " + e.getMessage());
    } 
  }

  /**
   * Stored values are read back in onStart.
   */
  private final void saveIpPort(String ip, String port) {
    prefs.ConnectionPrefs.saveIp(ip);
    prefs.ConnectionPrefs.savePort(port);
  }

  /**
   * Set to true for QR codes that carry a provider, and to false for providers chosen from the
   * list and for QR codes that carry connection parameters.
   */
  private final void setConnectionFlag(boolean status) {
    prefs.ConnectionPrefs.setConnectionFlag(status);
  }

  /**
   * Tests ip:port asynchronously. On error the manual form is swapped for the error panel. On
   * success the cached Retrofit client and services are dropped and the new host and port go into
   * the shared server config. The manual build then shows the success panel, and a positive
   * idProvider marks the provider as connected and opens the splash screen.
   */
  private final void connectToServer(final String ip, final String port) {
    showLoading(true);
    DisposableSingleObserver<String> callback = new DisposableSingleObserver<String>() {

      @Override
      public void onError(Throwable e) {
        showLoading(false);
        llConnManual.setVisibility(View.GONE);
        btnAssociate.setVisibility(View.GONE);
        llConnError.setVisibility(View.VISIBLE);
      }

      @Override
      public void onSuccess(String s) {
        ConnectionFirstStepActivity.this.showLoading(false);
        RetrofitClient.reset();
        ServiceFactory.clearCache();
        RenvaTroApplication.getServerConfig().setHost(ip);
        RenvaTroApplication.getServerConfig().setPort(port);
        if (ConnectionFirstStepActivity.this.idProvider == 0) {
          llConnManual.setVisibility(View.GONE);
          llConnSuccess.setVisibility(View.VISIBLE);
          btnVolver.setVisibility(View.GONE);
        } else {
          Intent intent = new Intent(ConnectionFirstStepActivity.this, ConnectionSecondStepActivity.class);
          intent.putExtra("permisisionRequested", permissionRequested);
          if (ConnectionFirstStepActivity.this.idProvider > 0) {
            DealerUtils.setProviderConnected(true);
            intent = new Intent(ConnectionFirstStepActivity.this, SplashActivity.class);
          } 
          // CLEAR_TOP only removes activities that sit above an existing instance of the target,
          // unlike the task-clearing flags in associate.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        } 
      }
    };
    Connector.testConnection(ip + ":" + port, callback);
    // Registering the observer lets onDestroy dispose of it, after which neither callback runs.
    disposables.add(callback);
  }

  /**
   * Exactly one entry; an empty list goes down the spinner path with only the placeholder row.
   */
  private final boolean hasSingleCountry(List<? extends AppCountry> countryList) {
    return (countryList.size() == 1);
  }

  /**
   * Hides all four info panels and shows the steps again.
   */
  public final void btnCerrarInfo(View view) {
    llInfo.setVisibility(View.GONE);
    llPermInfo.setVisibility(View.GONE);
    llSelectTypeConnInfo.setVisibility(View.GONE);
    llManualInfo.setVisibility(View.GONE);
    llSteps.setVisibility(View.VISIBLE);
  }

  /**
   * Hides only the general and permission info; the manual and connection-type panels keep their
   * current visibility.
   */
  public final void btnCloseInfo(View view) {
    llInfo.setVisibility(View.GONE);
    llPermInfo.setVisibility(View.GONE);
    llSteps.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the overlay, loads the logs through TaskRunner and hands them to a new ExportLogsTask on
   * the thread pool. The overlay is hidden in onError or in the task's onPostExecute.
   */
  public final void btnEnviarLog(View view) {
    showLoading(true);
    TaskRunner taskRunner = new TaskRunner();
    TaskCallback taskCallback = new TaskCallback() {

      @Override
      public void onError() {
        showLoading(false);
      }

      @Override
      public void onResult(Object result) {
        try {
          // The result is cast to a list of log entries; any exception while starting the export
          // is ignored.
          List logList = (List)result;
          exportTask = new ExportLogsTask(logList);
          AsyncTask<Void, Void, File> task = exportTask;
          if (task != null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception exception) {}
      }
    };

    taskRunner.loadLogs(taskCallback, -1);
  }

  /**
   * On the fourth tap the send-log button becomes visible.
   */
  public final void imgLogoAction(View view) {
    logoTapsLeft--;
    if (logoTapsLeft == 0)
      btnSendLog.setVisibility(View.VISIBLE);
  }

  public final void infoManual(View view) {
    llSteps.setVisibility(View.GONE);
    llManualInfo.setVisibility(View.VISIBLE);
    llInfo.setVisibility(View.VISIBLE);
  }

  /**
   * Does exactly the same as infoPermissions.
   */
  public final void infoPermisos(View view) {
    llSteps.setVisibility(View.GONE);
    llPermInfo.setVisibility(View.VISIBLE);
    llInfo.setVisibility(View.VISIBLE);
  }

  public final void infoPermissions(View view) {
    llSteps.setVisibility(View.GONE);
    llPermInfo.setVisibility(View.VISIBLE);
    llInfo.setVisibility(View.VISIBLE);
  }

  public final void infoTipoConn(View view) {
    llSteps.setVisibility(View.GONE);
    llSelectTypeConnInfo.setVisibility(View.VISIBLE);
    llInfo.setVisibility(View.VISIBLE);
  }

  /**
   * Request code 1 is the QR scanner and request code 2 is the provider picker; any other code is
   * ignored.
   */
  @Override
  @SuppressLint("StringFormatInvalid")
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    String codigo = null;
    if (requestCode == 1) {
      // A cancelled scan leaves the screen as it was.
      if (resultCode == RESULT_OK){

        // A missing intent or missing "code" extra gives null, which goes down the
        // connection-parameters path.
        String code = (data != null) ? data.getStringExtra("code") : null;
        // Codes mentioning "pais" carry a provider; any other code carries connection parameters.
        if (code != null && StringsKt.contains(code, "pais", false)) {
          // The provider's address is applied and then goes through associate just as if it had
          // been typed.
          setConnectionFlag(true);
          applyProvider(code);
          // A manual build tests the provider's address from the manual form.
          if (idProvider == 0) llConnManual.setVisibility(View.VISIBLE);
          associate();
        }
        else {
          // A parameter code opens the data-confirmation screen only when both IP and port were
          // parsed; otherwise nothing happens and this screen stays open.
          setConnectionFlag(false);
          ConnectionParams lparm = ConnectionParams.parse(code);
          if (!TextUtils.isEmpty(lparm.getIp()) && !TextUtils.isEmpty(lparm.getPort())) {
            Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("protocol", lparm.getProtocol());
            intent.putExtra("ip", lparm.getIp());
            intent.putExtra("port", lparm.getPort());
            intent.putExtra("name", lparm.getName());
            intent.putExtra("phone", lparm.getPhone());
            intent.putExtra("accountId", lparm.getAccountId());
            intent.putExtra("grupoId", lparm.getGroupId());
            intent.putExtra("from_activity", "act_first_step");
            // The client and service caches are dropped before switching screens, matching the
            // successful path in connectToServer.
            RetrofitClient.reset();
            ServiceFactory.clearCache();
            startActivity(intent);
            finish();
          }
        }
      } 
    } else if (requestCode == 2) {
      // A cancelled picker may return no intent, so both a non-null code and RESULT_OK are
      // required before the provider is applied.
      if (data != null)
        codigo = data.getStringExtra(SelectProviderActivity.Companion.getProviderKey()); 
      if (resultCode == RESULT_OK && codigo != null) {
        setConnectionFlag(false);
        applyProvider(codigo);
      } 
    } 
  }

  /**
   * Clears the shared host to "" and sets the port to "0" before closing, without calling super.
   */
  @Override
  public void onBackPressed() {
    RenvaTroApplication.getServerConfig().setHost("");
    RenvaTroApplication.getServerConfig().setPort("0");
    finish();
  }

  /**
   * Order matters. idProvider and apiService must be set before bindViews, because initStep2Views
   * immediately calls loadAppData. The binding must be set as content before any view is bound. A
   * non-integer id_provider resource throws NumberFormatException.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Extras present without this key make checkNotNull throw, so any caller that passes extras
      // must include it.
      backButtonValue = extras.getString("back_button_pressed");
      Intrinsics.checkNotNull(backButtonValue);
      backButtonPressed = true;
    }
    String idProviderStr = getString(R.string.id_provider);
    idProvider = Integer.parseInt(idProviderStr);
    apiService = ServiceFactory.getProviderApi();
    ConnectionFirstStepBinding inflated = ConnectionFirstStepBinding.inflate(getLayoutInflater());
    binding = inflated;
    setContentView(binding.getRoot());
    RenvaTroApplication.getInstance().currentActivity = this;
    Log.d(TAG, "onCreate");
    setupBaseViews();
    bindViews();
    // When no permission is missing, the intro and the start button are skipped and
    // permissionRequested is treated as done.
    if (getMissingPermissions().size() == 0) {
      svStep1.setVisibility(View.GONE);
      btnComenzar.setVisibility(View.GONE);
      permissionRequested = true;
      llStep1.setVisibility(View.VISIBLE);
      llSelectTypeConn.setVisibility(View.VISIBLE);
      btnReadQr.setVisibility(View.VISIBLE);
      btnManual.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposes of every pending connection test.
    disposables.clear();
  }

  /**
   * After a back-navigation launch, both fields are cleared. Otherwise only non-empty saved values
   * are restored, and an empty saved port leaves the port field as it is.
   */
  @Override
  protected void onStart() {
    super.onStart();
    String ip = prefs.ConnectionPrefs.getIp();
    String port = prefs.ConnectionPrefs.getPort();
    if (backButtonPressed) {
      inputIp.setText("");
      port = "";
    } else {
      if (ip.length() > 0)
        inputIp.setText(ip);
      if (port.length() <= 0)
        return;
    } 
    inputPort.setText(port);
  }

  /**
   * Saves whatever is in the fields with spaces removed, including empty text, so a cleared form
   * also clears the stored values.
   */
  @Override
  protected void onStop() {
    super.onStop();
    String ip = (new Regex(" ")).replace(String.valueOf(inputIp.getText()), "");
    String port = (new Regex(" ")).replace(String.valueOf(inputPort.getText()), "");
    saveIpPort(ip, port);
  }

  public final int getIdProvider() {
    return this.idProvider;
  }

  /**
   * Has no members; only the constructor taking a marker is public.
   */
  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}
  }

  /**
   * An inner class, so it can use the activity's cache directory, window manager and package
   * manager and call showLoading.
   */
  public final class ExportLogsTask extends AsyncTask<Void, Void, File> {
    private List<? extends LogEntry> logs;

    public ExportLogsTask(List<? extends LogEntry> mLogList) {
      logs = mLogList;
    }

    /**
     * Writes a text file named "SP-Logs-Android-" + the server config password + "_" + today's
     * date as ddMMyyyy + ".txt" into the cache directory. A date-format failure leaves that part
     * empty, and a null password leaves the first part empty.
     */
    @Override
    protected File doInBackground(Void... p0) {
      File mFile = null;
      try {
        Date currDate = Calendar.getInstance().getTime();
        DateFormat formattedDate = new SimpleDateFormat("ddMMyyyy", Locale.US);
        String formatDate = "";
        try {
          formatDate = formattedDate.format(currDate);
        } catch (Exception e) {
          e.printStackTrace();
        }
        String phone = "";
        if (RenvaTroApplication.getServerConfig().getPassword() != null) {
          phone = RenvaTroApplication.getServerConfig().getPassword();
        }

        mFile = new File(getCacheDir(), "SP-Logs-Android-" + phone + "_" + formatDate + ".txt");
        FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
        // The fire and assistance names fall back to "NO DATA" when null or empty.
        String cFired = "NO DATA";
        if (RenvaTroApplication.getAppSettings().getFireName() != null &&
                !Intrinsics.areEqual(RenvaTroApplication.getAppSettings().getFireName(), ""))
          cFired = RenvaTroApplication.getAppSettings().getFireName();
        String cAssist = "NO DATA";
        if (RenvaTroApplication.getAppSettings().getAssistanceName() != null &&
                !Intrinsics.areEqual(RenvaTroApplication.getAppSettings().getAssistanceName(), ""))
          cAssist = RenvaTroApplication.getAppSettings().getAssistanceName();
        // Joins host, port, user, password and device info with "|", encodes them as UTF-8 and
        // stores them as Base64 on the "Additional" line.
        String additional = RenvaTroApplication.getServerConfig().getHost() + "|" + RenvaTroApplication.getServerConfig().getPort() + "|" + RenvaTroApplication.getServerConfig().getUser() + "|" + RenvaTroApplication.getServerConfig().getPassword() + "|" + DeviceUtils.getDeviceInfo(ConnectionFirstStepActivity.this);
        Charset charset = Charsets.UTF_8;
        byte[] arrayOfByte = additional.getBytes(charset);
        additional = Base64Util.encode(arrayOfByte);
        // Every line in the file ends with a single "\r", with no "\n".
        String text = "Login Data\r";
        arrayOfByte = text.getBytes(charset);
        mFileOutputStream.write(arrayOfByte);
        String strTrack = "";
        // Tracking states 0, 1 and 2 map to their labels; any other value leaves the field blank.
        if (TrackingSettings.getTrackingState() == 0) {
          strTrack = "NOT AVAILABLE";
        } else if (TrackingSettings.getTrackingState() == 1) {
          strTrack = "DISABLED";
        } else if (TrackingSettings.getTrackingState() == 2) {
          strTrack = "ENABLED";
        } 
        text = "IP Login: " + RenvaTroApplication.getServerConfig().getHost() + "\r" +
                "Port Login: " + RenvaTroApplication.getServerConfig().getPort() + "\r" +
                "Name: " + RenvaTroApplication.getServerConfig().getUser() + "\r" +
                "Phone Number: " + RenvaTroApplication.getServerConfig().getPassword() + "\r" +
                "IpReader Email: " + RenvaTroApplication.getAppSettings().getMailTo() + "\r" +
                "Alarm Call Number: " + RenvaTroApplication.getAppSettings().getAlarmCallNumber() + "\r" +
                "Sos Alarm Code: " + RenvaTroApplication.getAppSettings().getSosAlarmCode() + "\r" +
                "Sos Cancel Alarm Code: " + RenvaTroApplication.getAppSettings().getSosCancelAlarmCode() + "\r" +
                "Assistance Alarm Code: " + RenvaTroApplication.getAppSettings().getAssistanceAlarmCode() + "\r" +
                "Assistance Cancel Alarm Code: " + RenvaTroApplication.getAppSettings().getAssistanceCancelAlarmCode() + "\r" +
                "Fire Alarm Code: " + RenvaTroApplication.getAppSettings().getFireAlarmCode() + "\r" +
                "Fire Cancel Alarm Code: " + RenvaTroApplication.getAppSettings().getFireCancelAlarmCode() + "\r" +
                "Test Alarm Code: " + RenvaTroApplication.getAppSettings().getTestAlarmCode() + "\r" +
                "Fire Alarm Descripcion: " + cFired + "\r" +
                "Assistance Alarm Descripcion: " + cAssist + "\r" +
                "Delayed ON MY WAY timer start: " + RenvaTroApplication.getAppSettings().getDelayedTimerStart() + "\r" +
                "Delayed ON MY WAY timer cancel: " + RenvaTroApplication.getAppSettings().getDelayedTimerCancel() + "\r" +
                "Delayed ON MY WAY fire now: " + RenvaTroApplication.getAppSettings().getDelayedFireNow() + "\r" +
                "Delayed ON MY WAY set min: " + RenvaTroApplication.getAppSettings().getDelayedSetMin() + "\r" +
                "\r" +
                "TRACKER INFO: \r" +
                "Tracking Enabled: " + strTrack + "\r" +
                "Tracking Distance: " + TrackingSettings.getTrackingDistance() + "m\r" +
                "Tracking Time: " + TrackingSettings.getTrackingTime() + '\'' + "\r" +
                "\r" +
                "Push Token: " + RenvaTroApplication.getPreferences().getPushToken() + "\r" +
                "\r" +
                "Additional: " + additional + "\r" +
                '\r';
        arrayOfByte = text.getBytes(charset);
        mFileOutputStream.write(arrayOfByte);
        // The metrics are filled only to obtain densityDpi for the resolution line.
        DisplayMetrics metricsB = new DisplayMetrics();
        (ConnectionFirstStepActivity.this.getWindowManager().getDefaultDisplay()).getMetrics(metricsB);
        text = "Device Model: " + Build.MODEL + "\r" +
                "System version: " + System.getProperty("os.version") + "\r" +
                "Screen resolution: " + (ConnectionFirstStepActivity.this.getWindowManager().getDefaultDisplay()).getWidth() + ", " + (ConnectionFirstStepActivity.this.getWindowManager().getDefaultDisplay()).getHeight() + "(" + metricsB.densityDpi + "dpi)\r" +
                '\r';
        arrayOfByte = text.getBytes(charset);
        mFileOutputStream.write(arrayOfByte);
        // A missing package lookup throws, and the catch below turns that into a null result.
        PackageInfo pInfo = ConnectionFirstStepActivity.this.getPackageManager().getPackageInfo(ConnectionFirstStepActivity.this.getPackageName(), 0);
        text = "Application Version: " + pInfo.versionName + "\r" +
                '\r';
        arrayOfByte = text.getBytes(charset);
        mFileOutputStream.write(arrayOfByte);
        text = "Alarms Data\r";
        arrayOfByte = text.getBytes(charset);
        mFileOutputStream.write(arrayOfByte);
        // One line per entry: day, hour, action (or name when the action is exactly ""), code, ack
        // and JSON. A null action is not equal to "", so it is written as "null".
        for (int i = 0, j = logs.size(); i < j; i++) {
          text = logs.get(i).getDay() + " " +
                  logs.get(i).getHour() + " " +
                  (Intrinsics.areEqual(logs.get(i).getAction(), "") ? logs.get(i).getName() : logs
                          .get(i).getAction()) + " " +
                  logs.get(i).getCode() + " " +
                  logs.get(i).getAck() + " " +
                  logs.get(i).getJson() + "\r";
          arrayOfByte = text.getBytes(Charsets.UTF_8);
          mFileOutputStream.write(arrayOfByte);
        }
      } catch (Exception e) {
        e.printStackTrace();
        mFile = null;
      }
      return mFile;
    }

    /**
     * Wraps the file in a content URI through FileProvider, whose authority must match a provider
     * declared in the manifest or getUriForFile throws. It then opens a chooser for a plain-text
     * send addressed to the configured mail recipient.
     */
    @Override
    protected void onPostExecute(File result) {
      super.onPostExecute(result);
      showLoading(false);
      if (result != null) {
        Uri attachmentFileUri = FileProvider.getUriForFile(ConnectionFirstStepActivity.this
                .getApplicationContext(), "com.smartpanics.android.safealert.provider", result);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[] { RenvaTroApplication.getAppSettings().getMailTo() });
        intent.putExtra("android.intent.extra.SUBJECT", "Log SmartPanics");
        intent.putExtra("android.intent.extra.TEXT", "");
        intent.putExtra("android.intent.extra.STREAM", attachmentFileUri);
        intent.setType("text/plain");
        ConnectionFirstStepActivity.this.startActivity(Intent.createChooser(intent, "SmartPanics Logs"));
      }
    }
  }

  
  /**
   * The fields must be bound first: initStep1Views adds watchers to inputIp and inputPort, and
   * initStep2Views uses btnAssociate and llStep1. Associate starts disabled, one of the two step
   * initializers runs according to idProvider, and the four shared click handlers are attached
   * last.
   */
  protected void bindViews() {
    AppCompatEditText appCompatEditText = binding.inputIp;
    inputIp = appCompatEditText;
    appCompatEditText = binding.inputPuerto;
    inputPort = appCompatEditText;
    View mView = findViewById(R.id.loading);
    loadingLayout = (RelativeLayout)mView;
    CardView cardView = binding.buttonTest;
    btnAssociate = cardView;
    cardView = binding.buttonReadQR;
    btnReadQr = cardView;
    cardView = binding.btnVolver;
    btnVolver = cardView;
    ScrollView scrollView = binding.svStep1;
    svStep1 = scrollView;
    TextView mTextView = binding.tvNombre;
    tvName = mTextView;
    ImageView mImageView = binding.ivFlecha;
    ivArrow = mImageView;
    cardView = binding.btnComenzar;
    btnComenzar = cardView;
    LinearLayout mLL = binding.llSelectTypeConn;
    llSelectTypeConn = mLL;
    cardView = binding.btnManual;
    btnManual = cardView;
    mLL = binding.llSteps;
    llSteps = mLL;
    mLL = binding.llInfo;
    llInfo = mLL;
    mLL = binding.llPermInfo;
    llPermInfo = mLL;
    mLL = binding.llManualInfo;
    llManualInfo = mLL;
    mLL = binding.llSelectTypeConnInfo;
    llSelectTypeConnInfo = mLL;
    mLL = binding.llStep1;
    llStep1 = mLL;
    btnAssociate.setEnabled(false);
    TextView mTextView2 = binding.tvAppVersion;
    mTextView2.setText((CharSequence)(getString(R.string.app_name) + " V" + "25.02.05"));
    if (idProvider > 0) {
      initStep2Views();
    } else {
      initStep1Views();
    }
    btnAssociate.setOnClickListener(v -> onAssociateClick(this, v));
    btnReadQr.setOnClickListener(v -> onReadQrClick(this, v));
    btnVolver.setOnClickListener(v -> onBackStepClick(this, v));
    btnComenzar.setOnClickListener(v -> onStartClick(this, v));
  }

  
  /**
   * Depends on bindViews having set loadingLayout.
   */
  public final void showLoading(boolean isRefreshing) {
    if (isRefreshing) {
      loadingLayout.setVisibility(View.VISIBLE);
    } else {
      loadingLayout.setVisibility(View.GONE);
    }
  }
}
