/*
 * Serializable subway entry built from a name and line description, with an optional region array
 * and a checked flag that starts false.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class SubWayInfo implements Serializable {
    public String name;
    public String lineInfo;
    public RegionInfo[] regionInfoList;
    public boolean isChecked = false;

    public SubWayInfo(String name, String lineInfo) {
        this.name = name;
        this.lineInfo = lineInfo;
    }
}
