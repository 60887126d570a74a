/*
 * Click handler that publishes null on RxReceiptService and then opens EditActivity, reusing an
 * existing instance through REORDER_TO_FRONT.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.content.Intent;
import android.view.View;

import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.service.RxReceiptService;

final class OpenEditActivityOnClickListener implements View.OnClickListener {

	private final MainActivity activity;

	OpenEditActivityOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// This runs before startActivity, so the null value is already published when EditActivity
		// starts.
		RxReceiptService.get().publishChange(null);
		Intent i = new Intent(activity, EditActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(i);
	}
}
