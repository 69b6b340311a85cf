/*
 * Serializable image list plus introduction text, nothing else.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class PlaceInfo implements Serializable {
    public List<String> imageList;
    public String introduction;
}
