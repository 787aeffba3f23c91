/*
 * Runs the inbox screen: it loads messages into an InboxAdapter, opens a tapped message as an
 * event detail or a message screen, and archives the messages the user selected. Selection lives
 * in each message's read flag, and updateArchiveVisibility turns those flags into
 * selectedMessages, which onConfirm walks when ConfirmDeleteDialog reports a confirmation. Three
 * loaders created in onCreate do the remote work through ResultCallback, and onDestroy disposes
 * them. A "message_id" argument is parked as the application's session key and opened by the first
 * load whose list contains it.
 */
package inbox;

import app.medical.data.MedicalInfoLoader;
import app.medical.data.MedicalRecordSubmitter;
import app.medical.data.RelatedPersonsLoader;
import app.message.InboxMessage;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail.IamHereDetailFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.inbox.InboxMessageActivity;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import scheduler.IoScheduler;
import mainthread.MainThreadScheduler;

public class InboxFragment extends Fragment implements ConfirmDeleteDialog.OnDeleteListener {

    private static final String TAG = "j";
    private RelativeLayout loadingView;
    private RelativeLayout retryView;
    private Button retryButton;
    private RecyclerView recyclerView;
    private AppCompatCheckBox selectAllCheckBox;
    private SwipeRefreshLayout swipeRefresh;
    private CardView archiveButton;
    private CardView backButton;
    private CardView noInboxCard;

    /**
     * eventRepository fetches an EventRecord by record id, inboxRepository fetches the message
     * list, and deleteRepository submits an updated message both for archiving and for marking a
     * message read.
     */
    private MedicalInfoLoader eventRepository;
    private RelatedPersonsLoader inboxRepository;
    private MedicalRecordSubmitter deleteRepository;

    /**
     * After a load, this is the same list object the adapter holds. Removing a message here and
     * notifying the adapter therefore drops its row.
     */
    private List<InboxMessage> messages;
    private InboxAdapter adapter;
    /**
     * Rebuilt from the read flags each time updateArchiveVisibility runs. onConfirm and
     * onDeleteFinished both read it as the current batch.
     */
    private List<InboxMessage> selectedMessages;
    /**
     * Set on openEvent's success so that markAsRead, when it is not opening a message, can hand
     * the fetched event to openEventDetail.
     */
    private EventRecord eventInfo;

    /**
     * Counts the finished deletions in the current batch, successful or not. onConfirm resets it.
     */
    private int pendingDeleteCount;
    /**
     * Set when any deletion in the batch fails. It selects the failure toast and skips the reload.
     */
    private boolean deleteFailed;

    /**
     * Clears every read flag, redraws the rows and recomputes selectedMessages, which ends up
     * empty, so the archive button hides.
     */
    private void unselectAll() {
        if (messages != null) {
            for (InboxMessage message : messages) {
                message.setRead(false);
            }
            adapter.notifyDataSetChanged();
            updateArchiveVisibility();
        }
    }

    /**
     * Unchecking the box first fires onSelectAllChanged, which clears all flags if the box was
     * checked and a list is loaded. The load is silent because the swipe indicator already shows
     * progress.
     */
    private void onRefresh() {
        selectAllCheckBox.setChecked(false);
        archiveButton.setVisibility(View.GONE);
        loadMessages(true);
    }

    private void onArchiveClicked(View bv) {
        showDeleteDialog();
    }

