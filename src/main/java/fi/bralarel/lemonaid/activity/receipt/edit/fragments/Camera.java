/*
 * Runs the receipt camera screen: a live preview on a TextureView, a horizontal strip of image
 * thumbnails, and buttons to capture, pick files, retake and continue. onCreateView converts the
 * fixed dp sizes to pixels, binds the views, and restarts the CameraService preview whenever the
 * surface appears or resizes. It also subscribes two Rx chains into compositeDisposable: one
 * rebuilds the thumbnails when the receipt or user subject emits, and one turns each
 * takeImageSubject emission into a captured, optimized and stored image. Files picked in the
 * chooser come back in onActivityResult and go to ImageService together with a ThumbnailsHandler.
 * The public fields are shared with the listener classes that receive this fragment.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikepenz.iconics.view.IconicsButton;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.glide.InMemoryGlideLoader;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.CameraService;
import fi.bralarel.lemonaid.service.ImageService;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.util.LemonUtil;
import fi.bralarel.lemonaid.views.PinchZoomImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class Camera extends BaseEditFragment {

    public Trace takePhotoTrace;

    public boolean isFlashOn = false;

    /**
     * Holds one RelativeLayout per thumbnail, each tagged with its image key so
     * updateUiAfterDelete can find it and remove it.
     */
    public LinearLayout ll = null;

    public RelativeLayout buttonContainer = null;
    public IconicsButton flashButton = null;
    public IconicsButton retakeButton = null;
    public IconicsButton continueButton = null;
    public IconicsButton continueButtonBackground = null;
    public IconicsButton takeImageButton = null;
    public IconicsButton imageLibraryButton = null;
    public IconicsButton takeAnotherImageButton = null;

    public RelativeLayout busyLayer = null;

    public RelativeLayout thumbnailToFullScreenZoomContainerView = null;
    public PinchZoomImageView thumbnailToFullScreenZoomView = null;
    public IconicsButton thumbnailToFullScreenZoomViewCancel = null;
    /**
     * Set while the preview surface exists and null after it is destroyed; the camera-permission
     * callback restarts the preview only when this is non-null.
     */
    public SurfaceTexture surfacetexture = null;
    public View cameraFlashView = null;
    /**
     * Scroll view that is scrolled to its end after a thumbnail is added with shouldScroll set.
     */
    public HorizontalScrollView llContainer = null;

    public PinchZoomImageView firstImagePreview = null;

    public ProgressBar busyIndicator = null;

    public TextView maxImagesTextView = null;

    /**
     * Capture requests: the chain built in onCreateView handles each emitted view as one capture.
     */
    public final PublishSubject<View> takeImageSubject = PublishSubject.create();

    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Base image size in pixels, set in onCreateView from 176 by 130 dp; both stay zero until
     * then.
     */
    public int imageHeight = 0;
    public int imageWidth = 0;

    /**
     * Delete button diameter in pixels (30 dp); half of it is also used as the thumbnail margin.
     */
    public int deleteButtonWidth = 0;

    /**
     * Set to true when a file import starts in onActivityResult; thumbnail taps are ignored while
     * it is true.
     */
    public boolean imageInFlight = false;

    /**
     * Check camera permission and request if permission is not granted
     *
     */
    public final boolean checkCameraPermissions(@NonNull Activity activity) {
        // Returns true only when the permission is already granted. Otherwise it shows the
        // rationale dialog or requests the permission directly with code 2, whose answer arrives
        // in onRequestPermissionsResult, and it returns false so callers skip camera work for now.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.permission_camera_rationale);
                builder.setPositiveButton(activity.getString(R.string.dialog_ok),
                        new CameraPermissionDialogListener(this));
                builder.create().show();
            } else {
                // Camera permission has not been granted yet. Request it directly.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
            }
            return false;
        }
        return true;
    }

    /**
     * Appends one thumbnail for the image to ll and starts loading its picture, from imageData
     * when that is non-null and otherwise from Cloud Storage; button visibility is left alone.
     * Example at density 2: imageWidth 260, imageHeight 352 and deleteButtonWidth 60 give a 182 by
     * 246 px image inside a 212 by 276 px container with a 30 px left margin.
     */
    public final void addImageThumbnailWithoutButtonModifications(Context context, final byte[] imageData, final FirebaseUser firebaseUser, final EditableReceipt editableReceipt, final FirebaseReceiptImage firebaseReceiptImage, boolean shouldScroll) {
        int margin = deleteButtonWidth / 2;
        // Thumbnail is 70% of the full image size
        int displayWidth = (int) Math.round(imageWidth * 0.7);
        int displayHeight = (int) Math.round(imageHeight * 0.7);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The container is one margin wider and taller than the image, and the image is pushed
        // down by that margin, so the delete button anchored top-right sits half over the image
        // corner and half outside it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayWidth + margin, displayHeight + margin);

        layoutParams.setMargins(margin, 0, 0, 0);

        relativeLayout.setLayoutParams(layoutParams);
        // updateUiAfterDelete finds this container by this tag; with duplicate keys,
        // findViewWithTag returns only the first match.
        relativeLayout.setTag(firebaseReceiptImage.key);

        ll.addView(relativeLayout);

        ImageView imageView = new AppCompatImageView(context, null);
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
                displayWidth, displayHeight);
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_START);
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayout.setMargins(0, margin, 0, 0);
        imageView.setLayoutParams(imageLayout);
        imageView.setAlpha(0.65f);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        final CameraThumbnailClickListener zoomListener = new CameraThumbnailClickListener(this, firebaseUser, editableReceipt, firebaseReceiptImage, context);
        // Zoom opens only while no import is in flight; the cancel button's shadow is applied
        // after the zoom listener runs.
        imageView.setOnClickListener(v -> {
            if (imageInFlight == false) {
                zoomListener.onClick(v);
                setShadow(thumbnailToFullScreenZoomViewCancel);
            }
        });


        final Button btn = new IconicsButton(context, null);
