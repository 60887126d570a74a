/*
 * Shows a list of receipt database snapshots in a RecyclerView, with one header row of
 * payment-method buttons at position 0 and one receipt row for each snapshot after it. All row
 * views are built in code with ConstraintSet rather than inflated from layouts. Outside code sets
 * the public state fields (items, counts, sums, flags, the user, the button provider), and
 * onBindViewHolder reads them each time a row is bound. The header path relies on the provider to
 * create, measure and initialise the payment-method buttons, so the provider must be set before
 * the first header row is created or bound. Each receipt row reads its text, date, upload status,
 * amount and first photo from snapshot children, and gets fresh click handlers for edit,
 * withdrawal and selection.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.PaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Month;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

public class RxDataSnaspshotRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType: TYPE_HEADER for position 0 and TYPE_ITEM for
     * every other position.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_HEADER = 1;

    public final FirebaseStorage storage;
    public final RequestManager requestManager;

    /**
     * One snapshot per receipt row. Adapter position p shows items.get(p - 1), because position 0
     * is the header.
     */
    public List<DataSnapshot> items = new ArrayList<>(0);
    /**
     * Drives header creation: one button per entry, in list order, is added to the Flow in
     * onCreateViewHolder.
     */
    public final List<FirebasePaymentMethod> paymentMethods;
    public PaymentMethod.PaymentMethodButtonProvider provider = null;
    /**
     * Passed with counts to the provider on every header bind. The provider receives !showSums, so
     * showSums false asks it to hide sums.
     */
    public Map<Long, Double> sums = new HashMap<>();
    public Map<Long, Long> counts = new HashMap<>();
    public boolean showSums = true;
    public Long selectedPaymentMethodIdentifier = null;
    public DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

    public Disposable receiptsDisposable;
    public Disposable paymentMethodsDisposable;
    public Optional<FirebaseUser> userOptional = new Optional<>(null);
    /**
     * Read only when the header is bound: true shows the zeroReceipts text view and false hides
     * it.
     */
    public boolean zeroReceipts = false;
    /**
     * Shows or hides the selvitettavat text view in the header. When
     * showSelvitettavatPaymentMethod is false, that text is hidden no matter what this flag says.
     */
    public boolean isSelectedPaymentMethodSelvitettavat = false;
    public boolean showSelvitettavatPaymentMethod = false;
    /**
     * For receipts that still have a "v" child, chooses between a spinning progress drawable
     * (true) and a grey cloud-off icon (false).
     */
    public boolean online = true;
    public RxMainListReceiptDataService dataService = null;

    public static final int uploadDoneColor = Color.parseColor("#54c44b");
    public static final int accountantsCommentColor = Color.parseColor("#2f8df1");
    public static final int blueColor = Color.parseColor("#2cc4f5");
    public static final int payerPayeeColor = Color.rgb(124, 124, 124);

    /**
     * Pixel sizes derived once from the system density, e.g. density 3 gives dp5 = 15, status
     * 63x63 and image 390x528.
     */
    public final int dp5, statusWidth, statusHeight, imageWidth, imageHeight;
    public final float screenDensity;

    @Nullable
    public ReceiptHolder.ClickedAtIndexListener clickListener;
    @Nullable
    public ScrollListener scrollListener;
    public Disposable scrollToDisposable;
    public RxMainListReceiptDataService.ReceiptScrollingInfo scrollToInfo = null;

    /**
     * The caller owns the paymentMethods list. It is stored, not copied, and is read each time a
     * header view is created.
     */
    public RxDataSnaspshotRecyclerAdapter(
            RequestManager requestManager,
            List<FirebasePaymentMethod> paymentMethods)
    {
        // Uses the default FirebaseStorage instance. Photo references are built from it in
        // onBindViewHolder.
        this.storage = FirebaseStorage.getInstance();
        this.requestManager = requestManager;
        this.paymentMethods = paymentMethods;
        // Density comes from the system resources, not from a view's context, so sizes are fixed
        // before any RecyclerView is attached.
        screenDensity = Resources.getSystem().getDisplayMetrics().density;
        dp5 = (int) (5f * screenDensity);
        statusWidth = (int) (21f * screenDensity);
        statusHeight = (int) (21f * screenDensity);
        imageWidth = (int) (130f * screenDensity);
        imageHeight = (int) (176f * screenDensity);
    }

    /**
     * The extra 1 is the header row. An empty items list still yields one row, which is how the
     * zeroReceipts text can be shown.
     */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Replaces the localized short date format set at construction with a pattern from the
        // parms_pvm string resource. Rows bound before attachment would use the short format.
        Context context = recyclerView.getContext();
        if (context != null) {
            dateFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.parms_pvm));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    }

    /**
     * Binds the header or a receipt row, chosen by holder type rather than by position. The fields
     * read here must be up to date before notify calls.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentMethodsViewHolder) {
            PaymentMethodsViewHolder ph = (PaymentMethodsViewHolder) holder;
            if (zeroReceipts) {
                if (ph.emptyView != null) ph.emptyView.setVisibility(View.VISIBLE);
            } else {
                if (ph.emptyView != null) ph.emptyView.setVisibility(View.GONE);
            }

            if (isSelectedPaymentMethodSelvitettavat) {
                if (ph.selvitettavatTextView != null) ph.selvitettavatTextView.setVisibility(View.VISIBLE);
            } else {
                if (ph.selvitettavatTextView != null) ph.selvitettavatTextView.setVisibility(View.GONE);
            }

            // provider is dereferenced without a check, so binding the header with no provider set
            // throws NullPointerException.
            provider.initializePaymentMethodButtons(ph, holder.itemView.getContext(), counts, sums, !showSums, selectedPaymentMethodIdentifier);
            // A new selection listener holding this adapter is set on every bind, replacing the
            // listener of a recycled header.
            ph.listener = new PaymentMethodSelectListener(this);

            // Show or hide the selvitettavat payment method
            if (showSelvitettavatPaymentMethod) {
                for (PaymentMethodViewHolder pmvh : ph.paymentMethods) {
                    if (pmvh.pm.identifier.equals(FirebasePaymentMethods.selvitettavatPaymentMethod.identifier)) {
                        pmvh.countView.setVisibility(View.VISIBLE);
                        pmvh.itemView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                for (PaymentMethodViewHolder pmvh : ph.paymentMethods) {
                    if (pmvh.pm.identifier.equals(FirebasePaymentMethods.selvitettavatPaymentMethod.identifier)) {
                        pmvh.countView.setVisibility(View.GONE);
                        pmvh.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
                if (ph.selvitettavatTextView != null) ph.selvitettavatTextView.setVisibility(View.GONE);
            }
        } else if (holder instanceof ReceiptHolder) {
            ReceiptHolder itemHolder = (ReceiptHolder) holder;
            // Shifts by one for the header, e.g. position 1 binds items.get(0). The null branch is
            // reached only when position exceeds items.size() + 0, and ds is then dereferenced
            // below.
            DataSnapshot ds = items.size() >= position ? items.get(position - 1) : null;

            FirebaseStorage storage = this.storage;
            RequestManager requestManager = this.requestManager;

            // The "alv" value, when present, is put into the parms_alv string and shown as a
            // second line under the "e" text, or alone when "e" is absent. With neither, the
            // kuvaus text is cleared.
            Integer vatPercent = LemonUtil.getInteger(ds, "alv");
            String desc = (String) ds.child("e").getValue();
            if (vatPercent != null) {
                String vatStr = itemHolder.kuvaus.getResources().getString(R.string.parms_alv, vatPercent);
                if (desc != null)
                {
                    itemHolder.kuvaus.setText(String.format("%s\n%s", desc, vatStr));
                }
                else itemHolder.kuvaus.setText(vatStr);
            } else {
                if (desc != null)
                {
                    itemHolder.kuvaus.setText(desc);
                }
                else itemHolder.kuvaus.setText(null);
            }
            Integer day = LemonUtil.getInteger(ds, "d");

            boolean accountant;
            // A missing or null "x" child counts as false. This picks which of the two row layouts
            // and date sources below is used.
            Boolean accountantOptional = LemonUtil.getBoolean(ds, "x");
            if (accountantOptional != null) {
                accountant = accountantOptional;
            } else {
                accountant = false;
            }

            if (accountant) {
                String accountantsComment = (String) ds.child("m").getValue();
                // Blank or whitespace-only text hides the view instead of showing an empty line.
                // The same check is used for the "w" text below.
                if (accountantsComment != null && !accountantsComment.trim().equals("")) {
                    itemHolder.kirjanpitajanKommentti.setVisibility(View.VISIBLE);
                    itemHolder.kirjanpitajanKommentti.setText(accountantsComment);
                } else {
                    itemHolder.kirjanpitajanKommentti.setVisibility(View.GONE);
                }

                String payee = (String) ds.child("w").getValue();
                if (payee != null && !payee.trim().equals("")) {
                    itemHolder.maksunsaaja.setVisibility(View.VISIBLE);
                    itemHolder.maksunsaaja.setText(payee);
                } else {
                    itemHolder.maksunsaaja.setVisibility(View.GONE);
                }

                itemHolder.editButton.setVisibility(View.VISIBLE);
                // When a user is set and its yritysmuoto equals "t", the edit button is moved down
                // by 8 * dp5 (40dp) and the withdrawal button is shown below it.
                if (userOptional.isNotEmpty() && "t".equals(userOptional.get().yritysmuoto)) {
                    ConstraintSet cs = new ConstraintSet();
                    cs.clone(itemHolder.rootView);
                    cs.setMargin(itemHolder.editButton.getId(), ConstraintSet.TOP, dp5 * 8);
                    cs.applyTo(itemHolder.rootView);
                    itemHolder.withdrawalButton.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the top margin is reset to 0 and the edit button is re-centred
                    // with bias 0.5, because a recycled row may still hold the margin set by the
                    // other branch.
                    ConstraintSet cs = new ConstraintSet();
                    cs.clone(itemHolder.rootView);
                    cs.setMargin(itemHolder.editButton.getId(), ConstraintSet.TOP, 0);
                    int editButtonId = itemHolder.editButton.getId();
                    int imageViewId = itemHolder.imageView.getId();
                    if (imageViewId == ConstraintSet.PARENT_ID) {
                        cs.center(editButtonId, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.5f);
                    } else {
                        cs.center(editButtonId, imageViewId, ConstraintSet.BOTTOM, 0, imageViewId, ConstraintSet.TOP, 0, 0.5f);
                    }
                    cs.applyTo(itemHolder.rootView);
                    itemHolder.withdrawalButton.setVisibility(View.GONE);
                }
                // "ym" holds a two-digit year and a month, e.g. 2403: Math.round(24.03) = 24,
                // month = 2403 - 2400 = 3, giving March 2024. With day 15 the date is 2024-03-15.
                Integer year_month = LemonUtil.getInteger(ds, "ym");
                if (year_month != null && day != null) {
                    int year = Math.round(year_month / 100f);
                    int month = year_month - year * 100;
                    YearMonth yearMonth = YearMonth.of(year + 2000, month);
                    LocalDate date = LocalDate.of(yearMonth.getYear(), yearMonth.getMonth(), day);
                    itemHolder.pvm.setText(dateFormatter.format(date));
                } else {
                    itemHolder.pvm.setText("");
                }
            } else {
                // Snapshots without the "x" flag hide every accountant-only view, because a
                // recycled row may have shown them.
                itemHolder.kirjanpitajanKommentti.setVisibility(View.GONE);
                itemHolder.maksunsaaja.setVisibility(View.GONE);
                itemHolder.withdrawalButton.setVisibility(View.GONE);
                itemHolder.editButton.setVisibility(View.GONE);
                // The date comes from the database path instead: the parent key is the month and
                // the grandparent key is the year, e.g. .../2024/3/<receipt> gives March 2024. A
                // key that is not numeric makes parseInt throw NumberFormatException.
                DatabaseReference monthRef = ds.getRef().getParent();
                DatabaseReference reference;
                String yearKey;
                YearMonth yearMonth1 = null;
                if (monthRef != null &&
                        monthRef.getKey() != null &&
                        (reference = monthRef.getParent()) != null &&
                        (yearKey = reference.getKey()) != null)
                {
                    int year = Integer.parseInt(yearKey);
                    int month = Integer.parseInt(monthRef.getKey());
                    yearMonth1 = YearMonth.of(year, month);
                }


                // The date is shown only when the "d" day and both path keys are present;
                // otherwise the text is cleared so a recycled row does not keep an old date.
                if (day != null && yearMonth1 != null) {
                    LocalDate date = LocalDate.of(yearMonth1.getYear(), Month.of(yearMonth1.getMonthValue()), day);
                    itemHolder.pvm.setText(dateFormatter.format(date));
                } else {
                    itemHolder.pvm.setText("");
                }
            }

            if (ds.hasChild("v")) // receipt still waiting for upload
            {
                if (online) {
                    // A new drawable is made on each bind and started right away. It is set as the
                    // status view's background rather than its content.
                    CircularProgressDrawable d = new CircularProgressDrawable(itemHolder.statusView.getContext());
                    d.setStrokeWidth(2f);
                    d.setCenterRadius(21f);
                    d.setColorSchemeColors(itemHolder.statusView.getContext().getResources().getColor(R.color.colorPrimary));
                    d.start();
                    itemHolder.statusView.setBackground(d);
                    itemHolder.synkronoidaanTeksti.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.synkronoidaanTeksti.setVisibility(View.GONE);
                    IconicsDrawable icon;
                    icon = new IconicsDrawable(itemHolder.statusView.getContext()).icon(GoogleMaterial.Icon.gmd_cloud_off);
                    icon.sizeDp(20);
                    icon.color(Color.LTGRAY);
                    itemHolder.statusView.setBackground(icon);
                }
            } else {
                itemHolder.synkronoidaanTeksti.setVisibility(View.GONE);
                IconicsDrawable icon;
                icon = new IconicsDrawable(itemHolder.statusView.getContext()).icon(GoogleMaterial.Icon.gmd_cloud_done);
                icon.sizeDp(20);
                icon.color(uploadDoneColor);
                itemHolder.statusView.setBackground(icon);
            }

            // Long and Integer amounts get a fixed ",00" suffix, e.g. 12 gives "12,00". Doubles go
            // through LemonUtil's Finnish formatter. A missing amount leaves str null, which
            // clears the text, and any other type throws.
            Object object = ds.child("a").getValue();

            String str = null;
            if (object != null) {
                if (object instanceof Double) {
                    str = LemonUtil.getFinnishFormattedAmount((Double) object);
                } else if (object instanceof Long) {
                    str = object + ",00";
                } else if (object instanceof Integer) {
                    str = object + ",00";
                } else
                {
                    throw new RuntimeException("Tried to convert \"" + object + "\" to finnish amount format but failed.");
                }
            }
            itemHolder.raha.setText(str);

            boolean downloaded = false;
            // Without a user no photo is loaded, because the storage path needs user.customer.
            if (userOptional.isNotEmpty())
            {
                FirebaseUser user = userOptional.get();
                Iterable<DataSnapshot> photos = ds.child("i").getChildren();
                for (DataSnapshot photoDs : photos) {
                    Integer number = LemonUtil.getInteger(photoDs, "o");
                    // Takes the first photo whose "o" number is missing or equal to 1. The path is
                    // /<customer>/<receipt key>/<photo key>.<"t" value>, and Glide caches the
                    // result on disk at the thumbnail size.
                    if (number == null || number == 1) {
                        downloaded = true;
                        StorageReference ref = storage.getReference("/" + user.customer + "/" + ds.getKey() + "/" + photoDs.getKey() + "." + photoDs.child("t").getValue(String.class));
                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(imageWidth, imageHeight);
                        CircularProgressDrawable d = new CircularProgressDrawable(itemHolder.imageView.getContext());
                        d.setStrokeWidth(7f);
                        d.setCenterRadius(60f);
                        d.setColorSchemeColors(itemHolder.imageView.getResources().getColor(R.color.colorPrimary));
                        d.start();
                        requestManager.load(ref).placeholder(d).apply(options).into(itemHolder.imageView);
                        break;
                    }
                }
            }

            // The image and any load still pending for it are cleared so that a recycled row does
            // not keep or later show another receipt's photo.
            if (!downloaded) {
                requestManager.clear(itemHolder.imageView);
                itemHolder.imageView.setImageURI(null);
                itemHolder.imageView.setImageDrawable(null);
            }

            // New handlers are made on each bind so that they hold this row's snapshot and holder
            // rather than those from an earlier bind of a recycled view.
            itemHolder.editButton.setOnClickListener(new ReceiptEditClickHandler(this, ds, itemHolder));

            itemHolder.withdrawalButton.setOnClickListener(new ReceiptWithdrawalClickHandler(this, ds, itemHolder));

            itemHolder.rootView.setOnClickListener(new ReceiptSelectClickHandler(this, ds, itemHolder));
        }
    }

    /**
     * Builds either the header (a vertical LinearLayout) or a receipt row (a ConstraintLayout).
     * Children are created in code and positioned by one ConstraintSet per root.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            Context context = parent.getContext();
            LinearLayout llRoot = new LinearLayout(context);
            llRoot.setOrientation(LinearLayout.VERTICAL);

            // RecyclerView.LayoutParams spans the full list width and wraps the content height.
            RecyclerView.LayoutParams llRootParms = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llRoot.setLayoutParams(llRootParms);

            TextView tv2 = new AppCompatTextView(context, null);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv2.setText(context.getString(R.string.status_selvitettavat));
            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp5.setMargins(dp5 * 2, dp5 * 2, dp5 * 2, dp5 * 4);
            tv2.setLayoutParams(lp5);

            TextView zeroReceiptsTextView = new AppCompatTextView(context, null);
            zeroReceiptsTextView.setId(R.id.zeroReceiptsTextView);
            zeroReceiptsTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            zeroReceiptsTextView.setText(context.getString(R.string.zeroReceipts));
            zeroReceiptsTextView.setTextColor(Color.rgb(124, 125, 124));
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int marginTop = dp5;
            int marginBottom = dp5 * 3;
            lp3.setMargins(dp5 * 2, marginTop, dp5 * 2, marginBottom);
            zeroReceiptsTextView.setLayoutParams(lp3);

            ConstraintLayout rv = new ConstraintLayout(context);
            LinearLayout.LayoutParams paymentMethodsParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paymentMethodsParms.setMargins(0, dp5 * 2, 0, dp5 * 2);
            rv.setLayoutParams(paymentMethodsParms);

            // Order of addView sets the vertical order: buttons first, then the zeroReceipts text,
            // then the selvitettavat text.
            llRoot.addView(rv);
            llRoot.addView(zeroReceiptsTextView);
            llRoot.addView(tv2);

            ConstraintSet cs = new ConstraintSet();

            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // The Flow's vertical gap is one eighth of the button width given by the provider,
            // e.g. 160 px gives 20 px.
            final int buttonWidth = provider.getPaymentMethodButtonTotalWidth(metrics);
            final int horizontalPadding = buttonWidth / 8;

            // The Flow wraps the buttons into as many spread-out rows as the width needs. It gets
            // a generated id so the ConstraintSet can pin it to the parent's start, end and top.
            Flow flow = new Flow(context);
            flow.setId(View.generateViewId());
            flow.setWrapMode(Flow.WRAP_CHAIN);
            flow.setOrientation(Flow.HORIZONTAL);
            flow.setHorizontalStyle(Flow.CHAIN_SPREAD);
            flow.setVerticalAlign(Flow.VERTICAL_ALIGN_TOP);
            flow.setVerticalGap(horizontalPadding);
            cs.connect(flow.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            cs.connect(flow.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            cs.connect(flow.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            rv.addView(flow);

            int[] referencedIds = new int[this.paymentMethods.size()];
            int currentIndex = 0;
            List<PaymentMethodViewHolder> paymentMethodViewHolders = new ArrayList<>(this.paymentMethods.size());

            for (FirebasePaymentMethod paymentMethod : this.paymentMethods)
            {
                // The provider makes each button and may add its own constraints to cs. The
                // button's id is recorded so the Flow can reference it after the view has been
                // added.
                PaymentMethodViewHolder pmvh = provider.getButton(rv, cs, true, paymentMethod);
                referencedIds[currentIndex++] = pmvh.itemView.getId();
                rv.addView(pmvh.itemView);
                paymentMethodViewHolders.add(pmvh);
            }

            // Applied only after every button has been added, because the ConstraintSet affects
            // only children that are already in rv.
            cs.applyTo(rv);

            // Referenced ids follow paymentMethods order, which sets the order of the buttons in
            // the Flow.
            flow.setReferencedIds(referencedIds);

            // The holder keeps the button holders so that onBindViewHolder can find and hide the
            // selvitettavat button by identifier.
            return new PaymentMethodsViewHolder(llRoot, rv, zeroReceiptsTextView, tv2, paymentMethodViewHolders);
        }
        else
        {
            Context context = parent.getContext();

            ConstraintLayout rootView = new ConstraintLayout(context);

            ConstraintSet cs = new ConstraintSet();

            AbsListView.LayoutParams layoutParms = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(layoutParms);

            // Every child gets an id before it is constrained, because ConstraintSet links views
            // by id. The status view is a fixed 21dp square at the top right, inset by dp5.
            View statusView = new View(context);
            statusView.setId(R.id.statusView);
            rootView.addView(statusView);
            cs.constrainHeight(statusView.getId(), statusHeight);
            cs.constrainWidth(statusView.getId(), statusWidth);
            cs.connect(statusView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cs.connect(statusView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dp5);

            TextView synkronoidaanTeksti = new AppCompatTextView(context, null);
            synkronoidaanTeksti.setId(R.id.synkronoidaanTeksti);
            synkronoidaanTeksti.setMaxLines(1);
            synkronoidaanTeksti.setSingleLine(true);
            synkronoidaanTeksti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            synkronoidaanTeksti.setTextColor(Color.GRAY);
            synkronoidaanTeksti.setText(context.getString(R.string.status_synkronoidaan));
            rootView.addView(synkronoidaanTeksti);
            cs.constrainHeight(synkronoidaanTeksti.getId(), ConstraintSet.WRAP_CONTENT);
            cs.constrainWidth(synkronoidaanTeksti.getId(), ConstraintSet.WRAP_CONTENT);
            // The top margin uses integer division, e.g. dp5 = 13 gives 2 * (13 / 5) = 4 px. The
            // sync text sits just left of the status view.
            cs.connect(synkronoidaanTeksti.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 2 * (dp5 / 5));
            cs.connect(synkronoidaanTeksti.getId(), ConstraintSet.RIGHT, statusView.getId(), ConstraintSet.LEFT, dp5);

            ImageView imageView = new AppCompatImageView(context, null);
            imageView.setId(R.id.imageThumbnailView);
            // MATRIX scaling draws the image unscaled from the top left, and setClipToOutline
            // keeps it inside the view's outline.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setClipToOutline(true);
            rootView.addView(imageView);
            cs.constrainHeight(imageView.getId(), imageHeight);
            cs.constrainWidth(imageView.getId(), imageWidth);
            cs.connect(imageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp5);
            cs.connect(imageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, dp5);
            cs.connect(imageView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dp5);

            MaterialButton editButton = new MaterialButton(context, null);
            editButton.setId(R.id.editButton);
            editButton.setText(context.getString(R.string.edit_receipt));
            editButton.setTextColor(blueColor);
            editButton.setBackgroundColor(Color.WHITE);
            editButton.setCornerRadius(4 * dp5);
            editButton.setAllCaps(false);
            editButton.setStrokeColor(ColorStateList.valueOf(blueColor));
            editButton.setStrokeWidth(1);
            rootView.addView(editButton);
            // The edit button is horizontally centred over the image and no wider than the image.
            // Its vertical position is changed again in onBindViewHolder.
            cs.connect(editButton.getId(), ConstraintSet.TOP, imageView.getId(), ConstraintSet.TOP);
            cs.constrainWidth(editButton.getId(), ConstraintSet.WRAP_CONTENT);
            cs.constrainMaxWidth(editButton.getId(), imageWidth);
            cs.constrainHeight(editButton.getId(), ConstraintSet.WRAP_CONTENT);
            cs.center(editButton.getId(), imageView.getId(), ConstraintSet.LEFT, 0, imageView.getId(), ConstraintSet.RIGHT, 0, 0.5f);

            MaterialButton withdrawalButton = new MaterialButton(context, null);
            withdrawalButton.setId(R.id.withdrawalButton);
            withdrawalButton.setText(context.getString(R.string.withdrawal_receipt));
            withdrawalButton.setBackgroundColor(blueColor);
            withdrawalButton.setTextColor(Color.WHITE);
            withdrawalButton.setCornerRadius(4 * dp5);
            withdrawalButton.setAllCaps(false);
            rootView.addView(withdrawalButton);

            cs.constrainWidth(withdrawalButton.getId(), ConstraintSet.WRAP_CONTENT);
            cs.constrainMaxWidth(withdrawalButton.getId(), imageWidth);
            cs.constrainHeight(withdrawalButton.getId(), ConstraintSet.WRAP_CONTENT);
            cs.center(withdrawalButton.getId(), imageView.getId(), ConstraintSet.LEFT, 0, imageView.getId(), ConstraintSet.RIGHT, 0, 0.5f);
            // The withdrawal button hangs under the edit button, so moving the edit button also
            // moves it.
            cs.connect(withdrawalButton.getId(), ConstraintSet.TOP, editButton.getId(), ConstraintSet.BOTTOM);

            TextView kuvaus = new AppCompatTextView(context, null);
            kuvaus.setId(R.id.textViewKuvaus);
            kuvaus.setMaxLines(1);
            kuvaus.setSingleLine(true);
            kuvaus.setTextColor(Color.BLACK);
            rootView.addView(kuvaus);
            // Width 0 means match constraints: the text stretches between the image's right edge
            // and the parent's right edge, minus dp5 margins. The same holds for every text column
            // below.
            cs.constrainWidth(kuvaus.getId(), 0);
            cs.constrainHeight(kuvaus.getId(), ConstraintSet.WRAP_CONTENT);
            cs.connect(kuvaus.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp5);
            cs.connect(kuvaus.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.RIGHT, dp5);
            cs.connect(kuvaus.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dp5);

            TextView raha = new AppCompatTextView(context, null);
            raha.setId(R.id.textViewRaha);
            raha.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            raha.setMaxLines(1);
            raha.setSingleLine(true);
            raha.setTextColor(Color.BLACK);
            rootView.addView(raha);
            cs.constrainWidth(raha.getId(), 0);
            cs.constrainHeight(raha.getId(), ConstraintSet.WRAP_CONTENT);
            // kuvaus, raha, maksunsaaja and pvm are stacked top to bottom. Hidden (GONE) views
            // collapse, so the views below move up.
            cs.connect(raha.getId(), ConstraintSet.TOP, kuvaus.getId(), ConstraintSet.BOTTOM);
            cs.connect(raha.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.RIGHT, dp5);
            cs.connect(raha.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dp5);

            TextView maksunsaaja = new AppCompatTextView(context, null);
            maksunsaaja.setId(R.id.textMaksunsaaja);
            maksunsaaja.setTextColor(payerPayeeColor);
            rootView.addView(maksunsaaja);
            cs.constrainWidth(maksunsaaja.getId(), 0);
            cs.constrainHeight(maksunsaaja.getId(), ConstraintSet.WRAP_CONTENT);
            cs.connect(maksunsaaja.getId(), ConstraintSet.TOP, raha.getId(), ConstraintSet.BOTTOM, dp5 / 2);
            cs.connect(maksunsaaja.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.RIGHT, dp5);
            cs.connect(maksunsaaja.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dp5);

            TextView pvm = new AppCompatTextView(context, null);
            pvm.setId(R.id.textViewDate);
            pvm.setTextColor(Color.BLACK);
            rootView.addView(pvm);
            cs.constrainWidth(pvm.getId(), 0);
            cs.constrainHeight(pvm.getId(), ConstraintSet.WRAP_CONTENT);
            cs.connect(pvm.getId(), ConstraintSet.TOP, maksunsaaja.getId(), ConstraintSet.BOTTOM);
            cs.connect(pvm.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.RIGHT, dp5);
            cs.connect(pvm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dp5);

            TextView kirjanpitajanKommentti = new AppCompatTextView(context, null);
            kirjanpitajanKommentti.setId(R.id.textViewKirjanpitajanKommentti);
            kirjanpitajanKommentti.setTextColor(accountantsCommentColor);
            rootView.addView(kirjanpitajanKommentti);
            cs.constrainWidth(kirjanpitajanKommentti.getId(), 0);
            cs.constrainHeight(kirjanpitajanKommentti.getId(), ConstraintSet.WRAP_CONTENT);
            // The accountant comment is pinned to the bottom of the row rather than to the text
            // stack above it.
            cs.connect(kirjanpitajanKommentti.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dp5);
            cs.connect(kirjanpitajanKommentti.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.RIGHT, dp5);
            cs.connect(kirjanpitajanKommentti.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dp5);

            View horizontalLine = new View(context);
            horizontalLine.setId(View.generateViewId());
            horizontalLine.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.listDivider, null));
            rootView.addView(horizontalLine);
            // The divider is 1 px high and stretched between the parent's left and right edges.
            cs.constrainHeight(horizontalLine.getId(), 1);
            cs.connect(horizontalLine.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            cs.connect(horizontalLine.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

            // Applied once after all children are added. onBindViewHolder later clones this layout
            // to change the edit button's constraints.
            cs.applyTo(rootView);

            return new ReceiptHolder(
                    rootView,
                    kuvaus,
                    pvm,
                    raha,
                    imageView,
                    statusView,
                    editButton,
                    withdrawalButton,
                    kirjanpitajanKommentti,
                    maksunsaaja,
                    synkronoidaanTeksti);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Callback with a single index, declared here for the nullable scrollListener field.
     */
    public interface ScrollListener {
        void scrollToIndex(int index);
    }
}
