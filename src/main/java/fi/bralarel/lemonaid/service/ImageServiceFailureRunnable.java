/*
 * Runs the images handler with an empty image list, a null amount and a total size of zero.
 */
package fi.bralarel.lemonaid.service;

import java.util.ArrayList;

public final class ImageServiceFailureRunnable implements Runnable {
    public final ImageService.DoWithImagesHandler handler;

    public ImageServiceFailureRunnable(ImageService.DoWithImagesHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.run(new ArrayList<>(), null, 0L);
    }
}