// get image dimension 
        final int dimenSize = this.deleteButtonWidth;

// initialize view container layout 
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(dimenSize, dimenSize);

// position button at the top-right corner of the thumbnail
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btn.setLayoutParams(buttonLayout);

        btn.setPadding(0, 0, 0, 0);
        btn.setAlpha(0.65f);

// init view_round shape drawable 
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GRAY);
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(1, Color.GRAY);
        shape.setSize(dimenSize, dimenSize);

        Log.e("PMTHINGS", "dimenSize " + dimenSize);

// set container params 
        btn.setBackground(shape);

// set view_round button text 
        btn.setText("X");
        btn.setTextColor(Color.WHITE);
        btn.setOnClickListener(new CameraUploadImageClickListener(this, firebaseUser, editableReceipt, firebaseReceiptImage));
// finally add view to container    
        relativeLayout.addView(imageView);

        relativeLayout.addView(btn);

        if (shouldScroll) {

            // The scroll is delayed so the new thumbnail has been laid out before scrolling to the
            // right end.
            llContainer.postDelayed(new ScrollToEndRunnable(this), 50l);
        }

        String storageUri = LemonUtil.getStorageUri(firebaseUser, editableReceipt, firebaseReceiptImage);

        // Reference to an image file in Cloud Storage

        // Load the image using Glide
        StorageReference storageReference = FirebaseStorage.getInstance().getReference(storageUri);

        // The request asks for the full base size, not the 70% display size; CENTER_INSIDE then
        // scales the picture down inside the view.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(imageWidth, imageHeight);

        // Spinner shown as the Glide placeholder until the picture arrives.
        final CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setStrokeWidth(7f);
        progressDrawable.setCenterRadius(60f);
        progressDrawable.setColorSchemeColors(getResources().getColor(R.color.LEMON_CANARY));
        progressDrawable.start();
        Object loader = imageData != null ? new InMemoryGlideLoader.InMemoryStorageReference(storageReference, imageData) : storageReference;
        Glide.with(imageView)
                .load(loader)
                .placeholder(progressDrawable)
                .apply(requestOptions)
                .into(imageView);


    }

    /**
     * Shows the flash toggle only when camera permission is granted and CameraService reports
     * supportsFlashModeOn. heatInternal runs on the default display first when the service reports
     * permissions. In every other case the button is hidden and loses its listener. Without
     * permission, the call also triggers the prompt through checkCameraPermissions.
     */
    public final void updateFlashButton() {

        if (checkCameraPermissions(getActivity())) {

            CameraService cs = CameraService.get();
            Activity activity = getActivity();
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (cs.hasCameraPermissions(activity)) {
                cs.heatInternal(display);
            }
            if (cs.supportsFlashModeOn) {
                flashButton.setOnClickListener(new CameraFlashToggleClickListener(this));
                flashButton.setVisibility(View.VISIBLE);
            } else {
                flashButton.setOnClickListener(null);
                flashButton.setVisibility(View.GONE);
            }
        } else {
            flashButton.setOnClickListener(null);
            flashButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Code 1 opens the file chooser once granted, and code 2 is the camera request from
        // checkCameraPermissions; other codes are ignored. An empty grantResults, as from a
        // cancelled request, counts as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser();
            } else {
                // Show missing permission notice
                Activity activity = getActivity();

                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.permission_save_rationale);
                    builder.setPositiveButton(getString(R.string.dialog_ok), null);
                    builder.create().show();
                }
            }
        } else if (requestCode == 2) {
            Activity activity = getActivity();

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                updateFlashButton();
                if (surfacetexture != null && activity != null) {
                    CameraService.get().restartPreview(activity, surfacetexture);
                }
            } else {
                // Show missing permission notice
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.permission_camera_missing);
                    builder.setPositiveButton(getString(R.string.dialog_ok), null);
                    builder.create().show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        Log.e("CAMERA", "START");
        super.onStart();
    }

    @Override
    public String getDefaultTitle() {
        return "";
    }

    /**
     * Opens a chooser for openable files limited to images and PDFs, with multiple selection
     * allowed; the picks come back in onActivityResult. If starting it fails, the error is logged
     * and sent to Crashlytics, and the user sees nothing.
     */
    public final void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});

        try {
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.SelectPDFImageFile)),
                    0);
        } catch (Exception e) {

            Log.e("Error", "Error while opening files: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public String getViewId() {
        return "cameraview";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any non-null data is treated as a file
        // pick. Several picks arrive in ClipData and a single pick in getData; ClipData wins when
        // present. An empty uri list still goes through to the conversion.
        if (data == null) {
            return;
        }
        Log.e("KAMERA", "ACTIVITY RESULT");
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {

                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {

            uris.add(data.getData());
        }

        final Trace addImageTrace = FirebasePerformance.getInstance().newTrace("image_loading");
        addImageTrace.start();

        Optional<FirebaseUser> currentUser = RxUserService.get().getCurrentUser();

        Optional<EditableReceipt> currentEditableReceipt = RxReceiptService.get().getCurrentEditableReceipt();
        Context context = getContext();

        // Without a user, a receipt or a context, the trace is stopped and nothing in the UI
        // changes.
        if (currentUser.isEmpty() || currentEditableReceipt.isEmpty() || context == null) {
            Log.e("ASDFDS", "POP OUT!!");
            addImageTrace.stop();
            return;
        }

        // From here on, the busy overlay covers the screen and every capture and navigation button
        // is hidden; nothing in this method shows them again.
        imageInFlight = true;
        busyIndicator.setVisibility(View.VISIBLE);
        busyLayer.setVisibility(View.VISIBLE);
        busyLayer.bringToFront();
        busyIndicator.bringToFront();

        takeAnotherImageButton.setVisibility(View.GONE);
        takeImageButton.setVisibility(View.GONE);
        imageLibraryButton.setVisibility(View.GONE);
        retakeButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        continueButtonBackground.setVisibility(View.GONE);

        EditableReceipt editableReceipt = currentEditableReceipt.get();

        // The images are converted in the background, the UI is updated on the main thread
        ImageService.get().reformatImageUrisToBytes(uris, context, 375, Bitmap.CompressFormat.JPEG,
                new ThumbnailsHandler(this, editableReceipt, currentUser.get(), addImageTrace));
    }

    @Override
    public void onStop() {
        Log.i("CAMERA", "PAUSE");

        super.onStop();
    }

    @Override
    public void prepareTitleBar(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Activity activity = getActivity();
        float dIP = 160f;

        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();

            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    dIP = metrics.density;

                }
            }
        }

        // Converts the dp sizes to pixels; for example, density 3 gives an image height of 528, an
        // image width of 390 and a delete button of 90.
        imageHeight = Math.round(176.0f * dIP);
        imageWidth = Math.round(130.0f * dIP);
        deleteButtonWidth = Math.round(30 * dIP);

        Log.e("KAMERA", "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        firstImagePreview = view.findViewById(R.id.previewImageView);
        maxImagesTextView = view.findViewById(R.id.maxImagesTextView);
        busyIndicator = view.findViewById(R.id.busyIndicatorInCamera);
        busyIndicator.bringToFront();

        busyLayer = view.findViewById(R.id.busyLayerInCamera);
        busyLayer.bringToFront();
        buttonContainer = view.findViewById(R.id.buttonContainer);
        thumbnailToFullScreenZoomContainerView = view.findViewById(R.id.thumbnailToFullScreenZoomContainerView);
        thumbnailToFullScreenZoomView = view.findViewById(R.id.thumbnailToFullScreenZoomView);
        thumbnailToFullScreenZoomView.setOnClickListener(new CameraCloseZoomOnClick(this));

        thumbnailToFullScreenZoomViewCancel = view.findViewById(R.id.thumbnailToFullScreenZoomCancel);
        thumbnailToFullScreenZoomViewCancel.setOnClickListener(new CameraCloseZoomOnCancelClick(this));
        cameraFlashView = view.findViewById(R.id.cameraFlashView);
        TextureView textureView = view.findViewById(R.id.textureview);
        // The preview restarts each time the surface becomes available or changes size while the
        // fragment is attached; surfacetexture always mirrors the live surface.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {

                surfacetexture = surface;

                Activity activity = getActivity();
                if (activity != null) {
                    CameraService.get().restartPreview(activity, surfacetexture);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

                surfacetexture = surface;

                Activity activity = getActivity();
                if (activity != null) {
                    CameraService.get().restartPreview(activity, surfacetexture);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {

                // Cleared first so that the permission callback will not restart the preview on a
                // destroyed surface.
                surfacetexture = null;

                Activity activity = getActivity();
                if (activity != null) {
                    CameraService cs = CameraService.get();
                    if (cs.hasCameraPermissions(activity)) {
                        if (cs.camera != null) {

                            // stopPreview can throw when no preview is running; the exception is
                            // swallowed.
                            try {

                                cs.camera.stopPreview();

                            } catch (Exception e) {
                                // ignore: tried to stop a non-existent preview
                            }
                        }
                    }
                }

                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        flashButton = view.findViewById(R.id.flashButton);
        // Must run after flashButton is bound; on the first display of the screen this may show
        // the camera permission prompt.
        updateFlashButton();

        IconicsButton flipCameraButton = view.findViewById(R.id.flipCameraButton);

        flipCameraButton.setOnClickListener((v) -> {
            CameraService cs = CameraService.get();
            // The camera is flipped only once permission is granted; otherwise the tap just starts
            // the permission flow.
            if (checkCameraPermissions(getActivity())) {
                cs.flipCamera(getActivity());
            }
        });

        imageLibraryButton = view.findViewById(R.id.imageLibraryButton);
        imageLibraryButton.setOnClickListener(new CameraPickImageClickListener(this));

        continueButtonBackground = view.findViewById(R.id.continueButtonBackground);


        continueButton = view.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new CameraGoForwardClickListener(this));

        takeAnotherImageButton = view.findViewById(R.id.takeAnotherImageButton);
        takeAnotherImageButton.setOnClickListener(view1 -> {
            // Clears the large preview before the capture request goes out through
            // takeImageSubject.
            stopFirstImagePreview();
            takeImageSubject.onNext(view1);
        });

        takeImageButton = view.findViewById(R.id.takeImageButton);
        takeImageButton.setOnClickListener(new CameraTakePhotoClickListener(this));

        retakeButton = view.findViewById(R.id.retakeButton);
        retakeButton.setOnClickListener(new CameraAddImageClickListener(this));


        ll = view.findViewById(R.id.thumbnailContainer);
        llContainer = view.findViewById(R.id.camerahorizontalScrollView);
        setShadow(flashButton);
        setShadow(retakeButton);
        setShadow(continueButtonBackground);
        setShadow(takeImageButton);
        setShadow(imageLibraryButton);
        setShadow(takeAnotherImageButton);
        setShadow(flipCameraButton);


        // Emits nothing until both subjects have emitted at least once, then fires again whenever
        // either one changes; every emission rebuilds the thumbnail strip.
        Disposable createUIDisposable = Observable.combineLatest(
                RxReceiptService.get().receiptSubject,
                RxUserService.get().userSubject,
                CameraOptionalTupleCombiner.INSTANCE)
                .subscribe(new CameraRebuildThumbnailsConsumer(this), CameraLogErrorConsumer.INSTANCE);

        // Each tap triggers one capture: focus and capture, then optimize off the main thread,
        // then store the image with the latest receipt and user on the main thread. An error ends
        // this subscription, so later taps capture nothing until the view is created again.
        final Disposable addImageDisposable = takeImageSubject
                .flatMap(new FocusAndCaptureFunction(this))
                .observeOn(Schedulers.io())
                .flatMap(CameraOptimizeImageFunction.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(RxReceiptService.get().receiptSubject, RxUserService.get().userSubject,
                        new CameraStoreCapturedImageFunction(this))
                .subscribe(new CameraRestartPreviewResultConsumer(this), new CameraRestartPreviewErrorConsumer(this));

        // Both subscriptions end when onDestroyView or onDestroy clears this container.
        compositeDisposable.add(addImageDisposable);
        compositeDisposable.add(createUIDisposable);

        return view;
    }

    /**
     * Continue appears when at least one image has d null or FALSE. In preview mode, retake and
     * take-another replace the capture and library buttons. Otherwise, capture and library show
     * only while the pending change-set bytes total at most 7,000,000; above that the max-images
     * notice replaces them. For example, 6,900,000 still allows another image, while 7,000,001
     * does not.
     */
    public final void updateButtonVisibility(EditableReceipt editableReceipt, boolean isPreviewing) {

        long totalSizeOfImagesToBeAddedInBytes = getTotalSizeOfImagesToBeAddedInBytes(editableReceipt);
        Log.i("CAMERA", "Kokonaiskoko: " + totalSizeOfImagesToBeAddedInBytes + " = " + (totalSizeOfImagesToBeAddedInBytes / 1000) + "kb");

        // Count the images that are not marked as deleted
        int visibleImageCount = 0;
        if (editableReceipt.images != null) {
            for (FirebaseReceiptImage image : editableReceipt.images) {
                // An image counts as deleted only when d is non-null and not FALSE, that is TRUE.
                if (image.d != null && !image.d.equals(Boolean.FALSE)) {
                    continue;
                }
                visibleImageCount++;
            }
        }

        if (visibleImageCount > 0) {
            continueButtonBackground.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButtonBackground.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
        }

        // maxImagesTextView is not touched in preview mode and keeps its previous visibility.
        if (isPreviewing) {
            takeAnotherImageButton.setVisibility(View.VISIBLE);

            retakeButton.setVisibility(View.VISIBLE);
            imageLibraryButton.setVisibility(View.GONE);
            takeImageButton.setVisibility(View.GONE);
        } else {

            takeAnotherImageButton.setVisibility(View.GONE);

            retakeButton.setVisibility(View.GONE);

            if (totalSizeOfImagesToBeAddedInBytes > 7000000) {

                maxImagesTextView.setVisibility(View.VISIBLE);

                imageLibraryButton.setVisibility(View.GONE);
                takeImageButton.setVisibility(View.GONE);
            } else {
                maxImagesTextView.setVisibility(View.GONE);

                imageLibraryButton.setVisibility(View.VISIBLE);
                Log.e("ASDFASDFSADF", "PAIKKA 1");
                takeImageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i("CAMERA", "PAUSE");

        super.onDestroy();
        // clear, unlike dispose, leaves the container usable, so the next onCreateView can add
        // subscriptions to it again.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView subscribes again, so a recreated view does not capture twice.
        compositeDisposable.clear();
    }

    /**
     * With isPreviewing, the capture buttons are swapped for retake and take-another, and the
     * image is loaded into the large preview, from data when given and otherwise from storage. The
     * memory cache is skipped, and AT_MOST with a 2000 override decodes the image so that no side
     * is larger than 2000 px. Without isPreviewing, it only hides the preview.
     */
    public final void startFirstImagePreview(byte[] data, FirebaseUser currentFirebaseUser, EditableReceipt currentEditableReceipt, FirebaseReceiptImage firebaseReceiptImage, boolean isPreviewing) {
        if (isPreviewing) {
            takeImageButton.setVisibility(View.GONE);
            imageLibraryButton.setVisibility(View.GONE);
            firstImagePreview.setVisibility(View.VISIBLE);

            takeAnotherImageButton.setVisibility(View.VISIBLE);

            retakeButton.setVisibility(View.VISIBLE);

            String storageUri = LemonUtil.getStorageUri(currentFirebaseUser, currentEditableReceipt, firebaseReceiptImage);

            // Reference to an image file in Cloud Storage
            StorageReference storageReference = FirebaseStorage.getInstance().getReference(storageUri);

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .downsample(DownsampleStrategy.AT_MOST)
                    .override(2000, 2000);

            Object loader = data != null ? new InMemoryGlideLoader.InMemoryStorageReference(storageReference, data) : storageReference;

            Glide.with(firstImagePreview)
                    .load(loader)
                    .apply(requestOptions)
                    .into(firstImagePreview);

        } else {
            stopFirstImagePreview();
        }
    }

    public final void stopFirstImagePreview() {

        // Clearing the drawable drops the view's reference to the large bitmap instead of just
        // hiding it.
        firstImagePreview.setImageDrawable(null);

        firstImagePreview.setVisibility(View.GONE);

    }

    public final void setShadow(IconicsButton iconicsButton) {

        // A translucent black shadow (alpha 100 of 255) with radius 3, offset 3 px right and 2 px
        // down.
        iconicsButton.setShadowLayer(3.0f, 3.0f, 2.0f, Color.argb(100, 0, 0, 0));
    }

    /**
     * Renumbers o for every non-deleted image to 1..n in list order; for example, A, B (deleted)
     * and C get 1, unchanged and 2. It then refreshes the buttons in non-preview mode and sends
     * the receipt for validation. Finally, it removes the thumbnail tagged with the image key,
     * fading it out over 250 ms when animate is set. images must be non-null.
     */
    public final void updateUiAfterDelete(EditableReceipt currentEditableReceipt, FirebaseReceiptImage editableReceiptImage, boolean animate) {
        // Update order ids: from 1....n
        long oldOrder = 1l;
        for (FirebaseReceiptImage image : currentEditableReceipt.images) {
            if (image.d != null && image.d) {
                continue;
            }

            image.o = oldOrder++;
        }

        updateButtonVisibility(currentEditableReceipt, false);

        RxReceiptService.get().receiptValidationSource.onNext(currentEditableReceipt);
        final View view = ll.findViewWithTag(editableReceiptImage.key);
        if (view != null) {

            if (animate) {
                view.animate()
                        .alpha(0.0f)
                        .setDuration(250)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // Removal happens only when the fade ends; a cancelled fade leaves
                                // the view in ll.
                                ll.removeView(view);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }
                        });
            } else {
                ll.removeView(view);
            }
        }
    }

    public static void populate(FirebaseReceiptImage editableReceiptImageToUpdate, String[] loopTypes, long[] loopOrders, int[] loopIsDeleted, int i) {
        // Reads the parallel arrays at index i: a deleted flag of -1 becomes null, 1 becomes TRUE
        // and any other value FALSE; an order of -1 becomes null. All three arrays must be longer
        // than i.
        editableReceiptImageToUpdate.d = loopIsDeleted[i] == -1 ? null : (loopIsDeleted[i] == 1 ? Boolean.TRUE : Boolean.FALSE);
        editableReceiptImageToUpdate.t = loopTypes[i];
        editableReceiptImageToUpdate.o = loopOrders[i] == -1 ? null : loopOrders[i];
    }

    /**
     * Sums base64ByteSize over change-set images only; other images and null sizes add nothing.
     * For example, sizes of 3,000,000 and 4,500,000 total 7,500,000, which updateButtonVisibility
     * treats as over its limit. images must be non-null.
     */
    public final long getTotalSizeOfImagesToBeAddedInBytes(EditableReceipt editableReceipt) {
        long totalSizeOfImages = 0;

        for (FirebaseReceiptImage image : editableReceipt.images) {

            if (image instanceof FirebaseReceiptChangeSetImage) {
                FirebaseReceiptChangeSetImage changeSetImage = (FirebaseReceiptChangeSetImage) image;
                Long imageSize = changeSetImage.base64ByteSize;
                if (imageSize != null) {
                    totalSizeOfImages += imageSize;
                }
            }
        }

        return totalSizeOfImages;
    }
}