    private void onBackClicked(View bv) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * With no list loaded yet, the box is forced back to unchecked, so it never shows a selection
     * of nothing.
     */
    private void onSelectAllChanged(CompoundButton cb, boolean checked) {
        if (messages != null) {
            if (checked) {
                selectAll();
            } else {
                unselectAll();
            }
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Archives one message by submitting it with status "2". The old status is kept so that a
     * failed submit leaves the message as it was. setRecord runs right before execute for each
     * message, because onConfirm's loop reuses the one submitter. Either outcome calls
     * onDeleteFinished, which counts toward the batch.
     */
    private void deleteMessage(InboxMessage message) {

        final String previousStatus = message.getStatus();

        message.convertDatesToMsJson();
        message.setStatus("2");
        deleteRepository.setRecord(message);
        deleteRepository.execute(new ResultCallback<JsonObject>() {
            @Override
            public void onError(Throwable t) {
                message.setStatus(previousStatus);
                deleteFailed = true;
                onDeleteFinished();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JsonObject object) {
                // Removing the message from messages also removes its row, since the adapter
                // shares this list. The redraw waits until the batch ends.
                messages.remove(message);
                onDeleteFinished();
            }
        });
    }

    /**
     * Runs once per deletion, and only the call that brings the count up to the batch size updates
     * the screen. For example, with three messages selected and the second failing, the counts run
     * 1, 2, 3. At 3 the plural failure toast shows, the two successful messages are already gone
     * from the list, and no reload follows. With no failure, the list reloads silently while the
     * swipe indicator spins.
     */
    public void onDeleteFinished() {
        int count;
        // The increment is synchronized, so two completions cannot read the same count.
        synchronized (this) {
            count = ++pendingDeleteCount;
        }
        if (count == selectedMessages.size()) {
            hideLoading();
            adapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setVisibility(View.GONE);
            archiveButton.setVisibility(View.GONE);
            if (deleteFailed) {
                Toast.makeText(
                        getActivity(),
                        (selectedMessages.size() == 1) ? getString(R.string.error_deleting_message): getString(R.string.error_deleting_messages),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        getActivity(),
                        (selectedMessages.size() == 1) ? getString(R.string.ok_deleting_message): getString(R.string.ok_deleting_messages),
                        Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(true);
                loadMessages(true);
            }
        }
    }

    /**
     * Submits the message with status "1" before opening it. On failure the status is set to "0"
     * and nothing opens. andOpen selects the message screen; otherwise the event detail opens with
     * eventInfo, so the false case relies on openEvent having stored an event first.
     */
    private void markAsRead(final InboxMessage message, final boolean andOpen) {
        showLoading();

        message.convertDatesToMsJson();
        message.setStatus("1");
        deleteRepository.setRecord(message);
        deleteRepository.execute(new ResultCallback<JsonObject>() {
            @Override
            public void onError(Throwable t) {
                hideLoading();
                message.setStatus("0");
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JsonObject object) {
                adapter.notifyDataSetChanged();
                if (andOpen) {
                    openMessageScreen(message);
                } else {
                    openEventDetail(eventInfo, message);
                }
            }
        });
    }

    /**
     * Hides loading after navigating, because markAsRead and the session-key path in loadMessages
     * leave the loading view showing.
     */
    private void openMessageScreen(final InboxMessage message) {
        Fragment fragment = new InboxMessageActivity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_MESSAGE", message);
        fragment.setArguments(bundle);
        HomeActivity.navigate(getParentFragmentManager(), fragment);
        hideLoading();
    }

    /**
     * A message whose status is not valid goes through markAsRead first, which opens it on
     * success. Any other message opens straight away.
     */
    private void onMessageTapped(final InboxMessage message) {
        if (!message.isStatusValid()) {
            markAsRead(message, true);
        } else {
            openMessageScreen(message);
        }
    }

    /**
     * Sets every read flag, which is the selection marker on this screen, then refreshes the rows
     * and the archive button.
     */
    private void selectAll() {
        if (messages != null) {
            for (InboxMessage message : messages) {
                message.setRead(true);
            }
            adapter.notifyDataSetChanged();
            updateArchiveVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the loading view on every resume, which is also when a pending session-key
        // message gets opened.
        loadMessages(false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);

        bindViews(v);

        // The back button is hidden when getBackStackEntryCount() is 0.
        if (getParentFragmentManager().getBackStackEntryCount() == 0) {
            backButton.setVisibility(View.GONE);
        }

        // A row opens as an event when the message has a record id and either RxtNspip or
        // RxtNspsms equals "1". loadMessages applies the same test to the session-key message.
        adapter = new InboxAdapter(getActivity(), archiveButton, new InboxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                InboxMessage message = messages.get(position);
                // Mensaje ligado a un evento: se abre el detalle del evento
                if (message.getRecordId() != null &&
                        ((message.getRxtNspip() != null &&  message.getRxtNspip().equals("1")) ||
                        (message.getRxtNspsms() != null && message.getRxtNspsms().equals("1")))) {
                    openEvent(message);
                } else {
                    onMessageTapped(message);
                }
            }

            @Override
            public void onSelectionChanged() {
                updateArchiveVisibility();
            }

        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(()-> onRefresh());
        archiveButton.setOnClickListener(v1 -> onArchiveClicked(v1));
        backButton.setOnClickListener(v1 -> onBackClicked(v1));
        retryButton.setOnClickListener(v1 -> loadMessages(false));
        selectAllCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onSelectAllChanged(compoundButton, b));
    }

    /**
     * Builds a fresh list of the messages whose read flag is set. The archive button shows only
     * when at least one is selected, and it stays hidden when no list is loaded.
     */
    public void updateArchiveVisibility() {
        selectedMessages = new ArrayList<>();
        if (messages != null) {
            for (InboxMessage message : messages) {
                if (message.isRead()) {
                    selectedMessages.add(message);
                }
            }
        }
        if (selectedMessages.size() > 0) {
            archiveButton.setVisibility(View.VISIBLE);
        } else {
            archiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the event for the message's record id. It then either marks the message first,
     * through markAsRead with andOpen false, or opens the detail at once. eventInfo is stored
     * before that branch because markAsRead's success path reads it.
     */
    public void openEvent(final InboxMessage message) {
        showLoading();
        eventRepository.setRecordId(message.getRecordId());
        eventRepository.execute(new ResultCallback<EventRecord>() {
            @Override
            public void onError(Throwable t) {
                hideLoading();
                Toast.makeText(getActivity(), getString(R.string.event_get_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(EventRecord object) {

                eventInfo = object;

                if (!message.isStatusValid()) {
                    markAsRead(message, false);
                } else {
                    openEventDetail(object, message);
                }
            }
        });

    }

    /**
     * silent skips the loading view and reports a failure with a toast instead of the retry view.
     * Pull-to-refresh and the post-delete reload pass true, while resume and the retry button pass
     * false.
     */
    public void loadMessages(final boolean silent) {
        hideRetry();
        if (!silent) {
            showLoading();
        }
        inboxRepository.execute(new ResultCallback<List<InboxMessage>>() {
            @Override
            public void onError(Throwable e) {
                swipeRefresh.setRefreshing(false);
                hideLoading();
                if (!silent) {
                    showRetry();
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(List<InboxMessage> list) {

                swipeRefresh.setRefreshing(false);

                // From here on, messages and the adapter share the same list object.
                messages = list;
                adapter.setItems(list);
                if (list.size() == 0) {
                    selectAllCheckBox.setVisibility(View.GONE);
                    noInboxCard.setVisibility(View.VISIBLE);
                } else {
                    noInboxCard.setVisibility(View.GONE);
                    selectAllCheckBox.setVisibility(View.VISIBLE);
                }

                final String idSession = RenvaTroApplication.getInstance().getSessionKey();

                // Abre el mensaje pedido al crear el fragmento, si esta en la lista
                if (idSession != null) {
                    for (InboxMessage m : list) {
                        if (m.getId().equals(idSession)) {

                            // The key is cleared before opening, so later reloads, such as the one
                            // on resume, do not open the message again.
                            RenvaTroApplication.getInstance().setSessionKey(null);

                            if (m.getRecordId() != null &&
                                    ((m.getRxtNspip() != null &&  m.getRxtNspip().equals("1")) ||
                                    (m.getRxtNspsms() != null && m.getRxtNspsms().equals("1")))) {
                                openEvent(m);
                            } else {
                                onMessageTapped(m);
                            }

                            // Returns without hiding loading, leaving the loading view to the open
                            // path that follows.
                            return;
                        }
                    }
                }
                hideLoading();
            }
        });
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    void hideRetry() {
        retryView.setVisibility(View.GONE);
    }

    /**
     * onViewCreated calls this before wiring any listener, and every callback in this class uses
     * these fields.
     */
    void bindViews(View view) {
        loadingView = (RelativeLayout) view.findViewById(R.id.view_loading);
        retryView = (RelativeLayout) view.findViewById(R.id.view_retry);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvInbox);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        archiveButton = (CardView) view.findViewById(R.id.inbox_button_archive);
        backButton = (CardView) view.findViewById(R.id.btnVolver);
        noInboxCard = (CardView) view.findViewById(R.id.cvNoInbox);
        selectAllCheckBox = (AppCompatCheckBox) view.findViewById(R.id.cbSelectAll);
    }

    /**
     * The argument is copied into the application-wide session key rather than a field, and
     * loadMessages clears it once it finds the message.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String key = bundle.getString("message_id", null);
            RenvaTroApplication.getInstance().setSessionKey(key);
        }

        Log.d(TAG, "onCreate");

        // Each loader gets the IO scheduler and the main-thread scheduler, and lives until
        // onDestroy disposes it.
        eventRepository = new MedicalInfoLoader(IoScheduler.get(), MainThreadScheduler.get());
        inboxRepository = new RelatedPersonsLoader(IoScheduler.get(), MainThreadScheduler.get());
        deleteRepository = new MedicalRecordSubmitter(IoScheduler.get(), MainThreadScheduler.get());
    }

    @Override
    public View onCreateView(LayoutInflater linflater, ViewGroup v, Bundle savedInstance) {
        View view = linflater.inflate(R.layout.fragment_inbox_main, v, false);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        eventRepository.dispose();
        inboxRepository.dispose();
        deleteRepository.dispose();
    }

    /**
     * Passes the event together with the message's body, name and formatted date as arguments to
     * the detail screen.
     */
    public void openEventDetail(EventRecord event, InboxMessage message) {
        Fragment fragment = new IamHereDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_EVENTO", event);
        bundle.putString("EXTRA_MESSAGE", message.getBody());
        bundle.putString("EXTRA_TITLE", message.getName());
        bundle.putString("EXTRA_DATE", message.getFormattedDate());
        fragment.setArguments(bundle);
        HomeActivity.navigate(getParentFragmentManager(), fragment);
    }

    /**
     * The counters are reset before the loop, so onDeleteFinished counts this batch from zero. All
     * deletions are started at once, without waiting on each other.
     */
    @Override
    public void onConfirm() {
        showLoading();
        pendingDeleteCount = 0;
        deleteFailed = false;
        for (InboxMessage message : selectedMessages) {
            deleteMessage(message);
        }
    }

    /**
     * Showing the dialog with the child fragment manager makes this fragment its parent, which is
     * how ConfirmDeleteDialog finds onConfirm.
     */
    void showDeleteDialog() {
        ConfirmDeleteDialog deleteDialog = ConfirmDeleteDialog.newInstance();
        deleteDialog.show(getChildFragmentManager(), null);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void showRetry() {
        retryView.setVisibility(View.VISIBLE);
    }
}
