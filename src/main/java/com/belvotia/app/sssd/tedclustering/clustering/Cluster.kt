package com.belvotia.app.sssd.tedclustering.clustering

import ted.gun0912.clustering.geometry.TedLatLng

/**
 * A group of items shown on the map as one marker at position.
 */
interface Cluster<T : TedClusterItem> {
    val position: TedLatLng
    val items: Collection<T>
    val size: Int
}
