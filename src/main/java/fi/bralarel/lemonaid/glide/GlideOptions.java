package fi.bralarel.lemonaid.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.request.RequestOptions} sub class for generated API.
 *
 * <p>{@link com.bumptech.glide.annotation.GlideOption}s from your {@link
 * com.bumptech.glide.module.AppGlideModule}s will be included here.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Each override casts the result back to GlideOptions so chained calls keep the subclass. If
     * super returns another type, the cast throws ClassCastException.
     */
    @Override
    public BaseRequestOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public BaseRequestOptions clone() {
        return (GlideOptions) super.clone();
    }


    // region Overridden methods
    @Override
    public BaseRequestOptions decode(Class aClass) {
        return (GlideOptions) super.decode(aClass);
    }

    @SuppressWarnings("CheckResult")
    public GlideOptions apply(BaseRequestOptions<?> o) {
        return (GlideOptions) super.apply(o);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public BaseRequestOptions encodeQuality(int i) {
        // Sets the BitmapEncoder compression quality option directly, passing the value through
        // unchanged.
        return (GlideOptions) set(BitmapEncoder.COMPRESSION_QUALITY, i);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions fitCenter() {
        // Fit-center downsampling is paired with a FitCenter transformation. The flag below marks
        // the result as scale-only, since fitting never crops.
        BaseRequestOptions options = transform(DownsampleStrategy.FIT_CENTER, new FitCenter());
        options.isScaleOnlyOrNoTransform = true;
        return (GlideOptions) options;
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions transform(Transformation transformation) {
        // Calls the two-argument overload with true rather than going through super.transform.
        return (GlideOptions) transform(transformation, true);
    }

    @Override
    public BaseRequestOptions format(DecodeFormat decodeFormat) {
        // Both the bitmap downsampler and the GIF decoder get the same decode format, so every
        // resource type of this request decodes alike.
        return (GlideOptions) set(Downsampler.DECODE_FORMAT, decodeFormat).set(GifOptions.DECODE_FORMAT, decodeFormat);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions override(int i, int i1) {
        return (GlideOptions) super.override(i, i1);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public BaseRequestOptions set(Option option, Object t) {
        return (GlideOptions) super.set(option, t);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions skipMemoryCache(boolean b) {
        return (GlideOptions) super.skipMemoryCache(b);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public BaseRequestOptions useAnimationPool(boolean b) {
        return (GlideOptions) super.useAnimationPool(b);
    }

    @Override
    public BaseRequestOptions lock() {
        // Only sets the locked flag and returns this same instance, without copying.
        isLocked = true;
        return this;
    }
// endregion
}
