/*
 * Shows the accounts returned by a server search as a sorted list, keeps only those whose command
 * lookup returns at least one command, and opens a remote-commands screen for the account the user
 * picks. onResume runs refreshState, which shows the module-disabled view, rechecks each second
 * while the configuration is not loaded, or calls loadAccounts. loadAccounts sends one GET
 * request; for each returned row addAccountRow starts a command lookup, and completed lookups call
 * setupAdapter, which sorts the shared accounts list and installs a new adapter. The accounts
 * field is replaced on each load, and lookups holding an older list are ignored.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import state.AppState;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountListResponse;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.remotecommands.AccountSelectListener;
import app.remotecommands.CommandListener;
import app.remotecommands.HistoryListener;
import app.remotecommands.RemoteCommandsFragment;

import accounts.AccountsAdapter;

import app.mireren.ui.AccountFragment;

import awcc.AwccSession;

import alarmlog.AlarmLogger;

import permissions.PermissionChecker;
import xg.RequestMode;

import commands.ui.SentCommandsFragment;

import app.command.CommandListLoader;

import util.UrlParams;

import callback.ResultCallback;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;

import http.HttpGetRequest;
import http.ResponseListener;

/**
 * Acts as the listener for the commands screen it creates and for the sent-commands screen it
 * opens, so callbacks from those screens come back to onCommandSent, onCloseBtnClicked and
 * onHistoryClicked here.
 */
public final class AccountsFragment extends Fragment implements CommandListener, HistoryListener, AccountSelectListener {
    private final String logTag = "@_" + Reflection.getOrCreateKotlinClass(AccountsFragment.class).getSimpleName();
    /**
     * Null until the first readable response; each readable response replaces it with a new empty
     * list, to which only accounts with commands are added. Its identity, not its content, tells a
     * lookup whether it belongs to the latest load.
     */
    private List<AccountDetails> accounts;
    private RecyclerView accountsList;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    /**
     * Created in onCreateView and used for the one-second recheck in refreshState and the
     * two-second return in onCommandSent.
     */
    private Handler uiHandler;
    /**
     * Posted by refreshState while the configuration is not loaded; it runs refreshState again,
     * which posts it again, until another branch is taken.
     */
    private final Runnable refreshRunnable = () -> postUiUpdate(this);
    private View moduleDisabledView;
    private ImageView lockClosedIcon;
    private ImageView lockOpenIcon;
    private ImageView orderFilterIcon;
    private ImageView closeFilterIcon;
    private AppCompatRadioButton nameFilterRadio;
    private AppCompatRadioButton dateFilterRadio;
    private LinearLayout lockFilterLayout;
    private LinearLayout orderFilterLayout;
    private CardView filterCard;
    private AccountsAdapter accountsAdapter;
    /**
     * Each flag mirrors one lock icon; turning one on clears the other, so after any click at most
     * one is true.
     */
    private boolean closedLockToggled;
    private boolean openLockToggled;
    /**
     * Cleared after the first automatic jump to a single account, so later loads leave the user on
     * the list.
     */
    private boolean firstLoad = true;
    /**
     * Set by createCommandFragment and read by onHistoryClicked; both are null until an account
     * has been opened.
     */
    private String selectedId;
    private String selectedName;

