package com.belvotia.app.sssd.tedclustering.clustering.algo

import com.belvotia.app.sssd.tedclustering.clustering.Cluster
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem

/**
 * Holds the items and groups them into clusters for a zoom level.
 */
interface Algorithm<T : TedClusterItem> {
    var maxDistanceBetweenClusteredItems: Int

    val items: Collection<T>

    fun addItem(item: T)

    fun addItems(items: Collection<T>)

    fun clearItems()

    fun removeItem(item: T)

    fun getClusters(zoom: Double): Set<Cluster<T>>
}
