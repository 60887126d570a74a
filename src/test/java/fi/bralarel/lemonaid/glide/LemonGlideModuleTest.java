/*
 * Checks the app's Glide setup through the registry Glide builds from the app's module: storage
 * references load through the FirebaseUI image loader, in-memory references carry the same source
 * key as the storage reference they wrap, and Glide.with gives the generated request types.
 */
package fi.bralarel.lemonaid.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LemonGlideModuleTest {

    @After
    public void tearDownGlide() {
        // Glide is a process-wide singleton; tearing it down makes the next test build it again
        // from the module.
        Glide.tearDown();
    }

    @Test
    public void glideLoadsStorageAndInMemoryReferencesThroughTheModule() {
        Context context = RuntimeEnvironment.getApplication();
        StorageReference ref = FirebaseStorage.getInstance().getReference("/7/k1/img1.jpg");
        Glide glide = Glide.get(context);

        List<ModelLoader<StorageReference, ?>> storageLoaders = glide.getRegistry().getModelLoaders(ref);
        // Only the first loader in registry order is checked for StorageReference.
        assertTrue(storageLoaders.get(0) instanceof FirebaseImageLoader);

        InMemoryGlideLoader.InMemoryStorageReference inMemory = new InMemoryGlideLoader.InMemoryStorageReference(ref, new byte[]{1});
        List<ModelLoader<InMemoryGlideLoader.InMemoryStorageReference, ?>> memoryLoaders = glide.getRegistry().getModelLoaders(inMemory);
        // Equal source keys let a load from in-memory bytes and a later load of the same storage
        // path share one cache entry.
        assertEquals(new FirebaseStorageGlideKeyBuilder.FirebaseStorageKey(ref),
                memoryLoaders.get(0).buildLoadData(inMemory, 10, 10, new Options()).sourceKey);

        // Glide.with hands out the app's generated API, and loads go through it.
        RequestManager requests = Glide.with(context);
        assertTrue(requests instanceof GlideRequests);
        assertTrue(requests.load(ref) instanceof GlideRequest);
    }
}
