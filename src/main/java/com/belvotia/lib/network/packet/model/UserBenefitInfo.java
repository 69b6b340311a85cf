/*
 * Plain holder pairing a user level number with its name, standard and benefit text.
 */
package com.belvotia.lib.network.packet.model;

public class UserBenefitInfo {
    public String benefit;
    public int userLevel;
    public String levelName;
    public String standard;
}
