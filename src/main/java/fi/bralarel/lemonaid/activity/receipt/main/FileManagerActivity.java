package fi.bralarel.lemonaid.activity.receipt.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fi.bralarel.lemonaid.R;

import java.io.File;

/**
 * Shows what the app keeps on the device (pending base64 uploads in lemonbase64, the Glide image
 * cache in lemonimages) and empties the image cache with DeleteFilesProgressDialogTask.
 */
public class FileManagerActivity extends AppCompatActivity {

    public TextView summary;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity);
        summary = findViewById(R.id.file_summary);
        findViewById(R.id.delete_image_cache).setOnClickListener(view ->
            new DeleteFilesProgressDialogTask(this, dialog -> showSummary(), new File(getFilesDir(), "lemonimages")).execute());
        showSummary();
    }

    public final void showSummary() {
        final long[] pending = countAndSize(new File(getFilesDir(), "lemonbase64"));
        final long[] cache = countAndSize(new File(getFilesDir(), "lemonimages"));
        summary.setText(getString(R.string.file_manager_summary, pending[0], pending[1] / 1024, cache[0], cache[1] / 1024));
    }

    /**
     * Number of files and their total bytes under dir; a missing dir gives zeros.
     */
    public static long[] countAndSize(final File dir) {
        final long[] result = new long[2];
        final File[] contents = dir.listFiles();
        if (contents != null) {
            for (final File f : contents) {
                if (f.isDirectory()) {
                    final long[] sub = countAndSize(f);
                    result[0] += sub[0];
                    result[1] += sub[1];
                } else {
                    result[0]++;
                    result[1] += f.length();
                }
            }
        }
        return result;
    }
}
