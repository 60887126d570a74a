/*
 * RxJava action that removes one image from a receipt. An image of the change-set subtype is
 * fetched through Glide from its Firebase Storage path, the local file Glide returns is deleted,
 * and the image is taken out of the receipt's list. Any other image stays in the list with its d
 * set to true. Nothing happens when the receipt's image list is null.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.util.concurrent.ExecutionException;

public final class DeleteImageAction implements Action {
    
    public final EditableReceipt boundReceipt;
    
    public final FirebaseReceiptImage boundImage;
    
    public final FirebaseUser boundUser;
    
    public final Context boundContext;
    
    public DeleteImageAction(EditableReceipt boundReceipt, FirebaseReceiptImage boundImage,
            FirebaseUser boundUser, Context boundContext) {
        this.boundReceipt = boundReceipt;
        this.boundImage = boundImage;
        this.boundUser = boundUser;
        this.boundContext = boundContext;
    }
    
    @Override
    public void run() throws InterruptedException, ExecutionException {
        if (boundReceipt.images != null) {
            if (boundImage instanceof FirebaseReceiptChangeSetImage) {
                StorageReference reference = FirebaseStorage.getInstance()
                        .getReference(LemonUtil.getStorageUri(boundUser, boundReceipt, boundImage));
                RequestBuilder<File> builder = Glide.with(boundContext).download(reference);
                // target.get() blocks until Glide delivers the file, and its InterruptedException
                // and ExecutionException propagate out of run; if get throws, the image stays in
                // the list.
                FutureTarget<File> target = builder.submit();
                target.get().delete();
                boundReceipt.images.remove(boundImage);
            } else {
                boundImage.d = Boolean.TRUE;
            }
        }
    }
}
