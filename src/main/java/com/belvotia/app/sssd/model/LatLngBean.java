package com.belvotia.app.sssd.model;

/**
 * 아이템 위치와 시도 / 시군구 / 읍면동 중심 좌표
 */
public class LatLngBean {
    public Double latitude;
    public Double longitude;
    public Double ctprvnLat;
    public Double ctprvnLng;
    public Double sigLat;
    public Double sigLng;
    public Double emdLat;
    public Double emdLng;
}
