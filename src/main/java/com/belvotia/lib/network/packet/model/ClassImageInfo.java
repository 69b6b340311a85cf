/*
 * A serializable pair of an image title and its URL.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassImageInfo implements Serializable {
    public String title;
    public String imgUrl;
}
