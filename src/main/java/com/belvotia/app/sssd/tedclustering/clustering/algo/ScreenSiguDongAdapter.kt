/*
 * Groups map items into clusters by a shared location code picked by the zoom band, or by item
 * index and projected nearness when zoomed in far. Each item is wrapped in a QuadItem and stored
 * both in a hash set and in a point quadtree on the unit square. One lock on the quadtree guards
 * both containers. getClusters walks every stored item and skips it when an already visited item
 * shares its code for the current band. Otherwise it builds a StaticCluster centred on that band's
 * reference coordinates and fills it with every item sharing the code, returning freshly built
 * clusters on each call.
 */
package com.belvotia.app.sssd.tedclustering.clustering.algo

import com.belvotia.app.sssd.fragments.home.ItemMapController
import com.belvotia.app.sssd.tedclustering.clustering.Cluster
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem
import com.belvotia.app.sssd.tedclustering.data.NaverItem
import com.belvotia.lib.network.packet.model.ItemInfo
import ted.gun0912.clustering.geometry.Bounds
import ted.gun0912.clustering.geometry.Point
import ted.gun0912.clustering.geometry.TedLatLng
import ted.gun0912.clustering.projection.SphericalMercatorProjection
import ted.gun0912.clustering.quadtree.PointQuadTree
import kotlin.math.pow

/**
 * Implements Algorithm for TedClusterItem values whose marker tag carries an ItemInfo; getClusters
 * casts each item to NaverItem, so any other item type throws there.
 */
class ScreenSiguDongAdapter<T : TedClusterItem> : Algorithm<T> {

    /**
     * Used only in the span formula of getClusters, where it is divided by 2^zoom and by 256 to
     * give a square side in projected unit-square coordinates.
     */
    override var maxDistanceBetweenClusteredItems = DEFAULT_MAX_DISTANCE_AT_ZOOM
    /**
     * Holds the same QuadItems as mQuadTree; getClusters iterates this set, while the tree answers
     * bounding-box searches.
     */
    private val mItems = HashSet<QuadItem<T>>()
    /**
     * Covers x and y in 0..1, the range produced by PROJECTION with world width 1.0; this tree and
     * mItems are only touched while synchronized on this tree.
     */
    private val mQuadTree = PointQuadTree<QuadItem<T>>(0.0, 1.0, 0.0, 1.0)
    /**
     * Incremented once per getClusters call, at the end of the clustering pass and still inside
     * the lock.
     */
    var count = 0

    /**
     * Copies the wrapped items under the lock, so the caller gets a list that later adds or
     * removes do not change.
     */
    override val items: Collection<T>
        get() {
            val items = ArrayList<T>()
            synchronized(mQuadTree) {
                for (quadItem in mItems) {
                    items.add(quadItem.mClusterItem)
                }
            }
            return items
        }

    /**
     * Adds to both containers in one locked step so iteration and searches see the same items; an
     * item equal to one already held leaves the set unchanged, because QuadItem equality follows
     * the wrapped item.
     */
    override fun addItem(item: T) {
        val quadItem = QuadItem(item)
        synchronized(mQuadTree) {
            mItems.add(quadItem)
            mQuadTree.add(quadItem)
        }
    }

    /**
     * Takes the lock once per item, so another thread may observe a partly added batch.
     */
    override fun addItems(items: Collection<T>) {
        for (item in items) {
            addItem(item)
        }
    }

    override fun clearItems() {
        synchronized(mQuadTree) {
            mItems.clear()
            mQuadTree.clear()
        }
    }

    /**
     * A fresh wrapper can remove the stored one from the set because QuadItem hash and equality
     * follow the wrapped item, not the wrapper.
     */
    override fun removeItem(item: T) {
        val quadItem = QuadItem(item)
        synchronized(mQuadTree) {
            mItems.remove(quadItem)
            mQuadTree.remove(quadItem)
        }
    }

