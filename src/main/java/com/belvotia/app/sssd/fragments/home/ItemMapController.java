/*
 * Serves a map screen: it reads coordinates, region codes, ids, thumbnails and type codes from
 * whichever of the three sub-records (classInfo, storeItemInfo, naProductInfo) an ItemInfo
 * carries, filters lists by missing coordinates, and relays device location fixes to a callback.
 * Most ItemInfo helpers test classInfo, then storeItemInfo, then naProductInfo, and use the first
 * non-null one; getBookMarkChanged instead chooses by the itemType string. Overloads taking a
 * ClassInfo give the same results for a bare class record. For location, construct with an
 * Activity, call setOnMapLocationManager to start updates through the shared mLocationListener,
 * and call removeLocationUpdate to stop them.
 */
package com.belvotia.app.sssd.fragments.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.naver.maps.geometry.LatLng;
import com.belvotia.app.sssd.interfaces.OnMapLocationListener;
import com.belvotia.app.sssd.model.LatLngBean;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the Activity, its LocationManager and one callback; every helper except the location
 * pair works purely on its arguments, and many are static.
 */
public class ItemMapController {

    /**
     * Used for the runtime permission checks before location updates are requested.
     */
    private Activity mActivity;
    private LocationManager mLocationManager;
    /**
     * Set by setOnMapLocationManager; stays null until then, so fixes arriving earlier are dropped
     * by the guard in mLocationListener.
     */
    private OnMapLocationListener mOnMapLocationListener;

