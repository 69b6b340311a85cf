/*
 * A minimal record pairing an int idx with a title and a link.
 */
package com.belvotia.lib.network.packet.model;

public class AuthorNotiInfo {
    public int idx;
    public String title;
    public String linkUrl;
}
