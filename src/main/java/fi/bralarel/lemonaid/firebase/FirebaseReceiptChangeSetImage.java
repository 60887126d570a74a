package fi.bralarel.lemonaid.firebase;

/**
 * A new image whose base64 text waits in filesDir/lemonbase64 and goes up with the next save.
 */
public class FirebaseReceiptChangeSetImage extends FirebaseReceiptImage {

    /** length of the base64 file */
    public Long base64ByteSize;
}
