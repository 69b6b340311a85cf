/*
 * Holds a fixed centre and a growable item list that getClusters fills. Equality and hash follow
 * both the centre and the list contents.
 */
package com.belvotia.app.sssd.tedclustering.clustering.algo

import com.belvotia.app.sssd.tedclustering.clustering.Cluster
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem
import ted.gun0912.clustering.geometry.TedLatLng

class StaticCluster<T : TedClusterItem> (override val position: TedLatLng) :
    Cluster<T> {
    private val mItems: MutableCollection<T> = ArrayList<T>()

    override val size: Int
        get() = mItems.size

    /**
     * Returns the live list, not a copy, so later add or remove calls show through it.
     */
    override val items: Collection<T>
        get() = mItems

    fun add(t: T): Boolean {
        return mItems.add(t)
    }

    fun remove(t: T): Boolean {
        return mItems.remove(t)
    }

    override fun toString(): String {
        return "StaticCluster{" +
                "mCenter=" + position +
                ", mItems.size=" + mItems.size +
                '}'
    }

    /**
     * The hash changes as items are added or removed. List equality is order-sensitive, so [a, b]
     * and [b, a] at one centre are unequal.
     */
    override fun hashCode(): Int {
        return position.hashCode() + mItems.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is StaticCluster<*>) {
            return false
        }
        val otherCluster = other as StaticCluster<*>
        return otherCluster.position == position && otherCluster.mItems == mItems
    }
}
