package com.kakao.ad.common.json;

/**
 * Stand-in for the Kakao ad tracker's purchased-product record: name, quantity and price.
 */
public class Product {
    public String name;
    public int quantity;
    public double price;
}
