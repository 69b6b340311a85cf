/*
 * Names one board category by index, type string and display name.
 */
package com.belvotia.lib.network.packet.model;

public class BoardCategory {
    public int idx;
    public String boardType;
    public String boardName;
}
