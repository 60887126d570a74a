/*
 * Keeps one camera open for the whole app through the legacy camera API. heatInternal does the
 * real work: it picks the back camera once, opens it, and whenever the display rotation changes it
 * sets picture and preview sizes, orientation, focus and flash support. restartPreview, setFlashTo
 * and flipCamera call it before touching camera. tryImage expects camera to be open already.
 * cameraId, camera, configuredForRotation and previewTexture are shared mutable state, and every
 * public entry that checks permission does nothing when the CAMERA permission is missing.
 */
package fi.bralarel.lemonaid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.subjects.SingleSubject;

import java.io.IOException;
import java.util.List;

/**
 * Singleton wrapper around the legacy camera API.
 **/
public class CameraService {

    public static CameraService INSTANCE = null;

    /**
     * Null until heatInternal first runs, -1 when no back camera was found, otherwise the index of
     * the camera in use.
     */
    public Integer cameraId = null;
    /**
     * Display rotation the current parameters were built for; null forces the next heatInternal to
     * configure the camera again.
     */
    public Integer configuredForRotation = null;

    /**
     * Refreshed each time heatInternal configures the camera.
     */
    public boolean supportsFlashModeOn = false;
    public Camera camera = null;
    /**
     * The preview's surface, kept so that a flipped camera can show its preview there.
     */
    public SurfaceTexture previewTexture = null;

    public static CameraService get() {
        if (INSTANCE == null) {
            INSTANCE = new CameraService();
        }
        return INSTANCE;
    }

