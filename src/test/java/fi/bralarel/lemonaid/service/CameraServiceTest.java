/*
 * Runs CameraService against cameras registered with Robolectric's shadow camera, after granting
 * the camera permission and building an activity. With a back and a front camera, flipCamera moves
 * cameraId from 0 to 1 and back and leaves a camera open; with only a front camera, restartPreview
 * and setFlashTo leave cameraId at -1 and no camera open.
 */
package fi.bralarel.lemonaid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

    /**
     * Registers a camera id with its facing; every camera gets orientation 90.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void flipSwitchesBetweenBackAndFrontCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraService service = new CameraService();
        // heatInternal runs before the first flip, which then lands on id 1 and the second flip on
        // id 0.
        service.heatInternal(activity.getWindowManager().getDefaultDisplay());

        service.flipCamera(activity);
        assertEquals(Integer.valueOf(1), service.cameraId);
        assertNotNull(service.camera);

        service.flipCamera(activity);
        assertEquals(Integer.valueOf(0), service.cameraId);
    }

    @Test
    public void withoutBackCameraPreviewAndFlashDoNothing() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraService service = new CameraService();

        // With no back camera both calls return without opening one, and neither throws.
        service.restartPreview(activity, new SurfaceTexture(0));
        service.setFlashTo(Camera.Parameters.FLASH_MODE_ON, activity);
        assertEquals(Integer.valueOf(-1), service.cameraId);
        assertNull(service.camera);
    }
}