    /**
     * Rebuilds every cluster from scratch and holds the lock for the whole pass, so adds and
     * removes wait until it ends; apart from count, nothing built here outlives the call.
     */
    override fun getClusters(zoom: Double): Set<Cluster<T>> {


        val discreteZoom = zoom.toInt()

        // Example with the default 100 at zoom 13: 100 / 8192 / 256 ≈ 4.77e-5 unit-square units,
        // and createBoundsFromSpan extends half of that to each side of the candidate.
        val zoomSpecificSpan = (maxDistanceBetweenClusteredItems / 2.0.pow(
            zoom
        ) / 256.0)
        // ItemInfos of candidates that already seeded a cluster in this call, plus, above zoom
        // 12.7, neighbours that were given their own cluster; a candidate sharing the band code
        // with any of them is skipped.
        val visitedItemList = ArrayList<ItemInfo>()
        // A hash set of clusters; StaticCluster equality is by centre and item list, so one
        // cluster object added twice is kept once.
        val results = HashSet<Cluster<T>>()
        val visitedCandidates = HashMap<QuadItem<T>, StaticCluster<T>>()
        visitedCandidates.clear()
        results.clear()
        visitedItemList.clear()

        val start = System.currentTimeMillis()
        synchronized(mQuadTree) {
            // Items are grouped by province, district or town code depending on the zoom,
            // and by item index when zoomed in past the town level.
            for (candidate in getClusteringItems(mQuadTree, discreteZoom)) {

                // Items whose marker tag is not an ItemInfo are never clustered and never appear
                // in the result.
                val item = (candidate.mClusterItem as NaverItem).marker.tag as? ItemInfo ?: continue

                    // The result is read at indexes 0, 1 and 2, so getLocCode must return at least
                    // three codes.
                    val array = ItemMapController.getLocCode(item)
                    val ctprvnCd = array[0]
                    val sigCd = array[1]
                    val emdCd = array[2]
                    val itemIdx = ItemMapController.getIdx(item)
                    // This object also carries the per-band centre coordinates read further down.
                    val standardPoint = ItemMapController.getLatLng(item)

                    // An empty list means this is the first candidate of the call, which the else
                    // branch further down handles.
                    if(visitedItemList.size!=0){
                        var itemIdxSize = 0
                        for (visitedItem in visitedItemList) {
                            val array = ItemMapController.getLocCode(visitedItem)
                            val visitedCtprvnCd = array[0]
                            val visitedSigCd = array[1]
                            val visitedEmdCd = array[2]
                            val visitedItemIdx = ItemMapController.getIdx(visitedItem)
                            // Any exception from these comparisons is swallowed, and the visited
                            // item then counts as not matching.
                            try{
                                // Upper limits are inclusive: 9.5 falls in the first band, 10.5 in
                                // the second and 12.7 in the third; for example zoom 10.0 compares
                                // the second code.
                                if(zoom<=9.5){
                                    if(ctprvnCd.equals(visitedCtprvnCd)){
                                        itemIdxSize = 1
                                        break
                                    }
                                }else if(zoom<=10.5 && zoom >9.5){
                                    if(sigCd.equals(visitedSigCd)){
                                        itemIdxSize = 1
                                        break
                                    }
                                }else if(zoom<=12.7 && zoom >10.5){
                                    if(emdCd.equals(visitedEmdCd)){
                                        itemIdxSize = 1
                                        break
                                    }
                                }else{
                                    // An index of -1 never matches, so above 12.7 an item with no
                                    // index is never treated as already visited.
                                    if(!itemIdx.equals(-1) && !visitedItemIdx.equals(-1) && itemIdx.equals(visitedItemIdx)){
                                        itemIdxSize = 1
                                        break
                                    }
                                }

                            }catch (e:Exception){

                            }



                        }
                        // Zero means no visited item shares the band code, so this candidate seeds
                        // new clusters.
                        if(itemIdxSize==0){
                            val bounds = createBoundsFromSpan(candidate.point, zoomSpecificSpan)
                            // Above 12.7 only items inside the span square around the candidate are
                            // searched. At the area levels every item is searched for the same code.
                            val clusterItems = if(zoom>12.7) mQuadTree.search(bounds) else mItems
                            // Starts at the item's own position, which stays the centre if reading
                            // the band coordinates below throws.
                            var cluster: StaticCluster<T> = StaticCluster(TedLatLng(standardPoint.latitude, standardPoint.longitude))
                            val centerPoint: TedLatLng
                            var doubleCount = 0
                            // doubleCount is -1 below 9.5, 0 at exactly 9.5 and 1 above, so
                            // doubleCount <= 0 selects the same band as zoom <= 9.5.
                            if(zoom<9.5){
                                doubleCount =-1
                            }else if(zoom==9.5){
                                doubleCount=0
                            }else{
                                doubleCount=1
                            }

                            // The centre is the band's reference point from standardPoint:
                            // first-level coordinates up to 9.5, second up to 10.5, third up to
                            // 12.7, and the item's own position above that.
                            try{
                                if(doubleCount<=0){
                                    val ctprvnLati = standardPoint.ctprvnLat
                                    val ctprvnLogi = standardPoint.ctprvnLng
                                    centerPoint = TedLatLng(ctprvnLati, ctprvnLogi)
                                    cluster = StaticCluster(centerPoint)
                                }else if(zoom <= 10.5 && zoom > 9.5) {
                                    val sigLati = standardPoint.sigLat
                                    val sigLogi = standardPoint.sigLng
                                    centerPoint = TedLatLng(sigLati, sigLogi)
                                    cluster = StaticCluster(centerPoint)
                                }else if(zoom <= 12.7 && zoom > 10.5) {
                                    val emdLati = standardPoint.emdLat
                                    val emdLogi = standardPoint.emdLng
                                    centerPoint = TedLatLng(emdLati, emdLogi)
                                    cluster = StaticCluster(centerPoint)
                                }else{
                                    val latiCenter = standardPoint.latitude
                                    val longCenter = standardPoint.longitude
                                    centerPoint = TedLatLng(latiCenter, longCenter)
                                    cluster = StaticCluster(centerPoint)
                                }
                            }catch (e:Exception){
                            }

                            // Above 12.7 each item found in the span square gets its own one-item
                            // cluster at its own position and is marked visited, so it cannot seed
                            // another cluster later; the cluster built above is not added on this
                            // path.
                            if(zoom>12.7){
                                for(clusterAllItem in clusterItems){
                                    for(clusterItem in clusterAllItem.items){

                                        // Uses the found item's own ItemInfo, so untagged
                                        // neighbours are skipped here too.
                                        val item = (clusterAllItem.mClusterItem as NaverItem).marker.tag as? ItemInfo ?: continue
                                        val latLng = ItemMapController.getLatLng(item)
                                        val centerPoint = TedLatLng(latLng.latitude, latLng.longitude)
                                        val staticCluster = StaticCluster<T>(centerPoint)
                                        visitedItemList.add(item)
                                        staticCluster.add(clusterItem)
                                        results.add(staticCluster)
                                    }
                                }
                            }else{

                                // Makes sure the candidate is recorded as visited only once, on
                                // its first match, however many items share its code.
                                var vparam = 0
                                // Scans every stored item, so a cluster gathers all items with the
                                // same code regardless of distance; for example at zoom 8 with
                                // first codes A, A, B, A, the A items form one three-item cluster
                                // and the B item forms another.
                                for(clusterAllItem in clusterItems){
                                    val clusterItemInfo = (clusterAllItem.mClusterItem as NaverItem).marker.tag as? ItemInfo ?: continue
                                    val array = ItemMapController.getLocCode(clusterItemInfo)
                                    val clusterCtprvnCd = array[0]
                                    val clusterSigCd = array[1]
                                    val clusterEmdCd = array[2]
                                    val clusterItemIdx = ItemMapController.getIdx(clusterItemInfo)

                                    if(doubleCount<=0){
                                        if (ctprvnCd.equals(clusterCtprvnCd)){
                                            if(vparam==0){
                                                visitedItemList.add(item)
                                                vparam=1
                                            }

                                            cluster.add(clusterAllItem.mClusterItem)
                                            visitedCandidates[clusterAllItem] = cluster
                                        }
                                    }else if(zoom <= 10.5 && zoom > 9.5) {
                                        if (sigCd.equals(clusterSigCd)){
                                            if(vparam==0){
                                                visitedItemList.add(item)
                                                vparam=1
                                            }
                                            cluster.add(clusterAllItem.mClusterItem)
                                            visitedCandidates[clusterAllItem] = cluster
                                        }
                                    }else if(zoom <= 12.7 && zoom > 10.5) {
                                        if (emdCd.equals(clusterEmdCd)){
                                            if(vparam==0){
                                                visitedItemList.add(item)
                                                vparam=1
                                            }
                                            cluster.add(clusterAllItem.mClusterItem)
                                            visitedCandidates[clusterAllItem] = cluster
                                        }
                                    }
                                }

                                // Added only after it is filled, since a StaticCluster's hash
                                // depends on its items.
                                results.add(cluster)

                            }
                        }else{
                            continue
                        }
                    }else{
                        // First candidate of the call: same centre and grouping rules as above,
                        // except that the case above 12.7 is handled inside the loop below.
                        val bounds = createBoundsFromSpan(candidate.point, zoomSpecificSpan)
                        val clusterItems = if(zoom>12.7) mQuadTree.search(bounds) else mItems
                        var cluster: StaticCluster<T> = StaticCluster(TedLatLng(standardPoint.latitude, standardPoint.longitude))
                        var centerPoint: TedLatLng
                        var doubleCount = 0
                        if(zoom<9.5){
                            doubleCount =-1
                        }else if(zoom==9.5){
                            doubleCount=0
                        }else{
                            doubleCount=1
                        }
                        try{
                            if(doubleCount<=0){
                                val ctprvnLati = standardPoint.ctprvnLat
                                val ctprvnLogi = standardPoint.ctprvnLng
                                centerPoint = TedLatLng(ctprvnLati, ctprvnLogi)
                                cluster = StaticCluster(centerPoint)
                            }else if(zoom <= 10.5 && zoom > 9.5) {
                                val sigLati = standardPoint.sigLat
                                val sigLogi = standardPoint.sigLng
                                centerPoint = TedLatLng(sigLati, sigLogi)
                                cluster = StaticCluster(centerPoint)
                            }else if(zoom <= 12.7 && zoom > 10.5) {
                                val emdLati = standardPoint.emdLat
                                val emdLogi = standardPoint.emdLng
                                centerPoint = TedLatLng(emdLati, emdLogi)
                                cluster = StaticCluster(centerPoint)
                            }else{
                                val latiCenter = standardPoint.latitude
                                val longCenter = standardPoint.longitude
                                centerPoint = TedLatLng(latiCenter, longCenter)
                                cluster = StaticCluster(centerPoint)
                            }
                        }catch (e:Exception){
                        }

                        var vparam = 0
                        for(clusterAllItem in clusterItems){
                            val clusterItemInfo = (clusterAllItem.mClusterItem as NaverItem).marker.tag as? ItemInfo ?: continue
                            val array = ItemMapController.getLocCode(clusterItemInfo)
                            val clusterCtprvnCd = array[0]
                            val clusterSigCd = array[1]
                            val clusterEmdCd = array[2]
                            val clusterItemIdx = ItemMapController.getIdx(clusterItemInfo)

                            if(doubleCount<=0){
                                if (ctprvnCd.equals(clusterCtprvnCd)){
                                    if(vparam==0){
                                        visitedItemList.add(item)
                                        vparam=1
                                    }
                                    cluster.add(clusterAllItem.mClusterItem)
                                    visitedCandidates[clusterAllItem] = cluster
                                }
                            }else if(zoom <= 10.5 && zoom > 9.5) {
                                if (sigCd.equals(clusterSigCd)){
                                    if(vparam==0){
                                        visitedItemList.add(item)
                                        vparam=1
                                    }
                                    cluster.add(clusterAllItem.mClusterItem)
                                    visitedCandidates[clusterAllItem] = cluster
                                }
                            }else if(zoom <= 12.7 && zoom > 10.5) {
                                if (emdCd.equals(clusterEmdCd)){
                                    if(vparam==0){
                                        visitedItemList.add(item)
                                        vparam=1
                                    }

                                    cluster.add(clusterAllItem.mClusterItem)
                                    visitedCandidates[clusterAllItem] = cluster
                                }
                            }else{

                                // Above 12.7 each item in the span square gets a fresh one-item
                                // cluster centred on the candidate's position rather than its own;
                                // the candidate is marked visited only when an item with the same
                                // index other than -1 is found.
                                val latiCenter = standardPoint.latitude
                                val longCenter = standardPoint.longitude
                                centerPoint = TedLatLng(latiCenter, longCenter)
                                cluster = StaticCluster(centerPoint)
                                if (!itemIdx.equals(-1) && !clusterItemIdx.equals(-1) && itemIdx.equals(clusterItemIdx)){
                                    if(vparam==0){
                                        visitedItemList.add(item)
                                        vparam=1
                                    }
                                }
                                cluster.add(clusterAllItem.mClusterItem)
                                visitedCandidates[clusterAllItem] = cluster
                                results.add(cluster)
                            }

                        }

                        // Adds the last cluster built; above 12.7 that object was already added in
                        // the loop, so the set keeps it once.
                        results.add(cluster)
                    }

                }
            count++

        }



        val end = System.currentTimeMillis()

        return results
    }

