/*
 * A button opens the system content picker for any image type, and the result comes back to
 * onActivityResult under PICK_IMAGE. The decoded image is put in a static field, so it is lost
 * when the process ends. A fresh MainActivityS is then started and this screen finishes.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture for the drawer screen: it is kept in backgroundDrawable, which MainActivityS
 * shows behind its mainLayout.
 */
public class Background_Activity extends AppCompatActivity {

    public static final int PICK_IMAGE = 2;

    /**
     * Static, so it is shared with MainActivityS without being passed along; it stays null until a
     * pick succeeds.
     */
    public static BitmapDrawable backgroundDrawable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        findViewById(R.id.pickBackground).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                Background_Activity.this.startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result that carries no uri.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the picked stream whether the decode succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            backgroundDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // On a read error the message is shown and the screen stays open, so the user can pick
            // again.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // A new MainActivityS is started so it shows the new background, and this picker screen is
        // closed.
        startActivity(new Intent(this, MainActivityS.class));
        finish();
    }
}
