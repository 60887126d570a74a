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

/**
 * Turns each URI into images, saves them, then reports back through a Handler on the main looper.
 * The handler runs on the main thread on both success and failure.
 */
public final class _$$Lambda$ImageService$S97GZ2n5BpfKFIioxg8Bw89XrGs implements Runnable {
    public final List f$0;
    public final Context f$1;
    public final int f$2;
    public final Bitmap.CompressFormat f$3;
    public final ImageService.DoWithImagesHandler f$4;

    public _$$Lambda$ImageService$S97GZ2n5BpfKFIioxg8Bw89XrGs(List uris, Context context, int quality, Bitmap.CompressFormat format, ImageService.DoWithImagesHandler handler) {
        this.f$0 = uris;
        this.f$1 = context;
        this.f$2 = quality;
        this.f$3 = format;
        this.f$4 = handler;
    }

    @Override
    public final void run() {
        List uris = this.f$0;
        Context context = this.f$1;
        int quality = this.f$2;
        Bitmap.CompressFormat format = this.f$3;
        ImageService.DoWithImagesHandler handler = this.f$4;
        try {
            ArrayList images = new ArrayList<>();
            // first amount read from a PDF
            BigDecimal amount = null;
            for (Object item : uris) {
                Uri uri = (Uri) item;
                Log.e("KAMERA", "ALOITETAAN URI " + uri);
                if (PdfService.INSTANCE == null) {
                    PdfService.INSTANCE = new PdfService();
                }
                // A URI counts as PDF when either the resolver type or the URL extension says so.
                // One PDF may yield several images, and it skips the single-image path.
                if ("application/pdf".equalsIgnoreCase(context.getContentResolver().getType(uri))
                        || "pdf".equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                    if (PdfService.INSTANCE == null) {
                        PdfService.INSTANCE = new PdfService();
                    }
                    Tuple tuple = PdfService.INSTANCE.puraPdf(uri, context, quality, format);
                    images.addAll((Collection) tuple.v1);
                    // Only the first non-null amount is kept. For example, PDFs giving null, 12.50
                    // and 8.00 leave 12.50.
                    if (amount == null) {
                        amount = (BigDecimal) tuple.v2;
                    }
                    continue;
                }
                FirebaseReceiptImage image = new FirebaseReceiptChangeSetImage();
                image.key = FirebasePushIdGenerator.generate();
                image.t = "jpg";
                FutureTarget target = ImageService.get().kasitteleGlidella(uri, context);
                // get() blocks until the load finishes, so this must not run on the main thread.
                byte[] bytes = (byte[]) target.get();
                Glide.with(context).clear(target);
                byte[] optimized = ImageService.get().optimizeImageSync(bytes, quality, format);
                images.add(new Tuple(image, optimized));
            }
            if (FileService.INSTANCE == null) {
                FileService.INSTANCE = new FileService();
            }
            List saved = FileService.INSTANCE.tallennaTiedostotLevylle(images, context);
            // Sums base64 sizes and skips nulls. For example, 1200, null and 800 give 2000.
            long totalByteSize = 0L;
            for (Object entry : saved) {
                Long base64ByteSize = ((FirebaseReceiptChangeSetImage) ((Tuple) entry).v1).base64ByteSize;
                if (base64ByteSize != null) {
                    totalByteSize += base64ByteSize;
                }
            }
            new Handler(context.getMainLooper())
                    .post(new _$$Lambda$ImageService$w0Y0i2Y2zNSNwzYYj6hX0rysfOY(handler, saved, amount, totalByteSize));
        } catch (Exception e) {
            // Any exception, from any URI, drops everything gathered so far. The handler then gets
            // an empty list, a null amount and zero size.
            FirebaseCrashlytics.getInstance().recordException(e);
            new Handler(context.getMainLooper()).post(new _$$Lambda$ImageService$SCJhU_ZYh98ObUZyu0vrorH_05c(handler));
        }
    }
}
