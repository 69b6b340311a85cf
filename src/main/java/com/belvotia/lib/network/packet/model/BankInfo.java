/*
 * Pairs a bank's display name with its bank code string.
 */
package com.belvotia.lib.network.packet.model;

public class BankInfo {
    public String name;
    public String bankCode;
}
