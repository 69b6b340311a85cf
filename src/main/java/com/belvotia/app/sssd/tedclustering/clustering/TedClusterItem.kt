package com.belvotia.app.sssd.tedclustering.clustering

import ted.gun0912.clustering.geometry.TedLatLng

/**
 * An item that can be clustered on the map, placed at tedLatLng.
 */
interface TedClusterItem {
    val tedLatLng: TedLatLng
}
