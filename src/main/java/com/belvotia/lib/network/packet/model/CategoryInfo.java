/*
 * Pairs a category title with a thumbnail and an in-app link string.
 */
package com.belvotia.lib.network.packet.model;

public class CategoryInfo {
    public String thumbUrl;
    public String title;
    public String appLinkUrl;
}
