/*
 * Fragment that renders one parcelled inbox message, with its body read as HTML. Its back button
 * pops it off the back stack.
 */
package com.renvatro.android.smartpanicsNG.features.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;

import app.message.InboxMessage;

/**
 * Shows one inbox message (argument EXTRA_MESSAGE): its title, date and body; back returns to the
 * inbox.
 */
public class InboxMessageActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox_message, container, false);
        InboxMessage message = requireArguments().getParcelable("EXTRA_MESSAGE");
        ((TextView) view.findViewById(R.id.labelName)).setText(message.getName());
        ((TextView) view.findViewById(R.id.labelDate)).setText(message.getFormattedDate());
        // fromHtml needs a string, so a null body shows as empty text.
        String body = message.getBody() == null ? "" : message.getBody();
        ((TextView) view.findViewById(R.id.labelBody)).setText(HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // popBackStack undoes the most recent back-stack transaction, which returns to the inbox
        // only when this fragment was added with one.
        view.findViewById(R.id.btnVolver).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }
}
