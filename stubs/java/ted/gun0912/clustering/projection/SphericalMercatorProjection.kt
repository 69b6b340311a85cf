package ted.gun0912.clustering.projection

import ted.gun0912.clustering.geometry.Point
import ted.gun0912.clustering.geometry.TedLatLng
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

/**
 * Stand-in for the ted clustering library's SphericalMercatorProjection: projects a lat/lng onto a
 * square world worldWidth wide (Web Mercator), x from the west edge and y from the north edge.
 */
class SphericalMercatorProjection(private val worldWidth: Double) {

    fun toPoint(latLng: TedLatLng): Point {
        val x = latLng.longitude / 360 + .5
        val siny = sin(Math.toRadians(latLng.latitude))
        val y = 0.5 * ln((1 + siny) / (1 - siny)) / -(2 * PI) + .5
        return Point(x * worldWidth, y * worldWidth)
    }
}
