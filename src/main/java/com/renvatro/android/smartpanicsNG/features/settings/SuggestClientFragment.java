/*
 * A form screen collects a name, surname, email and phone number and mails them as a client
 * suggestion through the app's server. Tapping the suggest button checks that all four fields are
 * filled, builds an HTML mail body, shows a loading overlay and posts the mail as JSON to the
 * server's SmartMailProgram endpoint. When the reply arrives, the overlay is hidden, a toast
 * reports the result and, on success, the screen is popped off the back stack. The close button
 * pops the screen without sending anything.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.SuggestMailRequest;

import http.HttpPostStringRequest;
import http.ResponseListener;

import util.UrlParams;

public class SuggestClientFragment  extends Fragment {

    /**
     * Log tag; it is used only by the debug log in onCreateView.
     */
    static final String TAG = "SuggestClientFragment";

    private ImageView closeButton;
    private CardView suggestButton;

    private AppCompatEditText nameInput;
    private AppCompatEditText surnameInput;
    private AppCompatEditText mailInput;
    private AppCompatEditText phoneInput;

    /**
     * Overlay that stays visible from the moment a send starts until its reply is handled.
     */
    private RelativeLayout loadingView;


    /**
     * Every field is assigned here, so this must run before any click handler or the send path
     * touches a view. A missing view id makes findViewById return null, and the setOnClickListener
     * calls would then throw.
     */
    protected void bindViews(View view) {

        nameInput = (AppCompatEditText) view.findViewById(R.id.inputName);
        surnameInput = (AppCompatEditText) view.findViewById(R.id.inputSurname);
        mailInput = (AppCompatEditText) view.findViewById(R.id.inputMail);
        phoneInput = (AppCompatEditText) view.findViewById(R.id.inputTel);

        closeButton = (ImageView) view.findViewById(R.id.btnCerrar);
        closeButton.setOnClickListener(v -> onCloseClick(v));

        loadingView = (RelativeLayout) view.findViewById(R.id.view_loading);

        suggestButton = (CardView) view.findViewById(R.id.buttonSuggest);
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check is an exact comparison with an empty string, so input of a single
                // space counts as filled and is sent.
                if (nameInput.getText().toString().equals("") ||
                        surnameInput.getText().toString().equals("") ||
                        mailInput.getText().toString().equals("") ||
                        phoneInput.getText().toString().equals("")) {
                    Toast.makeText(requireContext(), getString(R.string.complete_all_fields), Toast.LENGTH_LONG).show();
                } else {
                    // The recipient comes from the app settings, not from the form.
                    String mailTo = RenvaTroApplication.getAppSettings().getMailTo();
                    // The body labels reuse form label strings with every "*" removed, so a label
                    // such as "Email*" appears as "Email".
                    String mailSubject = getString(R.string.suggest_client_2);
                    // user input is HTML-escaped before being placed in the mail body
                    String mailBody = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                            "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                            " <head>\n" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>\n" +
                            "</head>" +
                            "<body>" +
                            getString(R.string.name_2_android).replace("*","") + ": " + TextUtils.htmlEncode(nameInput.getText().toString()) + "<br>" +
                            getString(R.string.required_surname_android).replace("*","") + ": " + TextUtils.htmlEncode(surnameInput.getText().toString()) + "<br>" +
                            getString(R.string.required_email_android).replace("*","") + ": " + TextUtils.htmlEncode(mailInput.getText().toString()) + "<br>" +
                            getString(R.string.phone_android).replace("*","") + ": " + TextUtils.htmlEncode(phoneInput.getText().toString()) + "<br><br><br>" +
                            getString(R.string.user).replace("*","") + "<br>" +
                            getString(R.string.name_2_android).replace("*","") + ": " + RenvaTroApplication.getServerConfig().getUser() + "<br>" +
                            getString(R.string.phone_android).replace("*","") + ": " + RenvaTroApplication.getServerConfig().getPassword() + "<br>" +
                            "</body>" +
                            "</html>";

                    // The overlay is shown before the asynchronous send starts, and only the
                    // response listener hides it.
                    showLoading();
                    sendSuggestion(mailTo,
                            mailSubject,
                            mailBody);

                }

            }
        });

    }

    void sendSuggestion(String mailTo, String mailSubject, String mailBody) {
         String url = RenvaTroApplication.getServerConfig().getHost() +
                 ":" +
                    String.valueOf(RenvaTroApplication.getServerConfig().getPort()) +
                    "/Rest/SmartMailProgram/" + UrlParams.build(true);

        String suggestJson = "";
        // If the request object or its JSON cannot be built, the user gets the error toast and no
        // request is made.
        try {
            SuggestMailRequest suggestRequest = new SuggestMailRequest(mailTo,
                    mailBody,
                    mailSubject);

            suggestJson = suggestRequest.getJson().toString();
        } catch (Exception e) {
            Toast.makeText(requireContext(), getString(R.string.suggest_send_error), Toast.LENGTH_LONG).show();
            return;
        }

        // The session token is passed as the fourth argument of the request constructor.
        String userAgent = RenvaTroApplication.getSession().getToken();

        // execute() starts the request, and the listener is called later with a success flag and
        // the response text, which is not read here.
        new HttpPostStringRequest(url, "application/json;charset=UTF-8", suggestJson, userAgent, new ResponseListener() {
            @Override
            public void onResult(boolean success, String data) {
                // A reply that arrives after the screen was closed is dropped.
                if (!isAdded()) return;
                // The overlay is hidden only if it is currently on screen.
                if(loadingView.isShown()) {
                    hideLoading();
                }
                if (!success) {
                    Toast.makeText(requireContext(), getString(R.string.suggest_send_error), Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(requireContext(), getString(R.string.suggest_send_ok), Toast.LENGTH_LONG).show();
                    // On success, popping the back stack returns to the previous screen. On
                    // failure, the screen stays with its inputs intact so the user can tap again.
                    getParentFragmentManager().popBackStack();
                }
            }
        }).execute();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.config_sugerir_cliente_fragment, container, false);

        // The views are bound before the inflated layout is returned, so the fields are set before
        // the fragment's view is used.
        bindViews(contentView);

        return contentView;
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Closing leaves without sending. A send already in flight still completes, but its reply is
     * ignored.
     */
    private void onCloseClick(View v) {
        getParentFragmentManager().popBackStack();
    }


}