    /**
     * Resets both lock icons to their off images, hides the list and the retry view, then sends
     * the account search. Rows are shown later by addAccountRow's lookups, or by setupAdapter
     * directly when the search returns no rows; a failed request or unreadable body shows the
     * retry view instead.
     */
    private final void loadAccounts() {
        ImageView imageView = this.lockClosedIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
            imageView = null;
        }
        imageView.setImageResource(R.drawable.ic_candado_cerrado_off);
        ImageView imageView2 = this.lockOpenIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
            imageView2 = null;
        }
        imageView2.setImageResource(R.drawable.ic_candado_abierto_off);
        RecyclerView recyclerView = this.accountsList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
            recyclerView = null;
        }
        // The spinner is turned on only when nothing is listed yet, that is no adapter or an
        // adapter with 0 items; with 3 rows already shown it is left as it is, as on a
        // pull-to-refresh, where the layout has turned it on itself.
        if (recyclerView.getAdapter() == null ||
                ((recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : -1) == 0)) {
            SwipeRefreshLayout swipeRefreshLayout = this.swipeContainer;
            if (swipeRefreshLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                swipeRefreshLayout = null;
            }
            // Posting queues the call on the view's message queue, so it runs after the message
            // now being handled instead of inside it.
            swipeRefreshLayout.post(() -> swipeContainer.setRefreshing(true));
        }
        // Stays hidden until a lookup's onComplete or setupAdapter makes it visible again.
        recyclerView.setVisibility(View.GONE);
        RelativeLayout relativeLayout = this.retryLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
            relativeLayout = null;
        }
        relativeLayout.setVisibility(View.GONE);
        final StringBuilder sb = new StringBuilder();
        // The address is the configured host, a colon, the port and the search path, with the
        // filter as the last query value.
        sb.append(RenvaTroApplication.getServerConfig().getPort().toString());
        String baseUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + sb + "/rest/search/cuentaByDealerAwcc?filter=";
        final StringBuilder filter = new StringBuilder();
        // The two filter conditions are written as a JSON array and URI-encoded so their quotes,
        // brackets, commas and colons pass as one query value.
        filter.append(Uri.encode("[{\"property\":\"cue_nllaveul\",\"value\":\"1\"}," +
                "{\"property\":\"_tip_nTipo:NOT\",\"value\":\"1,2,3,5\"}]"));
        String str = baseUrl + filter;
        // UrlParams.build(false) is appended right after the encoded filter, so whatever it
        // returns extends the same query string.
        String url = str + UrlParams.build(false);
        HttpGetRequest httpGetRequest = new HttpGetRequest(
                url,
                RenvaTroApplication.getSession().getToken(),
                new ResponseListener() {
                    @Override
                    public void onResult(boolean result, String response) {
                        // Throws at once if the listener is handed a null response, before any
                        // view is touched.
                        Intrinsics.checkNotNullParameter(response, "response");
                        Log.d(logTag, "result is: " + result + "\nresponse is: " + response);
                        // No activity means the fragment is detached; the response is dropped and
                        // no view is changed.
                        if (getActivity() == null) {
                            return;
                        }
                        RelativeLayout retryView;
                        if (result) {
                            try {
                                // Gson throws on a malformed body and returns null for an empty
                                // one; that null, or null rows, fails at getRows or isEmpty and
                                // lands in the catch below, which shows the retry view.
                                List<AccountDetails> list = new Gson().fromJson(response, AccountListResponse.class).getRows();
                                // A fresh list for this load: lookups still running from an
                                // earlier load keep their own list and are dropped in onComplete.
                                accounts = new ArrayList();
                                if (list.isEmpty()) {
                                    // setupAdapter sorts and shows this.accounts, here the new
                                    // empty list, which clears the screen and stops the spinner;
                                    // the argument is only checked for the single-account case.
                                    setupAdapter(list);
                                }
                                int size = list.size();
                                for (int i = 0; i < size; i++) {
                                    // True only for the final index, e.g. i == 2 of 3 rows;
                                    // lookups start in index order but may finish in any order.
                                    boolean isLast = i == list.size() - 1;
                                    AccountDetails infoCuenta = (AccountDetails) list.get(i);
                                    Intrinsics.checkNotNullExpressionValue(infoCuenta, "infoCuenta");
                                    Intrinsics.checkNotNullExpressionValue(list, "tempList");
                                    // When the server returns zero rows no command lookup starts,
                                    // so setupAdapter is called before the loop instead.
                                    addAccountRow(infoCuenta, isLast, list);
                                }
                            } catch (Exception e) {
                                // Any exception while reading the body, including a Gson parse
                                // error or a null from it, ends the load with the retry view and
                                // the spinner stopped; the list stays hidden.
                                e.printStackTrace();
                                retryView = retryLayout;
                                if (retryView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                                    retryView = null;
                                }
                                retryView.setVisibility(View.VISIBLE);
                                SwipeRefreshLayout swipeLayout = swipeContainer;
                                if (swipeLayout == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                                    swipeLayout = null;
                                }
                                swipeLayout.setRefreshing(false);
                            }
                        } else {
                            // A failed request is handled the same way as an unreadable body.
                            retryView = retryLayout;
                            if (retryView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                                retryView = null;
                            }
                            retryView.setVisibility(View.VISIBLE);
                            SwipeRefreshLayout swipeLayout = swipeContainer;
                            if (swipeLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                                swipeLayout = null;
                            }
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }
        );
        // The logged URL carries the filter and extra parameters but not the token, which goes to
        // the request separately.
        new AlarmLogger().insertLog(logTag + " - Accounts URL: " + url);
        // Everything above runs before the response, so the list is hidden and the spinner set
        // before any result can arrive.
        httpGetRequest.execute();
    }

    /**
     * Starts a command lookup for one account and, when it ends, refreshes the shown list. The
     * lookups of one load run side by side, each adding its own account to the load's list only
     * when commands came back.
     */
    private final void addAccountRow(final AccountDetails accountDetails,
                                     final boolean isLast,
                                     final List<AccountDetails> accountDetailsList) {
        final List<AccountDetails> rowList = this.accounts;
        new CommandListLoader(IoScheduler.get(),
                MainThreadScheduler.get(),
                accountDetails.getId())
                .execute(new ResultCallback<CommandList>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The account is not added on error, so a failed lookup leaves it out of
                        // the shown list.
                        Intrinsics.checkNotNullParameter(e, "e");
                        // An account without a panel (no rows) has no commands, and its lookup still
                        // ends: the last one completes the list.
                        onComplete();
                    }

                    @Override
                    public void onSuccess(@NonNull CommandList commandList) {
                        Intrinsics.checkNotNullParameter(commandList, "comandos");
                        // A null or empty command list leaves the account out, e.g. an account
                        // with 0 commands never appears.
                        if (commandList.getComandoList() == null ||
                                commandList.getComandoList().isEmpty()) {
                            return;
                        }
                        // Uses the list of the load that started this lookup, so a reload that
                        // replaced the list does not receive rows from an older load.
                        final List<AccountDetails> accounts = rowList;
                        // rowList is null only if the field was null when the lookup started,
                        // which loadAccounts rules out by setting it before the loop.
                        if (accounts != null) {
                            accounts.add(accountDetails);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Identity check: once a newer load has put a new list in the field, this
                        // completion changes nothing, not even the list's visibility.
                        if (rowList != AccountsFragment.this.accounts) {
                            return;
                        }
                        // The lookups run in parallel: one that ends after the last account's builds
                        // the list again, with its row.
                        if (isLast || accountsAdapter != null) {
                            // The server rows are passed only for the single-account check; the
                            // rows shown are those in this.accounts.
                            setupAdapter(accountDetailsList);
                        }
                        RecyclerView rvCuentas = accountsList;
                        if (rvCuentas == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
                            rvCuentas = null;
                        }
                        // Made visible even when no rebuild ran, e.g. on the first load before the
                        // last row's lookup has ended, when the list has no adapter yet.
                        rvCuentas.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Records the chosen account for onHistoryClicked and builds its commands screen with this
     * fragment registered through both listener setters.
     */
    private final RemoteCommandsFragment createCommandFragment(final AccountDetails accountDetails) {
        selectedId = accountDetails.getId();
        selectedName = accountDetails.getNombre();
        RemoteCommandsFragment fragment = RemoteCommandsFragment.Companion.newInstance(
                accountDetails.getId(),
                accountDetails.getNombre(),
                true,
                "Comando");
        fragment.setUiListener(this);
        fragment.setUiListenerSecond(this);
        return fragment;
    }

    private final void logAwccState() {
        // Builds a line such as "AwccEn: 1 - AwccUserId: 42 - AwccToken: [hidden]".
        String awccEnPart = "AwccEn: " + AwccSession.getAwccEnabled() + " - ";
        String awccUserPart = awccEnPart + "AwccUserId: " + RenvaTroApplication.getSession().getAwccUserId() + " - ";
        // The token itself is never written to the log, only whether one is present
        String message = awccUserPart + (RenvaTroApplication.getSession().getToken() == null
                ? "AwccToken: null" : "AwccToken: [hidden]");
        Log.d(logTag, message);
    }

    /**
     * Static accessors taking the fragment as argument; each one reads or writes a single private
     * member, or forwards to a private method, of the given instance.
     */
    public static final List getAccounts(AccountsFragment accountsFragment) {
        return accountsFragment.accounts;
    }

    public static final RelativeLayout getRetryLayout(AccountsFragment accountsFragment) {
        return accountsFragment.retryLayout;
    }

    /**
     * Forwards to addAccountRow, so a lookup started here captures whatever list the accounts
     * field holds at that moment.
     */
    public static final void addAccountRowFor(AccountsFragment accountsFragment,
                                              AccountDetails accountDetails,
                                              boolean z,
                                              List list) {
        accountsFragment.addAccountRow(accountDetails, z, list);
    }

    public static final RecyclerView getAccountsList(AccountsFragment accountsFragment) {
        return accountsFragment.accountsList;
    }

    public static final SwipeRefreshLayout getSwipeContainer(AccountsFragment accountsFragment) {
        return accountsFragment.swipeContainer;
    }

    public static final String getLogTag(AccountsFragment accountsFragment) {
        return accountsFragment.logTag;
    }

    public static final void setAccounts(AccountsFragment accountsFragment, List list) {
        accountsFragment.accounts = list;
    }

    /**
     * Although a list is passed, setupAdapter shows the fragment's own accounts list; the argument
     * only decides the single-account jump.
     */
    public static final void setAccountsAndShow(AccountsFragment accountsFragment, List list) {
        accountsFragment.setupAdapter(list);
    }

    /**
     * Toggles the closed-lock filter. Turning it on lights the closed icon, dims the open one,
     * clears the open flag and asks the adapter for setLockFilter(true, false); turning it off
     * dims the closed icon and passes (false, false). Nothing happens while the list has no
     * adapter.
     */
    private static final void onLockClosedClick(AccountsFragment accountsFragment, View view) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        RecyclerView recyclerView = accountsFragment.accountsList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
            recyclerView = null;
        }
        if (recyclerView.getAdapter() == null ||
                (recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0) < 0) {
            return;
        }
        if (!accountsFragment.closedLockToggled) {
            ImageView imageView = accountsFragment.lockClosedIcon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
                imageView = null;
            }
            imageView.setImageResource(R.drawable.ic_candado_cerrado_on);
            ImageView imageView2 = accountsFragment.lockOpenIcon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
                imageView2 = null;
            }
            imageView2.setImageResource(R.drawable.ic_candado_abierto_off);
            accountsFragment.openLockToggled = false;
            AccountsAdapter accountsAdapter = accountsFragment.accountsAdapter;
            if (accountsAdapter != null) {
                accountsAdapter.setLockFilter(true, false);
            }
        } else {
            ImageView imageView3 = accountsFragment.lockClosedIcon;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
                imageView3 = null;
            }
            imageView3.setImageResource(R.drawable.ic_candado_cerrado_off);
            AccountsAdapter accountsAdapter2 = accountsFragment.accountsAdapter;
            if (accountsAdapter2 != null) {
                accountsAdapter2.setLockFilter(false, false);
            }
        }
        // Flipped after the branch, which therefore acted on the old value.
        accountsFragment.closedLockToggled = !accountsFragment.closedLockToggled;
    }

    /**
     * Mirror of onLockClosedClick for the open lock: on passes (false, true) to the adapter and
     * clears the closed flag; off passes (false, false).
     */
    private static final void onLockOpenClick(AccountsFragment accountsFragment, View view) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        RecyclerView recyclerView = accountsFragment.accountsList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
            recyclerView = null;
        }
        if (recyclerView.getAdapter() == null ||
                (recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0) < 0) {
            return;
        }
        if (!accountsFragment.openLockToggled) {
            ImageView imageView = accountsFragment.lockOpenIcon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
                imageView = null;
            }
            imageView.setImageResource(R.drawable.ic_candado_abierto_on);
            ImageView imageView2 = accountsFragment.lockClosedIcon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
                imageView2 = null;
            }
            imageView2.setImageResource(R.drawable.ic_candado_cerrado_off);
            accountsFragment.closedLockToggled = false;
            AccountsAdapter accountsAdapter = accountsFragment.accountsAdapter;
            if (accountsAdapter != null) {
                accountsAdapter.setLockFilter(false, true);
            }
        } else {
            ImageView imageView3 = accountsFragment.lockOpenIcon;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
                imageView3 = null;
            }
            imageView3.setImageResource(R.drawable.ic_candado_abierto_off);
            AccountsAdapter accountsAdapter2 = accountsFragment.accountsAdapter;
            if (accountsAdapter2 != null) {
                accountsAdapter2.setLockFilter(false, false);
            }
        }
        accountsFragment.openLockToggled = !accountsFragment.openLockToggled;
    }

    /**
     * Swaps the lock bar for the sort-order bar, only once the list has an adapter;
     * onCloseFilterClick and either sort radio swap them back.
     */
    private static final void onOrderFilterClick(AccountsFragment accountsFragment, View view) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        RecyclerView recyclerView = accountsFragment.accountsList;
        LinearLayout linearLayout = null;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
            recyclerView = null;
        }
        if (recyclerView.getAdapter() == null ||
                (recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0) < 0) {
            return;
        }
        LinearLayout linearLayout2 = accountsFragment.lockFilterLayout;
        if (linearLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtroCandado");
            linearLayout2 = null;
        }
        linearLayout2.setVisibility(View.GONE);
        LinearLayout linearLayout3 = accountsFragment.orderFilterLayout;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtroOrden");
        } else {
            linearLayout = linearLayout3;
        }
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the sort-order bar and shows the lock bar again; unlike opening, it needs no adapter.
     */
    private static final void onCloseFilterClick(AccountsFragment accountsFragment, View view) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        LinearLayout linearLayout = accountsFragment.orderFilterLayout;
        LinearLayout linearLayout2 = null;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtroOrden");
            linearLayout = null;
        }
        linearLayout.setVisibility(View.GONE);
        LinearLayout linearLayout3 = accountsFragment.lockFilterLayout;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtroCandado");
        } else {
            linearLayout2 = linearLayout3;
        }
        linearLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses what the screen shows, in this order: without USER permission the module-disabled
     * view; with AWCC off and the configuration not loaded a spinner and a recheck one second
     * later; otherwise, with AWCC on, a user id other than 0 and a non-empty token, a new account
     * load; and the module-disabled view in every other case.
     */
    private final void refreshState() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeContainer;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeRefreshLayout = null;
        }
        // Sets the spinner's colours, which it cycles through in turn while refreshing.
        swipeRefreshLayout.setColorSchemeResources(R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);
        try {
            // Checked first, so without the permission no request is sent whatever the AWCC state.
            if (!PermissionChecker.INSTANCE.isAllowed(RequestMode.USER)) {
                View view = this.moduleDisabledView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                    view = null;
                }
                view.setVisibility(View.VISIBLE);
                SwipeRefreshLayout swipeLayout = this.swipeContainer;
                if (swipeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    swipeLayout = null;
                }
                swipeLayout.setVisibility(View.GONE);
                AppCompatButton appCompatButton = this.retryButton;
                if (appCompatButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                    appCompatButton = null;
                }
                appCompatButton.setVisibility(View.GONE);
                return;
            }
            // Example: AWCC off with the configuration loaded skips this, then fails the AWCC
            // check below and shows the module-disabled view; AWCC on with the configuration not
            // loaded also skips this and goes on to the load check.
            if (AwccSession.getAwccEnabled() == 0 && !AppState.isConfigLoaded()) {
                SwipeRefreshLayout swipeLayout = this.swipeContainer;
                if (swipeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    swipeLayout = null;
                }
                swipeLayout.setVisibility(View.VISIBLE);
                View view = this.moduleDisabledView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                    view = null;
                }
                view.setVisibility(View.GONE);
                AppCompatButton appCompatButton = this.retryButton;
                if (appCompatButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                    appCompatButton = null;
                }
                appCompatButton.setVisibility(View.GONE);
                SwipeRefreshLayout spinnerLayout = this.swipeContainer;
                if (spinnerLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    spinnerLayout = null;
                }
                spinnerLayout.setRefreshing(true);
                Handler handler = uiHandler;
                if (handler != null) {
                    // Each pass posts the runnable again, so this repeats once a second until the
                    // state changes or the fragment loses its activity; with no handler yet, no
                    // recheck is scheduled.
                    handler.postDelayed(refreshRunnable, 1000L);
                    return;
                }
                return;
            }
            // The labelled block lets the load path jump past the disabled-view lines at its end,
            // which run only when a check fails.
            checkState:
            {
                // Load the accounts only with AWCC enabled and a logged-in AWCC user
                if (AwccSession.getAwccEnabled() != 0
                        && (int) RenvaTroApplication.getSession().getAwccUserId() != 0
                        && RenvaTroApplication.getSession().getToken() != null) {
                    CharSequence token = RenvaTroApplication.getSession().getToken();
                    // An empty token counts as no token and leads to the disabled view.
                    if (token.length() != 0) {
                        View view = moduleDisabledView;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                            view = null;
                        }
                        view.setVisibility(View.GONE);
                        SwipeRefreshLayout swipeLayout = this.swipeContainer;
                        if (swipeLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                            swipeLayout = null;
                        }
                        swipeLayout.setVisibility(View.VISIBLE);
                        SwipeRefreshLayout spinnerLayout = this.swipeContainer;
                        if (spinnerLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                            spinnerLayout = null;
                        }
                        spinnerLayout.setRefreshing(true);
                        AppCompatButton appCompatButton = this.retryButton;
                        if (appCompatButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                            appCompatButton = null;
                        }
                        final AccountsFragment accountsFragment = this;
                        // Set on every load pass, replacing any earlier listener; a tap starts a
                        // new load.
                        appCompatButton.setOnClickListener(itView -> onRetryClick(accountsFragment, itView));
                        SwipeRefreshLayout pullToRefresh = this.swipeContainer;
                        if (pullToRefresh == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                            pullToRefresh = null;
                        }
                        // Pull-to-refresh also starts a new load; the layout shows its own spinner
                        // for it.
                        pullToRefresh.setOnRefreshListener(() -> onRefresh(accountsFragment));
                        loadAccounts();
                        break checkState;
                    }
                }
                View view = this.moduleDisabledView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                    view = null;
                }
                view.setVisibility(View.VISIBLE);
                SwipeRefreshLayout swipeLayout = this.swipeContainer;
                if (swipeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    swipeLayout = null;
                }
                swipeLayout.setVisibility(View.GONE);
                AppCompatButton appCompatButton = this.retryButton;
                if (appCompatButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                    appCompatButton = null;
                }
                appCompatButton.setVisibility(View.GONE);
            }

            // Reached by the load and disabled paths but not by the early returns above.
            logAwccState();
        } catch (NullPointerException e) {
            Log.e(logTag, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The retry button and pull-to-refresh both run a full new load.
     */
    private static final void onRetryClick(AccountsFragment accountsFragment, View view) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        accountsFragment.loadAccounts();
    }

    private static final void onRefresh(AccountsFragment accountsFragment) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        accountsFragment.loadAccounts();
    }

    /**
     * Run from the one-second recheck; when the fragment has no activity nothing is posted, which
     * ends the recheck loop.
     */
    private static final void postUiUpdate(AccountsFragment accountsFragment) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        Activity activity = accountsFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> updateUi(accountsFragment));
        }
    }

    /**
     * Reached through runOnUiThread, so the view changes in refreshState happen on the UI thread.
     */
    private static final void updateUi(AccountsFragment accountsFragment) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        accountsFragment.refreshState();
    }

    /**
     * Shows the fragment's accounts list: sorts it in place with AccountOrderComparator, builds a
     * new adapter over it, stops the spinner and shows the list. Returns early without a context
     * or before any load has set the list, leaving the screen as it was.
     */
    private final void setupAdapter(List<AccountDetails> accountDetailsList) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final List<AccountDetails> list = this.accounts;
        if (list == null) {
            return;
        }
        final AccountOrderComparator accountOrderComparator =
                AccountOrderComparator.INSTANCE;
        // sortWith needs a Comparator, so this lambda unwraps the comparator's Integer result;
        // sorting happens in place on the shared list.
        CollectionsKt.sortWith(list, (a, b) ->
                ((Number) accountOrderComparator.invoke(a, b)).intValue());
        final AccountsFragment accountsFragment = this;
        // The adapter is given the sorted list itself and receives onAccountSelected as its
        // selection callback.
        accountsAdapter = new AccountsAdapter(context,
                list,
                (selected) -> onAccountSelected(accountsFragment, selected));
        RecyclerView recyclerView = this.accountsList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
            recyclerView = null;
        }
        recyclerView.setAdapter(accountsAdapter);
        SwipeRefreshLayout swipeRefreshLayout = this.swipeContainer;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
        RecyclerView recyclerView2 = this.accountsList;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
            recyclerView2 = null;
        }
        recyclerView2.setVisibility(View.VISIBLE);
        // Example: the server returns exactly one row on the first load, so the commands screen
        // for it opens at once; firstLoad then stays false, so rebuilds and later loads keep the
        // list. The count is of the server rows, not of the accounts kept after the lookups.
        if (accountDetailsList.size() == 1 && firstLoad) {
            RemoteCommandsFragment fragment = createCommandFragment(accountDetailsList.get(0));
            HomeActivity.Companion homeCompanion = HomeActivity.Companion;
            FragmentManager parentFragmentManager = getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
            homeCompanion.navigate(parentFragmentManager, fragment);
            firstLoad = false;
        }
    }

    /**
     * Opens the commands screen for a row through HomeActivity's navigate on the parent fragment
     * manager.
     */
    private static final void onAccountSelected(AccountsFragment accountsFragment, AccountDetails selected) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(selected, "selected");
        RemoteCommandsFragment fragment = accountsFragment.createCommandFragment(selected);
        HomeActivity.Companion homeCompanion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = accountsFragment.getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
        homeCompanion.navigate(parentFragmentManager, fragment);
    }

    /**
     * Each resume refreshes the home modules and then runs refreshState, which may start a new
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "OnResume");
        HomeActivity.Companion.refreshModules();
        refreshState();
    }

    /**
     * Binds every view field and attaches the click and check handlers. The framework calls this
     * after onCreateView and before onResume, so the fields are set before refreshState reads
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View itView, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(itView, "view");
        super.onViewCreated(itView, bundle);
        View findViewById = itView.findViewById(R.id.layoutReintentarDispositivos);
        // The second argument is only the message used if the lookup returned null.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.l…utReintentarDispositivos)");
        retryLayout = (RelativeLayout) findViewById;
        View findViewById2 = itView.findViewById(R.id.buttonReintentarDispositivos);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.b…onReintentarDispositivos)");
        retryButton = (AppCompatButton) findViewById2;
        View findViewById3 = itView.findViewById(R.id.rvCuentas);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.rvCuentas)");
        accountsList = (RecyclerView) findViewById3;
        View findViewById4 = itView.findViewById(R.id.swipeContainer);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.swipeContainer)");
        swipeContainer = (SwipeRefreshLayout) findViewById4;
        View findViewById5 = itView.findViewById(R.id.fra_mov_lay_moduledisabled);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.fra_mov_lay_moduledisabled)");
        moduleDisabledView = findViewById5;
        View findViewById6 = itView.findViewById(R.id.ivCandadoCerrado);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.ivCandadoCerrado)");
        lockClosedIcon = (ImageView) findViewById6;
        View findViewById7 = itView.findViewById(R.id.ivCandadoAbierto);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "view.findViewById(R.id.ivCandadoAbierto)");
        lockOpenIcon = (ImageView) findViewById7;
        View findViewById8 = itView.findViewById(R.id.ivFiltroOrden);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "view.findViewById(R.id.ivFiltroOrden)");
        orderFilterIcon = (ImageView) findViewById8;
        View findViewById9 = itView.findViewById(R.id.ivCerrarFiltro);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "view.findViewById(R.id.ivCerrarFiltro)");
        closeFilterIcon = (ImageView) findViewById9;
        View findViewById10 = itView.findViewById(R.id.rbFiltroNombre);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "view.findViewById(R.id.rbFiltroNombre)");
        nameFilterRadio = (AppCompatRadioButton) findViewById10;
        View findViewById11 = itView.findViewById(R.id.rbFiltroFecha);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "view.findViewById(R.id.rbFiltroFecha)");
        dateFilterRadio = (AppCompatRadioButton) findViewById11;
        View findViewById12 = itView.findViewById(R.id.filtroCandado);
        Intrinsics.checkNotNullExpressionValue(findViewById12, "view.findViewById(R.id.filtroCandado)");
        lockFilterLayout = (LinearLayout) findViewById12;
        View findViewById13 = itView.findViewById(R.id.filtroOrden);
        Intrinsics.checkNotNullExpressionValue(findViewById13, "view.findViewById(R.id.filtroOrden)");
        orderFilterLayout = (LinearLayout) findViewById13;
        View findViewById14 = itView.findViewById(R.id.cvFilter);
        Intrinsics.checkNotNullExpressionValue(findViewById14, "view.findViewById(R.id.cvFilter)");
        filterCard = (CardView) findViewById14;
        final AccountsFragment accountsFragment = this;
        ImageView imageView = lockClosedIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
            imageView = null;
        }
        // Each handler is static and receives the fragment explicitly.
        imageView.setOnClickListener(view -> onLockClosedClick(accountsFragment, view));
        ImageView imageView2 = lockOpenIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
            imageView2 = null;
        }
        imageView2.setOnClickListener(view -> onLockOpenClick(accountsFragment, view));
        ImageView imageView3 = orderFilterIcon;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivFiltroOrden");
            imageView3 = null;
        }
        imageView3.setOnClickListener(view -> onOrderFilterClick(accountsFragment, view));
        ImageView imageView4 = closeFilterIcon;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCerrarFiltro");
            imageView4 = null;
        }
        imageView4.setOnClickListener(view -> onCloseFilterClick(accountsFragment, view));
        AppCompatRadioButton radioButton2 = nameFilterRadio;
        if (radioButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbFiltroNombre");
            radioButton2 = null;
        }
        // A radio fires on being unchecked too; the handlers act only on true.
        radioButton2.setOnCheckedChangeListener((compoundButton, z) ->
                onNameFilterChecked(accountsFragment, compoundButton, z));
        AppCompatRadioButton radioButton3 = dateFilterRadio;
        if (radioButton3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbFiltroFecha");
            radioButton3 = null;
        }
        radioButton3.setOnCheckedChangeListener((compoundButton, z) ->
                onDateFilterChecked(accountsFragment, compoundButton, z));
    }

    private static final void onNameFilterChecked(AccountsFragment accountsFragment,
                                                  CompoundButton compoundButton,
                                                  boolean z) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        // Sends sort code 1 to the adapter, if one exists, then closes the sort panel back to the
        // lock bar.
        if (z) {
            AccountsAdapter accountsAdapter = accountsFragment.accountsAdapter;
            if (accountsAdapter != null) {
                accountsAdapter.setSortOrder(1);
            }
            LinearLayout linearLayout = null;
            LinearLayout linearLayout2 = accountsFragment.orderFilterLayout;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filtroOrden");
                linearLayout2 = null;
            }
            linearLayout2.setVisibility(View.GONE);
            LinearLayout linearLayout3 = accountsFragment.lockFilterLayout;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filtroCandado");
            } else {
                linearLayout = linearLayout3;
            }
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private static final void onDateFilterChecked(AccountsFragment accountsFragment,
                                                  CompoundButton compoundButton,
                                                  boolean z) {
        Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
        // Same as the name radio, with sort code 2.
        if (z) {
            AccountsAdapter accountsAdapter = accountsFragment.accountsAdapter;
            if (accountsAdapter != null) {
                accountsAdapter.setSortOrder(2);
            }
            LinearLayout linearLayout = null;
            LinearLayout linearLayout2 = accountsFragment.orderFilterLayout;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filtroOrden");
                linearLayout2 = null;
            }
            linearLayout2.setVisibility(View.GONE);
            LinearLayout linearLayout3 = accountsFragment.lockFilterLayout;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filtroCandado");
            } else {
                linearLayout = linearLayout3;
            }
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The command screen stands in this list's place (navigate), so it shows the confirmation for two seconds and
     * then returns to the list.
     */
    @Override
    public void onCommandSent() {
        // The fragment now in flFunciones is expected to be the commands screen; its content is
        // hidden and the sent confirmation shown in its place.
        View commandView = getParentFragmentManager().findFragmentById(R.id.flFunciones).getView();
        commandView.findViewById(R.id.llContent).setVisibility(View.GONE);
        commandView.findViewById(R.id.llComandoEnviado).setVisibility(View.VISIBLE);
        // uiHandler is set in onCreateView, which has run before any command screen could be
        // opened from this list.
        uiHandler.postDelayed(() -> getParentFragmentManager().popBackStack(), 2000L);
    }

    @Override
    public void onCloseBtnClicked() {
        Log.d(logTag, "onCloseBtnClicked: ");
        // Closing the commands screen pops it off the parent back stack, returning to the list.
        getParentFragmentManager().popBackStack();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(logTag, "onCreate");
        // The Handler is bound to the looper of the thread calling onCreateView, the main thread,
        // so posted work runs there.
        uiHandler = new Handler();
        View view =
                inflater.inflate(R.layout.fragment_command, container, false);
        return view;
    }

    @Override
    public void onHistoryClicked() {
        // Uses the account recorded by the last createCommandFragment call; the id and name are
        // null if none was opened.
        Bundle extras = new Bundle();
        extras.putString(AccountFragment.KEY_ACCOUNT_ID, selectedId);
        extras.putString(AccountFragment.KEY_ACCOUNT_NAME, selectedName);
        // showCard is passed as true and this fragment is registered as the sent-commands screen's
        // listener.
        extras.putBoolean("showCard", true);
        SentCommandsFragment sentFragment = new SentCommandsFragment();
        sentFragment.setArguments(extras);
        sentFragment.setUiListener(this);
        HomeActivity.Companion homeCompanion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
        homeCompanion.navigate(parentFragmentManager, sentFragment);
    }
}
