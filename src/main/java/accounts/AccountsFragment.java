/*
 * Shows the dealer's accounts in a list and, for the account tapped, an info card with lock state,
 * address and last alarm, plus buttons that open child screens in a shared frame. onResume calls
 * refreshState, which checks permission and AWCC session state and then calls loadAccounts.
 * loadAccounts fetches the list over HTTP, sorts it and installs a fresh AccountsAdapter whose
 * item callback sets selectedAccount. That selection starts three background checks (event count,
 * sent commands, command list) that show or enable the card's buttons. Lock and order filters are
 * held in two boolean flags and the radio buttons, and are passed to the adapter.
 */
package accounts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import state.AppState;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountListResponse;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;
import com.renvatro.android.smartpanicsNG.domain.model.commands.SentCommand;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import app.mireren.ui.AccountFragment;
import alarmlog.AlarmLogger;
import awcc.AwccSession;
import history.CommandsHistoryUseCase;
import app.command.CommandListLoader;
import app.event.EventsFragment;
import http.HttpGetRequest;
import http.ResponseListener;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import permissions.PermissionChecker;
import xg.RequestMode;
import app.remotecommands.AccountSelectListener;
import app.remotecommands.CommandListener;
import app.remotecommands.RemoteCommandsFragment;
import callback.ResultCallback;
import io.reactivex.Scheduler;
import scheduler.IoScheduler;
import mainthread.MainThreadScheduler;
import commands.ui.SentCommandsFragment;
import util.UrlParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the command listener and account-select listener for the child command screens, so
 * they can call back through onCommandSent and onCloseBtnClicked.
 */
