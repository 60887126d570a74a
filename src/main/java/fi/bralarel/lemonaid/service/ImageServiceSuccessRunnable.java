/*
 * Holds the images, amount and total byte size until run, then passes them unchanged to the
 * handler.
 */
package fi.bralarel.lemonaid.service;

import java.math.BigDecimal;
import java.util.List;

public final class ImageServiceSuccessRunnable implements Runnable {
    public final ImageService.DoWithImagesHandler handler;
    public final List images;
    public final BigDecimal amount;
    public final long totalByteSize;

    public ImageServiceSuccessRunnable(ImageService.DoWithImagesHandler handler, List images, BigDecimal amount, long totalByteSize) {
        this.handler = handler;
        this.images = images;
        this.amount = amount;
        this.totalByteSize = totalByteSize;
    }

    @Override
    public final void run() {
        // The stored list reference is handed over as it is, not a copy, so later changes by the
        // caller show through.
        handler.run(images, amount, totalByteSize);
    }
}
