/*
 * `LemonGlideModule` registers `Factory`, which builds a fresh loader for each request. `handles`
 * accepts every model. `buildLoadData` pairs a `FirebaseStorageKey` for the model's reference with
 * an `InMemoryFetcher` over its byte array. The fetcher hands Glide a stream over those bytes.
 * Because the key depends only on the reference, two models with the same reference but different
 * bytes share one cache entry.
 */
package fi.bralarel.lemonaid.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * ModelLoader that serves the image bytes of an InMemoryStorageReference as an input stream,
 * cached under the key of its storage reference.
 */
public class InMemoryGlideLoader implements ModelLoader<InMemoryGlideLoader.InMemoryStorageReference, InputStream> {

    public static class Factory implements ModelLoaderFactory<InMemoryStorageReference, InputStream> {
        @Override
        public ModelLoader<InMemoryStorageReference, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new InMemoryGlideLoader();
        }

        @Override
        public void teardown() {
            // nothing to release
        }
    }

    /**
     * Pairs a storage reference, used only for the cache key, with the image bytes to decode. The
     * array is stored as given, so later changes to it reach the fetcher.
     */
    public static class InMemoryStorageReference {
        public final StorageReference storageReference;
        public final byte[] imageData;

        public InMemoryStorageReference(final StorageReference storageReference, final byte[] imageData) {
            this.storageReference = storageReference;
            this.imageData = imageData;
        }
    }

    /**
     * `loadData` must run before `cleanup`, which drops the byte array.
     */
    public class InMemoryFetcher
        implements DataFetcher<InputStream> {

        public byte[] data;

        public InMemoryFetcher(byte[] data) {
            this.data = data;
        }

        @Override
        public void cleanup() {
            data = null;
        }

        @Override
        public void cancel() {
            // nothing to cancel
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Glide's disk-cache decisions therefore treat these bytes as if they were downloaded
            // remote data.
            return DataSource.REMOTE;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            // Delivers synchronously: the stream exists before this method returns, so `cancel`
            // has nothing to stop.
            callback.onDataReady(new ByteArrayInputStream(data));
        }
    }

    @Override
    public boolean handles(InMemoryStorageReference imageReference) {
        // Every model of this type is accepted; no reference or byte content is checked.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(InMemoryStorageReference imageReference, int width, int height, Options options) {
        // Width, height and options are not used: the fetcher always serves the full stored bytes.
        return new LoadData<>(new FirebaseStorageGlideKeyBuilder.FirebaseStorageKey(imageReference.storageReference),
            new InMemoryFetcher(imageReference.imageData));
    }
}
