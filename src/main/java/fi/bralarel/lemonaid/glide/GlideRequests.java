package fi.bralarel.lemonaid.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The {@link com.bumptech.glide.RequestManager} sub class for generated API.
 *
 * <p>{@link com.bumptech.glide.annotation.GlideExtension}s from your {@link
 * com.bumptech.glide.module.AppGlideModule}s will be included here.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Overridden to return a GlideRequest instead of a plain RequestBuilder.
    @Override
    public RequestBuilder asDrawable() {
        // The cast holds because as() below always returns a GlideRequest.
        return (GlideRequest) super.asDrawable();
    }

    @Override
    public RequestBuilder asBitmap() {
        // Always apply RequestOptions to asBitmap before returning.
        return (GlideRequest) super.asBitmap();
    }

    @Override
    public RequestBuilder downloadOnly() {
        return (GlideRequest) super.downloadOnly();
    }

    @Override
    public RequestBuilder download(Object model) {
        return (GlideRequest) super.download(model);
    }

    @Override
    public RequestBuilder as(Class resourceType) {
        // Always builds a GlideRequest. The casts in asDrawable, asBitmap, downloadOnly, download
        // and load depend on this.
        return new GlideRequest<>(glide, this, resourceType, context);
    }

    // Replaces plain RequestOptions with GlideOptions.
    @Override
    public void setRequestOptions(RequestOptions toSet) {
        // Options that are already GlideOptions are stored as they are. Any other options are
        // copied into new GlideOptions, so the stored options are always GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @Override
    public RequestBuilder load(Object object) {
        // Plain loads start from asDrawable, so their result type is Drawable.
        return (GlideRequest) asDrawable().load(object);
    }

    @Override
    public RequestBuilder load(String string) {
        return (GlideRequest) asDrawable().load(string);
    }
}
