/*
 * A `RequestBuilder` subclass that `GlideRequests.as` creates for a given transcode class. Its
 * overrides narrow the builder's fluent methods to return `GlideRequest<TranscodeType>` by casting
 * the superclass result, so chains keep this type. `load` and `addListener` are declared to return
 * a plain `RequestBuilder`, yet still hand back the cast builder. The casts rely on the superclass
 * returning this builder or a clone of it.
 */
package fi.bralarel.lemonaid.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The {@link com.bumptech.glide.RequestBuilder} sub class for generated API.
 *
 * <p>{@link com.bumptech.glide.annotation.GlideExtension}s from your {@link
 * com.bumptech.glide.module.AppGlideModule}s will be included here.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * `transcodeClass` fixes the resource type that a finished load delivers to its target.
     */
    public GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> clone() {
        // Each copy shares nothing mutable with the original builder, so the two can be configured
        // independently.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    // Override methods of the BaseRequestOptions to ensure we return GlideRequest<TranscodeType>
    // even when using builder methods instead of using methods defined in the extension class.
    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> decode(Class clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Decides whether source data, transformed results, both or neither are written to the
        // disk cache configured in `LemonGlideModule`.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Requests this pixel size for decoding instead of the target's measured size.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequest<TranscodeType> set(Option option, Object value) {
        // Unchecked because the raw option type isn't tied to the value's type.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> signature(Key key) {
        // A changed signature yields a different cache key, which forces a fresh load rather than
        // a cached hit.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> transform(Transformation transformation) {
        // The transformation is applied after decoding, and its identity becomes part of the cache
        // key.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions requestOptions) {
        // Merges the given options into this builder's options; values set there replace earlier
        // ones.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public RequestBuilder load(Object model) {
        // Stores the model and marks it as set, even when it is null. Nothing is validated.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public RequestBuilder load(String model) {
        // A String model is resolved by whichever loaders are registered for `String` in Glide's
        // registry.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public RequestBuilder addListener(RequestListener listener) {
        // Adds rather than replaces, so listeners set earlier on this builder still run.
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }
}
