/*
 * Holds an icon URL with a title and a subtitle for one benefit entry.
 */
package com.belvotia.lib.network.packet.model;

public class BenefitInfo {
    public String iconUrl;
    public String title;
    public String subTitle;
}
