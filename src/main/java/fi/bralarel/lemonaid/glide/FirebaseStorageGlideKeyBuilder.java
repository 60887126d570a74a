/*
 * Glide cache key that identifies an image by its Firebase Storage reference, so
 * `InMemoryGlideLoader` caches in-memory bytes under that reference. Equality and hash code both
 * delegate to the reference.
 */
package fi.bralarel.lemonaid.glide;

import com.bumptech.glide.load.Key;
import com.google.firebase.storage.StorageReference;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FirebaseStorageGlideKeyBuilder {

    public static class FirebaseStorageKey implements Key {
        public StorageReference mRef;

        public FirebaseStorageKey(StorageReference ref) {
            mRef = ref;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o == null || FirebaseStorageKey.class != o.getClass()) {
                return false;
            } else {
                FirebaseStorageKey key = (FirebaseStorageKey) o;
                return mRef.equals(key.mRef);
            }
        }

        @Override
        public int hashCode() {
            return mRef.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest md) {
            // Only the reference's path, encoded in the platform default charset, feeds the
            // disk-cache digest, so keys with equal paths share one disk entry.
            md.update(mRef.getPath().getBytes(Charset.defaultCharset()));
        }
    }
}
