/*
 * Shows one receipt image full screen. It reads a Firebase Storage path from the intent extra
 * "imageUri" and loads it through Glide into a pinch-zoom view, with a spinning accent-coloured
 * placeholder until it arrives. A tap closes the screen, and the caller must supply the extra.
 */
package fi.bralarel.lemonaid.activity.receipt;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.views.PinchZoomImageView;

public class CameraImageZoomActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_image_zoom_activity);

        final PinchZoomImageView imageView = findViewById(R.id.zoomImageView);
        // A single tap on the image ends the activity and returns to the previous screen.
        imageView.setOnClickListener(v -> finish());

        final Bundle extras = getIntent().getExtras();
        final String imageUri = extras.getString("imageUri");

        // The extra is used as a path inside the default storage bucket, not as a download URL.
        final StorageReference storageRef = FirebaseStorage.getInstance().getReference(imageUri);
        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getBaseContext());
        circularProgressDrawable.setStrokeWidth(14f);
        circularProgressDrawable.setCenterRadius(120f);
        circularProgressDrawable.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        circularProgressDrawable.start();

        // Images are cached on disk only. AT_MOST with the 2000x2000 override shrinks the decode
        // so no side exceeds 2000 px and never scales it up, so a 4000x3000 photo decodes at
        // 2000x1500.
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .downsample(DownsampleStrategy.AT_MOST)
                .override(2000, 2000);

        Glide.with(imageView.getContext())
                .load(storageRef)
                .placeholder(circularProgressDrawable)
                .apply(options)
                .into(imageView);
    }
}
