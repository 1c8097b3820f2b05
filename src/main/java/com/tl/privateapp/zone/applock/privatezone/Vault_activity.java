/*
 * Files come in through the system picker. onActivityResult works out a display name, and copy
 * streams the content into vaultDir under that name. showFiles rebuilds the list from the folder's
 * listing after every add and every restore, so the folder itself is the vault's only record. A
 * tapped row is copied to Downloads, its vault copy is deleted and the list is refreshed.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps copies of picked files in the app's private "vault" folder. A tapped file is restored to
 * the public Downloads folder and taken out of the vault.
 */
public class Vault_activity extends AppCompatActivity {

    public static final int PICK_FILE = 1;

    public File vaultDir;
    public ListView vaultList;
    public Button addFileButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        // Under getFilesDir, so the folder sits in the app's private storage.
        this.vaultDir = new File(getFilesDir(), "vault");
        // Creates the folder on each start so it exists before showFiles lists it; if it is
        // already there, nothing changes.
        this.vaultDir.mkdirs();
        this.vaultList = findViewById(R.id.vaultList);
        this.vaultList.setEmptyView(findViewById(R.id.emptyVault));
        this.addFileButton = findViewById(R.id.addFile);
        this.addFileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type. The openable category limits the picker to content that can be
                // opened as a stream.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                Vault_activity.this.startActivityForResult(intent, PICK_FILE);
            }
        });
        this.vaultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Vault_activity activity = Vault_activity.this;
                // Each row's text is a bare file name, so it is joined back to vaultDir to find
                // the file.
                File file = new File(activity.vaultDir, (String) adapterView.getItemAtPosition(i));
                File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    // Creates Downloads in case it does not exist yet.
                    downloads.mkdirs();
                    // FileOutputStream replaces any file of the same name already in Downloads.
                    copy(new FileInputStream(file), new File(downloads, file.getName()));
                    // Reached only if the copy did not throw, so a failed copy leaves the file in
                    // the vault.
                    file.delete();
                    Toast.makeText(activity, activity.getString(R.string.file_restored), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // The list is refreshed after a success or a failure alike.
                activity.showFiles();
            }
        });
        showFiles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Fallback name when the provider reports no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column; that case
            // keeps the fallback.
            if (cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            cursor.close();
        }
        try {
            // getName strips any folder parts: "a/b/photo.jpg" becomes "photo.jpg", so the copy
            // lands directly in vaultDir. A file already there with that name is overwritten.
            copy(getContentResolver().openInputStream(uri), new File(this.vaultDir, new File(name).getName()));
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        showFiles();
    }

    public void showFiles() {
        // Rebuilt from the directory on each call. File.list gives no set order.
        this.vaultList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.vaultDir.list()));
    }

    /**
     * Takes ownership of the given stream: both it and the output are closed, even when a read or
     * a write throws.
     */
    public static void copy(InputStream in, File to) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // Each pass writes only the n bytes just read, and the loop ends when read returns -1.
            // A 20000-byte file goes out as 8192, 8192, then 3616.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
