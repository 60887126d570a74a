/*
 * Turns a list of picked URIs into stored receipt images and reports the result on the main
 * thread. PdfService splits each PDF into image tuples and may also return an amount. Every other
 * file is loaded as bytes through Glide, passed to optimizeImageSync with the size limit and
 * format, and paired with a new image record. FileService then writes all the tuples to disk,
 * their base64 sizes are summed, and the handler gets either a success runnable or, if any step
 * throws, a failure runnable.
 */
package fi.bralarel.lemonaid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ImageServiceReformatRunnable implements Runnable {
    /**
     * Every element must be a Uri, since run casts each one.
     */
    public final List uris;
    public final Context context;
    public final int maxSizeInKb;
    public final Bitmap.CompressFormat format;
    public final ImageService.DoWithImagesHandler handler;

    public ImageServiceReformatRunnable(List uris, Context context, int maxSizeInKb, Bitmap.CompressFormat format, ImageService.DoWithImagesHandler handler) {
        this.uris = uris;
        this.context = context;
        this.maxSizeInKb = maxSizeInKb;
        this.format = format;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            ArrayList images = new ArrayList<>();
            // first amount read from a PDF
            BigDecimal amount = null;
            for (Object item : uris) {
                Uri uri = (Uri) item;
                Log.e("KAMERA", "ALOITETAAN URI " + uri);
                // The shared PdfService is created lazily the first time it is needed.
                if (PdfService.INSTANCE == null) {
                    PdfService.INSTANCE = new PdfService();
                }
                // A URI counts as a PDF when the content resolver reports application/pdf or when
                // its URL extension is pdf. A URI with no reported type can still match by its
                // extension.
                if ("application/pdf".equalsIgnoreCase(context.getContentResolver().getType(uri))
                        || "pdf".equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                    if (PdfService.INSTANCE == null) {
                        PdfService.INSTANCE = new PdfService();
                    }
                    Tuple tuple = PdfService.INSTANCE.puraPdf(uri, context, maxSizeInKb, format);
                    images.addAll((Collection) tuple.v1);
                    // Only the first non-null amount is kept. A PDF that returns null leaves the
                    // slot open for a later PDF to fill.
                    if (amount == null) {
                        amount = (BigDecimal) tuple.v2;
                    }
                    continue;
                }
                FirebaseReceiptImage image = new FirebaseReceiptChangeSetImage();
                // Each non-PDF image gets its own push id as its key and is tagged jpg.
                image.key = FirebasePushIdGenerator.generate();
                image.t = "jpg";
                FutureTarget target = ImageService.get().kasitteleGlidella(uri, context);
                // get() blocks the calling thread until Glide delivers the bytes. The target is
                // cleared right afterwards to release Glide's resources.
                byte[] bytes = (byte[]) target.get();
                Glide.with(context).clear(target);
                byte[] optimized = ImageService.get().optimizeImageSync(bytes, maxSizeInKb, format);
                images.add(new Tuple(image, optimized));
            }
            if (FileService.INSTANCE == null) {
                FileService.INSTANCE = new FileService();
            }
            List saved = FileService.INSTANCE.tallennaTiedostotLevylle(images, context);
            long totalByteSize = 0L;
            // Null sizes are skipped. For example, sizes 1200, null and 800 sum to 2000.
            for (Object entry : saved) {
                Long base64ByteSize = ((FirebaseReceiptChangeSetImage) ((Tuple) entry).v1).base64ByteSize;
                if (base64ByteSize != null) {
                    totalByteSize += base64ByteSize;
                }
            }
            // Posting through a Handler on the main looper runs the handler's callback on the UI
            // thread.
            new Handler(context.getMainLooper())
                    .post(new ImageServiceSuccessRunnable(handler, saved, amount, totalByteSize));
        } catch (Exception e) {
            // One failing URI abandons the whole batch: no saved list is reported, only the
            // failure runnable is posted.
            FirebaseCrashlytics.getInstance().recordException(e);
            new Handler(context.getMainLooper()).post(new ImageServiceFailureRunnable(handler));
        }
    }
}
