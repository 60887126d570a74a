package fi.bralarel.lemonaid.service;

import java.math.BigDecimal;
import java.util.List;

/**
 * Success path: passes the saved images, the first PDF amount (possibly null) and the summed
 * base64 size to the handler unchanged.
 */
public final class _$$Lambda$ImageService$w0Y0i2Y2zNSNwzYYj6hX0rysfOY implements Runnable {
    public final ImageService.DoWithImagesHandler f$0;
    public final List f$1;
    public final BigDecimal f$2;
    public final long f$3;

    public _$$Lambda$ImageService$w0Y0i2Y2zNSNwzYYj6hX0rysfOY(ImageService.DoWithImagesHandler handler, List images, BigDecimal amount, long totalByteSize) {
        this.f$0 = handler;
        this.f$1 = images;
        this.f$2 = amount;
        this.f$3 = totalByteSize;
    }

    @Override
    public final void run() {
        ImageService.DoWithImagesHandler handler = this.f$0;
        List images = this.f$1;
        BigDecimal amount = this.f$2;
        long totalByteSize = this.f$3;
        handler.run(images, amount, totalByteSize);
    }
}
