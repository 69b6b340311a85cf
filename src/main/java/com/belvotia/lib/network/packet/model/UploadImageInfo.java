/*
 * Plain holder for an uploaded image's URL and its nullable width and height.
 */
package com.belvotia.lib.network.packet.model;

public class UploadImageInfo {
    public Integer imageHeight;
    public Integer imgWidth;
    public String imgUrl;
}
