/*
 * Uploads one Bitmap as a PNG file part in a multipart/form-data POST and returns the data of the
 * Packet parsed from the reply. sendToHttpUploadImage opens the connection, calls writeFileField
 * for the single part, writes the closing delimiter, then reads the whole reply, decodes it as
 * UTF-8 and hands it to Packet.toPacket. Any exception is logged and turned into a null result.
 * writeInfoField can write a text field but is not called here.
 */
package com.belvotia.lib.network.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.belvotia.lib.network.packet.Packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUpload {
	/**
	 * Sent in the Content-Type header and in every delimiter line, so it must not occur inside the
	 * image bytes.
	 */
	public String boundary = "***winiwini***";
	String lineEnd = "\r\n";
	String twoHyphens = "--";

	public HttpUpload() {

	}

	public Object sendToHttpUploadImage(Bitmap bitmap, String url) {
		// A null url falls back to the chat-image endpoint.
		String sendUrl = ServerList.URL_UPLOAD_CHAT_IMAGE;

		if (url != null)
			sendUrl = url;

		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		try{
			// open a URL connection to the Servlet
			URL url2 = new URL(sendUrl);

			// Open a HTTP connection to the URL
			conn = (HttpURLConnection) url2.openConnection();

			// Allow Inputs
			conn.setDoInput(true);

			// Allow Outputs
			conn.setDoOutput(true);

			// Don't use a cached copy.
			conn.setUseCaches(false);

			// Use a post method.

			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());

			// A null bitmap makes writeFileField return at once, so the body is then only the CRLF
			// and the closing delimiter.
			writeFileField(dos, "image0", "image.png", "image/png", bitmap);
			dos.writeBytes(lineEnd);
			// The closing delimiter is the boundary wrapped in double hyphens and ends the
			// multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			Log.e("tag","File is written3");
	        
			dos.flush(); // finish upload...
			// get response
			is = conn.getInputStream();
			Object resultObj = null;
			int ch;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Reads one byte at a time until end of stream, buffering the full reply before
			// decoding.
			while ((ch = is.read()) != -1) {
				b.write(ch);
			}

			// byte buffer to string conversion
			String s = b.toString("UTF-8");
			dos.close();
			Packet packet = Packet.toPacket(s);
			resultObj = packet.getData();
			return resultObj;
		} catch (Exception e) {
			Log.d("NetLog", "EXception : " + e.toString());
			e.printStackTrace();
		} finally {
			try { if (dos != null) dos.close(); } catch (Exception e) { }
			try { if (is != null) is.close(); } catch (Exception e) { }
			if (conn != null) conn.disconnect();
		}
		// Reached after any exception, including a reply Packet.toPacket cannot turn into a
		// packet.
		return null;
	}

	/**
	 * Writes one part as a delimiter line, the disposition and type headers, a blank line, the PNG
	 * bytes and a CRLF. The bitmap is recycled afterwards, so the caller must not draw or reuse
	 * it.
	 */
	public void writeFileField(DataOutputStream dos, String keyName, String fileName, String content_type, Bitmap bitmap) {
		if (bitmap == null)
			return;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 0 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);

			byte[] array = baos.toByteArray();

			ByteArrayInputStream bais = new ByteArrayInputStream(array);

			dos.writeBytes(this.twoHyphens + this.boundary + lineEnd);

			dos.writeBytes("Content-Disposition: form-data; name=\"" + keyName + "\";filename=\""+ fileName + "\"" + lineEnd);
            
			// define the data type of content
			dos.writeBytes("Content-Type: " + content_type + lineEnd);
            
			// create newline
			dos.writeBytes(lineEnd);

			// Write my file to dataOutputStream
			int bufferSize = Math.min(bais.available(), 1024 * 1);
			byte[] buffer = new byte[bufferSize];

			// send data chunk by chunk
			int bytesRead = bais.read(buffer, 0, bufferSize);
			while (bytesRead > 0){
				dos.write(buffer, 0, bufferSize);
				bufferSize = Math.min(bais.available(), 1024 * 1);
				bytesRead = bais.read(buffer, 0, bufferSize);
			}

			// new data section
			dos.writeBytes(lineEnd);


			// Frees the pixel memory of the caller's bitmap once its bytes are written.
			bitmap.recycle();

			bais.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	

	/**
	 * Writes a text field's disposition header, a blank line, the value and a CRLF, with no
	 * delimiter line of its own.
	 */
	@SuppressWarnings("unused")
	private void writeInfoField(DataOutputStream dos, String fieldName, String fieldValue) {
		try {

			dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName  + "\"" + lineEnd);

			// create newline
			dos.writeBytes(lineEnd);

			// write my value
			dos.writeBytes(fieldValue);

			// new data section
			dos.writeBytes(lineEnd);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
