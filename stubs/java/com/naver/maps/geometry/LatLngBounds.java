package com.naver.maps.geometry;

/**
 * Stand-in for the Naver Maps SDK's LatLngBounds: the box between a south-west and a north-east
 * corner, built from points with Builder.include(..).build().
 */
public class LatLngBounds {
    private final LatLng mSouthWest;
    private final LatLng mNorthEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        mSouthWest = southWest;
        mNorthEast = northEast;
    }

    public LatLng getSouthWest() {
        return mSouthWest;
    }

    public LatLng getNorthEast() {
        return mNorthEast;
    }

    /** The middle of the box: the mean of the corner latitudes and of the corner longitudes. */
    public LatLng getCenter() {
        return new LatLng((mSouthWest.latitude + mNorthEast.latitude) / 2.0,
                (mSouthWest.longitude + mNorthEast.longitude) / 2.0);
    }

    /** Grows a box around every included point. */
    public static class Builder {
        private double mSouth = Double.NaN;
        private double mWest = Double.NaN;
        private double mNorth = Double.NaN;
        private double mEast = Double.NaN;

        public Builder include(LatLng latLng) {
            if (Double.isNaN(mSouth)) {
                mSouth = mNorth = latLng.latitude;
                mWest = mEast = latLng.longitude;
            } else {
                mSouth = Math.min(mSouth, latLng.latitude);
                mNorth = Math.max(mNorth, latLng.latitude);
                mWest = Math.min(mWest, latLng.longitude);
                mEast = Math.max(mEast, latLng.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