public final class AccountsFragment extends androidx.fragment.app.Fragment implements
        CommandListener,
        AccountSelectListener {

    /**
     * Holds no members beyond a private constructor, so the single instance in the field below is
     * the only one.
     */
    public static final class Companion {

        private Companion() {
        }
    }

    public static final Companion companion = new Companion();
    private static final String TAG = new StringBuilder().append("@_").append(AccountsFragment.class.getSimpleName()).toString();
    private RecyclerView accountsList;
    /**
     * Set only when an account is tapped. The three load methods and the detail click handlers
     * call getId() on it directly, so they require a selection to exist first.
     */
    private AccountDetails selectedAccount;
    private AccountsAdapter adapter;
    /**
     * The same list instance is cleared and refilled on each successful load and then handed to
     * the new adapter, so the adapter and the fragment share one backing list.
     */
    private List<AccountDetails> accounts = new ArrayList<>();
    private RelativeLayout retryLayout;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout accountsLayout;
    private RelativeLayout infoAccountLayout;
    private ImageView btnCloseInfo;
    private ImageView ivLocking;
    private TextView accountLabel;
    private TextView addressLabel;
    private TextView eventLabel;
    private LinearLayout infoAccountPanel;
    private LinearLayout btnAccountData;
    private FrameLayout dataAccountFrame;
    private CardView btnCommands;
    private LinearLayout commandSentPanel;
    private ImageView btnSentCommands;
    private ImageView btnEvents;
    private CardView filterCard;
    /**
     * Created in onCreateView on the calling thread. It carries both the one-second AWCC poll and
     * the two-second delay after a command is sent.
     */
    private Handler handler;
    // Polls the AWCC state again while it is not yet available
    private final Runnable refreshRunnable = () -> refreshOnUiThread(AccountsFragment.this);
    private View moduleDisabledView;
    private AppCompatButton retryButton;
    private ImageView ivLockClosed;
    private ImageView ivLockOpen;
    /**
     * Tracks whether the open-lock filter is active. It is kept mutually exclusive with
     * closedLockOn by the two lock click handlers.
     */
    private boolean openLockOn;
    private boolean closedLockOn;
    private ImageView ivFilterOrder;
    private ImageView ivCloseFilter;
    private AppCompatRadioButton rbFilterName;
    private AppCompatRadioButton rbFilterDate;
    private CardView lockCard;
    private LinearLayout filterLockLayout;
    private LinearLayout filterOrderLayout;

    /**
     * The lambda runs refreshState, which touches views, so it is marshalled to the UI thread;
     * nothing happens once getActivity() is null.
     */
    private static void refreshOnUiThread(AccountsFragment accountsFragment) {
        if (accountsFragment.getActivity() == null) {
            return;
        }
        accountsFragment.requireActivity().runOnUiThread(() -> accountsFragment.refreshState());
    }

    /**
     * Reloads with the current filter state. Unlike a swipe refresh, it does not reset the order
     * radio buttons.
     */
    private static void onRetryClick(AccountsFragment accountsFragment, View view) {
        accountsFragment.loadAccounts();
    }

    /**
     * Checking the name button first fires its listener only if that button was not already
     * checked. The listener then sets sort order 1 on the current adapter before loadAccounts
     * replaces it.
     */
    private static void onSwipeRefresh(AccountsFragment accountsFragment) {
        accountsFragment.rbFilterName.setChecked(true);
        accountsFragment.rbFilterDate.setChecked(false);
        accountsFragment.loadAccounts();
    }

    /**
     * Shows the sent-commands history button only when the selected account has at least one sent
     * command. An empty result leaves the visibility unchanged, and an error hides the button. The
     * use case is disposed when it completes.
     */
    private void loadSentCommands() {
        Scheduler subscribeOn = IoScheduler.get();
        Scheduler observeOn = MainThreadScheduler.get();
        AccountDetails accountDetails = this.selectedAccount;
        String id = accountDetails.getId();
        final CommandsHistoryUseCase useCase = new CommandsHistoryUseCase(subscribeOn, observeOn, id);
        // Callbacks arrive on the main-thread scheduler, so they may touch views directly.
        useCase.execute(new ResultCallback<List<SentCommand>>() {
            @Override
            public void onError(Throwable error) {
                AccountsFragment.this.btnSentCommands.setVisibility(8);
            }

            @Override
            public void onComplete() {
                useCase.dispose();
            }

            @Override
            public void onSuccess(List<SentCommand> comandoEnviados) {
                if (!comandoEnviados.isEmpty()) {
                    AccountsFragment.this.btnSentCommands.setVisibility(0);
                }
            }
        });
    }

    /**
     * Turns the commands card orange and enables it when the account has any commands. A null or
     * empty list greys it out and disables it. An error only shows a short toast and leaves the
     * card's last state in place.
     */
    private void loadCommandsStatus() {
        Scheduler subscribeOn = IoScheduler.get();
        Scheduler observeOn = MainThreadScheduler.get();
        AccountDetails accountDetails = this.selectedAccount;
        String id = accountDetails.getId();
        new CommandListLoader(subscribeOn, observeOn, id).execute(new ResultCallback<CommandList>() {
            @Override
            public void onError(Throwable error) {
                // Skips the toast once the fragment is detached, since there is then no context to
                // show it with.
                if (AccountsFragment.this.getContext() == null) {
                    return;
                }
                Toast.makeText(AccountsFragment.this.getContext(), R.string.noremote_commands, 0).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CommandList comandos) {
                if (AccountsFragment.this.getContext() == null) {
                    return;
                }
                List<Command> comandoList = comandos.getComandoList();
                boolean enabled;
                // The null check comes before size(), so a missing list takes the disabled branch
                // rather than throwing.
                if (comandoList != null && comandos.getComandoList().size() > 0) {
                    Context context = AccountsFragment.this.getContext();
                    AccountsFragment.this.btnCommands.setCardBackgroundColor(context.getColor(R.color.orange));
                    enabled = true;
                } else {
                    Context context = AccountsFragment.this.getContext();
                    AccountsFragment.this.btnCommands.setCardBackgroundColor(context.getColor(R.color.buttonDisabled));
                    enabled = false;
                }
                AccountsFragment.this.btnCommands.setEnabled(enabled);
            }
        });
    }

    /**
     * Asks the history report endpoint for the selected account's events and reads only the
     * "total" field. Any non-zero total shows the events button, and a zero total leaves the
     * button as it is.
     */
    private void loadEventsCount() {
        String host = RenvaTroApplication.getServerConfig().getPort().toString();
        String scheme = RenvaTroApplication.getServerConfig().getHost();
        AccountDetails accountDetails = this.selectedAccount;
        // The URL is the configured host, a colon, the configured port, then the report path with
        // the account id. The sort parameter is a JSON array that is URL-encoded so its brackets
        // and quotes survive the query string.
        String accountsQueryUrl = scheme + ":" + host + "/Rest/Search/ReporteHistorico?Origenes=&Cuentas=" + accountDetails.getId()
                + "&OrdenarFecha=ASC&page=1&start=0&limit=20&sort="
                + Uri.encode("[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]");
        // Extra query parameters from UrlParams are appended after the fixed ones, and the session
        // token goes to the request separately.
        String query = UrlParams.build(false);
        String token = RenvaTroApplication.getSession().getToken();
        new HttpGetRequest(accountsQueryUrl + query, token, new ResponseListener() {
            @Override
            public void onResult(boolean result, String response) {
                // The response is ignored once getActivity() is null, so no view is touched.
                if (AccountsFragment.this.getActivity() == null) {
                    return;
                }
                if (result) {
                    try {
                        String totalString = new JSONObject(response).getString("total");
                        // The total is parsed as a float, so a body with total "12" gives 12.0 and
                        // shows the button, while "0" gives 0.0 and leaves it untouched.
                        float total = Float.parseFloat(totalString);
                        if (total != 0.0f) {
                            AccountsFragment.this.btnEvents.setVisibility(0);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        // A malformed body or a non-numeric total hides the button.
                        AccountsFragment.this.btnEvents.setVisibility(8);
                    }
                } else {
                    AccountsFragment.this.btnEvents.setVisibility(8);
                }
            }
        }).execute();
    }

    /**
     * Writes one debug line with the AWCC enabled flag and the session's AWCC user id. For the
     * token it records only whether one is present.
     */
    private void logAwccSession() {
        StringBuilder log = new StringBuilder();
        log.append(new StringBuilder().append("AwccEn: ").append(AwccSession.getAwccEnabled()).append(" - ").toString());
        log.append(new StringBuilder().append("AwccUserId: ").append(RenvaTroApplication.getSession().getAwccUserId()).append(" - ").toString());
        // The token value itself is never written to the log
        log.append(RenvaTroApplication.getSession().getToken() == null ? "AwccToken: null" : "AwccToken: <set>");
        Log.d(TAG, log.toString());
    }

    /**
     * Passes the account id, its name and the whole selected account serialised to JSON with Gson
     * to the account details screen. It then swaps the info panel for the child frame.
     */
    private static void onAccountDataClick(AccountsFragment accountsFragment, View view) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountFragment.KEY_ACCOUNT_ID, accountsFragment.selectedAccount.getId());
        AccountDetails accountDetails = accountsFragment.selectedAccount;
        bundle.putString(AccountFragment.KEY_ACCOUNT_NAME, accountDetails != null ? accountDetails.getNombre() : null);
        bundle.putString(AccountFragment.KEY_INFO, new Gson().toJson(accountsFragment.selectedAccount));
        Fragment fragment = new AccountFragment();
        fragment.setArguments(bundle);
        // Each detail screen replaces whatever occupies flDataAccount, so only one child screen is
        // shown at a time.
        FragmentTransaction beginTransaction = accountsFragment.getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.flDataAccount, fragment);
        beginTransaction.commit();
        accountsFragment.infoAccountPanel.setVisibility(8);
        accountsFragment.dataAccountFrame.setVisibility(0);
    }

    /**
     * Registers this fragment as the child's UI listener, so closing or sending from the history
     * screen comes back through onCloseBtnClicked or onCommandSent.
     */
    private static void onSentCommandsClick(AccountsFragment accountsFragment, View view) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountFragment.KEY_ACCOUNT_ID, accountsFragment.selectedAccount.getId());
        AccountDetails accountDetails = accountsFragment.selectedAccount;
        bundle.putString(AccountFragment.KEY_ACCOUNT_NAME, accountDetails != null ? accountDetails.getNombre() : null);
        SentCommandsFragment fragment = new SentCommandsFragment();
        fragment.setArguments(bundle);
        fragment.setUiListener(accountsFragment);
        FragmentTransaction beginTransaction = accountsFragment.getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.flDataAccount, fragment);
        beginTransaction.commit();
        accountsFragment.infoAccountPanel.setVisibility(8);
        accountsFragment.dataAccountFrame.setVisibility(0);
    }

    /**
     * Builds the remote commands screen from the account's id and name through the companion
     * factory and registers this fragment for its callbacks.
     */
    private static void onCommandsClick(AccountsFragment accountsFragment, View view) {
        RemoteCommandsFragment.Companion companion2 = RemoteCommandsFragment.Companion;
        String id = accountsFragment.selectedAccount.getId();
        String nombre = accountsFragment.selectedAccount.getNombre();
        RemoteCommandsFragment fragmentComm = RemoteCommandsFragment.Companion.newInstance(id, nombre, false, "");
        fragmentComm.setUiListener(accountsFragment);
        FragmentTransaction beginTransaction = accountsFragment.getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.flDataAccount, fragmentComm);
        beginTransaction.commit();
        accountsFragment.infoAccountPanel.setVisibility(8);
        accountsFragment.dataAccountFrame.setVisibility(0);
    }

    /**
     * Opens the events list for the selected account with only its id and name, using the same
     * argument keys as the account details screen.
     */
    private static void onEventsClick(AccountsFragment accountsFragment, View view) {
        Bundle data = new Bundle();
        data.putString(AccountFragment.KEY_ACCOUNT_ID, accountsFragment.selectedAccount.getId());
        AccountDetails accountDetails = accountsFragment.selectedAccount;
        data.putString(AccountFragment.KEY_ACCOUNT_NAME, accountDetails != null ? accountDetails.getNombre() : null);
        Fragment fragment = new EventsFragment();
        fragment.setArguments(data);
        FragmentTransaction beginTransaction = accountsFragment.getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.flDataAccount, fragment);
        beginTransaction.commit();
        accountsFragment.infoAccountPanel.setVisibility(8);
        accountsFragment.dataAccountFrame.setVisibility(0);
    }

    /**
     * Returns the filter card from the order choices to the lock icons.
     */
    private static void onCloseFilterClick(AccountsFragment accountsFragment, View view) {
        accountsFragment.filterOrderLayout.setVisibility(8);
        accountsFragment.filterLockLayout.setVisibility(0);
    }

    /**
     * Toggles the closed-lock filter. Turning it on also switches the open-lock filter off in both
     * the icons and the flag. It then asks the adapter for (true, false), and turning it off sends
     * (false, false). For example, with both off, tapping closed gives closedLockOn true and
     * filter (true, false). Tapping open next gives openLockOn true, closedLockOn false and filter
     * (false, true).
     */
    private static void onLockClosedClick(AccountsFragment accountsFragment, View view) {
        if (accountsFragment.accountsList.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter adapter = accountsFragment.accountsList.getAdapter();
        if (adapter.getItemCount() < 0) {
            return;
        }
        // The flag is read before it is flipped at the end, so this branch describes the state
        // being left.
        if (!accountsFragment.closedLockOn) {
            accountsFragment.ivLockClosed.setImageResource(R.drawable.ic_candado_cerrado_on);
            accountsFragment.ivLockOpen.setImageResource(R.drawable.ic_candado_abierto_off);
            accountsFragment.openLockOn = false;
            AccountsAdapter accountsAdapter = accountsFragment.adapter;
            accountsAdapter.setLockFilter(true, false);
        } else {
            accountsFragment.ivLockClosed.setImageResource(R.drawable.ic_candado_cerrado_off);
            AccountsAdapter accountsAdapter2 = accountsFragment.adapter;
            accountsAdapter2.setLockFilter(false, false);
        }
        accountsFragment.closedLockOn = !accountsFragment.closedLockOn;
    }

    private static void onCloseInfoClick(AccountsFragment accountsFragment, View view) {
        accountsFragment.infoAccountLayout.setVisibility(8);
        accountsFragment.accountsLayout.setVisibility(0);
        accountsFragment.btnEvents.setVisibility(8);
        accountsFragment.btnSentCommands.setVisibility(8);
    }

    /**
     * Acts only on the check event, not the uncheck that the radio group fires for the other
     * button. It then selects sort order 1 and collapses the order panel.
     */
    private static void onFilterNameChecked(AccountsFragment accountsFragment, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            AccountsAdapter accountsAdapter = accountsFragment.adapter;
            accountsAdapter.setSortOrder(1);
            accountsFragment.filterOrderLayout.setVisibility(8);
            accountsFragment.filterLockLayout.setVisibility(0);
        }
    }

    /**
     * The date counterpart of the name listener: it selects sort order 2 and collapses the order
     * panel.
     */
    private static void onFilterDateChecked(AccountsFragment accountsFragment, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            AccountsAdapter accountsAdapter = accountsFragment.adapter;
            accountsAdapter.setSortOrder(2);
            accountsFragment.filterOrderLayout.setVisibility(8);
            accountsFragment.filterLockLayout.setVisibility(0);
        }
    }

    /**
     * Mirror of the closed-lock toggle. Turning the open-lock filter on clears the closed one and
     * sends (false, true), and turning it off sends (false, false).
     */
    private static void onLockOpenClick(AccountsFragment accountsFragment, View view) {
        if (accountsFragment.accountsList.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter adapter = accountsFragment.accountsList.getAdapter();
        if (adapter.getItemCount() < 0) {
            return;
        }
        if (!accountsFragment.openLockOn) {
            accountsFragment.ivLockOpen.setImageResource(R.drawable.ic_candado_abierto_on);
            accountsFragment.ivLockClosed.setImageResource(R.drawable.ic_candado_cerrado_off);
            accountsFragment.closedLockOn = false;
            AccountsAdapter accountsAdapter = accountsFragment.adapter;
            accountsAdapter.setLockFilter(false, true);
        } else {
            accountsFragment.ivLockOpen.setImageResource(R.drawable.ic_candado_abierto_off);
            AccountsAdapter accountsAdapter2 = accountsFragment.adapter;
            accountsAdapter2.setLockFilter(false, false);
        }
        accountsFragment.openLockOn = !accountsFragment.openLockOn;
    }

    /**
     * Opens the order choices in place of the lock icons, but only after the list has an adapter.
     */
    private static void onFilterOrderClick(AccountsFragment accountsFragment, View view) {
        if (accountsFragment.accountsList.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter adapter = accountsFragment.accountsList.getAdapter();
        if (adapter.getItemCount() < 0) {
            return;
        }
        accountsFragment.filterLockLayout.setVisibility(8);
        accountsFragment.filterOrderLayout.setVisibility(0);
    }

    /**
     * Resets both lock icons to off and hides the list and retry layout while the request runs.
     * The spinner is started only when there is no adapter or it is empty, so a swipe refresh over
     * a filled list relies on the swipe's own indicator.
     */
    public final void loadAccounts() {
        this.ivLockClosed.setImageResource(R.drawable.ic_candado_cerrado_off);
        this.ivLockOpen.setImageResource(R.drawable.ic_candado_abierto_off);
        if (this.accountsList.getAdapter() == null
                || (this.accountsList.getAdapter() != null && this.accountsList.getAdapter().getItemCount() == 0)) {
            // Posted to the view's queue rather than called directly, so setRefreshing runs after
            // the current layout work.
            this.swipeContainer.post(() -> startRefreshing(this));
        }
        this.accountsList.setVisibility(8);
        this.retryLayout.setVisibility(8);
        String host = RenvaTroApplication.getServerConfig().getPort().toString();
        // The base URL is the configured host, a colon, the configured port and the dealer account
        // search path. The filter is a JSON array of property and value pairs, URL-encoded before
        // UrlParams is appended.
        final String str = RenvaTroApplication.getServerConfig().getHost() + ":" + host + "/rest/search/cuentaByDealerAwcc?filter=";
        String str2 = str + Uri.encode("[{\"property\":\"cue_nllaveul\",\"value\":\"1\"},{\"property\":\"_tip_nTipo:NOT\",\"value\":\"1,2,3,5\"}]") + UrlParams.build(false);
        final String token = RenvaTroApplication.getSession().getToken();
        final HttpGetRequest request = new HttpGetRequest(str2, token, new ResponseListener() {
            // Orders accounts by the string made from line followed by account number. The
            // comparison is by text, so line "A" with numbers "10" and "9" gives "A10" before
            // "A9".
            private int compareAccounts(AccountDetails accountDetails, AccountDetails accountDetails2) {
                return (accountDetails.getLinea() + accountDetails.getNumeroCuenta()).compareTo(accountDetails2.getLinea() + accountDetails2.getNumeroCuenta());
            }

            // Stores the tapped account first, because the three loads read selectedAccount. It
            // then fills the info card and swaps the list layout for the info layout.
            private void onAccountSelected(AccountsFragment accountsFragment, AccountDetails infoCuenta) {
                accountsFragment.selectedAccount = infoCuenta;
                accountsFragment.loadEventsCount();
                accountsFragment.loadSentCommands();
                accountsFragment.loadCommandsStatus();
                AccountDetails selected = accountsFragment.selectedAccount;
                // An estado of "1" selects the lockedColor card with the ic_unlocked image, and
                // "0" selects unlockedColor with ic_locked. Any other value leaves the card as the
                // last account left it.
                if ("1".equals(selected != null ? selected.getEstado() : null)) {
                    Context context = accountsFragment.getActivity();
                    accountsFragment.lockCard.setCardBackgroundColor(context.getColor(R.color.lockedColor));
                    accountsFragment.ivLocking.setImageResource(R.drawable.ic_unlocked);
                } else {
                    AccountDetails current = accountsFragment.selectedAccount;
                    if ("0".equals(current != null ? current.getEstado() : null)) {
                        Context context = accountsFragment.getActivity();
                        accountsFragment.lockCard.setCardBackgroundColor(context.getColor(R.color.unlockedColor));
                        accountsFragment.ivLocking.setImageResource(R.drawable.ic_locked);
                    }
                }
                AccountDetails forName = accountsFragment.selectedAccount;
                accountsFragment.accountLabel.setText(forName != null ? forName.getNombre() : null);
                AccountDetails forAddress = accountsFragment.selectedAccount;
                accountsFragment.addressLabel.setText(forAddress != null ? forAddress.getCalle() : null);
                CharSequence alarm = accountsFragment.selectedAccount.getAlarma();
                // An empty alarm leaves the event label with whatever text it already had.
                if (alarm.length() != 0) {
                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
                    TextView textView = accountsFragment.eventLabel;
                    String alarma = accountsFragment.selectedAccount.getAlarma();
                    String alarmDateText = format.format(accountsFragment.selectedAccount.getFechaAlarmaDate());
                    // The lines share the same leading indent, so trimIndent strips it and drops
                    // the blank first and last lines. This leaves the alarm text on one line and
                    // the date as dd/MM/yyyy HH:mm on the next.
                    StringBuilder stringBuilder = new StringBuilder().append("\n                                ").append(alarma).append("\n                                ").append(alarmDateText).append("\n                                ");
                    textView.setText(StringsKt.trimIndent(stringBuilder.toString()));
                }
                // Resets the filter card to the lock icons whenever an account is opened.
                accountsFragment.filterOrderLayout.setVisibility(8);
                accountsFragment.filterLockLayout.setVisibility(0);
                accountsFragment.accountsLayout.setVisibility(8);
                accountsFragment.infoAccountLayout.setVisibility(0);
            }

            @Override
            public void onResult(boolean result, String response) {
                Log.d(AccountsFragment.TAG, "result is: " + result + "\nresponse is: " + response);
                // When getActivity() is null the response is dropped before the spinner is stopped or any
                // view is touched.
                if (AccountsFragment.this.getActivity() == null) {
                    return;
                }
                // The spinner stops before the result is examined, so it clears on success and on
                // failure alike.
                AccountsFragment.this.swipeContainer.setRefreshing(false);
                if (result) {
                    try {
                        Gson data = new Gson();
                        // Parses the body into AccountListResponse and keeps its rows. Any
                        // exception here, including a malformed body, is caught below and shows
                        // the retry layout.
                        List<AccountDetails> tempList = data.fromJson(response, AccountListResponse.class).getRows();
                        AccountsFragment.this.accounts.clear();
                        AccountsFragment.this.accounts.addAll(tempList);
                        // Sorted in place before the adapter is built, so the adapter starts from
                        // line-plus-number order.
                        CollectionsKt.sortWith(AccountsFragment.this.accounts, (first, second) -> compareAccounts(first, second));
                        Context context = AccountsFragment.this.getContext();
                        if (context != null) {
                            // A new adapter is built on every load, which drops any lock filter or
                            // sort order set on the previous one.
                            AccountsFragment.this.adapter = new AccountsAdapter(context, AccountsFragment.this.accounts, account -> onAccountSelected(AccountsFragment.this, account));
                            AccountsFragment.this.accountsList.setAdapter(AccountsFragment.this.adapter);
                            AccountsFragment.this.accountsList.setVisibility(0);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Log.d(AccountsFragment.TAG, "getData onRequestFinished: " + exception.getMessage());
                        AccountsFragment.this.retryLayout.setVisibility(0);
                    }
                } else {
                    Log.d(AccountsFragment.TAG, "getData else: ");
                    AccountsFragment.this.retryLayout.setVisibility(0);
                }
            }
        });
        // The full request URL is recorded by the alarm logger just before the request is sent.
        new AlarmLogger().insertLog(TAG + " - Accounts URL: " + str2);
        request.execute();
    }

    private static void startRefreshing(AccountsFragment accountsFragment) {
        accountsFragment.swipeContainer.setRefreshing(true);
    }

    /**
     * Decides which of three screens to show. Without user permission it shows the disabled module
     * view. With AWCC disabled and config not yet loaded it shows a spinner and re-checks in one
     * second. With AWCC enabled, a non-zero user id and a non-empty token it loads accounts. Any
     * other combination, such as AWCC disabled with config loaded, shows the disabled view.
     */
    public final void refreshState() {
        this.swipeContainer.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);
        try {
            if (!PermissionChecker.INSTANCE.isAllowed(RequestMode.USER)) {
                this.moduleDisabledView.setVisibility(0);
                this.swipeContainer.setVisibility(8);
                this.retryButton.setVisibility(8);
                this.filterCard.setVisibility(8);
                return;
            }
            if (AwccSession.getAwccEnabled() == 0 && !AppState.isConfigLoaded()) {
                this.swipeContainer.setVisibility(0);
                this.moduleDisabledView.setVisibility(8);
                this.retryButton.setVisibility(8);
                this.swipeContainer.setRefreshing(true);
                Handler handler = this.handler;
                // Re-posts the runnable each time this branch is taken, so polling continues every
                // second until the config loads or the fragment detaches.
                handler.postDelayed(this.refreshRunnable, 1000L);
                return;
            }
            if (AwccSession.getAwccEnabled() != 0 && RenvaTroApplication.getSession().getAwccUserId() != 0L && RenvaTroApplication.getSession().getToken() != null && !"".equals(RenvaTroApplication.getSession().getToken())) {
                this.moduleDisabledView.setVisibility(8);
                this.swipeContainer.setVisibility(0);
                this.swipeContainer.setRefreshing(true);
                // The retry and swipe listeners are attached only in the branch that loads
                // accounts, so neither reloads while the module is shown as disabled.
                this.retryButton.setOnClickListener(v -> onRetryClick(AccountsFragment.this, v));
                this.swipeContainer.setOnRefreshListener(() -> onSwipeRefresh(AccountsFragment.this));
                loadAccounts();
            } else {
                this.moduleDisabledView.setVisibility(0);
                this.swipeContainer.setVisibility(8);
                this.filterCard.setVisibility(8);
                this.retryButton.setVisibility(8);
            }
            // Reached only by the last two branches, because the first two return early.
            logAwccSession();
        } catch (NullPointerException exception) {
            Log.e(TAG, exception.toString());
            exception.printStackTrace();
        }
    }

    @Override
    public void onCommandSent() {
        this.dataAccountFrame.setVisibility(8);
        this.commandSentPanel.setVisibility(0);
        final Handler handler = this.handler;
        handler.postDelayed(() -> restoreAfterCommandSent(this), 2000L);
    }

    /**
     * Hides both the confirmation panel and the info layout and shows the list. It also makes the
     * info panel visible again, so the next account opened shows its buttons rather than an empty
     * frame.
     */
    private static void restoreAfterCommandSent(AccountsFragment accountsFragment) {
        accountsFragment.commandSentPanel.setVisibility(8);
        accountsFragment.infoAccountLayout.setVisibility(8);
        accountsFragment.infoAccountPanel.setVisibility(0);
        accountsFragment.accountsLayout.setVisibility(0);
    }

    @Override
    public void onCloseBtnClicked() {
        this.dataAccountFrame.setVisibility(8);
        this.infoAccountPanel.setVisibility(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The Handler is created here, before onResume calls refreshState, which uses it for the
        // one-second poll.
        this.handler = new Handler();
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View findViewById = view.findViewById(R.id.rlAccounts);
        this.accountsLayout = (RelativeLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.rlInfoAccount);
        this.infoAccountLayout = (RelativeLayout) findViewById2;
        View findViewById3 = view.findViewById(R.id.layoutReintentarDispositivos);
        this.retryLayout = (RelativeLayout) findViewById3;
        View findViewById4 = view.findViewById(R.id.buttonReintentarDispositivos);
        this.retryButton = (AppCompatButton) findViewById4;
        View findViewById5 = view.findViewById(R.id.rvCuentas);
        this.accountsList = (RecyclerView) findViewById5;
        View findViewById6 = view.findViewById(R.id.swipeContainer);
        this.swipeContainer = (SwipeRefreshLayout) findViewById6;
        View findViewById7 = view.findViewById(R.id.btnCerrarInfo);
        this.btnCloseInfo = (ImageView) findViewById7;
        View findViewById8 = view.findViewById(R.id.ivLocking);
        this.ivLocking = (ImageView) findViewById8;
        View findViewById9 = view.findViewById(R.id.labelAccount);
        this.accountLabel = (TextView) findViewById9;
        View findViewById10 = view.findViewById(R.id.labelAddress);
        this.addressLabel = (TextView) findViewById10;
        View findViewById11 = view.findViewById(R.id.labelEvent);
        this.eventLabel = (TextView) findViewById11;
        View findViewById12 = view.findViewById(R.id.llInfoAccount);
        this.infoAccountPanel = (LinearLayout) findViewById12;
        View findViewById13 = view.findViewById(R.id.btnDatosCuenta);
        this.btnAccountData = (LinearLayout) findViewById13;
        View findViewById14 = view.findViewById(R.id.flDataAccount);
        this.dataAccountFrame = (FrameLayout) findViewById14;
        View findViewById15 = view.findViewById(R.id.btnComandos);
        this.btnCommands = (CardView) findViewById15;
        View findViewById16 = view.findViewById(R.id.llComandoEnviado);
        this.commandSentPanel = (LinearLayout) findViewById16;
        View findViewById17 = view.findViewById(R.id.btnHistorialComandosEnviados);
        this.btnSentCommands = (ImageView) findViewById17;
        View findViewById18 = view.findViewById(R.id.btnHistorialEventos);
        this.btnEvents = (ImageView) findViewById18;
        View findViewById19 = view.findViewById(R.id.cvFilter);
        this.filterCard = (CardView) findViewById19;
        View findViewById20 = view.findViewById(R.id.fra_mov_lay_moduledisabled);
        this.moduleDisabledView = findViewById20;
        View findViewById21 = view.findViewById(R.id.ivCandadoCerrado);
        this.ivLockClosed = (ImageView) findViewById21;
        View findViewById22 = view.findViewById(R.id.ivCandadoAbierto);
        this.ivLockOpen = (ImageView) findViewById22;
        View findViewById23 = view.findViewById(R.id.ivFiltroOrden);
        this.ivFilterOrder = (ImageView) findViewById23;
        View findViewById24 = view.findViewById(R.id.filtroCandado);
        this.filterLockLayout = (LinearLayout) findViewById24;
        View findViewById25 = view.findViewById(R.id.filtroOrden);
        this.filterOrderLayout = (LinearLayout) findViewById25;
        View findViewById26 = view.findViewById(R.id.ivCerrarFiltro);
        this.ivCloseFilter = (ImageView) findViewById26;
        View findViewById27 = view.findViewById(R.id.rbFiltroNombre);
        this.rbFilterName = (AppCompatRadioButton) findViewById27;
        View findViewById28 = view.findViewById(R.id.rbFiltroFecha);
        this.rbFilterDate = (AppCompatRadioButton) findViewById28;
        View findViewById29 = view.findViewById(R.id.cvLocking);
        this.lockCard = (CardView) findViewById29;
        this.ivLockClosed.setOnClickListener(v -> onLockClosedClick(this, v));
        this.ivLockOpen.setOnClickListener(v -> onLockOpenClick(this, v));
        this.ivFilterOrder.setOnClickListener(v -> onFilterOrderClick(this, v));
        this.ivCloseFilter.setOnClickListener(v -> onCloseFilterClick(this, v));
        this.rbFilterName.setOnCheckedChangeListener((compoundButton, isChecked) -> onFilterNameChecked(this, compoundButton, isChecked));
        this.rbFilterDate.setOnCheckedChangeListener((compoundButton, isChecked) -> onFilterDateChecked(this, compoundButton, isChecked));
        this.btnCloseInfo.setOnClickListener(v -> onCloseInfoClick(this, v));
        this.btnAccountData.setOnClickListener(v -> onAccountDataClick(this, v));
        this.btnCommands.setOnClickListener(v -> onCommandsClick(this, v));
        this.btnSentCommands.setOnClickListener(v -> onSentCommandsClick(this, v));
        this.btnEvents.setOnClickListener(v -> onEventsClick(this, v));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        HomeActivity.refreshModules();
        refreshState();
    }
}
