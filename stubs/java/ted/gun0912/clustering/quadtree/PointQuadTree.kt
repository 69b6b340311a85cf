package ted.gun0912.clustering.quadtree

import ted.gun0912.clustering.geometry.Bounds
import ted.gun0912.clustering.geometry.Point

/**
 * Stand-in for the ted clustering library's PointQuadTree: holds items by their projected point
 * and returns those inside a searched box. Items outside the tree's bounds are not kept. A node
 * splits into four once it holds more than MAX_ELEMENTS items, down to MAX_DEPTH.
 */
class PointQuadTree<T : PointQuadTree.Item> private constructor(
    private val mBounds: Bounds,
    private val mDepth: Int
) {

    interface Item {
        val point: Point
    }

    private var mItems: MutableSet<T>? = null
    private var mChildren: MutableList<PointQuadTree<T>>? = null

    constructor(minX: Double, maxX: Double, minY: Double, maxY: Double) :
            this(Bounds(minX, maxX, minY, maxY), 0)

    fun add(item: T) {
        val point = item.point
        if (mBounds.contains(point.x, point.y)) {
            insert(point.x, point.y, item)
        }
    }

    private fun insert(x: Double, y: Double, item: T) {
        val children = mChildren
        if (children != null) {
            children[childIndex(x, y)].insert(x, y, item)
            return
        }
        val items = mItems ?: LinkedHashSet<T>().also { mItems = it }
        items.add(item)
        if (items.size > MAX_ELEMENTS && mDepth < MAX_DEPTH) {
            split()
        }
    }

    private fun childIndex(x: Double, y: Double): Int {
        return if (y < mBounds.midY) {
            if (x < mBounds.midX) 0 else 1
        } else {
            if (x < mBounds.midX) 2 else 3
        }
    }

    private fun split() {
        val b = mBounds
        mChildren = mutableListOf(
            PointQuadTree(Bounds(b.minX, b.midX, b.minY, b.midY), mDepth + 1),
            PointQuadTree(Bounds(b.midX, b.maxX, b.minY, b.midY), mDepth + 1),
            PointQuadTree(Bounds(b.minX, b.midX, b.midY, b.maxY), mDepth + 1),
            PointQuadTree(Bounds(b.midX, b.maxX, b.midY, b.maxY), mDepth + 1)
        )
        val items = mItems
        mItems = null
        items?.forEach { insert(it.point.x, it.point.y, it) }
    }

    fun remove(item: T): Boolean {
        val point = item.point
        return if (mBounds.contains(point.x, point.y)) remove(point.x, point.y, item) else false
    }

    private fun remove(x: Double, y: Double, item: T): Boolean {
        val children = mChildren
        if (children != null) {
            return children[childIndex(x, y)].remove(x, y, item)
        }
        return mItems?.remove(item) ?: false
    }

    fun clear() {
        mChildren = null
        mItems?.clear()
    }

    fun search(searchBounds: Bounds): Collection<T> {
        val results = ArrayList<T>()
        search(searchBounds, results)
        return results
    }

    private fun search(searchBounds: Bounds, results: MutableCollection<T>) {
        if (!mBounds.intersects(searchBounds)) {
            return
        }
        val children = mChildren
        if (children != null) {
            for (child in children) {
                child.search(searchBounds, results)
            }
            return
        }
        val items = mItems ?: return
        for (item in items) {
            if (searchBounds.contains(item.point.x, item.point.y)) {
                results.add(item)
            }
        }
    }

    companion object {
        private const val MAX_ELEMENTS = 50
        private const val MAX_DEPTH = 40
    }
}
