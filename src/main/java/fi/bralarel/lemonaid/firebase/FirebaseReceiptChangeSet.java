package fi.bralarel.lemonaid.firebase;

import java.util.ArrayList;
import java.util.List;

/**
 * One save of a receipt, queued under "/r/<customer>/w/<key>" for the backend.
 */
public class FirebaseReceiptChangeSet extends FirebaseReceipt {

    /** user key */
    public String u;
    /** device time, UTC */
    public String t;
    public Integer year;
    public Integer month;
    public Long companyId;
    public String key;
    public String receiptKey;
    public List<FirebaseReceiptChangeSetImage> i = new ArrayList<>();
    /** delete the receipt */
    public Boolean r;
}
