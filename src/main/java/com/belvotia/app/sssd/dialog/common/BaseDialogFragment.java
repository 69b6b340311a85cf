/*
 * Supplies a title-less dialog for fragments and a helper that sends a network request and
 * forwards the reply object to a caller's Handler.
 */
package com.belvotia.app.sssd.dialog.common;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;

public class BaseDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	public synchronized void sendRequest(String url, Object packet, final Handler resultHandler) {
		// The inner Handler copies only msg.obj into a fresh message and drops the reply when
		// resultHandler is null. It returns false so its own default handling still runs.
		new SendRequest().send(url, packet, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (resultHandler != null) {
					Message message = resultHandler.obtainMessage();
					message.obj = msg.obj;
					resultHandler.sendMessage(message);
				}
				return false;
			}
		}));
	}
}
