/*
 * Stand-in for com.github.jjobes:slidedatetimepicker (SlideDateTimePicker), which no reachable repository
 * serves: only the members the app calls. It shows the platform date picker in a dialog fragment.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private final Builder builder;

    private SlideDateTimePicker(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        PickerFragment fragment = new PickerFragment();
        fragment.builder = builder;
        fragment.show(builder.fragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        final FragmentManager fragmentManager;
        SlideDateTimeListener listener;
        Date initialDate = new Date();
        Date minDate;
        Date maxDate;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerFragment extends DialogFragment {
        Builder builder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(builder.initialDate);
            DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, y, m, d) -> {
                Calendar picked = Calendar.getInstance();
                picked.setTime(builder.initialDate);
                // Only a date is picked here, so the hour and minute stay those of the initial
                // date; the library's own dialog also lets the user pick the time, on a second
                // tab.
                picked.set(y, m, d);
                builder.listener.onDateTimeSet(picked.getTime());
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (builder.minDate != null) dialog.getDatePicker().setMinDate(builder.minDate.getTime());
            if (builder.maxDate != null) dialog.getDatePicker().setMaxDate(builder.maxDate.getTime());
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            builder.listener.onDateTimeCancel();
        }
    }
}
