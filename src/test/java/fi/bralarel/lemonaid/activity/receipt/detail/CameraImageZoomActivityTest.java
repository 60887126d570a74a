/*
 * Checks that CameraImageZoomActivity loads the image named by its imageUri extra from the storage
 * folder and closes on a tap. FirebaseStorage is pointed at a JUnit temporary folder, and
 * DetailActivityTest.storeImage writes a PNG there. awaitBitmap then polls until Glide has put the
 * decoded bitmap into the view.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.CameraImageZoomActivity;
import fi.bralarel.lemonaid.views.PinchZoomImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraImageZoomActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, so it is torn down after each test to keep loaded
        // state out of the next one.
        Glide.tearDown();
    }

    @Test
    public void showsStoredImageAndTapCloses() throws Exception {
        FirebaseStorage.setFolder(storage.getRoot());
        DetailActivityTest.storeImage(storage.getRoot(), "/42/rkey/i1.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraImageZoomActivity.class)
                .putExtra("imageUri", "/42/rkey/i1.jpg");
        CameraImageZoomActivity activity = Robolectric.buildActivity(CameraImageZoomActivity.class, intent).setup().get();

        PinchZoomImageView view = activity.findViewById(R.id.zoomImageView);
        DetailActivityTest.awaitBitmap(view);
        // The tap comes only once the bitmap is in place.
        view.performClick();
        assertTrue(activity.isFinishing());
    }
}
