/*
 * Shows the account's modules fetched from the server and opens a matching screen when one is
 * tapped. onCreateView copies the account id, name and info from the arguments into static fields,
 * then bindViews either reuses a module list that onCreate restored from saved state or calls
 * loadModules. loadModules fetches and filters the modules, then runs a command-list load, and
 * shows the list only once that load succeeds or fails with an IndexOutOfBoundsException; any
 * other failure shows the retry view instead. A tapped module's view string picks a new fragment,
 * which replaceFragment fills with the static account fields and places in the flDataAccount
 * container.
 */
package app.mireren.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModule;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModuleList;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;

import java.util.Iterator;

import app.medical.ui.MedicalInfoListFragment;

import app.notifications.AccountNotificationsFragment;

import mainthread.MainThreadScheduler;

import cg.AccountSchedulesFragment;

import app.accounts.AccountUsersFragment;

import app.dravito.DraviToFragment;

import fg.UserGridFragment;

import app.zone.ZoneAccountFragment;

import app.command.CommandListLoader;

import callback.ResultCallback;

import accounts.AccountsFragment;

import util.UrlParams;

import scheduler.IoScheduler;

import app.panel.AlarmPanelFragment;

import app.calls.CallsFragment;

import ui.contacts.AccountContactsFragment;

import app.event.EventsFragment;

import app.events.AccountEventImagesFragment;

import http.HttpGetRequest;
import http.ResponseListener;

import app.account2.AccountInfoFragment;

public class AccountFragment extends Fragment {

    final static String TAG = "c";


    /**
     * Bundle keys for the child screens: replaceFragment writes the account id, name, info and
     * title under them, and onCreateView reads the first three back from this fragment's own
     * arguments.
     */
    public static String KEY_INFO = "INFO";
    public static String KEY_ACCOUNT_ID = "ID_CUENTA";
    public static String KEY_ACCOUNT_NAME = "NOMBRE_CUENTA";
    public static String KEY_TITLE = "TITLE";
    public static String KEY_COMMAND = "COMMAND";

    RecyclerView modulesList;
    RelativeLayout loadingView, retryView;
    AppCompatButton retryButton;
    NestedScrollView scrollView;
    /**
     * Holds the filtered module list. It is null until a load succeeds or onCreate restores it,
     * and bindViews uses that null check to choose between a network load and an immediate
     * populate.
     */
    AwccModuleList moduleList;
    /**
     * These are static, so one value is shared by every instance of this class. onCreateView
     * overwrites them whenever arguments are present, and the static replaceFragment reads them,
     * so child screens get the account most recently set here.
     */
    static String accountId, accountName, accountInfo;
    ImageView closeButton;

