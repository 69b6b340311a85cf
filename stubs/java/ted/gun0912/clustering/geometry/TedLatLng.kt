package ted.gun0912.clustering.geometry

/**
 * Stand-in for the ted clustering library's TedLatLng: a latitude/longitude pair in degrees, equal
 * to another with the same values.
 */
data class TedLatLng(val latitude: Double, val longitude: Double)
