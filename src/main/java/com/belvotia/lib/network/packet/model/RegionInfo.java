/*
 * Serializable region entry naming up to four levels (ctprvn, sig, emd, subway) with coordinates;
 * getTitle picks one name by fixed priority, and toString joins every present name.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionInfo implements Serializable {
    public String address;
    public String ctprvnCode; // 광역 시도 코드
    public String ctprvnName;
    public String sigCode;// 시 군 구  코드
    public String sigName;
    public String emdCode;// 읍면동 코드
    public String emdName;

    public String brandName;
    public String className;
    public String subWayLine; // 지하철 1호선 등... 지하철만 사용
    public String subWayName;
    public String subWayGroup;
    public String subWayColors;
    public Double latitude;
    public Double longitude;
    public Integer subwayIdx;
    public int itemCount;

    public String filterName;

    /**
     * Example: subWayName null, emdName "X" and sigName "Y" returns "X"; an empty subWayName still
     * wins, since only null is skipped.
     */
    public String getTitle() {
        /**
         * 지하철 역이 있다면 우선적으로 지하철
         * 동이 있다면 동
         * 구가 있다면 구
         * 시 이 있다면 시
         * 둘다 없다면 빈값 반환
         */
        if (subWayName != null) {
            return subWayName;
        } else if (emdName != null) {
            return emdName;
        } else if (sigName != null) {
            return sigName;
        } else if (ctprvnName != null) {
            return ctprvnName;
        }
        // Returns an empty string, not null, when all four names are missing.
        return "";
    }

    public boolean isChecked = false;
    public boolean isGuClick = false;

    public int guIndex = 0;
    /**
     * transient, so Java serialization skips it; after deserialization it is null, because field
     * initializers do not run for a Serializable class.
     */
    public transient ArrayList<RegionInfo> regionInfoList = new ArrayList<>();

    @Override
    public String toString() {
        // No separators between names: ctprvnName "A", sigName "B", latitude 37.5 and longitude
        // 127.0 give "AB37.5   127.0".
        String str = "";

        if (ctprvnName != null)
            str += ctprvnName;
        if (sigName != null)
            str += sigName;
        if (emdName != null)
            str += emdName;
        if (subWayName != null)
            str += subWayName;
        if (latitude != null)
            str += latitude + "   ";
        if (longitude != null)
            str += longitude;
        return str;
    }

}
