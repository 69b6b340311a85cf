package ted.gun0912.clustering.geometry

/**
 * Stand-in for the ted clustering library's Point: a projected position (x to the east, y to the
 * south).
 */
data class Point(val x: Double, val y: Double)
