/*
 * A place card holding a boxed index, title, interest flag, region, thumbnail, class count and a
 * boxed Long update value.
 */
package com.belvotia.lib.network.packet.model;

public class HobbyPlaceCardInfo {

    public Long idx;
    public String placeTitle;
    public boolean isUserInterestPlace;
    public RegionInfo regionInfo;
    public String thumbUrl;
    public Integer classCount;
    public Long lastUpdateClassInfo;
}
