package fi.bralarel.lemonaid.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.InputStream;

/**
 * Glide's configuration for the app; the hand-written com.bumptech.glide.GeneratedAppGlideModuleImpl
 * hands it to Glide, with the generated API (GlideRequests, GlideRequest, GlideOptions) in this package.
 */
@GlideModule
public class LemonGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Use internal storage instead of external
        final File directory = new File(context.getFilesDir(), "lemonimages");
        // A limit of about 2 GiB for the disk cache.
        long diskCacheSizeBytes = Integer.MAX_VALUE;
        // The directory is returned by the getter only when Glide asks for it, and each call logs
        // it.
        builder.setDiskCache(new DiskLruCacheFactory(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                Log.i("GLIDE", "Setting cache directory to " + directory);
                return directory;
            }
        }, diskCacheSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Registers StorageReference and InMemoryStorageReference models, both decoded from
        // InputStream. append places these after any loaders already registered for the same
        // types.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
        registry.append(InMemoryGlideLoader.InMemoryStorageReference.class, InputStream.class,
            new InMemoryGlideLoader.Factory());
    }
}
