/*
 * Shows one receipt. onCreate reads the receipt path ("luk"), the text fields and a list of image
 * storage paths from the intent. It then fills a vertical RecyclerView whose first row is a
 * details card and whose other rows are images loaded from Firebase Storage through Glide. Tapping
 * an image row opens CameraImageZoomActivity on that image, and the edit, delete and back buttons
 * get listeners built from this activity, with the receipt path for the first two. Subscriptions
 * held in compositeDisposable are cleared whenever the activity pauses.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikepenz.iconics.view.IconicsButton;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.CameraImageZoomActivity;
import fi.bralarel.lemonaid.util.FirebaseUtil;
import fi.bralarel.lemonaid.util.LemonUtil;
import fi.bralarel.lemonaid.views.RecyclerItemClickListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {

    /**
     * Holds RxJava subscriptions for this screen, and onPause empties it.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent rI = getIntent();
        final String lid = rI.getStringExtra("luk");

        // Without a receipt path there is nothing to show or edit, so the activity closes before
        // it inflates a layout or splits the path.
        if (lid == null) {
            finish();
            return;
        }

        // Pixels per dp, for example 3.0 on an xxhdpi screen; the adapter turns it into its 5 dp
        // margin unit.
        final float dpScale = getResources().getDisplayMetrics().density;

        // Splits the path into the company, year, month and key that the edit button forwards.
        final FirebaseUtil.ReceiptPathComponents receiptPathComponents = LemonUtil.getPathComponents(lid);

        setContentView(R.layout.detail_view_activity);

        // The main list puts these as the CharSequence texts of its row views.
        final String amount = stringExtra(rI, "lak");
        final String description = stringExtra(rI, "lek");
        final String receiptTimestamp = stringExtra(rI, "ldk");
        final String accountantComment = stringExtra(rI, "lda");
        final String payee = stringExtra(rI, "ldp");

        // Storage paths of the receipt's images, in display order. The list must be non-null
        // because the adapter's row count calls size() on it.
        final ArrayList<String> images = rI.getStringArrayListExtra("lik");

        final RecyclerView rv = findViewById(R.id.fullDetailsRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(new DetailAdapter(images, amount, description, receiptTimestamp, accountantComment, payee, dpScale));

        // add item listener to the recyclerview; a tap on an image row opens that image zoomed
        final RecyclerItemClickListener recyclerItemClickListener = new RecyclerItemClickListener(rv, 1, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 is the details card; row N shows images[N - 1].
                if (position >= 1) {
                    // The path string itself goes out under "imageUri", and the zoom activity
                    // resolves it again with FirebaseStorage.getReference.
                    startActivity(new Intent(DetailActivity.this, CameraImageZoomActivity.class).putExtra("imageUri", images.get(position - 1)));
                }
            }
        });
        rv.addOnItemTouchListener(recyclerItemClickListener);

        // edit receipt button
        final IconicsButton editReceiptButton = findViewById(R.id.editReceiptButton);
        // edit receipt listener
        editReceiptButton.setOnClickListener(new ReceiptLoadClickListener(this, lid, receiptPathComponents));

        // delete receipt button
        final IconicsButton deleteReceiptButton = findViewById(R.id.deleteReceiptButton);
        // delete receipt listener
        deleteReceiptButton.setOnClickListener(new ReceiptReloadClickListener(this, lid));

        // return to main view button
        final IconicsButton returnToMainViewButton = findViewById(R.id.returnToMainViewButton);
        // return to main view listener
        returnToMainViewButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Converts a CharSequence extra to String but keeps null for a missing key, so the adapter's
     * null checks can hide the matching fields.
     */
    private static String stringExtra(final Intent intent, final String key) {
        final CharSequence value = intent.getCharSequenceExtra(key);
        return value == null ? null : value.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes every subscription held so far but, unlike dispose(), leaves the
        // container usable, so work added after the next resume is still tracked.
        compositeDisposable.clear();
    }

    /**
     * Row 0 is the details card built from the five text fields, and rows 1 to images.size() are
     * image rows, one per storage path.
     */
    public static class DetailAdapter extends RecyclerView.Adapter {

        public final ArrayList<String> images;

        public final String amount, date, description, accountantComment, payee;

        public final int dp5;

        public DetailAdapter(
                final ArrayList<String> images,
                final String amount, final String description,
                final String receiptTimestamp, final String accountantComment,
                final String payee,
                final float dpScale
        ) {
            this.images = images;
            this.amount = amount;
            this.date = receiptTimestamp;
            this.description = description;
            this.accountantComment = accountantComment;
            this.payee = payee;
            // Five dp rounded to whole pixels: a density of 2.75 gives 13.75, stored as 14.
            this.dp5 = Math.round(dpScale * 5f);
        }

        @Override
        public int getItemCount() {
            // One details row plus one row per image, so an empty list still shows the details
            // row.
            return images.size() + 1;
        }

        @Override
        public int getItemViewType(final int position) {
            // View type 1 marks the details card and 2 an image row; onCreateViewHolder builds an
            // image view only for 2.
            if (position == 0) return 1;
            return 2;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final DetailViewHolder detailsViewHolder = (DetailViewHolder) holder;
            if (position == 0) {
                detailsViewHolder.amountView.setText(amount);
                detailsViewHolder.dateView.setText(date);
                detailsViewHolder.descriptionView.setText(description);
                // A null, empty or whitespace-only comment hides the view with GONE so it takes no
                // space. The text is reset too, so a rebound holder never keeps an old value.
                if (accountantComment == null || accountantComment.trim().equals("")) {
                    detailsViewHolder.accountantCommentView.setText("");
                    detailsViewHolder.accountantCommentView.setVisibility(View.GONE);
                } else {
                    detailsViewHolder.accountantCommentView.setText(accountantComment);
                    detailsViewHolder.accountantCommentView.setVisibility(View.VISIBLE);
                }
                // The payee follows the same rule as the accountant comment.
                if (payee == null || payee.trim().equals("")) {
                    detailsViewHolder.payeeView.setText("");
                    detailsViewHolder.payeeView.setVisibility(View.GONE);
                } else {
                    detailsViewHolder.payeeView.setText(payee);
                    detailsViewHolder.payeeView.setVisibility(View.VISIBLE);
                }
            } else {
                // Image rows use the bare ImageView as the item view, so the holder's text fields
                // are null here.
                final ImageView imageView = (ImageView) detailsViewHolder.itemView;
                final String path = images.get(position - 1);

                final StorageReference storageRef = FirebaseStorage.getInstance().getReference(path);
                final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(imageView.getContext());
                circularProgressDrawable.setStrokeWidth(14f);
                circularProgressDrawable.setCenterRadius(120f);
                circularProgressDrawable.setColorSchemeColors(imageView.getResources().getColor(R.color.colorAccent));
                circularProgressDrawable.start();

                // override asks Glide to size the decode for 1080x1920, and the spinner shows
                // until the image arrives.
                Glide
                        .with(imageView)
                        .load(storageRef)
                        .override(1080, 1920)
                        .placeholder(circularProgressDrawable)
                        .into(imageView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final DetailViewHolder detailViewHolder;
            if (2 == viewType) {
                final ImageView imgView = new AppCompatImageView(parent.getContext(), null);
                final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are 5 dp at the sides, 0 on top and 10 dp below. With dp5 = 14 that is
                // 14, 0, 14 and 28 px, which spaces stacked images apart.
                params.setMargins(dp5, 0, dp5, dp5 * 2);
                imgView.setLayoutParams(params);
                imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // adjustViewBounds with a WRAP_CONTENT height lets the row take the image's aspect
                // ratio at full width instead of a fixed height.
                imgView.setAdjustViewBounds(true);
                detailViewHolder = new DetailViewHolder(imgView, false);
            } else {
                final View detailView;
                // Any view type other than 2 inflates the details card layout.
                detailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_view, parent, false);
                detailViewHolder = new DetailViewHolder(detailView, true);
            }
            return detailViewHolder;
        }

        @Override
        public void onViewRecycled(final RecyclerView.ViewHolder holder) {
            final DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            final View itemView = detailViewHolder.itemView;
            // Only image rows are cleared, so a recycled image holder does not briefly show its
            // previous image before Glide loads the next one.
            if (itemView instanceof ImageView) {
                ((ImageView) itemView).setImageBitmap(null);
            }
        }

        /**
         * Holds the five text views of the details card when details is true. For image rows every
         * field is null, so callers must check the row position before touching them.
         */
        public static class DetailViewHolder extends RecyclerView.ViewHolder {
            public final TextView dateView, amountView, descriptionView;
            public final TextView accountantCommentView, payeeView;

            public DetailViewHolder(final View itemView, final boolean details) {
                super(itemView);
                if (details) {
                    this.dateView = itemView.findViewById(R.id.dateDetailView);
                    this.amountView = itemView.findViewById(R.id.amountDetailView);
                    this.descriptionView = itemView.findViewById(R.id.descriptionDetailView);
                    this.accountantCommentView = itemView.findViewById(R.id.accountantCommentDetailView);
                    this.payeeView = itemView.findViewById(R.id.payeeDetailView);
                } else {
                    this.dateView = null;
                    this.amountView = null;
                    this.descriptionView = null;
                    this.accountantCommentView = null;
                    this.payeeView = null;
                }
            }
        }
    }

}
