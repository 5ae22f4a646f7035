/*
 * Runs home-screen work on the handler's thread through the static HomeActivity.instance. It ends
 * file polling and refreshes the list (1), asks for a file name (2), shows or removes the dialog
 * in arg1 (3, 4), or pops the message in arg1 (5).
 */
package com.dorvinex.ichess.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class HomeActivityHandler extends Handler {

	@Override
	public void handleMessage(final Message msg) {
		
		switch (msg.what) {
		
		// No null check on HomeActivity.instance, so these messages must only arrive while the
		// home activity exists.
		case 1: {
			HomeActivity.stopPolling();
			HomeActivity.instance.refreshFiles();
			HomeActivity.instance.polling = false;
			break;

		}
		case 2: {	
			final String filename = (String) msg.obj;
			// A null or empty file name is ignored.
			if (!TextUtils.isEmpty(filename)) {
				HomeActivity.instance.askFileName(filename);
			}
			break;

		} case 3: {
			HomeActivity.instance.showDialog(msg.arg1);
			break;

		} case 4: {
			HomeActivity.instance.removeDialog(msg.arg1);
			break;

		} case 5: {
			HomeActivity.instance.popMessage(msg.arg1);
			break;

		}
		
		
		}
	}
};
