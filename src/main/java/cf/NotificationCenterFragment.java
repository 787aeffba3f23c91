/*
 * Shows the notification center and checks three sources of pending items: inbox messages loaded
 * by RelatedPersonsLoader, open chats fetched over HTTP, and survey enrollments from
 * EnrollRequest. Each check runs in one of two modes: with a null callback it sets the matching
 * indicator icon visible or gone, and with a callback it reports a boolean and leaves the views
 * alone. refreshNotifications chains the three checks, stopping at the first that reports true.
 * The icons, pending count and NotificationState are static, so every instance and every static
 * caller without a fragment shares them; onResume uses the state to choose which rows to show.
 */
package cf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatListResponse;
import app.event.EventsFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import app.medical.data.RelatedPersonsLoader;

import surveys.SurveysFragment;

import inbox.InboxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.text.HtmlCompat;

import oe.NotificationState;

import scheduler.IoScheduler;

import http.HttpGetRequest;

import callback.ResultCallback;

import chat.ChatFragment;

import app.message.InboxMessage;

import app.survey.EnrollRequest;

import app.survey.EnrollResponse;

public class NotificationCenterFragment extends Fragment {

    /**
     * Static so the static check methods can reach them; they stay null until bindViews runs on
     * some instance, and a later instance overwrites them.
     */
    private static ImageView messageAvailableView;
    private static ImageView surveyAvailableView;
    private static ImageView chatAvailableView;
    private TextView chatLabel;
    private TextView hereIAmLabel;
    private LinearLayout messageLayout;
    private LinearLayout surveysLayout;
    private LinearLayout chatLayout;
    private LinearLayout hereIAmLayout;
    /**
     * Survey pending count, copied from the session's saved enrollment response, or 0 when none is
     * saved.
     */
    private static int pendingCount;
    /**
     * Replaced in each onViewCreated, and created on demand by the check methods when a static
     * caller runs before any view exists; its counts decide which rows are shown and what the
     * callbacks report.
     */
    private static NotificationState notificationStatus;
    private View rootView;

    static int getPendingCount() {
        return pendingCount;
    }

    static NotificationState getNotificationStatus() {
        return notificationStatus;
    }

    static ImageView getChatAvailableView() {
        return chatAvailableView;
    }

    static ImageView getMessageAvailableView() {
        return messageAvailableView;
    }

    static ImageView getSurveyAvailableView() {
        return surveyAvailableView;
    }

    static void setPendingCount(int pendingCount) {
        NotificationCenterFragment.pendingCount = pendingCount;
    }

    static void setNotificationStatus(NotificationState notificationStatus) {
        NotificationCenterFragment.notificationStatus = notificationStatus;
    }

    /**
     * Order is messages, then chats, then enrollment; each later check runs only when the earlier
     * one reported false, so callback gets true as soon as any step reports it, or else the
     * enrollment result. If a step's request fails, callback is never called.
     */
    public static void refreshNotifications(HomeActivity.BooleanCallback callback) {
        checkMessages(aBoolean -> checkChatsThen(callback, aBoolean));
    }

