/*
 * Turns the algorithm's groups into Naver map markers and keeps the map in step with them.
 * Builder.make creates the instance, copies its settings in, hands the starting items to the
 * algorithm and posts the first pass. Each addItem posts another pass, and the camera-idle
 * listener runs one directly. Each pass, in cluster, rebuilds every count marker but changes only
 * the item markers whose state flips, using mShownItems as the set drawn by the last pass. Item
 * markers are made lazily by showItem and kept in mItemMarkers so later passes reuse them. Count
 * icons are cached in mIcons by count and are also lent to the draw listener.
 */
package com.belvotia.app.sssd.tedclustering.naver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.belvotia.app.sssd.tedclustering.clustering.Cluster;
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem;
import com.belvotia.app.sssd.tedclustering.clustering.algo.Algorithm;
import com.belvotia.app.sssd.tedclustering.clustering.algo.ScreenSiguDongAdapter;
import com.belvotia.app.sssd.tedclustering.data.NaverItem;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ted.gun0912.clustering.geometry.TedLatLng;

/**
 * Clusters items on a NaverMap. The algorithm groups the items at the camera's zoom; this is done
 * on the main thread after items are added and again each time the camera comes to rest. A group
 * of at least minClusterSize items shows as one marker with its count; a smaller group shows a
 * marker per item. Items can be added from any thread.
 * Map type 0 (default) groups by the area codes of the ItemInfo in each marker's tag
 * (ScreenSiguDongAdapter); map type 1 keeps every item on its own.
 */
public class TedNaverClustering<T extends TedClusterItem> {

    /**
     * Callbacks for item markers; onMarkerClicked receives the clicked marker together with its
     * item, after the markerClickListener function has run.
     */
    public interface OnClusterItemInfoWindowClickListener<T extends TedClusterItem> {
        void onInfoWindowClicked(T item);

        void onMarkerClicked(Marker marker, T item);
    }

    /**
     * Lets the caller restyle an item marker right after it is put on the map; the icon map passed
     * in is the same mIcons cache the count markers use, keyed by count.
     */
    public interface OnDrawOtherMarkerListener {
        void onDrawMarker(NaverItem naverItem, Marker marker, HashMap<Integer, Bitmap> icons);
    }

    private final Context mContext;
    private final NaverMap mNaverMap;
    private final Algorithm<T> mAlgorithm;
    /**
     * Handler on the main looper, so a pass posted from any thread runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A group needs at least this many items to be drawn as one count marker; with the default 2,
     * a lone item keeps its own marker. make overwrites it with the Builder's value.
     */
    private int mMinClusterSize = 2;
    private Function1<? super T, ? extends Marker> mCustomMarker;
    private Function1<? super Cluster<T>, Unit> mClusterClickListener;
    private Function1<? super T, Unit> mMarkerClickListener;
    private Function1<? super T, Unit> mMarkerDeleteListener;
    /**
     * Set through a setter that takes any item type, so the item passed to it is not type-checked
     * against T.
     */
    private OnClusterItemInfoWindowClickListener mOnClusterItemInfoWindowClickListener;
    private OnDrawOtherMarkerListener mOnDrawOtherMarkerListener;

    /** The marker made for each item, made once. */
    private final Map<T, Marker> mItemMarkers = new HashMap<>();
    /** Items whose own marker is on the map now. */
    private Set<T> mShownItems = new LinkedHashSet<>();
    /**
     * Count markers from the last pass; every pass takes them all off the map and draws fresh
     * ones.
     */
    private final List<Marker> mClusterMarkers = new ArrayList<>();
    /** Cluster icons by count. */
    private final HashMap<Integer, Bitmap> mIcons = new HashMap<>();

    /**
     * Posted by scheduleCluster; because this is one shared instance, removeCallbacks can drop a
     * pass that is still pending.
     */
    private final Runnable mClusterTask = new Runnable() {
        @Override
        public void run() {
            cluster();
        }
    };

    public TedNaverClustering(Context context, NaverMap naverMap) {
        this(context, naverMap, 0);
    }

