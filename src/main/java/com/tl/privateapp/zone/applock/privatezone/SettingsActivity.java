/*
 * One click handler checks the fields in order: an empty PIN stops first, then a mismatch. Only
 * then is the text stored under "pin" in the lock settings, replacing any earlier PIN, and the
 * screen closes. LockUtils.isPin compares against that stored value on the lock screen.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.LockUtils;

/**
 * Sets the PIN: it is saved only when the PIN and its confirmation match.
 */
public class SettingsActivity extends AppCompatActivity {

    public EditText pinField;
    public EditText confirmField;
    public Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.pinField = findViewById(R.id.pinField);
        this.confirmField = findViewById(R.id.confirmField);
        this.saveButton = findViewById(R.id.saveButton);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingsActivity activity = SettingsActivity.this;
                String pin = activity.pinField.getText().toString();
                // Checked before the comparison, so two empty fields prompt for a PIN instead of
                // saving an empty one.
                if (pin.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.enter_pin), Toast.LENGTH_SHORT).show();
                } else if (!pin.equals(activity.confirmField.getText().toString())) {
                    Toast.makeText(activity, activity.getString(R.string.pins_differ), Toast.LENGTH_SHORT).show();
                } else {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // a read made right after sees the new PIN.
                    LockUtils.settings(activity).edit().putString("pin", pin).apply();
                    Toast.makeText(activity, activity.getString(R.string.pin_saved), Toast.LENGTH_SHORT).show();
                    // Only a save closes the screen; on either error the typed text stays for the
                    // user to fix.
                    activity.finish();
                }
            }
        });
    }
}