    public final boolean hasCameraPermissions(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Without permission nothing happens and the texture is not stored. Otherwise it stops any
     * running preview, ignoring errors from that, then reconfigures and restarts the preview on
     * the given surface. An IOException from attaching the surface is rethrown unchecked.
     */
    public void restartPreview(Activity activityContext, SurfaceTexture surfaceTexture) {

        if (hasCameraPermissions(activityContext)) {
            previewTexture = surfaceTexture;
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                }
            }
            try {
                Display display = activityContext.getWindowManager().getDefaultDisplay();
                heatInternal(display);
                if (camera != null) {
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Opens and configures the camera if needed; a mode the camera doesn't list is ignored
     * silently.
     */
    public final void setFlashTo(String flashMode, Activity activityContext) {
        if (hasCameraPermissions(activityContext)) {
            Display display = activityContext.getWindowManager().getDefaultDisplay();
            heatInternal(display);
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                if (supportsFlashMode(flashMode, params)) {
                    params.setFlashMode(flashMode);
                    camera.setParameters(params);
                }
            }
        }
    }

    /**
     * Linear search of the supported modes; a null list, as on cameras without flash, gives false.
     */
    public final boolean supportsFlashMode(String name, Camera.Parameters params) {
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null) {
            for(String i : modes) {
                if (name.equals(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean supportsFocusMode(String name, Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null) {
            for(String i : modes) {
                if (name.equals(i)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Safe to call repeatedly: the camera search runs once, the camera opens once, and parameters
     * are rebuilt only when the rotation differs from configuredForRotation.
     */
    public final void heatInternal(Display display) {
        if (cameraId == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the first back-facing camera in index order.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    this.cameraId = i;
                    break;
                }
            }
            // -1 marks that no back-facing camera exists
            if (cameraId == null) {
                cameraId = -1;
            }
        }

        // With cameraId -1 no camera is opened and camera stays null, so nothing is configured.
        if (camera == null && cameraId > -1) {
            camera = Camera.open(cameraId);
            camera.setErrorCallback(CameraServiceErrorCallback.INSTANCE);
        }
        // Record the rotation first so later calls with the same rotation skip this block.
        if (camera != null && (configuredForRotation == null || configuredForRotation != display.getRotation())) {
            configuredForRotation = display.getRotation();

            Camera.Parameters params = camera.getParameters();
            // preconditions done, can set parameters now
            float exactFound = Float.MAX_VALUE;
            Camera.Size bestSoFar = null;
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                // The score is width/2560 + height/1440, which is exactly 2 for 2560x1440;
                // 3264x2448 scores 1.275 + 1.7 = 2.975, a distance of 0.975 from 2.
                float quality_ergonomics_size = Math.abs(size.width / 2560f) + Math.abs(size.height / 1440f);
                // The first listed size is accepted whatever its resolution. A later size replaces
                // it only if it is at least 2560x1440 and scores closer to 2.
                if (bestSoFar == null) {
                    exactFound = Math.abs(quality_ergonomics_size - 2f);
                    bestSoFar = size;
                } else {
                    boolean hasEnoughResolution = size.height >= 1440 && size.width >= 2560;
                    float goodness = Math.abs(quality_ergonomics_size - 2f);
                    if (goodness < exactFound && hasEnoughResolution) {
                        exactFound = goodness;
                        bestSoFar = size;
                    }
                }
            }

            float desiredAspectRatio = 16f / 9f;
            exactFound = Float.MAX_VALUE;
            Camera.Size bestSoFarPreview = null;
            // The first preview size is taken, then replaced by any size whose aspect ratio is
            // nearer 16:9. exactFound holds the best size's ratio, not its distance: 1920x1080
            // gives 1.777 and wins over 640x480 at 1.333.
            for (Camera.Size size: params.getSupportedPreviewSizes()) {
                float diff = (float) size.width / (float) size.height;
                if (bestSoFarPreview == null) {
                    exactFound = diff;
                    bestSoFarPreview = size;
                } else {
                    float diffToDesired = Math.abs(desiredAspectRatio - diff);
                    if (diffToDesired < Math.abs(desiredAspectRatio - exactFound)) {
                        exactFound = diff;
                        bestSoFarPreview = size;
                    }
                }
            }

            Log.e("Camera", "Selected size: " + bestSoFar.width + " x " + bestSoFar.height);

            // first is the preview size and second the picture size.
            Pair<Camera.Size, Camera.Size> sizePair = Pair.create(bestSoFarPreview, bestSoFar);


            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            int rotation = display.getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            // Sensor orientation 90 on a display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0
            // for a back camera. The front branch gives (360 - 180) % 360 = 180.
            int result = (cameraInfo.orientation - degrees + 360) % 360;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera's preview is mirrored, so it turns the other way.
                result = (360 - (cameraInfo.orientation + degrees) % 360) % 360;
            }

            supportsFlashModeOn = supportsFlashMode(Camera.Parameters.FLASH_MODE_ON, params);

            params.setJpegQuality(100);
            params.setPictureFormat(ImageFormat.JPEG);

            params.setPictureSize(sizePair.second.width, sizePair.second.height);
            params.setPreviewSize(sizePair.first.width, sizePair.first.height);


            // The same angle is used for the saved JPEG rotation and, below, for the preview
            // display orientation.
            params.setRotation(result);
            // Prefers continuous picture focus, then auto; if neither is listed the camera keeps
            // its default focus mode.
            if (supportsFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, params)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (supportsFocusMode(Camera.Parameters.FOCUS_MODE_AUTO, params)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(params);
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * camera must already be open. The captured picture reaches res through the callback it is
     * handed. params is only read to build the error message, which records flash, focus and
     * autofocus state.
     */
    public final void tryImage(Camera.Parameters params, SingleSubject<byte[]> res, boolean autofocus, boolean autofocusWasSuccess) throws Exception {
        try {
            camera.takePicture(null, null, new CameraServicePictureCallback(res));
        } catch (Exception e) {
            throw new Exception(logParams(params, autofocus, autofocusWasSuccess), e);
        }

    }

    /**
     * Switches between the back and the front camera and shows the new one's preview.
     */
    public void flipCamera(Activity activity) {
        // Returns with no change when permission is missing, no camera has been chosen yet, or the
        // device has fewer than two cameras.
        if (!hasCameraPermissions(activity) || cameraId == null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        Camera.CameraInfo current = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, current);
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Takes the first camera whose facing differs from the current one. The old camera is
            // released so heatInternal opens the new one, and configuredForRotation is cleared so
            // the new camera gets a full configuration.
            if (info.facing != current.facing) {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                cameraId = i;
                configuredForRotation = null;
                // With a stored surface the new camera also starts previewing; without one it is
                // only opened and configured.
                if (previewTexture != null) {
                    restartPreview(activity, previewTexture);
                } else {
                    heatInternal(activity.getWindowManager().getDefaultDisplay());
                }
                return;
            }
        }
    }

    public final String logParams(Camera.Parameters params, boolean autofocus, boolean autofocusWasSuccess) {
        // With no autofocus this yields "The parameters are: Flash mode:auto, Focus mode: auto,
        // Autofocus was not in use".
        StringBuilder sb = new StringBuilder("The parameters are: Flash mode:");
        sb.append(params.getFlashMode()).append(", Focus mode: ").append(params.getFocusMode());
        if (autofocus) {
            sb.append(", Autofocus was succesfull: " + autofocusWasSuccess);
        } else {
            sb.append(", Autofocus was not in use");
        }
        return sb.toString();
    }
}
