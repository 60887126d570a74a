/*
 * Drives receipt editing as a sequence of pager pages whose order comes from the current user's
 * process parts. onCreate leaves at once unless a user and at least one payment method exist. It
 * then takes the receipt from RxReceiptService, loads one by the "luk" intent extra, or builds a
 * new one from the saved bundle, and setViewAdapter builds the pages for it. onSaveInstanceState
 * flattens the current receipt into bundle keys that restoreInstanceState reads back, and
 * getErrorMessage checks the pages ahead of a given page. The camera is released in onDestroy and
 * started again in onResume, and every subscription is held in compositeDisposable until onDestroy
 * clears it.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mikepenz.iconics.view.IconicsButton;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Alv;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Amount;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.BaseEditFragment;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Camera;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.DateAndExplanation;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.PaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.CameraService;
import fi.bralarel.lemonaid.service.FirebasePushIdGenerator;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class EditActivity extends AppCompatActivity {

    /**
     * Builds one page per id string. activeFragments tracks which positions currently hold a live
     * fragment so the activity can reach them, and fpms keeps the payment method list passed in.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        public final BaseEditFragment[] activeFragments;
        public final List<FirebasePaymentMethod> fpms;
        public final List<String> ids;
        public PagerAdapter(FragmentManager fragmentManager, List<String> ids, List<FirebasePaymentMethod> fpms) {
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.ids = ids;
            // One slot per page; a slot stays null until its page is instantiated and again after
            // it is destroyed.
            activeFragments = new BaseEditFragment[ids.size()];
            this.fpms = fpms;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any id other than the four matched below, including an unknown or misspelled one,
            // gets an Alv page.
            final String id = ids.get(position);
            final BaseEditFragment fragment;
            if ("cameraview".equals(id)) {
                fragment = new Camera();
            } else if ("editpaymentmethod".equals(id)) {
                fragment = new PaymentMethod();
            } else if ("editamount".equals(id)) {
                fragment = new Amount();
            } else if ("editdate".equals(id)) {
                fragment = new DateAndExplanation();
            } else {
                fragment = new Alv();
            }
            // The save button is shown on the last page, where every earlier page's check applies.
            final Bundle arguments = new Bundle();
            // With five ids, only position 4 gets showSave true and every other page gets false.
            arguments.putBoolean("showSave", position == ids.size() - 1);
            fragment.setArguments(arguments);
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The pager reuses an attached-again page's fragment without getItem, so the slot is
            // filled here each time the page is there.
            activeFragments[position] = (BaseEditFragment) super.instantiateItem(container, position);
            return activeFragments[position];
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Clearing the slot keeps activeFragments from pointing at a fragment the pager has
            // dropped.
            activeFragments[position] = null;
            super.destroyItem(container, position, object);
        }
    }

    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Returns the message for the first failing page that comes before the fragment's own page in
     * adapter order, or null. If the fragment's id is not in ids, indexOf gives -1 and the loop
     * never runs. With ids [cameraview, editpaymentmethod, editamount, editdate], the editdate
     * page checks camera, then payment method, then amount. The first page always gets null. It
     * also returns null while the adapter is still unset, as during an asynchronous load.
     */
    public String getErrorMessage(final BaseEditFragment fragment, final EditableReceipt savedReceipt) {
        if (adapter != null && adapter.ids != null) {
            final int priority = adapter.ids.indexOf(fragment.getViewId());

            for (int i = 0; i < priority; i++) {
                final String id = adapter.ids.get(i);

                final String stringId;
                if ("cameraview".equals(id)) {
                    boolean imagesOk = false;
                    // A null image list is treated the same as having no photos.
                    if (savedReceipt.images != null) {
                        for (final FirebaseReceiptImage image : savedReceipt.images) {
                            // A single image whose d is null or false is enough; if every image
                            // has d true, the photo error is returned.
                            if (image.d == null || image.d.equals(false)) {
                                imagesOk = true;
                                break;
                            }
                        }
                    }

                    if (!imagesOk) {
                        stringId = getString(R.string.receipt_camera_no_photos_error);
                    } else {
                        stringId = null;
                    }
                } else if ("editpaymentmethod".equals(id)) {
                    if (savedReceipt.p == null) {
                        stringId = getString(R.string.receipt_payment_method_required);
                    } else {
                        stringId = null;
                    }
                } else if ("editamount".equals(id)) {
                    if (savedReceipt.a == null) {
                        stringId = getString(R.string.receipt_amount_required);
                    } else if (savedReceipt.a.compareTo(BigDecimal.ZERO) < 1) {
                        stringId = getString(R.string.receipt_amount_isempty);
                    } else if (savedReceipt.a.compareTo(FirebaseReceipt.MAXIMUM_AMOUNT) > 0) {
                        stringId = getString(R.string.receipt_amount_toobig);
                    } else {
                        stringId = null;
                    }
                } else {
                    stringId = null;
                }

                // Returning the first message keeps a later page's error from hiding an earlier
                // one.
                if (stringId != null) {
                    return stringId;
                }
            }
        }
        return null;
    }

    /**
     * Steps one page forward with animation; it does nothing on the last page or before an adapter
     * is set.
     */
    public void goForward() {
        if (viewPager != null &&
            viewPager.getAdapter() != null &&
            viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * These fields are shared between the listeners set up in onCreate and the lifecycle methods.
     */
    public ViewPager viewPager = null;
    public PagerAdapter adapter = null;
    public RelativeLayout flipContainer = null;
    /**
     * Last selected page; it is restored from the bundle and applied by setViewAdapter.
     */
    public int currentIndex = 0;
    /**
     * The toolbar's original elevation, kept so it can be put back after being flattened to 0.
     */
    public float toolbarElevation = 0;

    /**
     * True while the toolbar is in front of the pager, as it is when the activity starts.
     */
    public boolean isInBack = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_receipt);
        viewPager = findViewById(R.id.viewpager);
        flipContainer = findViewById(R.id.flip_container);
        IconicsButton buttonFlip = findViewById(R.id.flipbutton);

        final ScrollView cameraBackView = findViewById(R.id.cameraview);
        final LinearLayout cameraFrontView = findViewById(R.id.cameraviewCameraFront);
        buttonFlip.setOnClickListener(new ReloadReceiptImagesClickListener(this, cameraFrontView, cameraBackView));
        cameraBackView.setOnClickListener(new HideFlipContainerClickListener(this));
        cameraFrontView.setOnClickListener(new HideFlipContainerClickListenerB(this));

        IconicsButton buttonBack = findViewById(R.id.back);
        buttonBack.setOnClickListener(new BackClickListener(this));

        IconicsButton buttonForward = findViewById(R.id.forward);
        // Shows the front camera view and hides the back one before moving on, so the next visit
        // to the camera page starts on the front view.
        buttonForward.setOnClickListener(view -> {
            cameraFrontView.setVisibility(View.VISIBLE);
            cameraBackView.setVisibility(View.INVISIBLE);
            goForward();
        });

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Read before any listener changes it, so the value saved is the layout's own elevation.
        toolbarElevation = toolbar.getElevation();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // While the first page is visible during a scroll, the pager is raised over the
                // toolbar once. The isInBack flag stops this from repeating on every scroll frame.
                if (isInBack && i == 0) {
                    viewPager.bringToFront();
                    toolbar.setElevation(0);
                    viewPager.invalidate();
                    toolbar.invalidate();
                    isInBack = false;
                }
            }

            @Override
            public void onPageSelected(int i) {
                // currentIndex is read by the idle handler below. The keyboard is hidden so an
                // input left open on the previous page does not stay on screen.
                currentIndex = i;
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    //Past the first page the toolbar goes in front of the pager
                    if (currentIndex > 0) {
                        toolbar.bringToFront();
                        toolbar.setElevation(toolbarElevation);
                        viewPager.invalidate();
                        toolbar.invalidate();
                        isInBack = true;
                    } else {
                        viewPager.bringToFront();
                        toolbar.setElevation(0);
                        viewPager.invalidate();
                        toolbar.invalidate();
                        isInBack = false;
                    }
                }
            }
        });

        final Optional<FirebaseUser> optionalFirebaseUser = RxUserService.get().getCurrentUser();
        final Optional<List<FirebasePaymentMethod>> optionalPaymentMethods = RxPaymentMethodsService.get().getCurrentPaymentMethods();

        // The return keeps the rest of onCreate from reading empty optionals after the activity is
        // asked to go back.
        if (optionalFirebaseUser.isEmpty() || optionalPaymentMethods.isEmpty() ||
            optionalPaymentMethods.get().size() < 1) {
            onBackPressed();
            return;
        }

        currentIndex = 0;
        // Only stored here; it is applied when setViewAdapter selects the page.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex", 0);
        }

        final FirebaseUser firebaseUser = optionalFirebaseUser.get();
        final List<String> processParts = firebaseUser.processParts;

        final Optional<EditableReceipt> optionalEditableReceipt = RxReceiptService.get().getCurrentEditableReceipt();
        // The receipt comes from one of three places: the service's current receipt, a load by
        // "luk", or a new receipt rebuilt from the bundle.
        if (optionalEditableReceipt.isEmpty()) {

            final String luk = getIntent().getStringExtra("luk");
            if (luk == null) {

                // The saved state is restored before any defaults are filled, so a key or date
                // kept across recreation wins over a fresh one.
                EditableReceipt savedReceipt = new EditableReceipt();
                if (savedInstanceState != null) {
                    restoreInstanceState(savedReceipt, savedInstanceState);
                }

                if (savedReceipt.key == null) {
                    // A new key is generated only when none was restored, so a recreated activity
                    // keeps editing the same receipt.
                    savedReceipt.key = FirebasePushIdGenerator.generate();
                }


                if (savedReceipt.date == null) {
                    final LocalDate today = LocalDate.now();
                    // d is set to the day of the month together with date, so both agree for
                    // today.
                    savedReceipt.d = today.getDayOfMonth();
                    savedReceipt.date = today;
                }

                //Set the clientId
                savedReceipt.clientId = firebaseUser.customer;

                //Push the current receipt to the default handler
                RxReceiptService.get().receiptSubject.onNext(new Optional<>(savedReceipt));

                // Here the adapter is set at once. On the "luk" path it is set only after loading,
                // so adapter stays null until then.
                setViewAdapter(savedReceipt, processParts, optionalPaymentMethods.get());

            } else {

                // The loaded receipt goes through RestoreReceiptFunction with the saved bundle,
                // then to SetReceiptViewAdapterConsumer; failures go to
                // RecordErrorAndGoBackConsumer.
                final Disposable disposable = RxReceiptService.get().loadReceipt(luk)
                        .map(new RestoreReceiptFunction(this, savedInstanceState))
                        .subscribe(new SetReceiptViewAdapterConsumer(this, firebaseUser, processParts, optionalPaymentMethods),
                                new RecordErrorAndGoBackConsumer(this));

                // Adding the load to compositeDisposable means onDestroy disposes of it if the
                // activity ends first.
                compositeDisposable.add(disposable);
            }
        } else {
            //The default handler already has a receipt pushed to it
            setViewAdapter(optionalEditableReceipt.get(), processParts, optionalPaymentMethods.get());
        }


        // Each validation result refreshes the error overlays of the live pages.
        final Disposable disposable = RxReceiptService.get().receiptValidationSource
                .subscribe(new ShowErrorMessagesConsumer(this));

        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Shut down our camera
        final CameraService cameraService = CameraService.get();
        // The finally block sets the camera to null even if release throws, so a later start does
        // not reuse a released camera.
        if (cameraService.hasCameraPermissions(this)) {
            if (cameraService.camera != null) {
                try {
                    cameraService.camera.release();
                } finally {
                    cameraService.camera = null;
                }
            }
            cameraService.configuredForRotation = null;
        }

        // Disposes the receipt load and the validation subscription together.
        compositeDisposable.clear();
    }

    @Override
    public void onPause() {
        super.onPause();

        //When we are going to background we should make sure that the state of edits gets saved
        onSaveInstanceState(new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();

        //We reboot our camera
        final CameraService cameraService = CameraService.get();
        // Pairs with onDestroy: the camera is only touched when permissions are held.
        final Display display = getWindowManager().getDefaultDisplay();
        if (cameraService.hasCameraPermissions(this)) {
            cameraService.heatInternal(display);
        }

        final Optional<FirebaseUser> optionalFirebaseUser = RxUserService.get().getCurrentUser();
        final Optional<List<FirebasePaymentMethod>> optionalPaymentMethods = RxPaymentMethodsService.get().getCurrentPaymentMethods();

        // The same check as onCreate, repeated so that returning to the activity after the user or
        // payment methods are gone also leaves.
        if (optionalFirebaseUser.isEmpty() || optionalPaymentMethods.isEmpty() ||
            optionalPaymentMethods.get().size() < 1) {
            onBackPressed();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        final Optional<EditableReceipt> editableReceiptOptional = RxReceiptService.get().getCurrentEditableReceipt();
        // Only fields that are set are written. Absent keys come back as null or -1 in
        // restoreInstanceState, which reads -1 as unset for alv and payment method.
        if (editableReceiptOptional.isNotEmpty()) {
            final EditableReceipt editableReceipt = editableReceiptOptional.get();

            //receiptKey
            outState.putString("receiptKey", editableReceipt.key);

            //vat
            if (editableReceipt.alv != null) {
                outState.putInt("alv", editableReceipt.alv);
            }

            //amount
            if (editableReceipt.a != null) {
                outState.putString("amount", editableReceipt.a.toPlainString());
            }

            //images
            if (editableReceipt.images != null && !editableReceipt.images.isEmpty()) {
                // The five arrays are parallel: one index describes one image across all of them.
                final String[] keys = new String[editableReceipt.images.size()];
                final String[] types = new String[editableReceipt.images.size()];
                final long[] orders = new long[editableReceipt.images.size()];
                final long[] base64ByteSizes = new long[editableReceipt.images.size()];
                final int[] deleteds = new int[editableReceipt.images.size()];

                int imageIndex = 0;
                for(final FirebaseReceiptImage image : editableReceipt.images) {
                    keys[imageIndex] = image.key;
                    types[imageIndex] = image.t;
                    // o null is stored as -1. d is stored as -1 for null, 1 for true and 0 for
                    // false, so an image with d false and o 3 is saved as order 3 and deleted 0.
                    orders[imageIndex] = image.o == null ? -1 : image.o;
                    deleteds[imageIndex] = image.d == null ? -1 : image.d ? 1 : 0;

                    //base64ByteSize is only known by FirebaseReceiptChangeSetImage objects,
                    //we need to know it when we load the activity back in from zero.
                    if (image instanceof FirebaseReceiptChangeSetImage) {
                        final FirebaseReceiptChangeSetImage changeSetImage = (FirebaseReceiptChangeSetImage) image;
                        base64ByteSizes[imageIndex] = changeSetImage.base64ByteSize == null ? -1 : changeSetImage.base64ByteSize;
                    } else {
                        // -2 marks an image that is not a change-set image, while -1 marks a
                        // change-set image whose size is null.
                        base64ByteSizes[imageIndex] = -2;
                    }
                    imageIndex++;
                }

                outState.putStringArray("imageKeys", keys);
                outState.putStringArray("imageTypes", types);

                outState.putLongArray("imageOrders", orders);

                outState.putIntArray("imageDeletes", deleteds);
                outState.putLongArray("imageSizes", base64ByteSizes);
            }

            //Date
            if (editableReceipt.date != null) {
                // The date is written with the datePattern resource, the same pattern
                // restoreInstanceState parses with, so the two must stay in step.
                final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(getString(R.string.datePattern));
                outState.putString("date", editableReceipt.date.format(formatter));
            }

            //explanation
            outState.putString("explanation", editableReceipt.e);

            //paymentMethod
            if (editableReceipt.p != null) {
                outState.putInt("payment_method", editableReceipt.p);
            }
        }

        if (viewPager != null) {
            // Saved under the key onCreate reads back into currentIndex.
            outState.putInt("currentIndex", viewPager.getCurrentItem());
        }
    }

    /**
     * Overwrites alv, amount, date, explanation and payment method, setting them to null when
     * absent. The key is set only when present. Images are merged: an existing image with a
     * matching key is updated through Camera.populate, and any other key is appended as a new
     * change-set image. savedReceipt.images must not be null when image arrays are in the bundle.
     */
    public final void restoreInstanceState(final EditableReceipt savedReceipt, final Bundle savedInstanceState) {

        //receiptKey
        if (savedInstanceState.getString("receiptKey") != null) {
            savedReceipt.key = savedInstanceState.getString("receiptKey");
        }

        //vat
        final int alv = savedInstanceState.getInt("alv", -1);
        if (alv != -1) {
            savedReceipt.alv = alv;
        } else {
            savedReceipt.alv = null;
        }

        //amount
        final String amount = savedInstanceState.getString("amount");
        if (amount == null) {
            savedReceipt.a = null;
        } else {
            // This reads back the toPlainString form exactly, so "12.50" keeps its scale of 2.
            savedReceipt.a = new BigDecimal(amount);
        }

        //images
        String[] keys = savedInstanceState.getStringArray("imageKeys");
        String[] types = savedInstanceState.getStringArray("imageTypes");
        long[] orders = savedInstanceState.getLongArray("imageOrders");
        long[] base64ByteSizes = savedInstanceState.getLongArray("imageSizes");
        int[] deleteds = savedInstanceState.getIntArray("imageDeletes");

        // Images are restored only when all five arrays are present; a partial set is ignored
        // entirely.
        if (keys != null && types != null && orders != null && deleteds != null && base64ByteSizes != null) {
            int imageIndex = 0;
            for(String key : keys) {
                boolean found = false;
                for (final FirebaseReceiptImage image : savedReceipt.images) {
                    if (image.key.equals(key)) {
                        found = true;
                        Camera.populate(image, types, orders, deleteds, imageIndex);
                        break;
                    }
                }

                if (!found) {
                    FirebaseReceiptChangeSetImage newImage = new FirebaseReceiptChangeSetImage();
                    newImage.key = key;
                    Camera.populate(newImage, types, orders, deleteds, imageIndex);

                    //If there were no image byte size before then the size is -1 and not set.
                    //If the size is -2 that means we do not have a byte size.
                    if (base64ByteSizes[imageIndex] > 0) {
                        newImage.base64ByteSize = base64ByteSizes[imageIndex];
                    }
                    savedReceipt.images.add(newImage);
                }

                imageIndex++;
            }
        }

        //Date
        final String dateStr = savedInstanceState.getString("date");
        if (dateStr == null) {
            savedReceipt.setDate(null);
        } else {
            final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(getString(R.string.datePattern));
            // Parsing uses the same datePattern as saving; a string in another format would make
            // parse throw.
            final LocalDate parsedDate = LocalDate.parse(dateStr, formatter);
            savedReceipt.setDate(parsedDate);
        }

        //explanation
        savedReceipt.e = savedInstanceState.getString("explanation");

        //paymentMethod
        final int paymentMethod = savedInstanceState.getInt("payment_method", -1);
        if (paymentMethod != -1) {
            savedReceipt.p = paymentMethod;
        } else {
            savedReceipt.p = null;
        }
    }

    /**
     * When x is true, the payment method, date and amount pages are removed and the rest keep
     * their order. For example, [cameraview, editpaymentmethod, editamount, editdate, alv] becomes
     * [cameraview, alv]. Since getErrorMessage walks adapter.ids, the payment and amount checks
     * never run for such a receipt. The stored currentIndex is then selected without animation.
     */
    public final void setViewAdapter(final FirebaseReceipt receipt,
                                final List<String> processParts,
                                final List<FirebasePaymentMethod> paymentMethods) {

        if (receipt.x != null && receipt.x) {
            List<String> visibleParts = new ArrayList<>();
            for (String p : processParts) {
                if (!("editpaymentmethod".equals(p) ||
                      "editdate".equals(p) ||
                      "editamount".equals(p))) {
                    visibleParts.add(p);
                }
            }

            adapter = new PagerAdapter(getSupportFragmentManager(), visibleParts, paymentMethods);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex, false);
        } else {
            adapter = new PagerAdapter(getSupportFragmentManager(), processParts, paymentMethods);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

}
