/*
 * A `RequestOptions` subclass that overrides the fluent option methods to return `GlideOptions`,
 * so chained calls keep this type. Most overrides delegate to the superclass and cast the result.
 * The cast holds because the superclass returns either this instance or a clone of it, and both
 * have runtime type `GlideOptions`. `encodeQuality` and `format` instead write their values
 * directly through `set` under specific option keys. `GlideRequests.setRequestOptions` wraps plain
 * `RequestOptions` in this class.
 */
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
     * Makes later modifying calls on locked options work on a copy instead of failing, so shared
     * defaults stay unchanged.
     */
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions clone() {
        // The copy keeps the runtime class, which is why it can be cast back to `GlideOptions`.
        return (GlideOptions) super.clone();
    }


    // region Overridden methods
    @Override
    public GlideOptions decode(Class aClass) {
        return (GlideOptions) super.decode(aClass);
    }

    @SuppressWarnings("CheckResult")
    public GlideOptions apply(BaseRequestOptions<?> o) {
        return (GlideOptions) super.apply(o);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideOptions encodeQuality(int i) {
        // Stores the value as the bitmap encoder's compression quality; this method does no range
        // check on `i`.
        return (GlideOptions) set(BitmapEncoder.COMPRESSION_QUALITY, i);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions fitCenter() {
        // Fit-center downsampling is paired with a FitCenter transformation, marked as scale-only
        // since fitting never crops.
        return (GlideOptions) super.fitCenter();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions transform(Transformation transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public GlideOptions format(DecodeFormat decodeFormat) {
        // Writes the same decode format under both the bitmap downsampler key and the GIF key, so
        // still images and GIF frames decode alike.
        return (GlideOptions) set(Downsampler.DECODE_FORMAT, decodeFormat).set(GifOptions.DECODE_FORMAT, decodeFormat);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions override(int i, int i1) {
        // Fixes the target width `i` and height `i1` instead of taking them from the target view.
        return (GlideOptions) super.override(i, i1);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideOptions set(Option option, Object t) {
        // Raw `Option` and `Object` types make the pairing of key and value unchecked here; a
        // mismatched value type surfaces only when the option is read.
        return (GlideOptions) super.set(option, t);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions signature(Key key) {
        // The signature becomes part of the cache key, so changing it keeps earlier cached results
        // from being reused.
        return (GlideOptions) super.signature(key);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions skipMemoryCache(boolean b) {
        return (GlideOptions) super.skipMemoryCache(b);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideOptions useAnimationPool(boolean b) {
        return (GlideOptions) super.useAnimationPool(b);
    }

    @Override
    public GlideOptions lock() {
        // After locking, modifying calls are rejected unless `autoClone` was enabled, in which
        // case they go to a copy.
        return (GlideOptions) super.lock();
    }
// endregion
}
