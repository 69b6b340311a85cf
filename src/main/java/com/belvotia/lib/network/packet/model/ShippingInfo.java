/*
 * Shipping address entry with name, mobile, address parts and a nullable Long idx.
 */
package com.belvotia.lib.network.packet.model;

public class ShippingInfo {
    public String name;
    public String mobile;
    public String postCode;
    public String baseAddress;
    public String detailAddress;
    public String deliveryReq;
    public Long idx;
}