    public ItemMapController(Activity activity) {
        mActivity = activity;
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when at least one sub-record is present, so an item with no class, store or NA product
     * record gets no pin; a null item gives false.
     */
    public boolean isMarkerPin(ItemInfo item) {
        boolean result = false;
        if (item == null) return result;
        if (item.classInfo != null) result = true;
        if (item.storeItemInfo != null) result = true;
        if (item.naProductInfo != null) result = true;
        return result;
    }

    /**
     * Takes the coordinates of the first present sub-record in class, store, NA product order and
     * ignores the others. Only the exact pair (0, 0) is read as "no location" and gives null: (0,
     * 127) still yields a LatLng. A null item or one with no sub-record also ends at (0, 0) and so
     * returns null.
     */
    public LatLng getBestLatLng(ItemInfo item) {
        double dLatitude = 0;
        double dLongitude = 0;

        if (item != null && item.classInfo != null) {
            dLatitude = item.classInfo.latitude;
            dLongitude = item.classInfo.longitude;
        } else if (item != null && item.storeItemInfo != null) {
            dLatitude = item.storeItemInfo.latitude;
            dLongitude = item.storeItemInfo.longitude;
        } else if (item != null && item.naProductInfo != null) {
            dLatitude = item.naProductInfo.latitude;
            dLongitude = item.naProductInfo.longitude;
        }
        if (dLatitude == 0 && dLongitude == 0)
            return null;
        else
            return new LatLng(dLatitude, dLongitude);
    }


    /**
     * Returns a new list and leaves the input untouched; a null list gives null. An item is
     * dropped when any present sub-record lacks either half of its emd, ctprvn or sig coordinate
     * pair; an item with no sub-record at all fails no check and is kept.
     */
    public List<ItemInfo> removeNullLocation(List<ItemInfo> datas) {
        if (datas == null) return null;
        List<ItemInfo> resultDatas = new ArrayList<>();
        for (ItemInfo data : datas) {
            boolean isRemove = false;
            ClassInfo classInfo = data.classInfo;
            StoreItemInfo storeItemInfo = data.storeItemInfo;
            NaProductInfo naProductInfo = data.naProductInfo;

            if (classInfo != null) {
                if (classInfo.emdLat == null || classInfo.emdLng == null) {
                    isRemove = true;
                }
                if (classInfo.ctprvnLat == null || classInfo.ctprvnLng == null) {
                    isRemove = true;
                }
                if (classInfo.sigLat == null || classInfo.sigLng == null) {
                    isRemove = true;
                }
            }
            if (storeItemInfo != null) {
                if (storeItemInfo.emdLat == null || storeItemInfo.emdLng == null) {
                    isRemove = true;
                }
                if (storeItemInfo.ctprvnLat == null || storeItemInfo.ctprvnLng == null) {
                    isRemove = true;
                }
                if (storeItemInfo.sigLat == null || storeItemInfo.sigLng == null) {
                    isRemove = true;
                }
            }

            if (naProductInfo != null) {
                if (naProductInfo.emdLat == null || naProductInfo.emdLng == null) {
                    isRemove = true;
                }
                if (naProductInfo.ctprvnLat == null || naProductInfo.ctprvnLng == null) {
                    isRemove = true;
                }
                if (naProductInfo.sigLat == null || naProductInfo.sigLng == null) {
                    isRemove = true;
                }
            }

            // isRemove is only ever set to true, so one missing value in any of the three
            // sub-records is enough to exclude the item.
            if (!isRemove) {
                resultDatas.add(data);
            }

        }

        return resultDatas;
    }

    /**
     * A single listener instance is registered for every provider, which lets removeLocationUpdate
     * unregister all of them with one removeUpdates call.
     */
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOnMapLocationListener != null)
                mOnMapLocationListener.onLocationChanged(location);
        }
    };

    /**
     * A null argument is ignored and keeps any earlier callback. The callback is stored before the
     * permission check, so without both permissions it is kept but onNaverMapListener is never
     * called and no updates are requested.
     */
    public void setOnMapLocationManager(OnMapLocationListener onMapLocationListener) {
        if (onMapLocationListener == null) return;
        mOnMapLocationListener = onMapLocationListener;
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Called before any provider is registered, so the callback learns that permission is
            // granted before the first onLocationChanged can arrive.
            if (mOnMapLocationListener != null) mOnMapLocationListener.onNaverMapListener();
            // Zero minimum time and distance ask for every fix the provider produces. Android
            // delivers these on the calling thread's Looper, so this method must run on a thread
            // that has one, such as the main thread.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
            // The network provider is registered only if enabled at this moment; GPS and passive
            // are registered unconditionally.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
            }
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mLocationListener);
        }
    }

    /**
     * Safe to call repeatedly or before any registration; it stops all three providers because
     * they share mLocationListener.
     */
    public void removeLocationUpdate() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Collects the entries of resultData whose first present sub-record has exactly the same
     * coordinates as the best location of item, found with getBestLatLng. Double.compare treats
     * two NaN values as equal and 0.0 and -0.0 as different. Null entries and entries with no
     * sub-record are skipped, and the result is a new list.
     */
    public ArrayList<ItemInfo> getDupItemList(ItemInfo item, List<ItemInfo> resultData) {
        ArrayList<ItemInfo> arrayList = new ArrayList<>();
        LatLng latLng = getBestLatLng(item);
        for (ItemInfo data : resultData) {
            ClassInfo classInfo = null;
            StoreItemInfo storeItemInfo = null;
            NaProductInfo naProductInfo = null;
            if (data != null) {
                classInfo = data.classInfo;
                storeItemInfo = data.storeItemInfo;
                naProductInfo = data.naProductInfo;
            } else {
                continue;
            }

            if (classInfo != null) {
                if (Double.compare(classInfo.latitude, latLng.latitude) == 0 && Double.compare(classInfo.longitude, latLng.longitude) == 0) {
                    arrayList.add(data);
                }
            } else if (storeItemInfo != null) {
                if (Double.compare(storeItemInfo.latitude, latLng.latitude) == 0 && Double.compare(storeItemInfo.longitude, latLng.longitude) == 0) {
                    arrayList.add(data);
                }
            } else if (naProductInfo != null) {
                if (Double.compare(naProductInfo.latitude, latLng.latitude) == 0 && Double.compare(naProductInfo.longitude, latLng.longitude) == 0) {
                    arrayList.add(data);
                }
            }
        }

        return arrayList;
    }

    /**
     * ClassInfo counterpart of the ItemInfo version: keeps entries of items whose latitude and
     * longitude match item's exactly, skipping null entries.
     */
    public ArrayList<ClassInfo> getDupItemList(ClassInfo item, ArrayList<ClassInfo> items) {
        ArrayList<ClassInfo> arrayList = new ArrayList<>();
        LatLng latLng = getBestLatLng(item);
        for (ClassInfo classInfo : items) {
            if (classInfo == null || classInfo == null) continue;
            if (Double.compare(classInfo.latitude, latLng.latitude) == 0 && Double.compare(classInfo.longitude, latLng.longitude) == 0) {
                arrayList.add(classInfo);
            }
        }
        return arrayList;
    }

    /**
     * Returns null only when the record is null or both coordinates are exactly zero, the same
     * rule as the ItemInfo version.
     */
    public LatLng getBestLatLng(ClassInfo item) {
        double dLatitude = 0;
        double dLongitude = 0;
        if (item != null) {
            dLatitude = item.latitude;
            dLongitude = item.longitude;
        }
        if (dLatitude == 0 && dLongitude == 0)
            return null;
        else
            return new LatLng(dLatitude, dLongitude);
    }

    /**
     * Builds the address request from the first array element alone; later elements are ignored.
     * An empty array returns a request with itemIdx and itemType unset, and an element with no
     * sub-record does the same.
     */
    public Object getItemAddressInfoParam(ItemInfo[] iInfo) {
        Request.ReqGetItemAddressInfo param = new Request.ReqGetItemAddressInfo();
        if (iInfo.length < 1) return param;
        ClassInfo classInfo = null;
        StoreItemInfo storeItemInfo = null;
        NaProductInfo naProductInfo = null;
        classInfo = iInfo[0].classInfo;
        storeItemInfo = iInfo[0].storeItemInfo;
        naProductInfo = iInfo[0].naProductInfo;

        if (classInfo != null) {
            param.itemIdx = classInfo.idx;
            // These type codes match the ones returned by getItemType.
            param.itemType = "C";
        } else if (storeItemInfo != null) {
            param.itemIdx = storeItemInfo.idx;
            param.itemType = "S";
        } else if (naProductInfo != null) {
            // NA products carry their id in itemIdx, not idx, here and in getIdx and getItemIdx.
            param.itemIdx = naProductInfo.itemIdx;
            param.itemType = "NAP";
        }
        return param;
    }

    /**
     * Same class, store, NA product priority; null when the item is null or has no sub-record.
     */
    public String getThumUrl(ItemInfo item) {
        if (item == null) return null;
        String thumUrl = null;
        if (item.classInfo != null) {
            thumUrl = item.classInfo.thumbUrl;
        } else if (item.storeItemInfo != null) {
            thumUrl = item.storeItemInfo.thumbUrl;
        } else if (item.naProductInfo != null) {
            thumUrl = item.naProductInfo.thumbUrl;
        }
        return thumUrl;
    }


    /**
     * Returns the three region codes in the order ctprvn, sig, emd; slots stay null when no
     * sub-record is present.
     */
    public static String[] getLocCode(ItemInfo item) {
        String[] codes = new String[3];
        if (item.classInfo != null) {
            codes[0] = item.classInfo.ctprvnCode;
            codes[1] = item.classInfo.sigCode;
            codes[2] = item.classInfo.emdCode;
        } else if (item.storeItemInfo != null) {
            codes[0] = item.storeItemInfo.ctprvnCode;
            codes[1] = item.storeItemInfo.sigCode;
            codes[2] = item.storeItemInfo.emdCode;
        } else if (item.naProductInfo != null) {
            codes[0] = item.naProductInfo.ctprvnCode;
            codes[1] = item.naProductInfo.sigCode;
            codes[2] = item.naProductInfo.emdCode;
        }
        return codes;
    }

    /**
     * Same three-slot layout as the ItemInfo version; a null record gives an array of three nulls.
     */
    public static String[] getLocCode(ClassInfo item) {
        String[] codes = new String[3];
        if (item != null) {
            codes[0] = item.ctprvnCode;
            codes[1] = item.sigCode;
            codes[2] = item.emdCode;
        }
        return codes;
    }

    /**
     * Returns the first present sub-record's id, or -1 when none of the three is present.
     */
    public static int getIdx(ItemInfo item) {
        return item.classInfo != null ? item.classInfo.idx : item.storeItemInfo != null ? item.storeItemInfo.idx : item.naProductInfo != null ? item.naProductInfo.itemIdx : -1;
    }

    public static int getIdx(ClassInfo item) {
        return item != null ? item.idx :  -1;
    }
    /**
     * Copies the centre coordinates plus the ctprvn, sig and emd coordinate pairs from the first
     * present sub-record. When there is none, or the item is null, only latitude and longitude get
     * a fixed default and the region pairs keep LatLngBean's defaults.
     */
    public static LatLngBean getLatLng(ItemInfo item) {
        LatLngBean bean = new LatLngBean();
        if (item != null && item.classInfo != null) {
            bean.latitude = item.classInfo.latitude;
            bean.longitude = item.classInfo.longitude;
            bean.ctprvnLat = item.classInfo.ctprvnLat;
            bean.ctprvnLng = item.classInfo.ctprvnLng;
            bean.sigLat = item.classInfo.sigLat;
            bean.sigLng = item.classInfo.sigLng;
            bean.emdLat = item.classInfo.emdLat;
            bean.emdLng = item.classInfo.emdLng;
        } else if (item != null && item.storeItemInfo != null) {
            bean.latitude = item.storeItemInfo.latitude;
            bean.longitude = item.storeItemInfo.longitude;
            bean.ctprvnLat = item.storeItemInfo.ctprvnLat;
            bean.ctprvnLng = item.storeItemInfo.ctprvnLng;
            bean.sigLat = item.storeItemInfo.sigLat;
            bean.sigLng = item.storeItemInfo.sigLng;
            bean.emdLat = item.storeItemInfo.emdLat;
            bean.emdLng = item.storeItemInfo.emdLng;
        } else if (item != null && item.naProductInfo != null) {
            bean.latitude = item.naProductInfo.latitude;
            bean.longitude = item.naProductInfo.longitude;
            bean.ctprvnLat = item.naProductInfo.ctprvnLat;
            bean.ctprvnLng = item.naProductInfo.ctprvnLng;
            bean.sigLat = item.naProductInfo.sigLat;
            bean.sigLng = item.naProductInfo.sigLng;
            bean.emdLat = item.naProductInfo.emdLat;
            bean.emdLng = item.naProductInfo.emdLng;
        } else {
            bean.latitude = 37.5305195;
            bean.longitude = 126.9634576;
        }
        return bean;
    }

    /**
     * Same copy for a bare class record, with the same fixed default when it is null.
     */
    public static LatLngBean getLatLng(ClassInfo item) {
        LatLngBean bean = new LatLngBean();
        if (item != null) {
            bean.latitude = item.latitude;
            bean.longitude = item.longitude;
            bean.ctprvnLat = item.ctprvnLat;
            bean.ctprvnLng = item.ctprvnLng;
            bean.sigLat = item.sigLat;
            bean.sigLng = item.sigLng;
            bean.emdLat = item.emdLat;
            bean.emdLng = item.emdLng;
        } else {
            bean.latitude = 37.5305195;
            bean.longitude = 126.9634576;
        }
        return bean;
    }


    /**
     * Gives "C", "S" or "NAP" by the first present sub-record, or null when the item is null or
     * has none.
     */
    public static String getItemType(ItemInfo item) {
        if (item == null) return null;
        if (item.classInfo != null) {
            return "C";
        } else if (item.storeItemInfo != null) {
            return "S";
        } else if (item.naProductInfo != null) {
            return "NAP";
        }
        return null;
    }

    /**
     * Changes the object in place and returns the same reference, so callers can use either one. A
     * null object or flag returns the object untouched.
     */
    public static Object getBookMarkChanged(Object objectItem, String bookmarkYn) {
        if(objectItem == null || bookmarkYn == null) return objectItem;

        if (objectItem instanceof ClassInfo) {
            ((ClassInfo) objectItem).bookMarked = bookmarkYn;
        } else if(objectItem instanceof StoreItemInfo) {
            ((StoreItemInfo) objectItem).bookMarked = bookmarkYn;
        } else if(objectItem instanceof ItemInfo) {
            // For an ItemInfo the sub-record to change is picked by itemType through StringUtils,
            // not by which sub-record is present; if the type says class but classInfo is null,
            // nothing changes.
            ItemInfo iItem = (ItemInfo) objectItem;

            if(StringUtils.isItemTypeClass(iItem.itemType)) {
                if(iItem.classInfo != null) iItem.classInfo.bookMarked = bookmarkYn;
            }else if(StringUtils.isItemTypeStore(iItem.itemType)) {
                if(iItem.storeItemInfo != null) iItem.storeItemInfo.bookMarked = bookmarkYn;
            }else if(StringUtils.isItemTypeNA(iItem.itemType)) {
                if(iItem.naProductInfo != null) {
                    // NA products store a boolean rather than the flag string: "Y" in any case
                    // gives true, any other value gives false.
                    if(bookmarkYn!= null && bookmarkYn.equalsIgnoreCase("Y")) {
                        iItem.naProductInfo.isBookMarked = true;
                    }else {
                        iItem.naProductInfo.isBookMarked = false;
                    }
                }
            }
        }

        return objectItem;
    }

    /**
     * Accepts an ItemInfo or a bare ClassInfo, StoreItemInfo or NaProductInfo; any other type, a
     * null, or an ItemInfo with no sub-record returns -1.
     */
    public static int getItemIdx(Object objectItem) {
        if (objectItem == null) {
            return -1;
        }
        if (objectItem instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) objectItem;
            if (itemInfo != null) {
                if (itemInfo.classInfo != null) {
                    return itemInfo.classInfo.idx;
                } else if (itemInfo.storeItemInfo != null) {
                    return itemInfo.storeItemInfo.idx;
                } else if (itemInfo.naProductInfo != null) {
                    return itemInfo.naProductInfo.itemIdx;
                }
            }
        } else if (objectItem instanceof ClassInfo) {
            ClassInfo classInfo = (ClassInfo) objectItem;
            if (classInfo != null) {
                return classInfo.idx;
            }
        } else if (objectItem instanceof StoreItemInfo) {
            StoreItemInfo storeItemInfo = (StoreItemInfo) objectItem;
            if (storeItemInfo != null) {
                return storeItemInfo.idx;
            }
        }  else if (objectItem instanceof NaProductInfo) {
            NaProductInfo naProductInfo = (NaProductInfo) objectItem;
            if (naProductInfo != null) {
                return naProductInfo.itemIdx;
            }
        }
        return -1;
    }

    /**
     * Unlike the ItemInfo version, this checks only each record's own latitude and longitude, not
     * the region pairs. A null entry passes the check and is copied into the result, while the log
     * line reports the position of each dropped record.
     */
    public ArrayList<ClassInfo> removeNullLocation(ArrayList<ClassInfo> datas) {
        if (datas == null) return null;
        ArrayList<ClassInfo> resultDatas = new ArrayList<>();
        int index = 0;
        for (ClassInfo data : datas) {
            boolean isRemove = false;

            if (data != null && (data.latitude == null || data.longitude == null) ) {
                isRemove = true;
                LogUtil.LogD("emdLat나 emdLng가 없음" + " => " + index);
            }

            if (!isRemove) {
                resultDatas.add(data);
            }

            // Counts every entry, kept or dropped, so the logged index is the position in the
            // input list.
            index++;
        }

        return resultDatas;
    }

}
