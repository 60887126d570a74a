/*
 * Drives the edit activity's Camera page through Robolectric: live preview, taking and retaking
 * photos, flash, camera flip, zoom, picking files, deleting and the size notice. JpegCamera
 * shadows android.hardware.Camera for every test here, so a take hands the page real JPEG bytes
 * from jpeg() and autoFocus calls are counted. The @Before method registers a back and a front
 * camera and grants CAMERA before each test opens the activity with start(null). Photos are taken
 * through capture, which clicks a button and then fires the stored autofocus callback. Tests then
 * poll with idleUntil until the receipt's image list and the page's imageInFlight flag settle.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;


import com.bumptech.glide.Glide;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.detail.DetailActivityTest;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Camera;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.CameraService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.PdfServiceTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

/**
 * Class-level config, so the Camera objects opened in each test of this class get a JpegCamera
 * shadow.
 */
@Config(shadows = CameraPageTest.JpegCamera.class)
public class CameraPageTest extends EditTestBase {

    /** Robolectric's camera, handing a real JPEG to the picture callback. */
    @Implements(android.hardware.Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Calls the jpeg callback at once, on the calling thread, with a newly encoded image and
         * null as the Camera argument; the shutter and raw callbacks are never called.
         */
        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter,
                                   android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), null);
        }

        /**
         * Kept per shadow, so it counts only the autoFocus calls made on one Camera object; the
         * focus test reads it through Shadow.extract.
         */
        int focusRequests;

        @Implementation
        protected void autoFocus(android.hardware.Camera.AutoFocusCallback callback) {
            // Counts first, then lets ShadowCamera keep the callback so that
            // invokeAutoFocusCallback in capture can fire it later.
            focusRequests++;
            super.autoFocus(callback);
        }
    }

    /**
     * Builds a 120 by 160 RGB image of pseudo-random pixels and encodes it with ImageIO as JPEG;
     * the fixed seed 7 gives the same pixels on every call.
     */
    static byte[] jpeg() {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // Rethrown unchecked so jpeg() declares no checked exception and can be called from
            // takePicture and from test code without a throws clause.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Before
    public void deviceCameras() {
        // Camera 0 faces back and camera 1 faces front; the flip check later expects cameraId to
        // become 1.
        CameraInfo back = new CameraInfo();
        back.facing = CameraInfo.CAMERA_FACING_BACK;
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Granted before the activity starts, so the camera permission check passes without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The click alone does not complete a take here: the autofocus callback must be fired,
     * reporting success, on the camera CameraService holds at that moment.
     */
    static void capture(View button) throws InterruptedException {
        button.performClick();
        android.hardware.Camera device = CameraService.get().camera;
        shadowOf(device).invokeAutoFocusCallback(true, device);
    }

    @Test
    public void previewPhotosFlashAndFlip() throws InterruptedException {
        EditActivity activity = start(null);
        Camera page = (Camera) activity.adapter.activeFragments[0];
        View root = page.getView();
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();

        TextureView texture = root.findViewById(R.id.textureview);
        // Robolectric never makes the surface available, so the listener is called by hand with a
        // 100 by 100 SurfaceTexture; only after that is a preview expected to run.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertTrue(shadowOf(CameraService.get().camera).isPreviewing());

        capture(page.takeImageButton);
        // Waits for both conditions, since the image can be in the list while the page still has
        // imageInFlight set.
        idleUntil(() -> receipt.images.size() == 1 && !page.imageInFlight);
        FirebaseReceiptChangeSetImage photo = (FirebaseReceiptChangeSetImage) receipt.images.get(0);
        assertEquals("jpg", photo.t);
        assertEquals(Long.valueOf(1), photo.o);
        // The photo's base64 text is stored under filesDir/lemonbase64/<key>.txt, and its file
        // length must equal base64ByteSize.
        File base64 = new File(activity.getFilesDir(), "lemonbase64/" + photo.key + ".txt");
        assertEquals(base64.length(), photo.base64ByteSize.longValue());
        assertEquals(1, page.ll.getChildCount());
        assertEquals(View.VISIBLE, page.firstImagePreview.getVisibility());
        assertEquals(View.VISIBLE, page.continueButton.getVisibility());
        // The strip stays above the bottom controls, clear of the flash button, while the take button is hidden.
        View strip = root.findViewById(R.id.camerahorizontalScrollView);
        assertTrue(strip.getTop() >= page.flashButton.getBottom());
        assertTrue(strip.getBottom() <= page.retakeButton.getTop());

        // The new photo is not in Storage yet: its zoom comes from Glide's cache.
        ((ViewGroup) page.ll.getChildAt(0)).getChildAt(0).performClick();
        DetailActivityTest.awaitBitmap(page.thumbnailToFullScreenZoomView);
        page.thumbnailToFullScreenZoomViewCancel.performClick();

        // Retake discards the photo and returns to the live camera.
        ValidationAndHelpTest.tap(root, page.retakeButton);
        // The retake went through tap, which sends touch events to the button's centre, so it also
        // checks that no other view lies over the retake button.
        idleUntil(() -> receipt.images.isEmpty() && page.ll.getChildCount() == 0);
        assertTrue(receipt.images.isEmpty());
        assertEquals(View.GONE, page.firstImagePreview.getVisibility());
        assertEquals(View.VISIBLE, page.takeImageButton.getVisibility());
        assertEquals(View.GONE, page.retakeButton.getVisibility());

        // A second photo, taken with takeAnotherImageButton, must get o 2 and a second child in
        // ll, and firstImagePreview is hidden once there are two.
        capture(page.takeImageButton);
        idleUntil(() -> receipt.images.size() == 1 && !page.imageInFlight);
        capture(page.takeAnotherImageButton);
        idleUntil(() -> receipt.images.size() == 2 && !page.imageInFlight);
        assertEquals(Long.valueOf(2), receipt.images.get(1).o);
        assertEquals(2, page.ll.getChildCount());
        assertEquals(View.GONE, page.firstImagePreview.getVisibility());

        // The flash click must set both the page flag and the camera's flash mode parameter to
        // "on".
        page.flashButton.performClick();
        assertTrue(page.isFlashOn);
        assertEquals("on", CameraService.get().camera.getParameters().getFlashMode());

        // Flipping switches to camera 1, the front camera registered above, and must leave no
        // image in flight.
        root.findViewById(R.id.flipCameraButton).performClick();
        assertEquals(Integer.valueOf(1), CameraService.get().cameraId);
        assertFalse(page.imageInFlight);
    }

    @Test
    public void aPageViewMadeAgainFocusesOncePerTap() throws InterruptedException {
        EditActivity activity = start(null);
        Camera page = (Camera) activity.adapter.activeFragments[0];
        View first = page.getView();
        // Two pages on and back: the pager destroys the camera page's view, then makes it again.
        for (int item : new int[]{1, 2, 1, 0}) {
            activity.viewPager.setCurrentItem(item, false);
            idle();
        }
        assertNotSame(first, page.getView());

        ValidationAndHelpTest.tap(page.getView(), page.takeImageButton);
        // Exactly one autoFocus per tap, even though the page's view was made twice.
        assertEquals(1, ((JpegCamera) Shadow.extract(CameraService.get().camera)).focusRequests);
    }

    @Test
    public void failedImageDeletesAreReportedAndTheImageStays() throws InterruptedException {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects any error RxJava cannot deliver to a subscriber; the test expects none, so each
        // failure must be handled in its stream and reported.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            EditActivity activity = start(null);
            Camera page = (Camera) activity.adapter.activeFragments[0];
            EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
            capture(page.takeImageButton);
            idleUntil(() -> receipt.images.size() == 1 && !page.imageInFlight);
            // The photo's bytes are lost from Glide's caches and are not in Storage yet.
            Glide.get(activity).clearMemory();
            // Glide's clearDiskCache must run off the main thread, so it runs on its own thread,
            // and join makes the test wait until the disk cache is empty before the retake.
            Thread clearDisk = new Thread(() -> Glide.get(activity).clearDiskCache());
            clearDisk.start();
            clearDisk.join();

            // Retake and the thumbnail's delete button each fail in the background.
            int before = reported();
            ValidationAndHelpTest.tap(page.getView(), page.retakeButton);
            // Stops waiting on either the report or an unhandled error, and the assertions below
            // show which of the two happened.
            idleUntil(() -> reported() == before + 1 || !unhandled.isEmpty());
            ((ViewGroup) page.ll.getChildAt(0)).getChildAt(1).performClick();
            idleUntil(() -> reported() == before + 2 || !unhandled.isEmpty());
            assertEquals(new ArrayList<>(), unhandled);
            assertEquals(before + 2, reported());
            // After both failures the image stays in the receipt and its thumbnail stays in ll.
            assertEquals(1, receipt.images.size());
            assertEquals(1, page.ll.getChildCount());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * Counts the entries ShadowLog recorded under the tag "Crashlytics" since the test began.
     */
    private static int reported() {
        return ShadowLog.getLogsForTag("Crashlytics").size();
    }

    @Test
    public void pickZoomDeleteContinueAndTheSizeLimit() throws Exception {
        // Android 13+ grants the picker's READ_EXTERNAL_STORAGE only to an app that targets 32 or lower.
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= 32);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditActivity activity = start(null);
        Camera page = (Camera) activity.adapter.activeFragments[0];
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        // A plain FirebaseReceiptImage with key old1; publishChange pushes the receipt so the page
        // draws its thumbnail.
        FirebaseReceiptImage old = new FirebaseReceiptImage();
        old.key = "old1";
        old.t = "jpg";
        receipt.images.add(old);
        RxReceiptService.get().publishChange(receipt);
        idle();
        assertEquals(1, page.ll.getChildCount());

        // Zoom a thumbnail and close it again.
        ((ViewGroup) page.ll.getChildAt(0)).getChildAt(0).performClick();
        // While zoomed, the zoom container is shown and buttonContainer hidden; cancel hides the
        // container again.
        assertEquals(View.VISIBLE, page.thumbnailToFullScreenZoomContainerView.getVisibility());
        assertEquals(View.GONE, page.buttonContainer.getVisibility());
        page.thumbnailToFullScreenZoomViewCancel.performClick();
        assertEquals(View.GONE, page.thumbnailToFullScreenZoomContainerView.getVisibility());

        // Pick an image from the chooser.
        page.imageLibraryButton.performClick();
        // The library button starts a chooser for a result; its EXTRA_INTENT is the
        // ACTION_GET_CONTENT pick checked below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(activity.getCacheDir(), "kuitti.jpg");
        Files.write(file.toPath(), jpeg());
        // With a PDF bill whose virtual bar code gives 123,45 € (Robolectric renders no PDF pages).
        Uri pdf = PdfServiceTest.pdf("412345678901234560001234500000000000000000001234561231");
        // Two picked items in one ClipData, the JPEG file and the PDF, delivered to the activity
        // as an OK result for the chooser request.
        ClipData clip = ClipData.newRawUri("kuitti", Uri.fromFile(file));
        clip.addItem(new ClipData.Item(pdf));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, data);
        // Waits for the second image, after old, and for no image in flight; the PDF's bar code
        // sets receipt.a to 123.45.
        idleUntil(() -> receipt.images.size() == 2 && !page.imageInFlight);
        assertEquals(new BigDecimal("123.45"), receipt.a);
        FirebaseReceiptImage picked = receipt.images.get(1);
        assertTrue(picked instanceof FirebaseReceiptChangeSetImage);
        // picked gets o 2 after old; once old is flagged deleted, picked is renumbered to 1.
        assertEquals(Long.valueOf(2), picked.o);
        assertEquals(2, page.ll.getChildCount());

        // Delete the old image: flagged deleted, the rest renumbered.
        ((ViewGroup) page.ll.getChildAt(0)).getChildAt(1).performClick();
        idleUntil(() -> Boolean.TRUE.equals(old.d) && page.ll.getChildCount() == 1);
        assertEquals(Long.valueOf(1), picked.o);
        assertEquals(1, page.ll.getChildCount());

        // Continue moves the pager from the camera page to page 1.
        page.continueButton.performClick();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Over 7,000,000 bytes of new images: the notice instead of the take and pick buttons.
        FirebaseReceiptChangeSetImage big = new FirebaseReceiptChangeSetImage();
        big.key = "big";
        big.t = "jpg";
        big.base64ByteSize = 7000000L;
        receipt.images.add(big);
        RxReceiptService.get().publishChange(receipt);
        idle();
        assertEquals(View.VISIBLE, page.maxImagesTextView.getVisibility());
        assertEquals(View.GONE, page.takeImageButton.getVisibility());
        assertEquals(View.GONE, page.imageLibraryButton.getVisibility());
    }
}