    /**
     * Map type 1 picks EachItemAlgorithm; any other value, 0 included, picks
     * ScreenSiguDongAdapter. The camera-idle listener registered here re-clusters at the new zoom
     * whenever the camera stops.
     */
    private TedNaverClustering(Context context, NaverMap naverMap, int mapType) {
        mContext = context;
        mNaverMap = naverMap;
        mAlgorithm = mapType == 1 ? new EachItemAlgorithm<T>() : new ScreenSiguDongAdapter<T>();
        mNaverMap.addOnCameraIdleListener(new NaverMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                cluster();
            }
        });
    }

    /**
     * Public entry point, since the Builder constructor is package-private.
     */
    public static <T extends TedClusterItem> Builder<T> with(Context context, NaverMap naverMap) {
        return new Builder<>(context, naverMap);
    }

    /**
     * The pass is posted rather than run here, so calls from other threads still cluster on the
     * main thread, and a burst of adds collapses into one pass.
     */
    public void addItem(T item) {
        mAlgorithm.addItem(item);
        scheduleCluster();
    }

    /** Drops every item and takes their markers and the cluster markers off the map. */
    public void clearItems() {
        // Drops a pending pass first so it cannot redraw items that are about to go.
        mHandler.removeCallbacks(mClusterTask);
        mAlgorithm.clearItems();
        for (Marker marker : mClusterMarkers) {
            marker.setMap(null);
        }
        mClusterMarkers.clear();
        // Hides over a copy, and before mItemMarkers is cleared, because hideItem looks up the
        // marker there; each shown item also reaches the delete listener.
        for (T item : new ArrayList<>(mShownItems)) {
            hideItem(item);
        }
        mShownItems.clear();
        // With the cache cleared, an item added again gets a new marker, and the custom factory
        // runs for it again.
        mItemMarkers.clear();
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<?> listener) {
        mOnClusterItemInfoWindowClickListener = listener;
    }

    public void setOnDrawOtherMarkerListener(OnDrawOtherMarkerListener listener) {
        mOnDrawOtherMarkerListener = listener;
    }

    /**
     * Remove-then-post keeps at most one pass queued: five addItem calls made before the main
     * thread is free give one cluster run.
     */
    private void scheduleCluster() {
        mHandler.removeCallbacks(mClusterTask);
        mHandler.post(mClusterTask);
    }

    /**
     * Hidden items are removed first, then new ones are shown; items drawn in both passes keep
     * their marker untouched. Example with min size 2: groups of sizes 1, 1 and 4 give two item
     * markers and one count marker showing 4.
     */
    private void cluster() {
        Set<Cluster<T>> clusters = mAlgorithm.getClusters(mNaverMap.getCameraPosition().zoom);

        for (Marker marker : mClusterMarkers) {
            marker.setMap(null);
        }
        mClusterMarkers.clear();

        Set<T> shown = new LinkedHashSet<>();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < mMinClusterSize) {
                shown.addAll(cluster.getItems());
            } else {
                mClusterMarkers.add(drawCluster(cluster));
            }
        }
        // Items shown in the last pass that are now inside a count marker, or no longer returned,
        // are taken off.
        for (T item : mShownItems) {
            if (!shown.contains(item)) {
                hideItem(item);
            }
        }
        for (T item : shown) {
            if (!mShownItems.contains(item)) {
                showItem(item);
            }
        }
        // The new set becomes the baseline the next pass compares against.
        mShownItems = shown;
    }

    private Marker drawCluster(final Cluster<T> cluster) {
        TedLatLng position = cluster.getPosition();
        Marker marker = new Marker();
        marker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        marker.setIcon(OverlayImage.fromBitmap(getClusterIcon(cluster.getSize())));
        // Returning true marks the click as handled; the cluster captured here is the one this
        // marker was drawn for.
        marker.setOnClickListener(overlay -> {
            if (mClusterClickListener != null) {
                mClusterClickListener.invoke(cluster);
            }
            return true;
        });
        marker.setMap(mNaverMap);
        return marker;
    }

    @SuppressWarnings("unchecked")
    private void showItem(final T item) {
        // Marker source, chosen once per item: the custom factory if one is set, else the
        // NaverItem's own marker, else a blank Marker.
        Marker marker = mItemMarkers.get(item);
        if (marker == null) {
            if (mCustomMarker != null) {
                marker = mCustomMarker.invoke(item);
            } else if (item instanceof NaverItem) {
                marker = ((NaverItem) item).getMarker();
            } else {
                marker = new Marker();
            }
            mItemMarkers.put(item, marker);
        }
        final Marker itemMarker = marker;
        TedLatLng position = item.getTedLatLng();
        // Position and click listener are set on every show, so a reused marker follows the item's
        // current coordinates.
        itemMarker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        itemMarker.setOnClickListener(overlay -> {
            if (mMarkerClickListener != null) {
                mMarkerClickListener.invoke(item);
            }
            if (mOnClusterItemInfoWindowClickListener != null) {
                mOnClusterItemInfoWindowClickListener.onMarkerClicked(itemMarker, item);
            }
            return true;
        });
        itemMarker.setMap(mNaverMap);
        // The draw hook runs after setMap, and only for NaverItem items.
        if (mOnDrawOtherMarkerListener != null && item instanceof NaverItem) {
            mOnDrawOtherMarkerListener.onDrawMarker((NaverItem) item, itemMarker, mIcons);
        }
    }

    /**
     * The delete listener fires even when the item never had a marker.
     */
    private void hideItem(T item) {
        Marker marker = mItemMarkers.get(item);
        if (marker != null) {
            marker.setMap(null);
        }
        if (mMarkerDeleteListener != null) {
            mMarkerDeleteListener.invoke(item);
        }
    }

    /** A circle with the count in it, made once per count. */
    private Bitmap getClusterIcon(int size) {
        // Example: density 2.0 gives an 80-pixel square with 28-pixel text; without a context the
        // density is taken as 1, giving 40 pixels. Icons are never removed, so the cache holds one
        // per distinct count seen.
        Bitmap icon = mIcons.get(size);
        if (icon == null) {
            float density = mContext != null ? mContext.getResources().getDisplayMetrics().density : 1f;
            int side = (int) (40 * density);
            icon = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 87, 34));
            canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down by about half the text height, centring the digits vertically in the circle.
            canvas.drawText(String.valueOf(size), side / 2f, side / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
            mIcons.put(size, icon);
        }
        return icon;
    }

    /**
     * Collects settings and items; nothing touches the map until make.
     */
    public static class Builder<T extends TedClusterItem> {
        private final Context mContext;
        private final NaverMap mNaverMap;
        private final List<T> mItems = new ArrayList<>();
        private int mMapType;
        private int mMinClusterSize = 2;
        private Function1<? super T, ? extends Marker> mCustomMarker;
        private Function1<? super Cluster<T>, Unit> mClusterClickListener;
        private Function1<? super T, Unit> mMarkerClickListener;
        private Function1<? super T, Unit> mMarkerDeleteListener;

        Builder(Context context, NaverMap naverMap) {
            mContext = context;
            mNaverMap = naverMap;
        }

        /** Makes the marker for an item; called once per item, when it is first shown. */
        public Builder<T> customMarker(Function1<? super T, ? extends Marker> customMarker) {
            mCustomMarker = customMarker;
            return this;
        }

        public Builder<T> clusterClickListener(Function1<? super Cluster<T>, Unit> listener) {
            mClusterClickListener = listener;
            return this;
        }

        public Builder<T> markerClickListener(Function1<? super T, Unit> listener) {
            mMarkerClickListener = listener;
            return this;
        }

        /** Called when an item's marker is taken off the map. */
        public Builder<T> markerDeleteListener(Function1<? super T, Unit> listener) {
            mMarkerDeleteListener = listener;
            return this;
        }

        public Builder<T> minClusterSize(int minClusterSize) {
            mMinClusterSize = minClusterSize;
            return this;
        }

        /**
         * Adds to items from earlier calls rather than replacing them.
         */
        public Builder<T> items(Collection<? extends T> items) {
            mItems.addAll(items);
            return this;
        }

        /**
         * 1 keeps every item separate; any other value uses the area grouping.
         */
        public Builder<T> setMapType(int mapType) {
            mMapType = mapType;
            return this;
        }

        /** Markers are not animated on this map; the setting is ignored. */
        public Builder<T> clusterAnimation(boolean clusterAnimation) {
            return this;
        }

        /**
         * Settings are written into the new instance before the first pass, which is posted here
         * rather than run.
         */
        public TedNaverClustering<T> make() {
            TedNaverClustering<T> clustering = new TedNaverClustering<>(mContext, mNaverMap, mMapType);
            clustering.mMinClusterSize = mMinClusterSize;
            clustering.mCustomMarker = mCustomMarker;
            clustering.mClusterClickListener = mClusterClickListener;
            clustering.mMarkerClickListener = mMarkerClickListener;
            clustering.mMarkerDeleteListener = mMarkerDeleteListener;
            clustering.mAlgorithm.addItems(mItems);
            clustering.scheduleCluster();
            return clustering;
        }
    }

    /** Map type 1: every item is its own group. */
    private static class EachItemAlgorithm<T extends TedClusterItem> implements Algorithm<T> {
        /**
         * Insertion-ordered set, so adding an item equal to one already held changes nothing.
         */
        private final Set<T> mItems = new LinkedHashSet<>();
        private int mMaxDistanceBetweenClusteredItems;

        @Override
        public int getMaxDistanceBetweenClusteredItems() {
            return mMaxDistanceBetweenClusteredItems;
        }

        @Override
        public void setMaxDistanceBetweenClusteredItems(int maxDistance) {
            mMaxDistanceBetweenClusteredItems = maxDistance;
        }

        /**
         * Returns a copy made under the lock, so callers can iterate it while other threads add
         * items.
         */
        @Override
        public synchronized Collection<T> getItems() {
            return new ArrayList<>(mItems);
        }

        @Override
        public synchronized void addItem(T item) {
            mItems.add(item);
        }

        @Override
        public synchronized void addItems(Collection<? extends T> items) {
            mItems.addAll(items);
        }

        @Override
        public synchronized void clearItems() {
            mItems.clear();
        }

        @Override
        public synchronized void removeItem(T item) {
            mItems.remove(item);
        }

        /**
         * Each item becomes its own ScreenSiguDongAdapter.QuadItem cluster, whatever the zoom or
         * the distance setting.
         */
        @Override
        public synchronized Set<Cluster<T>> getClusters(double zoom) {
            Set<Cluster<T>> clusters = new HashSet<>();
            for (T item : mItems) {
                clusters.add(new ScreenSiguDongAdapter.QuadItem<>(item));
            }
            return clusters;
        }
    }
}
