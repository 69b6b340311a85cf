/*
 * Mutable holder grouping a packet with its connection, tag name and request type.
 */
package com.belvotia.lib.network.packet;

import java.net.HttpURLConnection;

public class HttpData
{	
	public Packet<?> packet;
	public HttpURLConnection httpURLConnection;
	public String tagName;
	public String requestType;
	
	public HttpData(){
		
	}
}