    /**
     * Must run before onResume, which reads these fields; it also stores the three icons in the
     * static fields used by the check methods.
     */
    private void bindViews() {
        chatLabel = rootView.findViewById(R.id.tvChat);
        hereIAmLabel = rootView.findViewById(R.id.tvEstoyAqui);

        messageLayout = rootView.findViewById(R.id.llMessage);
        surveysLayout = rootView.findViewById(R.id.llSurveys);
        chatLayout = rootView.findViewById(R.id.llChat);
        hereIAmLayout = rootView.findViewById(R.id.llEstoyAqui);

        messageAvailableView = rootView.findViewById(R.id.tvMessageAvailable);
        surveyAvailableView = rootView.findViewById(R.id.tvSurveyAvailable);
        chatAvailableView = rootView.findViewById(R.id.tvChatAvailable);

        chatLabel.setText(HtmlCompat.fromHtml(getString(R.string.chat), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Queries open chats at host:port/rest/search/getSmartpanicChats?spid=<user id>&status=1 with
     * the session token; for example host h, port 8080 and user 7 give
     * h:8080/rest/search/getSmartpanicChats?spid=7&status=1.
     */
    private static void checkChats(HomeActivity.BooleanCallback callback) {
        String spid = RenvaTroApplication.getSession().getUserId();
        String strPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String uri = RenvaTroApplication.getServerConfig().getHost() + ":" + strPort;
        String chatsUrl = uri + "/rest/search/getSmartpanicChats?spid=" + spid;
        chatsUrl += "&status=1";
        String credentials = RenvaTroApplication.getSession().getToken();
        HttpGetRequest queryChatsRequest = new HttpGetRequest(chatsUrl, credentials, (success, responseContent) -> {
            // A failed request ends here without calling callback, which also ends the
            // refreshNotifications chain.
            if (!success) return;
            try {
                Gson gson = new Gson();
                ChatListResponse chatsResponse = gson.fromJson(responseContent, ChatListResponse.class);
                // Any parse problem, including rows that are not an ArrayList, is caught below and
                // printed, again without calling callback.
                int chatCount = ((ArrayList<?>) chatsResponse.getRows()).size();
                if (chatCount > 0) {
                    if (callback == null) {
                        getChatAvailableView().setVisibility(View.VISIBLE);
                    } else {
                        if (notificationStatus == null)
                            notificationStatus = new NotificationState();
                        // With at least one open chat, the result is whether NotificationState's
                        // chat count is non-zero, not the number of rows returned.
                        callback.onResult(notificationStatus.getChatCount() != 0);
                    }
                } else if (callback == null) {
                    getChatAvailableView().setVisibility(View.GONE);
                } else {
                    callback.onResult(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        queryChatsRequest.execute();
    }

    /**
     * Scans the loaded InboxMessage items for the first one whose isStatusValid is false; a single
     * such item counts as pending.
     */
    private static void checkMessages(HomeActivity.BooleanCallback callback) {
        RelatedPersonsLoader loader =
                new RelatedPersonsLoader(IoScheduler.get(), mainthread.MainThreadScheduler.get());
        loader.execute(new ResultCallback<List<InboxMessage>>() {
            @Override
            public void onSuccess(List<InboxMessage> list) {
                boolean thereArePendingSurveys = false;
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isStatusValid()) {
                        if (callback != null) {
                            if (notificationStatus == null)
                                notificationStatus = new NotificationState();
                            callback.onResult(notificationStatus.getMessageCount() != 0);
                        } else {
                            getMessageAvailableView().setVisibility(View.VISIBLE);
                        }
                        thereArePendingSurveys = true;
                        // Breaking after the first hit keeps callback to a single call, and the
                        // flag then skips the nothing-pending branch below.
                        break;
                    }
                }
                if (!thereArePendingSurveys) {
                    if (callback != null) {
                        callback.onResult(false);
                    } else {
                        getMessageAvailableView().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Hides the icon on load failure even in callback mode, where callback is not
                // called; the empty catch absorbs the failure when no fragment has bound the icon
                // yet and the static field is still null.
                try {
                    getMessageAvailableView().setVisibility(View.GONE);
                } catch (Exception e1) {
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A true from the previous check is passed straight on; otherwise the enrollment check decides
     * the result.
     */
    private static void checkEnrollmentThen(HomeActivity.BooleanCallback callback, boolean b) {
        if (b) {
            callback.onResult(true);
        } else {
            checkEnrollment(callback);
        }
    }

    /**
     * A true from the message check is passed straight on; otherwise the chat check runs and its
     * result goes through checkEnrollmentThen.
     */
    private static void checkChatsThen(HomeActivity.BooleanCallback callback, boolean b) {
        if (b) {
            callback.onResult(true);
        } else {
            checkChats(b1 -> {
                checkEnrollmentThen(callback, b1);
            });
        }
    }

    private void openMessages(View v) {
        HomeActivity.navigate(getParentFragmentManager(), new InboxFragment());
    }

    private void openSurveys(View v) {
        HomeActivity.navigate(getParentFragmentManager(), new SurveysFragment());
    }

    private void openChat(View v) {
        HomeActivity.navigate(getParentFragmentManager(), new ChatFragment());
    }

    private void openHereIAm(View v) {
        HomeActivity.navigate(getParentFragmentManager(), EventsFragment.newInstance(RenvaTroApplication.getSession().getAccountId()));
    }

    /**
     * Asks for the current user's enrollments with enr_estado 0, saves the response in the
     * session, and copies its pending count into the static field before deciding.
     */
    private static void checkEnrollment(HomeActivity.BooleanCallback callback) {
        EnrollRequest enrollRequest = new EnrollRequest(IoScheduler.get(), mainthread.MainThreadScheduler.get());
        HashMap<String, String> params = new HashMap<>();
        params.put("enr_eprcuser", RenvaTroApplication.getSession().getUserId());
        params.put("enr_estado", "0");
        enrollRequest.setParams(params);
        enrollRequest.execute(new ResultCallback<EnrollResponse>() {
            @Override
            public void onSuccess(EnrollResponse enrollResponse) {
                RenvaTroApplication.getSession().saveEnrollment(enrollResponse);
                if (RenvaTroApplication.getSession().getEnrollResponse() != null) {
                    NotificationCenterFragment.setPendingCount(RenvaTroApplication.getSession().getEnrollResponse().getPendingCount());
                } else {
                    NotificationCenterFragment.setPendingCount(0);
                }

                // With a pending count of 1 or more, callback mode reports whether
                // NotificationState's survey count equals exactly 1, so a survey count of 2
                // reports false.
                if (NotificationCenterFragment.getPendingCount() >= 1) {
                    if (callback != null) {
                        if (notificationStatus == null) notificationStatus = new NotificationState();
                        callback.onResult(notificationStatus.getSurveyCount() == 1);
                    } else {
                        NotificationCenterFragment.getSurveyAvailableView().setVisibility(View.VISIBLE);
                    }
                } else if (callback != null) {
                    callback.onResult(false);
                } else {
                    NotificationCenterFragment.getSurveyAvailableView().setVisibility(View.GONE);
                }
            }

            // A failed enrollment request changes nothing and never calls callback.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void bindClickListeners() {
        messageLayout.setOnClickListener(this::openMessages);
        surveysLayout.setOnClickListener(this::openSurveys);
        chatLayout.setOnClickListener(this::openChat);
        hereIAmLayout.setOnClickListener(this::openHereIAm);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.dispose();
        // Rows follow the NotificationState counts: a zero count hides a row, and only a visible
        // row triggers its check, which then sets that row's icon.
        messageLayout.setVisibility(notificationStatus.getMessageCount() == 0 ? View.GONE : View.VISIBLE);
        // isShown is true only when the row and all its ancestors are visible, so this follows the
        // visibility set just above.
        if (messageLayout.isShown()) {
            checkMessages(null);
        }
        // The survey row is only ever hidden here; when the survey count is 1, the enrollment
        // check sets just the survey icon.
        if (notificationStatus.getSurveyCount() == 1) {
            checkEnrollment(null);
        } else {
            surveysLayout.setVisibility(View.GONE);
        }
        chatLayout.setVisibility(notificationStatus.getChatCount() == 0 ? View.GONE : View.VISIBLE);
        if (chatLayout.isShown()) {
            checkChats(null);
        }
        // When all three rows are shown, the here-I-am fields switch to the llEstoyAquiD and
        // tvEstoyAquiD views, and the earlier here-I-am views keep whatever visibility they had.
        boolean showHereIAmD = messageLayout.isShown() && surveysLayout.isShown() && chatLayout.isShown();
        if (showHereIAmD) {
            hereIAmLayout = rootView.findViewById(R.id.llEstoyAquiD);
            hereIAmLabel = rootView.findViewById(R.id.tvEstoyAquiD);
        }
        // An empty text from NotificationState falls back to the here_i_am string; either one is
        // rendered as legacy-mode HTML.
        if (notificationStatus.getHereIAmText().isEmpty()) {
            hereIAmLabel.setText(HtmlCompat.fromHtml(getString(R.string.here_i_am), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            hereIAmLabel.setText(HtmlCompat.fromHtml(notificationStatus.getHereIAmText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        hereIAmLayout.setVisibility(notificationStatus.getHereIAmCount() == 0 ? View.GONE : View.VISIBLE);

        // Listeners are bound after the D swap, so the here-I-am click goes to whichever layout is
        // current.
        bindClickListeners();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Gives each new view a new NotificationState before onResume reads it, replacing any
        // state set earlier through the static setters.
        notificationStatus = new NotificationState();
        rootView = v;
        bindViews();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_center,
                container, false);
    }

}
