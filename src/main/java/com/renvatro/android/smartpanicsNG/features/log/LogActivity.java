/*
 * Screen made of a bare ListView, filled once TaskRunner delivers the log entries to the callback.
 */
package com.renvatro.android.smartpanicsNG.features.log;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import alarmlog.LogListAdapter;
import model.LogEntry;
import taskcallbacks.TaskCallback;
import tasks.TaskRunner;

/** The alarm log (settings "log"): the newest AlarmLogger entries in a list. */
public class LogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        setContentView(list);
        new TaskRunner().loadLogs(new TaskCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                list.setAdapter(new LogListAdapter(LogActivity.this, (List<LogEntry>) result));
            }

            @Override
            public void onError() {
            }
        }, 100);
    }
}