    /**
     * Installs a fresh layout manager and adapter on every call, so a second call after a retry or
     * restore replaces the rows rather than appending to them. It does nothing until bindViews has
     * found the list view.
     */
    private void populateModules(AwccModuleList modules) {
        if (modulesList != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            modulesList.setNestedScrollingEnabled(false);
            modulesList.setLayoutManager(layoutManager);


            modules.getModules().iterator();
            modulesList.setAdapter(new AwccModuleAdapter(getActivity(), modules.getModules(),
                    new AwccModuleAdapter.OnModuleClickListener() {
                        @Override
                        public void onModuleClick(AwccModule module) {
                            String moduleView = module.getView();
                            FragmentManager fragmentManager = null;
                            Fragment fragment = null;
                            if (moduleView.equals("cuentaformview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AccountInfoFragment();
                            } else if (moduleView.equals("griduser")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new UserGridFragment();
                            } else if (moduleView.equals("gridphones")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AccountContactsFragment();
                            } else if (moduleView.equals("gridzone")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new ZoneAccountFragment();
                            } else if (moduleView.equals("medicalinfoview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new MedicalInfoListFragment();
                            } else if (moduleView.equals("smartpanicgridview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AccountUsersFragment();
                            } else if (moduleView.equals("panelview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AlarmPanelFragment();
                            } else if (moduleView.equals("multicuentaserviciotecnicoextdelaersearchgridview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new DraviToFragment();
                            } else if (moduleView.equals("recepcionview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new EventsFragment();
                            } else if (moduleView.equals("llamadagridview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new CallsFragment();
                            } else if (moduleView.equals("notificacionestabpanelview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AccountNotificationsFragment();
                            } else if (moduleView.equals("horarioview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AccountSchedulesFragment();
                            } else if (moduleView.equals("imagenesview")) {
                                fragmentManager = getParentFragmentManager();
                                fragment = new AccountEventImagesFragment();
                            } else {
                                return;
                            }

                            // The module's display text becomes the new screen's title under
                            // KEY_TITLE.
                            replaceFragment(fragmentManager, fragment, module.getText(getActivity()));
                        }
                    }));
            // Done here so that both the network path and the restored-list path reveal the list
            // and hide the retry view.
            scrollView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
    }
    /**
     * Being static, it needs no instance, and the bundle always carries the account fields from
     * the shared static state. The container of the given fragment manager must hold a view with
     * id flDataAccount, or the transaction fails when it runs. addToBackStack(null) lets Back
     * return to the screen previously shown in flDataAccount.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT_ID, accountId);
        bundle.putString(KEY_ACCOUNT_NAME, accountName);
        bundle.putString(KEY_INFO, accountInfo);
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.flDataAccount, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The filtered list is stored as JSON so that onCreate can rebuild it and skip the network
        // load. Gson writes a null list as the text "null", which reads back as null, so a
        // fragment saved before its load finished loads again.
        outState.putString("LOGIN_RESPONSE", new Gson().toJson(moduleList));
    }

    /**
     * Called from onCreateView after the static account fields are set, so both the label and any
     * load started here use the current account. The retry button reruns the whole load, including
     * the loading-view switch.
     */
    protected void bindViews(View v) {
        modulesList = v.findViewById(R.id.listModules);
        scrollView = v.findViewById(R.id.scrollview);
        loadingView = v.findViewById(R.id.view_loading);
        retryView = v.findViewById(R.id.view_retry);
        retryButton = v.findViewById(R.id.btn_retry);
        closeButton = v.findViewById(R.id.btnCerrarDatos);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModules();
            }
        });
        closeButton.setOnClickListener(view -> showAccountInfo(view));
        // A list restored in onCreate skips the network load.
        if (moduleList == null) {
            loadModules();
        } else {
            populateModules(moduleList);
        }

        ((TextView) v.findViewById(R.id.labelAccount)).setText(accountName);
    }

    /**
     * Assumes the parent fragment is an AccountsFragment with its view created; otherwise the cast
     * or getView() fails.
     */
    private void showAccountInfo(View view) {
        AccountsFragment accountsFragment = (AccountsFragment) getParentFragment();
        View testrView = accountsFragment.getView().findViewById(R.id.flDataAccount);
        // Both views are looked up in the parent's view. This swaps the parent's visible panel
        // from flDataAccount to llInfoAccount.
        testrView.setVisibility(View.GONE);

        testrView = accountsFragment.getView().findViewById(R.id.llInfoAccount);
        testrView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the loading view first. It sends a request only when the configured server user is
     * non-empty; with an empty user, the loading view stays up and no callback ever clears it.
     */
    protected void loadModules() {
        retryView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (!RenvaTroApplication.getServerConfig().getUser().equals("")) {
            String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            // The URL is the host, a colon, the port and a fixed modules path, with
            // UrlParams.build(false) appended after the existing query. For example, host H and
            // port 8080 give H:8080/Rest/Security/Modules/11/Security?node=root&id=root followed
            // by the built parameters.
            String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/Security/Modules" +
                    "/11/Security?node=root&id=root";
            url += UrlParams.build(false);
            // The session token is handed to the request with the URL.
            String token = RenvaTroApplication.getSession().getToken();
            new HttpGetRequest(url, token, new ResponseListener() {
                @Override
                public void onResult(boolean success, String response) {
                    // A parse that succeeds returns after the command load starts, leaving the
                    // view state to that callback. If parsing or filtering throws, control falls
                    // through to show the retry view while the loading view stays visible. A
                    // failed request hides both loading and the list before showing retry.
                    if (success) {
                        try {
                            // The parsed list is filtered in place, and this filtered form is what
                            // later gets saved in onSaveInstanceState.
                            moduleList = new Gson().fromJson(response, AwccModuleList.class);
                            // drop profile "0" modules and views that are not offered here
                            Iterator<AwccModule> iterator = moduleList.getModules().iterator();
                            while(iterator.hasNext()) {
                                AwccModule module = iterator.next();
                                // getProfile and getView are called with equals, so a module with
                                // a null profile or view throws here and ends in the catch branch.
                                // For example, a module with profile "1" and view "gridzone" is
                                // kept.
                                if (module.getProfile().equals("0") ||
                                        module.getView().equals("particioneschooserview") ||
                                        module.getView().equals("mgcuentaview") ||
                                        module.getView().equals("schedulegridview") ||
                                        module.getView().equals("reportegraficoview") ||
                                        module.getView().equals("notificacionespanelview")) {
                                    iterator.remove();
                                }
                            }
                            // The module list appears only after the command list for the static
                            // accountId has loaded. Both callbacks run on the main-thread
                            // scheduler, so they can touch the views directly.
                            new CommandListLoader(IoScheduler.get(), MainThreadScheduler.get(), accountId)
                                    .execute(new ResultCallback<CommandList>() {
                                        @Override
                                        public void onComplete() { }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            // an empty command list still shows the modules
                                            if (throwable instanceof IndexOutOfBoundsException) {
                                                populateModules(moduleList);
                                                loadingView.setVisibility(View.GONE);
                                                // The fragment may be detached by the time the
                                                // callback runs, and then there is no context for
                                                // the toast.
                                                if (getContext() != null) {
                                                    Toast.makeText(getContext(), R.string.noremote_commands,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // Any other error hides the list and offers retry,
                                                // even though the modules themselves loaded.
                                                loadingView.setVisibility(View.GONE);
                                                scrollView.setVisibility(View.GONE);
                                                retryView.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(CommandList commandList) {
                                            populateModules(moduleList);
                                            loadingView.setVisibility(View.GONE);
                                        }
                                    });
                            // Skips the retry view below, which is reached only by the exception
                            // and failure paths.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                    }
                    retryView.setVisibility(View.VISIBLE);
                }
            }).execute();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so a restored list is already in place when bindViews
        // checks moduleList.
        if (savedInstanceState != null && savedInstanceState.containsKey("LOGIN_RESPONSE")) {
            Gson gson = new Gson();
            moduleList = gson.fromJson(savedInstanceState.getString("LOGIN_RESPONSE"),
                    AwccModuleList.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_fragment, container, false);
        Log.d(TAG, "onCreate");

        // With no arguments, the static fields keep whatever an earlier instance stored.
        if (getArguments() != null) {
            accountId = getArguments().getString(KEY_ACCOUNT_ID);
            accountName = getArguments().getString(KEY_ACCOUNT_NAME);
            accountInfo = getArguments().getString(KEY_INFO);
        }
        bindViews(v);
        return v;
    }
}
