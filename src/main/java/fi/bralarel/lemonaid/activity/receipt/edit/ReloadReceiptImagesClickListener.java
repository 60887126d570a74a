/*
 * Rebuilds the receipt image gallery and reveals it. On click it clears the given layout and adds
 * one image view for each image URL of the receipt currently being edited. Glide loads each image
 * from Firebase Storage and shows a spinning placeholder while it loads. Afterwards the scroll
 * view is laid out again, and the activity's flip container is made visible and raised above its
 * siblings. If the receipt service holds no current receipt, the container still opens, but empty.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

class ReloadReceiptImagesClickListener implements View.OnClickListener {
    private final EditActivity activity;
    private final LinearLayout layout;
    private final ScrollView scrollView;

    ReloadReceiptImagesClickListener(EditActivity activity, LinearLayout layout, ScrollView scrollView) {
        this.activity = activity;
        this.layout = layout;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View view) {
        EditActivity editActivity = this.activity;
        LinearLayout linearLayout = this.layout;
        ScrollView scrollView2 = this.scrollView;
        // Clearing first keeps repeated clicks from stacking duplicate images.
        linearLayout.removeAllViews();
        Optional<EditableReceipt> opRec = RxReceiptService.get().getCurrentEditableReceipt();
        if (opRec.isNotEmpty()) {
            EditableReceipt receipt = opRec.get();
            receipt.getImageUrls();
            Log.e("EDIT", "KUVAT UUDELLEEN");
            // This is 5 dp in pixels: at density 2.0 it is 10 px, giving side margins of 10 px and
            // a top margin of 20 px.
            Float mainMargin = editActivity.getResources().getDisplayMetrics().density * 5.0f;
            int margin = Math.round(mainMargin.floatValue());
            for (String storeUrl : receipt.getImageUrls()) {
                AppCompatImageView imageView = new AppCompatImageView(editActivity, null);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; with adjustViewBounds
                // the height follows the image's aspect ratio.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(margin, margin * 2, margin, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setVisibility(0);
                imageView.setAdjustViewBounds(true);
                layout.addView(imageView);
                CircularProgressDrawable circle = new CircularProgressDrawable(editActivity.getBaseContext());
                circle.setStrokeWidth(14.0f);
                circle.setCenterRadius(120.0f);
                circle.setColorSchemeColors(editActivity.getResources().getColor(R.color.colorAccent));
                circle.start();
                RequestOptions requestOptions = new RequestOptions();
                // ALL caches both the downloaded data and the resized result on disk.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                StorageReference storageRef = FirebaseStorage.getInstance().getReference(storeUrl);

                Glide.with(imageView.getContext())
                        .load(storageRef)
                        .placeholder(circle)
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
        scrollView2.requestLayout();
        // 0 is View.VISIBLE; bringToFront draws the container above the views it overlaps.
        editActivity.flipContainer.setVisibility(0);
        editActivity.flipContainer.bringToFront();
    }
}
