/*
 * A serializable curriculum entry with a description, title, sName and image URL.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class Curriculum implements Serializable {
    public String desc;
    public String title;
    public String sName;
    public String imgUrl;
}
