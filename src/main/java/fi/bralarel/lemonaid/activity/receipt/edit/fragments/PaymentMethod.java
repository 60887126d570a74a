/*
 * Shows the receipt editor's payment-method page as a wrapping grid of round icon buttons, one per
 * payment method except the placeholder method, and keeps the chosen one highlighted. onCreateView
 * has PaymentMethodButtonProvider record each button's sizes in one shared ConstraintSet, applies
 * the set once every view is in the layout, then hands the button ids to a horizontal Flow.
 * Between onStart and onStop two Rx subscriptions run. One pairs selections pushed into
 * selectedPaymentMethodSubject with the current receipt; the other passes every change of methods
 * or receipt to a highlight consumer on the main thread.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.PaymentMethodViewProvider.EqualWidthHeightTextView;
import fi.bralarel.lemonaid.activity.receipt.main.list.PaymentMethodViewHolder;
import fi.bralarel.lemonaid.activity.receipt.main.list.PaymentMethodsViewHolder;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentMethod extends BaseEditFragment {

  /**
   * Selections are handled only while the onStart subscription exists; a PublishSubject keeps no
   * value, so anything emitted after onStop is dropped.
   */
  public final PublishSubject<Optional<FirebasePaymentMethod>> selectedPaymentMethodSubject = PublishSubject.create();
  /**
   * Created with the fragment, so the provider's pixel sizes are fixed from the display metrics at
   * construction time.
   */
  public final PaymentMethodButtonProvider provider = new PaymentMethodButtonProvider();
  /**
   * Both handles are created in onStart and passed to dispose in onStop, so they stay null until
   * the first start.
   */
  public Disposable selectedSubscription = null;
  public Disposable receiptSubscription = null;
  /**
   * The list is stored as given, not copied, and is read again each time onCreateView runs.
   */
  public final List<FirebasePaymentMethod> fpms;
  /**
   * Buttons of the most recently created view; onCreateView replaces the whole list rather than
   * adding to it.
   */
  public List<PaymentMethodViewHolder> pmVhs = new ArrayList<>();

  public PaymentMethod(List<FirebasePaymentMethod> fpms) {
    this.fpms = fpms;
  }

  /**
   * The pager (and a fragment recreated by the system) builds the page with the signed-in user's
   * current payment methods.
   */
  public PaymentMethod() {
    // When the service has no methods yet, the page gets an empty list and shows no buttons; fpms
    // is final, so the fragment keeps that list.
    this(RxPaymentMethodsService.get().getCurrentPaymentMethods().isEmpty()
        ? new ArrayList<>() : RxPaymentMethodsService.get().getCurrentPaymentMethods().get());
  }

  @Override
  public String getDefaultTitle() {
    return getString(R.string.paymentMethod);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    ViewGroup res;
    res = (ViewGroup) inflater.inflate(R.layout.fragment_edit_payment_method,
        container,
        false);

    ConstraintLayout constLayout = res.findViewById(R.id.pm_cont);

    // Pixel width of one button cell, chosen by screen width; e.g. a 360dp screen at density 3
    // gives 120 × 3 = 360 px, so the gap below is 45 px.
    final int offset = provider.getPaymentMethodButtonTotalWidth(Resources.getSystem().getDisplayMetrics());

    int marginL = offset / 8;
    Context context = getContext();

    // The outer Flow places the buttons left to right, wraps to a new row when the next one does
    // not fit, and spreads each row across the width.
    Flow flow = new Flow(getContext());
    flow.setId(View.generateViewId());

    flow.setWrapMode(Flow.WRAP_CHAIN);
    flow.setOrientation(Flow.HORIZONTAL);

    flow.setHorizontalStyle(Flow.CHAIN_SPREAD);
    flow.setVerticalAlign(Flow.VERTICAL_ALIGN_TOP);
    flow.setHorizontalGap(marginL);

    ConstraintSet constraintSet = new ConstraintSet();

    // Only start, end and top are pinned, so the grid hugs the top and its height follows the
    // number of rows.
    constraintSet.connect(flow.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
    constraintSet.connect(flow.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
    constraintSet.connect(flow.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

    // Sized for every method; button ids are written in list order starting at index 0.
    int[] pmIds = new int[fpms.size()];

    // The Flow must be a child before applyTo, since a ConstraintSet only affects children present
    // when it is applied.
    constLayout.addView(flow);

    List<PaymentMethodViewHolder> pmVhs = new ArrayList<>(fpms.size());

    int pmId = 0;
    for (FirebasePaymentMethod fpm : fpms) {

      // the placeholder method is not offered as a choice
      if (FirebasePaymentMethods.selvitettavatPaymentMethod.identifier.equals(fpm.identifier)) {
        continue;
      }

      // getButton only records the button's sizes in constraintSet; nothing takes effect until
      // applyTo below. Passing false leaves out the count badge and sum label.
      final PaymentMethodViewHolder pViewHolder = provider.getButton(constLayout, constraintSet, false, fpm);
      pmIds[pmId++] = pViewHolder.itemView.getId();
      constLayout.addView(pViewHolder.itemView);
      pmVhs.add(pViewHolder);
      pViewHolder.itemView.setOnClickListener(new PaymentMethodButtonClickListener(this, fpm));

    }

    // Assigned only after the loop, so the field never holds a half-built list.
    this.pmVhs = pmVhs;

    // With a null identifier no button matches, so every button starts passive until the receipt
    // subscription marks the selected one.
    provider.updateOnlyActiveOrPassive(context, pmVhs, null);

    // Applied after every button view was added so all their constraints land; the Flow's
    // referenced ids are set only after that.
    constraintSet.applyTo(constLayout);

    flow.setReferencedIds(pmIds);
    return res;
  }

  @Override
  public void onStart() {

    // Subscriptions live from here to onStop. withLatestFrom drops a selection made before
    // receiptSubject has emitted, and combineLatest first fires once both subjects have emitted.
    // subscribeOn moves subscribing to the io scheduler, while observeOn delivers results on the
    // main thread, where views may be changed.
    super.onStart();

    // a selection is combined with the receipt current at the time of the click
    selectedSubscription = selectedPaymentMethodSubject
        .withLatestFrom(RxReceiptService.get().receiptSubject, PaymentMethodOptionalTupleCombiner.INSTANCE)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new PaymentMethodSelectionConsumer(this), PaymentMethodSelectionErrorLogger.INSTANCE);

    // Methods are combined so that a new methods emission also re-marks the buttons.
    receiptSubscription = Observable.combineLatest(RxPaymentMethodsService.get().methodsSubject, RxReceiptService.get().receiptSubject,
            PaymentMethodOptionalTupleCombiner.INSTANCE)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new PaymentMethodHighlightConsumer(this), PaymentMethodReceiptErrorLogger.INSTANCE);
  }

  @Override
  public void onStop() {

    super.onStop();

    // Disposing ends both Rx chains, so neither consumer gets results while the page is stopped.
    dispose(selectedSubscription);
    dispose(receiptSubscription);
    dispose(null);
  }

  @Override
  public String getViewId() {
    return "editpaymentmethod";
  }

  /**
   * Builds the round payment-method buttons and marks them active or passive. Every size derives
   * from one cell width: at 320dp and density 2 the cell is 224 px, giving a 28 px margin, 168 px
   * icon, 56 px badge and 22 px badge text.
   */
  public static class PaymentMethodButtonProvider {

    /**
     * dp1 is the density rounded to whole pixels, so at density 2.625 it is 3 and the 14 * dp1
     * name text is 42 px.
     */
    public final int dp1;
    public final int dpTotalWidth;
    public final int dpButtonWidth;
    public final int dpButtonHeight;
    public final int dpButtonMargin;
    public final int dpCountWidth;
    public final int dpCountHeight;
    public final int dpCountFontSize;

    public PaymentMethodButtonProvider() {

      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      dp1 = Math.round(displayMetrics.density * 1f);
      dpTotalWidth = getPaymentMethodButtonTotalWidth(displayMetrics);
      dpButtonMargin = dpTotalWidth / 8;
      // Integer division happens before the multiply, e.g. 225 / 4 = 56, times 3 = 168 instead of
      // 168.75, so the icon can be slightly under three quarters.
      dpButtonWidth = (dpTotalWidth / 4) * 3;
      dpButtonHeight = (dpTotalWidth / 4) * 3;

      dpCountWidth = Math.round(dpTotalWidth / 4f);
      dpCountHeight = Math.round(dpTotalWidth / 4f);
      dpCountFontSize = Math.round(dpTotalWidth / 10f);
    }

    /**
     * Creates the icon and name views, plus a round count badge and a sum label when withCount is
     * true, adds them to constLayout and records their sizes and anchors in constraintSet. The
     * caller must apply the set afterwards; the Flow itself is created here but left for the
     * caller to add.
     */
    @NonNull
    public PaymentMethodViewHolder getButton(ConstraintLayout constLayout,
                                             ConstraintSet constraintSet,
                                             boolean withCount,
                                             FirebasePaymentMethod firebasePaymentMethod) {

      int pmImageId;
      int pmNameId;
      // Stay 0 unless withCount builds the badge and sum views.
      int pmCountId = 0;
      int pmCountTotalSumId = 0;

      Context cont = constLayout.getContext();

      // each button is a vertical Flow of icon, name and optionally a count
      Flow flow = new Flow(cont);
      flow.setId(View.generateViewId());

      flow.setWrapMode(Flow.WRAP_NONE);
      flow.setOrientation(Flow.VERTICAL);

      flow.setVerticalStyle(Flow.CHAIN_PACKED);
      flow.setVerticalAlign(Flow.VERTICAL_ALIGN_CENTER);

      // The vertical gap is a quarter of the margin, e.g. 28 / 4 = 7 px.
      flow.setVerticalGap(dpButtonMargin / 4);

      ImageView paymentmethod = new AppCompatImageView(cont, null);
      paymentmethod.setId(View.generateViewId());
      paymentmethod.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      pmImageId = paymentmethod.getId();

      constraintSet.constrainHeight(pmImageId, dpButtonHeight);
      constraintSet.constrainWidth(pmImageId, dpButtonWidth);

      // The image arrives inline as base64 in a data URI, so Glide fetches nothing over the
      // network; animation is off and fitCenter scales it into the icon box.
      Glide
          .with(paymentmethod)
          .load("data:image/jpeg;base64, " + firebasePaymentMethod.base64Image)
          .apply(
              new RequestOptions()
                  .set(GifOptions.DISABLE_ANIMATION, true)
                  .fitCenter()
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
          ).into(paymentmethod);

      AppCompatTextView paymentmethodname = new AppCompatTextView(cont, null);
      paymentmethodname.setId(View.generateViewId());
      paymentmethodname.setTextColor(Color.BLACK);
      paymentmethodname.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * dp1);
      paymentmethodname.setGravity(Gravity.CENTER);
      paymentmethodname.setText(firebasePaymentMethod.nameList);
      pmNameId = paymentmethodname.getId();

      // WRAP_CONTENT makes the name as tall as its text.
      constraintSet.constrainHeight(pmNameId, ConstraintSet.WRAP_CONTENT);
      // The name takes the full cell width, wider than the icon, so longer names have room to
      // center.
      constraintSet.constrainWidth(pmNameId, dpTotalWidth);

      constLayout.addView(paymentmethod);
      constLayout.addView(paymentmethodname);

      if (withCount) {
        // The badge is not referenced by the Flow; its own constraints place it over the icon's
        // bottom edge.
        EqualWidthHeightTextView count = new EqualWidthHeightTextView(cont);
        count.setId(View.generateViewId());
        pmCountId = count.getId();

        count.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpCountFontSize);
        count.setTextColor(Color.WHITE);
        count.setGravity(Gravity.CENTER);

        constraintSet.constrainHeight(pmCountId, dpCountHeight);
        constraintSet.constrainWidth(pmCountId, dpCountWidth);

        constraintSet.connect(pmCountId, ConstraintSet.BOTTOM, pmImageId, ConstraintSet.BOTTOM);
        // The left offset pushes about a third of the badge past the icon's right edge: with a 168
        // px icon and 56 px badge, 56 × .66 = 36.96 rounds to 37, so the badge spans 131 to 187.
        constraintSet.connect(pmCountId, ConstraintSet.LEFT, pmImageId, ConstraintSet.LEFT,
            dpButtonWidth - Math.round(dpCountWidth * .66f));

        AppCompatTextView countTotalSum = new AppCompatTextView(cont, null);
        countTotalSum.setId(View.generateViewId());
        pmCountTotalSumId = countTotalSum.getId();

        countTotalSum.setTextColor(Color.BLACK);
        countTotalSum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * dp1);
        countTotalSum.setGravity(Gravity.CENTER);

        constraintSet.constrainHeight(pmCountTotalSumId, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainWidth(pmCountTotalSumId, ConstraintSet.WRAP_CONTENT);

        // Centering on the icon keeps the sum under it; in the vertical Flow it sits third, below
        // the name.
        constraintSet.centerHorizontally(pmCountTotalSumId, pmImageId);

        constLayout.addView(count);
        constLayout.addView(countTotalSum);

        // The badge id is left out because its position comes from the constraints above, not from
        // the Flow.
        flow.setReferencedIds(new int[]{
            pmImageId,
            pmNameId,
            pmCountTotalSumId
        });
        return new PaymentMethodViewHolder(flow, count, countTotalSum, paymentmethod, paymentmethodname, firebasePaymentMethod);
      }

      // Without a count the holder gets null badge and sum views, so code that fills counts needs
      // buttons built with withCount true.
      flow.setReferencedIds(new int[]{
          pmImageId,
          pmNameId
      });

      return new PaymentMethodViewHolder(flow, null, null, paymentmethod, paymentmethodname, firebasePaymentMethod);
    }

    /**
     * An oval of size by size pixels, filled with color and ringed by a borderWidth stroke; every
     * call builds a new drawable.
     */
    public final GradientDrawable getDrawable(int size, int color, int borderColor, int borderWidth) {

      GradientDrawable shape = new GradientDrawable();

      shape.setColor(color);
      shape.setShape(GradientDrawable.OVAL);
      shape.setStroke(borderWidth, borderColor);
      shape.setSize(size, size);
      return shape;
    }

    /**
     * Converts the screen width to dp and picks a cell of 100, 112 or 120 dp, returned in pixels:
     * 300dp at density 2 gives 200 px, 320dp gives 224 px, and 400dp at density 3 gives 360 px.
     */
    public int getPaymentMethodButtonTotalWidth(DisplayMetrics dm) {

      float dpWidth = dm.widthPixels / dm.density;

      if (dpWidth < 301) {
        Log.i("PaymentMethodView", "Less than 301");
        return Math.round(100 * dm.density);
      } else if (dpWidth < 337) {
        Log.i("PaymentMethodView", "Less than 337");
        return Math.round(112 * dm.density);
      } else {
        return Math.round(120 * dm.density);
      }
    }

    public final void setActive(View v, int size, boolean placeHolder, Context cont) {

      // The tag caches the last state (1 active, 0 passive), so repeated updates skip rebuilding
      // the background; a view without the tag is always painted.
      Integer active = (Integer) v.getTag(R.id.pm_button_active);

      if (active != null) {

        if (active == 1) {
          return;
        }
      }

      Resources res = cont.getResources();

      // The placeholder method gets its own active color; every other method shares the regular
      // active color.
      v.setBackground(placeHolder ? getDrawable(size,
              ResourcesCompat.getColor(res, R.color.colorActivePlaceHolder, null),
              Color.WHITE,
              1)
              : getDrawable(size,
              ResourcesCompat.getColor(res, R.color.colorActivePM, null),
              Color.WHITE,
              1)
      );

      v.setTag(R.id.pm_button_active, 1);
    }

    public final void setPassive(View v, int size, Context cont) {

      // Reads the same tag as setActive; a button already marked 0 keeps its background.
      Integer active = (Integer) v.getTag(R.id.pm_button_active);

      if (active != null) {

        if (active == 0) {
          return;
        }
      }

      Resources res = cont.getResources();

      v.setBackground(getDrawable(size, ResourcesCompat.getColor(res, R.color.colorPassivePM, null),
              Color.WHITE,
              1)
      );

      v.setTag(R.id.pm_button_active, 0);
    }

    /**
     * Each holder whose identifier equals currentPmIdentifier is painted active and every other
     * one passive; a null identifier equals nothing, so all turn passive. Backgrounds are sized to
     * dpButtonWidth.
     */
    public void updateOnlyActiveOrPassive(Context cont, List<PaymentMethodViewHolder> pmVhs,
                                          @Nullable Long currentPmIdentifier) {

      for (PaymentMethodViewHolder pVh : pmVhs) {

        boolean isActive = pVh.pm.identifier.equals(currentPmIdentifier);

        if (isActive) {

          // Reached only when the list holds the placeholder method, which onCreateView leaves
          // out.
          if (pVh.pm.identifier.equals(FirebasePaymentMethods.selvitettavatPaymentMethod.identifier)) {
            setActive(pVh.iconView, dpButtonWidth, true, cont);
          } else {
            setActive(pVh.iconView, dpButtonWidth, false, cont);
          }
        } else {
          setPassive(pVh.iconView, dpButtonWidth, cont);
        }
      }
    }

    /**
     * Main list header: shows each method's receipt count on its badge and, unless hidden, its
     * sum under the name, then marks the selected method active and the others passive.
     */
    public void initializePaymentMethodButtons(PaymentMethodsViewHolder ph, Context cont,
                                               Map<Long, Long> counts, Map<Long, Double> sums,
                                               boolean hideSums, @Nullable Long selectedIdentifier) {

      // A missing map entry counts as 0 receipts and a 0 sum, so methods without receipts still
      // show a badge.
      for (PaymentMethodViewHolder pVh : ph.paymentMethods) {
        Long count = counts.get(pVh.pm.identifier);
        Double sum = sums.get(pVh.pm.identifier);
        pVh.countView.setText(String.valueOf(count == null ? 0L : count));
        // The badge is a primary-colored circle as wide as the badge, with a white ring dp1 pixels
        // wide.
        pVh.countView.setBackground(getDrawable(dpCountWidth,
            ResourcesCompat.getColor(cont.getResources(), R.color.colorPrimary, null), Color.WHITE, dp1));
        pVh.sumView.setText(LemonUtil.getFinnishFormattedAmount(sum == null ? 0d : sum));
        // GONE rather than INVISIBLE, so a hidden sum frees its row in the button's vertical Flow.
        pVh.sumView.setVisibility(hideSums ? View.GONE : View.VISIBLE);
      }
      // Highlighting runs after the badges are filled, using the same tag cache as the edit page.
      updateOnlyActiveOrPassive(cont, ph.paymentMethods, selectedIdentifier);
    }
  }
}
