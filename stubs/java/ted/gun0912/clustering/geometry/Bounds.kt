package ted.gun0912.clustering.geometry

/**
 * Stand-in for the ted clustering library's Bounds: an axis-aligned box of projected points,
 * edges included.
 */
class Bounds(val minX: Double, val maxX: Double, val minY: Double, val maxY: Double) {
    val midX: Double = (minX + maxX) / 2
    val midY: Double = (minY + maxY) / 2

    fun contains(x: Double, y: Double): Boolean {
        return minX <= x && x <= maxX && minY <= y && y <= maxY
    }

    fun intersects(bounds: Bounds): Boolean {
        return minX <= bounds.maxX && bounds.minX <= maxX && minY <= bounds.maxY && bounds.minY <= maxY
    }
}
