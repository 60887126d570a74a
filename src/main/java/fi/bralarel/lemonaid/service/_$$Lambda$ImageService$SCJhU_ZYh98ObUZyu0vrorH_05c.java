package fi.bralarel.lemonaid.service;

import java.util.ArrayList;

/**
 * Failure path: hands the handler an empty list, a null amount and 0 bytes, so callers see failure
 * as no images.
 */
public final class _$$Lambda$ImageService$SCJhU_ZYh98ObUZyu0vrorH_05c implements Runnable {
    public final ImageService.DoWithImagesHandler f$0;

    public _$$Lambda$ImageService$SCJhU_ZYh98ObUZyu0vrorH_05c(ImageService.DoWithImagesHandler handler) {
        this.f$0 = handler;
    }

    @Override
    public final void run() {
        ImageService.DoWithImagesHandler handler = this.f$0;
        ArrayList images = new ArrayList<>();
        handler.run(images, null, 0L);
    }
}
