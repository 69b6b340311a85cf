/*
 * Plain holder for a video class's title, link and index number.
 */
package com.belvotia.lib.network.packet.model;

public class VodClassInfo {
    public String title;
    public String link;
    public int idx;
}
