/*
 * The single "logs" string from the lock settings is split on newlines into list rows. LockUtils
 * puts each new attempt first, so row 0 is the latest.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.LockUtils;

/**
 * Lists the wrong PIN attempts that LockUtils logged, newest first.
 */
public class LogsActivity extends AppCompatActivity {

    public ListView logsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);
        this.logsList = findViewById(R.id.logsList);
        // Shown in place of the list whenever the adapter has no rows.
        this.logsList.setEmptyView(findViewById(R.id.noLogs));
        String logs = LockUtils.settings(this).getString("logs", "");
        // "".split("\n") gives one empty element, which would show a blank row instead of the
        // empty view, hence the check. The trailing newline is dropped by split: "b\na\n" gives
        // two rows.
        String[] lines = logs.isEmpty() ? new String[0] : logs.split("\n");
        this.logsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
