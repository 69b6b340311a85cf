/*
 * Carries a payload with its runtime class name to a server as AES-encrypted JSON. sendPacket
 * calls sendPacketForStream, which serializes the packet with Gson, encrypts it with encAES and
 * POSTs it. On HTTP 200 the open connection comes back, sendPacket reads the body, and toPacket
 * decrypts it and rebuilds the payload from the class named in "type". Both send methods are
 * static synchronized, so they lock Packet.class and run one request at a time. The static
 * httpList is shared by all callers and trimmed by removeHttpErrorList.
 */
package com.belvotia.lib.network.packet;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvotia.lib.network.network.NetworkUnstableException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Packet<T> {
	
	private  String type;
	private T data;
	
	private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;
    
    private static  String iv = "drowssapdrowssap";
    
    private static  String key = "YOUR_AES_KEY_16B";
    
    private static ArrayList<HttpData> httpList = new ArrayList<HttpData>();
    
	private static final int FAILED_COUNT = 5;
	
	/**
	 * data must be non-null, since getClass() is called on it; type records the runtime class, so
	 * a subclass instance stores the subclass name.
	 */
	public Packet(T data){
		this.type = data.getClass().getName();
		this.data = data;
	}
	
	public T getData(){
		return this.data;
	}
	public String getType(){
		return this.type;
	}
	
	public  static ArrayList<HttpData> getHttpConnection(){
		return httpList;
	}
	
		public String toString() {
			Gson gson = new Gson();
			return gson.toJson(this);
		}
		

		/**
		 * Requires a JSON object with a string "type" field. A missing "data" field makes Gson
		 * return null, and the Packet constructor then throws NullPointerException.
		 */
		public static Packet<?> toPacket(String json) throws Exception{
			
			// 복호화에 실패하면 평문 JSON으로 그대로 사용
			try{
				
				json = Packet.decAES(json);
			
			}catch(Exception e){
				
			}
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(json).getAsJsonObject();
		
			String type = object.get("type").getAsString();
			
			if (!type.startsWith("com.belvotia.")) {
				throw new Exception("Unsupported packet type: " + type);
			}
			
			Object data = gson.fromJson(object.get("data"), Class.forName(type, false, Packet.class.getClassLoader()));
			
			return new Packet<Object>(data);
		}

		/**
		 * Walks 2000-character windows until endIndex reaches the length: a 4500-character string
		 * steps through 0–2000, 2000–4000 and 4000–6000, then breaks.
		 */
		private static void log(String str) {
			if (str == null) {
				return;
			}

			int maxLogStringLength = 2000;
			int strLength = str.length();
			int startIndex = 0;
			int endIndex = maxLogStringLength;

			for (int i = 0; i <= strLength / maxLogStringLength; i++) {

				if (endIndex >= strLength) {
					break;
				}

				startIndex = endIndex;
				endIndex = endIndex + maxLogStringLength;
			}
		}

		public static Packet<?> toPacket(Reader reader) throws Exception {

			
			return toPacket(readerToString(reader));
		}
		
		
		/**
		 * Reads 8192 characters at a time until read returns -1, then closes the reader, so the
		 * caller must not use it afterwards.
		 */
		public static String readerToString(Reader reader) throws Exception{
			char[] arr = new char[8 * 1024]; // 8K at a time
			StringBuilder buf = new StringBuilder();
			int numChars;

			while ((numChars = reader.read(arr, 0, arr.length)) != -1) {
				buf.append(arr, 0, numChars);
			}

			reader.close();

			
			return buf.toString();
		}
		
	public static final class PTSStream
	{
		public HttpURLConnection conn;
	}
	/**
	 * Every failure here is caught and printed, including a NetworkUnstableException from
	 * sendPacketForStream, which leaves result null. Callers therefore see one
	 * NetworkUnstableException for network, status, decryption or parse errors.
	 */
	public static synchronized Packet<?> sendPacket(final String serverURL, final Packet<?> packet, final String tagName) throws NetworkUnstableException{
		
		
		InputStream inputStream = null;
		Packet<?> result = null;	
		
		
		try {
			
			PTSStream stream = sendPacketForStream(serverURL, packet, tagName);
			
			stream.conn.getContentType();
			
			inputStream =  stream.conn.getInputStream();
			
			try {
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 읽어온 데이터를
																			// 저장할 스트림 , 버퍼
				
				
				int l;
				byte[] tmp = new byte[1024];
				while ((l = inputStream.read(tmp, 0, tmp.length)) != -1) {
					bos.write(tmp, 0, l);
				}

				byte[] byteData = bos.toByteArray();
				
				inputStream.close();
				stream.conn.disconnect();
				
				// The body is decoded as UTF-8 before toPacket, so the server must answer in UTF-8
				// text.
				result =  toPacket(new String(byteData, "UTF-8"));
			} catch (Exception e) {

				e.printStackTrace();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}finally
		{
			// inputStream is already closed on success, or still null if the connection step
			// failed; the exception from either case is ignored.
			try {
				inputStream.close();
			} catch (Exception e2) {
				
			}
		}
			
			
			if(result == null){
				throw new NetworkUnstableException();
			}
			
			return result;
			
	}
	
	public static synchronized PTSStream sendPacketForStream(final String serverURL,
			final Packet<?> packet, final String tagName) throws NetworkUnstableException {
		
		
		String message = new Gson().toJson(packet);
		HttpURLConnection conn = null;

		try {

			message = encAES(message);

			URL url = new URL(serverURL);
			
			
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("POST"); // URL 요청에 대한 메소드 설정 : POST.

			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("Accept", "application/json; charset=UTF-8");

			conn.setDoOutput(true); // OutputStream으로 POST 데이터를 넘겨주겠다는 옵션.
			conn.setDoInput(true); // InputStream으로 서버로 부터 응답을 받겠다는 옵션.

			OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
			outputStream.write(message.toString().getBytes()); // POST
																// 데이터를
																// 전송.
			outputStream.flush();
			outputStream.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			
				PTSStream stream = new PTSStream();
				stream.conn = conn;
				
				return stream;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (conn != null) {
			conn.disconnect();
		}
		throw new NetworkUnstableException();
	}
	


	/**
	 * Removes at most one entry, one whose tag matches tagName and whose stored packet type
	 * matches that of a new Packet wrapping the given packet, both ignoring case; entries with a
	 * null tag are skipped.
	 */
	public static void removeHttpErrorList(String tagName, Packet<?> packet) 
	{
		if(tagName == null || getHttpConnection() == null)
		{
			return;
		}
		
		Iterator<HttpData> iterator = getHttpConnection().iterator();
		
		while(iterator.hasNext())
		{
			HttpData httpData = iterator.next();
			
			if(httpData.tagName == null)
			{
				continue;
			}
			
			if((httpData.tagName).equalsIgnoreCase(tagName))
			{
				Packet<?> pac = new Packet(packet);
				
				if((httpData.packet.getType()).equalsIgnoreCase(pac.getType()))
				{
					// The entry is removed through the list, not the iterator, and break follows
					// at once, so the iterator never advances after the change and no
					// ConcurrentModificationException is raised.
					getHttpConnection().remove(httpData);
					break;
				}
			}
		}
	}
	
	/**
	 * Copies at most 16 UTF-8 bytes of key into a 16-byte array: a 20-byte key keeps its first 16
	 * bytes, and a 10-byte key is padded with 6 zero bytes.
	 */
	public static Key getAESKey() throws Exception {
	

			byte[] keyBytes = new byte[16];
			byte[] b = key.getBytes("UTF-8");
			
			int len = b.length;
			
			if (len > keyBytes.length)	
				len = keyBytes.length;
			System.arraycopy(b, 0, keyBytes, 0, len);
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

			return keySpec;
			}

		public static String encAES(String input) throws Exception
		{
			Cipher cipher = null;
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		
			// The IV is the UTF-8 bytes of iv, which must be exactly 16 bytes for CBC, or init
			// throws.
			cipher.init(Cipher.ENCRYPT_MODE, getAESKey(), new IvParameterSpec(iv.getBytes("UTF-8")));
			
			
			
			byte[] encrypted = cipher.doFinal(input.getBytes("UTF-8"));
			

			// Flag 0 is Base64.DEFAULT, which adds line breaks. A 20-byte input pads to 32 cipher
			// bytes, giving 44 Base64 characters plus a newline.
			String encStr = new String(Base64.encode(encrypted, 0));
			
			return encStr;
		}
		
		
		
		public static String decAES(String encStr) throws Exception {
			Cipher cipher = null;
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			
			cipher.init(Cipher.DECRYPT_MODE, getAESKey(), new IvParameterSpec(iv.getBytes("UTF-8")));

			// Plain JSON holds characters that are not Base64, so decoding throws here, and that
			// exception is what sends toPacket to its plain-text fallback.
			byte[] b = Base64.decode(encStr.getBytes(), 0);
			byte[] decrypted = cipher.doFinal(b);
			
			return new String(decrypted, "UTF-8");
		}

}
