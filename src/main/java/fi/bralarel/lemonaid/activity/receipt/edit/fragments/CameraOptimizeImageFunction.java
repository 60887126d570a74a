/*
 * Turns raw image bytes into an Observable that emits the JPEG image optimized by ImageService, or
 * an error if optimization throws.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.graphics.Bitmap;

import fi.bralarel.lemonaid.service.ImageService;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.SingleSubject;

public final class CameraOptimizeImageFunction implements Function {
    public static final CameraOptimizeImageFunction INSTANCE = new CameraOptimizeImageFunction();

    @Override
    public final Object apply(Object input) {
        byte[] bytes = (byte[]) input;
        ImageService service = ImageService.get();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        SingleSubject subject = SingleSubject.create();
        try {
            // The optimization runs synchronously inside apply, on the calling thread, and a
            // failure is delivered as onError instead of thrown, so the stream gets exactly one
            // success or one error.
            subject.onSuccess(service.optimizeImageSync(bytes, 375, format));
        } catch (Exception e) {
            subject.onError(e);
        }
        return subject.toObservable();
    }
}
