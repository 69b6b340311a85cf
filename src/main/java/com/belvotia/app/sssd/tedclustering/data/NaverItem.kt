package com.belvotia.app.sssd.tedclustering.data

import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem
import com.naver.maps.map.overlay.Marker
import ted.gun0912.clustering.geometry.TedLatLng

/**
 * A clustering item at lat/lng that carries the Marker shown for it; the marker's tag is the item
 * behind it.
 */
class NaverItem(lat: Double, lng: Double, var marker: Marker) : TedClusterItem {
    override val tedLatLng: TedLatLng = TedLatLng(lat, lng)
}
