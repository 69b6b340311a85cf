/*
 * Builds the clustered map markers for ClassMapNewFragment and wires up their tap behaviour. run
 * loads the items with getItems, then on the UI thread builds a TedNaverClustering over mNaverMap
 * with four callbacks, and finally draws the user's location. Tapping a cluster centres the camera
 * on the average position of its items at zoom 15. Tapping a marker once selects it: the previous
 * selection goes back to a plain spot, and the new one gets an enlarged icon whose thumbnail loads
 * in the background. Tapping the selected marker again opens a detail screen or a list.
 * fragment.mLastMarker is the shared selection state that every callback reads or resets.
 */
package com.belvotia.app.sssd.fragments.home.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem;
import com.belvotia.app.sssd.tedclustering.data.NaverItem;
import com.belvotia.app.sssd.tedclustering.naver.TedNaverClustering;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import de.hdodenhof.circleimageview.CircleImageView;

class ClassMapClusterRunnable implements Runnable {
    /**
     * The fragment whose fields this runnable reads and writes directly, including the item list,
     * the map, the selection and the camera flag.
     */
    final ClassMapNewFragment fragment;

    ClassMapClusterRunnable(ClassMapNewFragment classMapNewFragment) {
        this.fragment = classMapNewFragment;
    }

    @Override
    public void run() {
        ClassMapNewFragment fragment = this.fragment;
        // getItems runs on whatever thread calls run. Only the clustering build is posted with
        // runOnUiThread, so getActivity() must not be null at that point.
        fragment.mNaverItem = fragment.getItems();
        fragment.mMyLocationItem = new ArrayList<>();
        fragment.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The built clustering object is stored in mClusterItem.
                fragment.mClusterItem = TedNaverClustering.with(fragment.getContext(), fragment.mNaverMap).customMarker(clusterItem -> {
                    // The Marker stored in each NaverItem is reused: initMarker resets it to the
                    // unselected look and it is stored back. Each item therefore keeps one Marker
                    // instance, which the identity comparisons against mLastMarker rely on.
                    NaverItem ni = (NaverItem) clusterItem;
                    Marker markerOptions = ni.getMarker();
                    fragment.initMarker(markerOptions);
                    ni.setMarker(markerOptions);
                    return markerOptions;
                }).clusterClickListener(cluster -> {

                    // The current selection is cleared and the bottom card is hidden before
                    // zooming into the cluster.
                    fragment.initMarker(fragment.mLastMarker);
                    Const.gone(fragment.mThisView, R.id.layoutMarkerClickContainer);
                    // Saved before the move, so it holds the camera position as it was before the
                    // zoom.
                    fragment.mCameraPosition = fragment.mNaverMap.getCameraPosition();
                    double dbLat = 0.0d;
                    double dbLng = 0.0d;
                    // The camera target is the mean of the summed coordinates. For example, two
                    // items at latitude 37.50 and 37.52 give 37.51.
                    double nCount = (double) cluster.getItems().size();
                    Iterator it = cluster.getItems().iterator();
                    while (it.hasNext()) {
                        TedClusterItem clusterItem = (TedClusterItem) it.next();
                        if (clusterItem instanceof NaverItem) {
                            Marker markerOptions = ((NaverItem) clusterItem).getMarker();
                            ItemInfo tag = (ItemInfo) markerOptions.getTag();
                            // Only one source counts per item, checked in this order: classInfo,
                            // then storeItemInfo, then naProductInfo.
                            if (tag != null && tag.classInfo != null) {
                                dbLat += tag.classInfo.latitude;
                                dbLng += tag.classInfo.longitude;
                            } else if (tag != null && tag.storeItemInfo != null) {
                                dbLat += tag.storeItemInfo.latitude;
                                dbLng += tag.storeItemInfo.longitude;
                            } else if (!(tag == null || tag.naProductInfo == null)) {
                                dbLat += tag.naProductInfo.latitude;
                                dbLng += tag.naProductInfo.longitude;
                            }
                        }
                    }
                    // mbCameraMove is true while this programmatic move runs. The posted Runnable
                    // clears it on the next main-loop pass, so code that runs during moveCamera
                    // sees it as true.
                    fragment.mbCameraMove = true;
                    fragment.mNaverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(dbLat / nCount, dbLng / nCount), 15.0d));
                    new Handler().post(new Runnable() {
                        public void run() {
                            fragment.mbCameraMove = false;
                        }
                    });
                    return null;
                }).markerClickListener(clusterItem -> {
                    // Nothing happens unless the tapped item is a NaverItem that has a marker.
                    if (!(clusterItem == null || !(clusterItem instanceof NaverItem) || ((NaverItem) clusterItem).getMarker() == null)) {
                        Marker base = ((NaverItem) clusterItem).getMarker();
                        final Marker markerOptions = base;
                        ItemInfo itemInfo = (ItemInfo) base.getTag();
                        // The first branch handles a marker other than the current selection, or a
                        // tap when nothing is selected. The else branch handles a repeat tap on
                        // the selected marker.
                        if (fragment.mLastMarker == null || fragment.mLastMarker != base) {
                            if (fragment.mLastMarker != null) {
                                // The previous selection is redrawn from view_map_marker_layout: a
                                // gray spot for naProductInfo items and a normal spot otherwise.
                                // Its sale badge shows only when classInfo has a non-empty
                                // couponLabelList.
                                View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_map_marker_layout, null, false);
                                if (base.getTag() != null) {
                                    ItemInfo itemInfo2 = (ItemInfo) fragment.mLastMarker.getTag();
                                    ((ImageView) view.findViewById(R.id.imageViewSpot)).setBackgroundResource(itemInfo2.naProductInfo != null ? R.drawable.spot_gray : R.drawable.spot);

                                    if(itemInfo2.classInfo != null) {
                                        ClassInfo ci = itemInfo2.classInfo;

                                        if(ci != null && ci.couponLabelList != null && ci.couponLabelList.size() != 0) {
                                            view.findViewById(R.id.imageViewSale).setVisibility(View.VISIBLE);
                                        } else {
                                            view.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        view.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
                                    }

                                    // Width and height 0 make the marker size follow its icon
                                    // image.
                                    fragment.mLastMarker.setWidth(0);
                                    fragment.mLastMarker.setHeight(0);
                                } else {
                                    fragment.mLastMarker.setWidth(0);
                                    fragment.mLastMarker.setHeight(0);
                                }
                                fragment.mLastMarker.setIcon(OverlayImage.fromView(view));
                            }
                            // With no tag, the previous marker is still reset, but nothing new is
                            // selected and mLastMarker stays unchanged.
                            if (itemInfo != null) {
                                // The selected look comes from the info-window layout: a gray spot
                                // for naProductInfo items and a gradation spot otherwise, with the
                                // same sale-label rule as above.
                                View view2 = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_google_map_new_window_info, null, false);
                                ImageView imageViewMapMarker = (ImageView) view2.findViewById(R.id.imageViewMapMarker);
                                if (itemInfo.naProductInfo != null) {
                                    imageViewMapMarker.setBackgroundResource(R.mipmap.ic_mytown_select_spot_gray);
                                } else {
                                    imageViewMapMarker.setBackgroundResource(R.mipmap.ic_mytown_select_spot_gradation);
                                }

                                if(itemInfo.classInfo != null) {
                                    ClassInfo ci = itemInfo.classInfo;

                                    if(ci != null && ci.couponLabelList != null && ci.couponLabelList.size() != 0) {
                                        view2.findViewById(R.id.imageViewSaleLabel).setVisibility(View.VISIBLE);
                                    } else {
                                        view2.findViewById(R.id.imageViewSaleLabel).setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    view2.findViewById(R.id.imageViewSaleLabel).setVisibility(View.INVISIBLE);
                                }

                                // Fills the bottom item card for this item.
                                fragment.drawBottomClassContainer(itemInfo, view2);
                                final RelativeLayout relativeLayout = view2.findViewById(R.id.layoutMainContainer);
                                final String thumUrl = fragment.mItemMapController.getThumUrl(itemInfo);
                                final View view = view2;
                                // load the thumbnail off the UI thread, then draw it into the selected marker
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Runs on the background thread. The stream is closed
                                            // in the finally block even if decoding throws.
                                            final InputStream in = new URL(thumUrl).openConnection().getInputStream();
                                            final Bitmap bitmap;
                                            try {
                                                bitmap = BitmapFactory.decodeStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            // If decoding returns null, or the network or decoding
                                            // throws, the thumbnail area is made invisible and the
                                            // marker keeps its earlier icon.
                                            if (bitmap != null) {
                                                fragment.getActivity().runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // Applies only while this marker is still the
                                                        // selection. It is reset, then gets the
                                                        // thumbnail icon and stays the selection.
                                                        if (fragment.mLastMarker != markerOptions) {
                                                            return;
                                                        }
                                                        if (fragment.mLastMarker != null) {
                                                            fragment.initMarker(fragment.mLastMarker);
                                                        }
                                                        ((CircleImageView) view.findViewById(R.id.imageView)).setImageBitmap(bitmap);
                                                        relativeLayout.setVisibility(View.VISIBLE);
                                                        markerOptions.setIcon(OverlayImage.fromView(view));
                                                        markerOptions.setWidth(0);
                                                        markerOptions.setHeight(0);
                                                        fragment.mLastMarker = markerOptions;
                                                    }
                                                });
                                            } else {
                                                relativeLayout.setVisibility(View.INVISIBLE);
                                            }
                                        } catch (Exception ex) {
                                            LogUtil.LogD("Exception : " + ex.toString());
                                            relativeLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }).start();
                                ((NaverItem) clusterItem).setMarker(base);
                                // The selection is recorded right away, before the thumbnail
                                // arrives. The thumbnail callback therefore finds this marker
                                // still selected unless another marker was tapped in the meantime.
                                fragment.mLastMarker = base;
                            }
                        } else {

                            // second tap on the selected marker opens its item, or a list when items share the spot
                            try{
                                // Collects the items in mItemInfoList that share this item's spot.
                                // More than one opens the simple list screen instead of a detail
                                // page.
                                final ArrayList<ItemInfo> dupItemList = fragment.mItemMapController.getDupItemList(itemInfo, fragment.mItemInfoList);
                                if(dupItemList.size() > 1) {
                                    SingleFragmentActivity.startItemSimpleList(fragment.getActivity(), dupItemList.toArray(new ItemInfo[dupItemList.size()]), null, new OnBookmarkChangeListener() {
                                        @Override
                                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {

                                            // The fragment's heart icon shows the latest bookmark
                                            // change made in the list.
                                            if(isBookMarked){
                                                fragment.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                                            }else{
                                                fragment.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                                            }

                                            try {
                                                // A non-numeric itemIdx throws here. The exception
                                                // is caught, the list stays unchanged, and the heart
                                                // icon has already been updated.
                                                int idx = Integer.parseInt(itemIdx);
                                                int dbIndex = 0;

                                                // Updates the first item whose idx matches, checking
                                                // class, then store, then NA info. Class and store
                                                // flags are "Y"/"N" strings, while the NA flag is a
                                                // boolean. dbIndex tracks the position used by set.
                                                for(ItemInfo itemInfo : fragment.mItemInfoList){
                                                    if(itemInfo != null && itemInfo.classInfo != null){
                                                        if(itemInfo.classInfo.idx == idx){
                                                            itemInfo.classInfo.bookMarked = isBookMarked ? "Y" : "N";
                                                            fragment.mItemInfoList.set(dbIndex, itemInfo);
                                                            break;
                                                        }
                                                    }else if(itemInfo != null && itemInfo.storeItemInfo != null){
                                                        if(itemInfo.storeItemInfo.idx == idx){
                                                            itemInfo.storeItemInfo.bookMarked = isBookMarked ? "Y" : "N";
                                                            fragment.mItemInfoList.set(dbIndex, itemInfo);
                                                            break;
                                                        }
                                                    }else if(itemInfo != null && itemInfo.naProductInfo != null){
                                                        if(itemInfo.naProductInfo.itemIdx == idx){
                                                            itemInfo.naProductInfo.isBookMarked = isBookMarked;
                                                            fragment.mItemInfoList.set(dbIndex, itemInfo);
                                                            break;
                                                        }
                                                    }

                                                    dbIndex++;
                                                }
                                            } catch (Exception e){}
                                        }
                                    });
                                } else {
                                    // With a single item, its type picks the detail screen. Only
                                    // class taps are also sent to Analytics as
                                    // "mytown_item_click".
                                    if (StringUtils.isItemTypeClass(itemInfo.itemType)) {

                                        Analytics.send(fragment.getContext(), itemInfo.classInfo, new Bundle(), "mytown_item_click");
                                        SingleFragmentActivity.startClassDetail(fragment.getContext(), itemInfo.classInfo.idx);

                                    } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                                        SingleFragmentActivity.startStoreItemDetail(fragment.getContext(), itemInfo.storeItemInfo.idx);
                                    } else if (StringUtils.isItemTypeNA(itemInfo.itemType)) {
                                        if(itemInfo.naProductInfo != null){
                                            SingleFragmentActivity.startItemDetailNone(fragment.getContext(), itemInfo.naProductInfo.itemIdx, null);
                                        }
                                    }
                                }
                            }catch (Exception e){}
                        }
                    }
                    return null;
                }).markerDeleteListener(clusterItem -> {
                    // Runs when the clustering removes a marker. A removed marker that is the
                    // current selection is reset to its plain look.
                    if (clusterItem instanceof NaverItem) {
                        NaverItem ni = (NaverItem) clusterItem;
                        if (!(ni.getMarker() == null || fragment.mLastMarker == null)) {
                            Marker item = ni.getMarker();
                            if (item == fragment.mLastMarker) {
                                fragment.initMarker(item);
                            }
                            // The bottom card is hidden whenever any item marker is removed while
                            // some selection exists, even when the removed marker is not the
                            // selected one.
                            Const.gone(fragment.mThisView, R.id.layoutMarkerClickContainer);
                        }
                    }
                    return null;
                }).minClusterSize(20).items(fragment.mNaverItem).clusterAnimation(false).make();
                // Runs after the clustering is built, still on the UI thread. mMyLocationItem was
                // emptied at the start of run.
                fragment.drawMyLocation();
            }
        });
    }

}
