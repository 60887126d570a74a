/*
 * Opens a full-screen zoom of one receipt image when its thumbnail is tapped. The user, receipt,
 * image and context are bound at construction. LemonUtil builds the image's Firebase Storage path
 * from them, and Glide loads that reference into thumbnailToFullScreenZoomView with a spinning
 * placeholder. The zoom container is then shown and the button container hidden;
 * CameraCloseZoomOnClick and CameraCloseZoomOnCancelClick undo this.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.util.LemonUtil;

public final class CameraThumbnailClickListener implements View.OnClickListener {
    public final Camera camera;

    public final FirebaseUser user;

    public final EditableReceipt receipt;

    public final FirebaseReceiptImage image;

    public final Context context;

    public CameraThumbnailClickListener(Camera camera, FirebaseUser user, EditableReceipt receipt,
            FirebaseReceiptImage image, Context context) {
        this.camera = camera;
        this.user = user;
        this.receipt = receipt;
        this.image = image;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        String storageUri = LemonUtil.getStorageUri(user, receipt, image);
        StorageReference reference = FirebaseStorage.getInstance().getReference(storageUri);
        // Spinner shown while the full-size image loads
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        // A 14 px stroke on a 120 px radius gives a large, thick spinner in the zoom view while
        // the image downloads.
        drawable.setStrokeWidth(14.0F);
        drawable.setCenterRadius(120.0F);
        drawable.setColorSchemeColors(camera.getResources().getColor(R.color.colorAccent));
        drawable.start();
        // Both the source data and the decoded result go to the disk cache, but the memory cache
        // is skipped. The image is downsampled so that neither side exceeds 2000 px: a 4000x3000
        // photo, for example, decodes at no more than 2000x1500.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .downsample(DownsampleStrategy.AT_MOST).override(2000, 2000);
        Glide.with(context).load(reference).placeholder(drawable).apply(options)
                .into(camera.thumbnailToFullScreenZoomView);
        // The container is shown right away, before Glide finishes, so the placeholder spinner is
        // what the user sees first.
        camera.thumbnailToFullScreenZoomContainerView.setVisibility(View.VISIBLE);
        camera.buttonContainer.setVisibility(View.GONE);
    }
}
