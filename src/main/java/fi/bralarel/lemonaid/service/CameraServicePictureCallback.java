/*
 * A picture callback that completes the given single subject with the captured image bytes. A
 * SingleSubject delivers only its first success to subscribers.
 */
package fi.bralarel.lemonaid.service;

import android.hardware.Camera;

import io.reactivex.rxjava3.subjects.SingleSubject;

public final class CameraServicePictureCallback implements Camera.PictureCallback {
    public final SingleSubject subject;

    public CameraServicePictureCallback(SingleSubject subject) {
        this.subject = subject;
    }

    @Override
    public final void onPictureTaken ( byte[] data, Camera camera ) {
        this.subject.onSuccess(data);
    }
}
