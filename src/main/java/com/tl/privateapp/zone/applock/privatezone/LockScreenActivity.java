/*
 * The locked app's icon and label are looked up from the package named in the intent. Each press
 * of the button checks the typed text with LockUtils.isPin. A match puts the package in
 * LockService.unlockedPackage, which the service compares against so it does not lock that app
 * again straight away, and then the screen finishes.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.LockUtils;

/**
 * Opened by LockService over a locked app, named by the "package" extra. The right PIN lets the
 * app through; a wrong one is refused, cleared and logged.
 */
public class LockScreenActivity extends AppCompatActivity {

    public String lockedPackage;
    public EditText pinField;
    public Button unlockButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        this.lockedPackage = getIntent().getStringExtra("package");
        this.pinField = findViewById(R.id.pinField);
        this.unlockButton = findViewById(R.id.unlockButton);
        // If the package can't be found, for example because it was uninstalled, the raw package
        // name is shown in place of the label.
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(this.lockedPackage, 0);
            ((ImageView) findViewById(R.id.appIcon)).setImageDrawable(app.loadIcon(getPackageManager()));
            ((TextView) findViewById(R.id.appName)).setText(app.loadLabel(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            ((TextView) findViewById(R.id.appName)).setText(this.lockedPackage);
        }
        this.unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LockScreenActivity activity = LockScreenActivity.this;
                String pin = activity.pinField.getText().toString();
                // An empty PIN only prompts; it is not cleared, logged or counted as wrong.
                if (pin.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.enter_pin), Toast.LENGTH_SHORT).show();
                } else if (LockUtils.isPin(activity, pin)) {
                    // Set before finishing, so the service sees it when the locked app comes back
                    // to the front.
                    LockService.unlockedPackage = activity.lockedPackage;
                    activity.finish();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show();
                    // The field is cleared for the next try, then the attempt is added to the log
                    // that LogsActivity lists.
                    activity.pinField.setText("");
                    LockUtils.logAttempt(activity, activity.lockedPackage);
                }
            }
        });
    }

    /**
     * Back leaves for the home screen, never for the locked app.
     */
    public void onBackPressed() {
        // Plain strings for Intent.ACTION_MAIN and CATEGORY_HOME. NEW_TASK lets the launcher open
        // in its own task.
        Intent home = new Intent("android.intent.action.MAIN");
        home.addCategory("android.intent.category.HOME");
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
