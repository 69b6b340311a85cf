/*
 * Runs Packet.sendPacket on the AsyncTask thread pool and delivers the reply data to a Handler as
 * Message.obj. The most recent task is kept in mCurrentSentTask. The cancel methods cancel that
 * task and disconnect entries of the shared list from Packet.getHttpConnection(), matched by tag
 * or by request type.
 */
package com.belvotia.lib.network.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belvotia.lib.network.packet.HttpData;
import com.belvotia.lib.network.packet.Packet;

public class SendRequest{
	/**
	 * Each send overwrites this, so only the latest task can be cancelled or queried.
	 */
	private AsyncTask<?, ?, ?> mCurrentSentTask;
	public static boolean isReturn;
	public void setTag(){

	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs SendRequest, so that
	 * thread needs a Looper, such as the main thread.
	 */
	private Handler httpCancelHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				if(mCurrentSentTask != null)
					mCurrentSentTask.cancel(true);

				Packet.getHttpConnection();
			}catch(Exception e){

			}
		}
	};

	public void cancelRequest(){

		// The cancel runs 300 ms later on the handler's thread, not at once.
		httpCancelHandler.sendEmptyMessageDelayed(0, 300);
	}

	public void cancelAllRequest() {

		// Disconnects every tracked connection, then empties the shared list.
		if (Packet.getHttpConnection() != null) {
			for (HttpData obj : Packet.getHttpConnection()) {
				if (obj.httpURLConnection != null) {
					obj.httpURLConnection.disconnect();
					obj.httpURLConnection = null;
				}
			}
			Packet.getHttpConnection().clear();
		}
	}

	/**
	 * Matches requestType case-insensitively. Matching entries stay in the list with their
	 * connection set to null.
	 */
	public void cancelRequestName(String UrlName){
		if(UrlName == null)return;

		try{
			if (mCurrentSentTask != null)
				mCurrentSentTask.cancel(true);
			if(Packet.getHttpConnection() != null) {
				for (HttpData obj : Packet.getHttpConnection()) {
					if(obj.requestType != null) {
						if (obj.requestType.equalsIgnoreCase(UrlName)) {
							if (obj.httpURLConnection != null) {
								obj.httpURLConnection.disconnect();
								obj.httpURLConnection = null;
							}
						}
					}
				}

			}
		}catch(Exception e){

		}

	}

	/**
	 * Same as cancelRequestName, but matches entries by tagName.
	 */
	public void cancelRequest(String tagName){
		if(tagName == null)return;

		try{
			if (mCurrentSentTask != null)
				mCurrentSentTask.cancel(true);
		if(Packet.getHttpConnection() != null) {
			for (HttpData obj : Packet.getHttpConnection()) {
				if (obj.tagName != null) {
					if (obj.tagName.equalsIgnoreCase(tagName)) {
						if(obj.httpURLConnection != null) {
							obj.httpURLConnection.disconnect();
							obj.httpURLConnection = null;
						}
					}
				}
			}

		}
		}catch(Exception e){

		}
	}

	public boolean isCancelled() {
		if (mCurrentSentTask != null)
			return mCurrentSentTask.isCancelled();
		else
			return false;
	}

	/**
	 * synchronized only guards replacing mCurrentSentTask; the request itself runs on the thread
	 * pool.
	 */
	public synchronized void send(final String urlStr, final Object sendObj,final  String tagName, final Handler recv) {

		mCurrentSentTask = new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... arg0) {
				try {
					final Packet recvPacket = Packet.sendPacket(urlStr, new Packet(sendObj),tagName);
					if (recvPacket != null) {
						return recvPacket.getData();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				// The receiver still gets a message, with obj null, so it is not left waiting.
				super.onCancelled();
				if (recv != null) {
					Message recvMsg = recv.obtainMessage();
					recv.sendMessage(recvMsg);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// Both branches send the result; only the non-cancelled branch also drops the
				// tracking entry.
				if (isCancelled()) {
					if (recv != null) {
						Message recvMsg = recv.obtainMessage();
						recvMsg.obj = result;
						recv.sendMessage(recvMsg);
					}
				}else{

					if (recv != null) {
						Message recvMsg = recv.obtainMessage();
						recvMsg.obj = result;
						recv.sendMessage(recvMsg);
					}

					//Remove From Connection List.
					if (tagName != null) {
						if (Packet.getHttpConnection() != null) {
							for (HttpData obj : Packet.getHttpConnection()) {
								if (obj.tagName != null) {
									if (obj.tagName.equalsIgnoreCase(tagName)) {
										// An entry must match both the tag and the type of a
										// Packet built from the same sendObj.
										if (obj.packet.getType().equalsIgnoreCase(
											new Packet(sendObj).getType())) {
											Packet.getHttpConnection().remove(obj);
											// Stopping after remove keeps the for-each from
											// iterating a list it has just changed, which would
											// throw ConcurrentModificationException.
											break;
										}
									}
								}
							}
						}
					}


				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public synchronized void send(final String urlStr, final Object sendObj, final Handler recv) {

		mCurrentSentTask = new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... arg0) {
				try {
					// No tag is passed, so this request cannot be matched by
					// cancelRequest(String).
					final Packet recvPacket = Packet.sendPacket(urlStr, new Packet(sendObj),null);
					if (recvPacket != null) {
						return recvPacket.getData();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onCancelled(){
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Object result) {
				// A cancelled request sends no message at all.
				if (isCancelled()) {
					// This means the task was canceled before it completed, so do not handle the result
				}else {
					if (recv != null) {
						Message recvMsg = recv.obtainMessage();
						recvMsg.obj = result;
						recv.sendMessage(recvMsg);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

}
