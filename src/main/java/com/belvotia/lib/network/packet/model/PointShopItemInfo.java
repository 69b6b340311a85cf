/*
 * Point shop entry; pointInfo and addPoint are held as text, not numbers.
 */
package com.belvotia.lib.network.packet.model;

public class PointShopItemInfo {
    public int itemIdx;
    public String badge;
    public int badgeLevel;
    public String pointInfo;
    public String addPoint;
    public String addDesc;
    public String title;
}
