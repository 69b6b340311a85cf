/*
 * Serializable item row; remainDay and remainDayStr are separate fields with nothing linking them.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class MyStoreItemInfo implements Serializable {
    public int itemIdx;
    public int payIdx;
    public String itemTitle;
    public String remainDayStr;
    public int itemState;
    public int remainDay;
}
