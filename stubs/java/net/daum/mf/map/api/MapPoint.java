package net.daum.mf.map.api;

/**
 * Stand-in for the Daum map SDK's MapPoint. The code only declares a field of this type and never
 * uses it, so the class is empty.
 */
public class MapPoint {
}