    /**
     * Returns the live mItems set whatever the tree and zoom; callers must iterate it while
     * holding the quadtree lock, as getClusters does.
     */
    internal fun getClusteringItems(
        quadTree: PointQuadTree<QuadItem<T>>,
        discreteZoom: Int
    ): Collection<QuadItem<T>> {
        return mItems
    }

    private fun distanceSquared(a: Point, b: Point): Double {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)
    }

    /**
     * Square of side span centred on p, in the same projected coordinates as the tree.
     */
    private fun createBoundsFromSpan(p: Point, span: Double): Bounds {
        val halfSpan = span / 2.0
        return Bounds(p.x - halfSpan, p.x + halfSpan, p.y - halfSpan, p.y + halfSpan)
    }

    /**
     * Wraps one item so it can sit in the quadtree and also act as a one-item Cluster.
     */
    class QuadItem<T : TedClusterItem> (val mClusterItem: T) :
        PointQuadTree.Item, Cluster<T> {
       /**
        * Projected once at construction, so the stored point keeps the position the item had at
        * that time.
        */
       override val point: Point = PROJECTION.toPoint(mClusterItem.tedLatLng)
       override val position : TedLatLng = mClusterItem.tedLatLng
       override val size: Int = 1
       override val items: Set<T> = setOf(mClusterItem)

        /**
         * Hash and equality delegate to the wrapped item, so two wrappers of equal items are
         * interchangeable in mItems.
         */
        override fun hashCode(): Int {
            return mClusterItem.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (other is QuadItem<*>) {
                return other.mClusterItem == mClusterItem
            }
            return false
        }

    }

    companion object {
        /**
         * A world width of 1.0 maps positions into the 0..1 square that mQuadTree covers.
         */
        private val PROJECTION = SphericalMercatorProjection(1.0)
        /**
         * Default for maxDistanceBetweenClusteredItems, used in the span formula in getClusters.
         */
        private const val DEFAULT_MAX_DISTANCE_AT_ZOOM = 100
    }
}
