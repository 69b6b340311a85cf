/*
 * An option group that holds ProductOptionInfo entries; it is not Serializable itself.
 */
package com.belvotia.lib.network.packet.model;

public class ProductMainOptionInfo {
    public String mainTitle;
    public String type;
    public int pIdx;
    public ProductOptionInfo[] productOptionInfos;
}
