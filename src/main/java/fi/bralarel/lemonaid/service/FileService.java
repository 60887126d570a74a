/*
 * Saves receipt images in app storage as base64 text files, one per image key.
 * tallennaTiedostotLevylle walks a list of pairs of image record and JPEG bytes. It writes each
 * pair through writeBase64ToDisk and stores the written file length on the record. Any write
 * failure surfaces as an unchecked exception and stops the loop, and files written before the
 * failure stay on disk.
 */
package fi.bralarel.lemonaid.service;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FileService {

    public static FileService INSTANCE = null;

    /**
     * The records in the input are changed in place. The result keeps input order and pairs the
     * same record and byte array objects, and an empty input gives an empty list.
     */
    public List<Tuple<FirebaseReceiptChangeSetImage, byte[]>> tallennaTiedostotLevylle(List<Tuple<FirebaseReceiptChangeSetImage, byte[]>> tuples, Context context) throws InterruptedException, ExecutionException {
        List<Tuple<FirebaseReceiptChangeSetImage, byte[]>> result = new ArrayList<>();
        for (Tuple<FirebaseReceiptChangeSetImage, byte[]> tt: tuples) {

            byte[] sparkJpg = tt.v2;

            long fileNameLength = writeBase64ToDisk(context.getFilesDir(), tt.v1, sparkJpg);

            // Logs bytes and whole kilobytes by integer division, so 5000 bytes shows as 4kb.
            Log.i("Camera", "Tiedoston koko: " + fileNameLength + " = " + fileNameLength / 1024 + "kb");
            tt.v1.base64ByteSize = fileNameLength;
            Tuple<FirebaseReceiptChangeSetImage, byte[]> ttNew = new Tuple(tt.v1, sparkJpg);
            result.add(ttNew);
        }
        return result;
    }

    /**
     * Writes the image as base64 text into the "lemonbase64" folder.
     * @param fi Folder where things live
     * @param pushedImage The target image
     * @param sparkJpg Simply the image
     * @return length of the written file
     */
    public long writeBase64ToDisk(File fi, FirebaseReceiptImage pushedImage, byte[] sparkJpg) {

        File file;
        // The folder is created on first use, and a failed creation throws.
        File imageDirectory = new File(fi, "lemonbase64");
        if(!imageDirectory.exists()) {
            boolean fudge = imageDirectory.mkdirs();
            if (!fudge) {
                throw new RuntimeException("Can't create image directory!");
            }
        }
        try {
            // The file name is the image key plus ".txt", and an existing file of that name is
            // overwritten. Base64.DEFAULT wraps lines, so 3000 input bytes become 4000 characters
            // plus about 53 line breaks.
            try (FileOutputStream stream = new FileOutputStream(new File(imageDirectory, pushedImage.key + ".txt"), false)) {
                try (Base64OutputStream out2 = new Base64OutputStream(stream, Base64.DEFAULT)) {
                    out2.write(sparkJpg);
                    out2.flush();
                }
            }
            file = new File(imageDirectory, pushedImage.key + ".txt");
            // Output under 1024 bytes, meaning input under roughly 760 bytes, is treated as a
            // failure and throws.
            if (!file.exists() || file.length() < 1024) {
                throw new RuntimeException("Wrote file OK, but could not get the length of it.");
            }
        } catch (IOException e) {
            // I/O errors from opening or writing the file are rethrown unchecked.
            throw new RuntimeException(e);
        }
        return file.length();
    }
}
