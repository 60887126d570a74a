// Stand-in for Firebase Storage: files in a local folder, named by their storage path.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.File;

public class FirebaseStorage {

    /** Run setting: the folder that holds the stored files. Without it, a folder in java.io.tmpdir. */
    public static final String FOLDER_PROPERTY = "lemonaid.stubs.storage";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static volatile File folder = new File(System.getProperty(FOLDER_PROPERTY,
            new File(System.getProperty("java.io.tmpdir"), "lemonaid-storage").getPath()));

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Test hook: where the stored files are read from. */
    public static void setFolder(File newFolder) {
        folder = newFolder;
    }

    public static File getFolder() {
        return folder;
    }

    public StorageReference getReference(@NonNull String path) {
        return new StorageReference(path);
    }
}
