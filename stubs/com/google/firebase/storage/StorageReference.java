// Stand-in for Firebase Storage: the path of one stored file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = "/" + path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
    }

    public String getPath() {
        return path;
    }

    /** The stand-in's way to the file's bytes (the image loader reads them through this). */
    public InputStream openStream() throws IOException {
        return new FileInputStream(new File(FirebaseStorage.getFolder(), path));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && path.equals(((StorageReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://storage" + path;
    }
}
