/*
 * Shows a two-column grid of store items for one selected category, with a horizontal strip of
 * category buttons above it, and fetches the item list again whenever the selection changes. The
 * factory used picks one of two modes: a category array and index passed in by the caller, or a
 * main and sub category id that is matched against the categories returned by the first response.
 * Each response replaces mStoreCategoryInfo with the server's categories. mIndex is the shared
 * cursor into that array, read by the title, the strip, the request and the item adapter. Strip
 * taps, next-category taps and bookmark changes all lead back to requestCategoryList or the item
 * adapter.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassTypeMatchAdapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HomeClassCategoryAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

public class HClassCategoryListFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;

    private RecyclerView mHomeClassCategory;
    private RecyclerView mCategoryView;
    private CoordinatorLayout mCoordinatorLayout;

    private Response.HomeClassMainRes mHomeClassMainRes;
    private StoreCategoryInfo[] mStoreCategoryInfo = null;
    private HomeClassCategoryAdapter mHomeClassCategoryAdapter;
    private HClassTypeMatchAdapter mHClassTypeMatchAdapter;
    /**
     * Position of the selected category in mStoreCategoryInfo. setTitle and requestCategoryList
     * each treat a negative value as having no specific category.
     */
    private int mIndex = 0;
    /**
     * Horizontal pixel offset applied once to the category strip when the label is neither "temp"
     * nor "store".
     */
    private int mScrollX;
    private List<StoreItemInfo> mStoreItemListRes = new ArrayList<StoreItemInfo>();
    private String mCategoryLabel;
    /**
     * Set after the first call to setCategoryInfos, so the strip's initial scroll happens only
     * once.
     */
    private boolean mbFirstScroll = false;
    private String mBottomText;
    private StoreCategoryInfo mNextCategory;
    private Bundle mAnalyticsBundle = new Bundle();
    private String mCName;
    /**
     * Stays -1 for the array-based factory and is 0 for the id-based one. It decides whether the
     * strip is built up front and whether addStoreCategoryAll is called.
     */
    private int mStoreItemType = -1;
    private Integer mMainCategoryId;
    /**
     * Kept only until the first response has been matched against it. It is then cleared, so later
     * responses keep the index the user picks.
     */
    private Integer mSubCategoryId;

    /**
     * Array-based mode: the strip is built right away from categoryInfo with index selected, and
     * label decides how the strip is first scrolled.
     */
    public static HClassCategoryListFragment newInstance(int index, StoreCategoryInfo[] categoryInfo, String label, int scrollX) {
        HClassCategoryListFragment fragment = new HClassCategoryListFragment();
        fragment.mIndex = index;
        fragment.mStoreCategoryInfo = categoryInfo;
        fragment.mCategoryLabel = label;
        fragment.mScrollX = scrollX;
        return fragment;
    }

    /**
     * Id-based mode: no categories are known yet, so the strip is built only after the first
     * response. cName is used as the title once.
     */
    public static HClassCategoryListFragment newInstance(Integer mainCategoryId, Integer subCategoryId, String cName) {
        HClassCategoryListFragment fragment = new HClassCategoryListFragment();
        fragment.mStoreItemType = 0;
        fragment.mMainCategoryId = mainCategoryId;
        fragment.mSubCategoryId = subCategoryId;
        fragment.mCName = cName;
        return fragment;
    }


    /**
     * The order matters: views must be found before listeners and layout managers are attached,
     * and setCategoryInfos needs the strip's layout manager already set. In id-based mode
     * mStoreCategoryInfo is still null here, so the first request takes the fallback category.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_home_class_category_list_layout, container, false);

        initView();
        setListener();
        initLayoutManager();

        if (mStoreItemType != 0) {
            setCategoryInfos();
        }
        setTitle();
        requestCategoryList();
        return mThisView;
    }

    private void initView() {
        mHomeClassCategory = mThisView.findViewById(R.id.recyclerViewHomeClassCategory);
        mCategoryView = mThisView.findViewById(R.id.recyclerViewCategory);
        mCoordinatorLayout = mThisView.findViewById(R.id.layoutCoordinator);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    /**
     * Picks the title in this order: the one-time mCName, then a fixed literal when mIndex is
     * negative, then the selected category's sub name, then its main name, otherwise empty text.
     * mCName is cleared after use, so later category changes show the category's own name.
     */
    private void setTitle() {
        TextView title = mThisView.findViewById(R.id.textViewTitle);

        if (mCName != null) {
            title.setText(mCName);
            mCName = null;
        } else if (mIndex < 0) {
            title.setText("전체");
        } else if (mStoreCategoryInfo != null && mStoreCategoryInfo.length > 0) {
            if (mStoreCategoryInfo[mIndex].subCategoryName != null) {
                title.setText(mStoreCategoryInfo[mIndex].subCategoryName);
            } else if (mStoreCategoryInfo[mIndex].mainCategoryName != null) {
                title.setText(mStoreCategoryInfo[mIndex].mainCategoryName);
            }
        } else {
            title.setText("");
        }
    }

    private void initLayoutManager() {
        // The anonymous subclass blocks vertical scrolling, so the strip only moves sideways.
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mHomeClassCategory.setLayoutManager(categoryLayoutManager);
        mCategoryView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    /**
     * Creates the item adapter on first use and afterwards only swaps its list. On every call it
     * refreshes the analytics data, current category, bottom container and all three click
     * callbacks.
     */
    private void setAdapter() {
        if (mStoreItemListRes == null) {
            return;
        }
        if (mHClassTypeMatchAdapter == null) {
            mHClassTypeMatchAdapter = new HClassTypeMatchAdapter(this, mStoreItemListRes);
            mCategoryView.setAdapter(mHClassTypeMatchAdapter);
        } else {
            mHClassTypeMatchAdapter.setStoreItemList(mStoreItemListRes);
        }
        // Reading mStoreCategoryInfo[mIndex] throws when the array is null or mIndex is out of
        // range. The empty catch lets the remaining setup run in that case.
        try {
            mHClassTypeMatchAdapter.setAnalyticsBundle(mAnalyticsBundle);
            mHClassTypeMatchAdapter.setEventName("list_item_click");
            mHClassTypeMatchAdapter.setCurrentCategory(mStoreCategoryInfo[mIndex]);
        } catch (Exception e) {

        }
        mHClassTypeMatchAdapter.setBottomContainer(mBottomText, mNextCategory, mIndex);
        mHClassTypeMatchAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object bookmarkObject, Object position) {
                mRequestCommon.requestBookMark(bookmarkObject, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bBookmarked, String bookmarkCnt) {
                        // The adapter passes the position as an Object, so it is read back through
                        // its string form. On success the item's flag becomes "Y" or "N", and the
                        // list is handed to the adapter again so it redraws.
                        int pos = Integer.parseInt(position.toString());
                        if (bBookmarked) {
                            mStoreItemListRes.get(pos).bookMarked = "Y";
                            try {
                                // bundle is the same object as mAnalyticsBundle, so the category2
                                // value stays in the fragment's bundle for later events.
                                Bundle bundle = mAnalyticsBundle;
                                bundle.putString("category2", String.valueOf(mStoreCategoryInfo[mIndex].subCategoryId));
                                Analytics.send(getContext(), mStoreItemListRes.get(pos), bundle, "list_add_wishlist");
                            } catch (Exception e) {

                            }
                        } else {
                            mStoreItemListRes.get(pos).bookMarked = "N";
                        }

                        mHClassTypeMatchAdapter.setStoreItemList(mStoreItemListRes);
                    }
                });
            }
        });
        mHClassTypeMatchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The adapter supplies the clicked position as a boxed Integer. The item's idx
                // opens the detail screen.
                int pos = (int) object;
                if (mStoreItemListRes != null) {
                    StoreItemInfo storeItemInfo = mStoreItemListRes.get(pos);
                    SingleFragmentActivity.startStoreItemDetail(getActivity(), storeItemInfo.idx);
                }
            }
        });
        mHClassTypeMatchAdapter.setOnNextCategoryClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                if (object != null) {
                    int pos = (int) object;
                    // Moves to the next category and wraps at the end. With 5 categories, pos 2
                    // gives mIndex 3 and pos 4 gives mIndex 0.
                    if (pos == mStoreCategoryInfo.length - 1) {
                        mIndex = 0;
                    } else {
                        mIndex = ++pos;
                    }
                    setTitle();
                    // The strip is moved and the app bar reopened only when a strip adapter
                    // exists. The new list is requested in either case.
                    if (mHomeClassCategoryAdapter != null) {
                        mHomeClassCategoryAdapter.setSelectIndex(mIndex);
                        mHomeClassCategory.smoothScrollToPosition(mIndex);
                        mAppBarExpandHandler.sendEmptyMessageDelayed(0, 300);
                    }
                    requestCategoryList();

                }
            }
        });
    }

    /**
     * Bound to the main looper, so the delayed message touches views on the UI thread. Each
     * message expands the app bar fully.
     */
    private Handler mAppBarExpandHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AppBarLayout appBarLayout = mThisView.findViewById(R.id.appBar);
            appBarLayout.setExpanded(true);
        }
    };

    /**
     * Builds or refreshes the category strip from mStoreCategoryInfo and selects mIndex.
     * onCreateView calls it in array-based mode and the first response calls it in id-based mode,
     * so addStoreCategoryAll runs only in array-based mode.
     */
    private void setCategoryInfos() {
        StoreCategoryInfo[] categoryInfos = mStoreCategoryInfo;
        if (mHomeClassCategoryAdapter == null) {
            mHomeClassCategoryAdapter = new HomeClassCategoryAdapter(getActivity(), categoryInfos);
            mHomeClassCategory.setAdapter(mHomeClassCategoryAdapter);
        } else {
            mHomeClassCategoryAdapter.setStoreCategoryInfos(categoryInfos);
        }

        if (mStoreItemType != 0) {
            mHomeClassCategoryAdapter.addStoreCategoryAll();
        }
        mHomeClassCategoryAdapter.setButtonSelector(true);
        mHomeClassCategoryAdapter.setSelectIndex(mIndex);
        mHomeClassCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                if (object != null) {
                    int pos = (int) object;

                    // A strip tap uses the tapped position as the new index directly, without the
                    // wraparound of the next-category button. It then redraws every button so the
                    // selection moves.
                    mIndex = pos;
                    setTitle();
                    mAppBarExpandHandler.sendEmptyMessageDelayed(0, 300);
                    requestCategoryList();
                    mHomeClassCategoryAdapter.notifyDataSetChanged();
                }
            }
        });

        // First positioning: "temp" animates to the selected index, "store" jumps there, and any
        // other label scrolls by the saved pixel offset. For the first two, an index of -1 becomes
        // 0. The offset scroll is posted so it runs after the strip has been laid out.
        if (!mbFirstScroll) {
            if (mCategoryLabel != null && mCategoryLabel.equalsIgnoreCase("temp")) {
                mHomeClassCategory.smoothScrollToPosition((mIndex != -1) ? mIndex : 0);
            } else if (mCategoryLabel != null && mCategoryLabel.equalsIgnoreCase("store")) {
                mHomeClassCategory.scrollToPosition((mIndex != -1) ? mIndex : 0);
            } else {
                mHomeClassCategory.post(new Runnable() {
                    @Override
                    public void run() {
                        mHomeClassCategory.scrollBy(mScrollX, 0);
                    }
                });
            }
            mbFirstScroll = true;
        }
    }

    /**
     * Sends a single category, either the selected one or the fallback, and handles the reply on
     * the thread that created the Handler. The loading dialog is shown before sending and is
     * dismissed first in the callback, whatever the result.
     */
    private void requestCategoryList() {
        StoreCategoryInfo[] storeCategoryInfo = new StoreCategoryInfo[1];

        if (mStoreCategoryInfo == null || mIndex < 0 || mStoreCategoryInfo.length <= 0) {
            // no usable selection: fall back to main category 9
            storeCategoryInfo = new StoreCategoryInfo[1];
            StoreCategoryInfo temp = new StoreCategoryInfo();
            temp.mainCategoryId = 9;
            storeCategoryInfo[0] = temp;
        } else {
            storeCategoryInfo[0] = mStoreCategoryInfo[mIndex];
        }

        Request.ReqStoreListInfo req = new Request.ReqStoreListInfo();
        req.categoryInfos = storeCategoryInfo;
        req.userId = UserInfoManager.getUserId(getContext());

        showLoadingDlg();
        sendRequest(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                dismissLoadingDlg();
                Response.StoreItemListRes res = (Response.StoreItemListRes) msg.obj;
                if (res != null) {
                    // The server's categories replace the local array, so from here on mIndex
                    // indexes into this new list.
                    mStoreCategoryInfo = res.categoryInfos;

                    // Id-based mode only: selects the first category whose subCategoryId equals
                    // the requested one. With no match, mIndex keeps its current value. The strip
                    // is built just this once, because mSubCategoryId is cleared right after.
                    if (mStoreItemType == 0 && mSubCategoryId != null && mStoreCategoryInfo != null) {
                        int index = 0;
                        for (StoreCategoryInfo categoryInfo : mStoreCategoryInfo) {
                            if (categoryInfo != null && categoryInfo.subCategoryId != null && categoryInfo.subCategoryId.equals(mSubCategoryId)) {
                                mIndex = index;
                                break;
                            }
                            index++;
                        }
                        setCategoryInfos();
                        mSubCategoryId = null;
                    }

                    // The category name used by analytics events falls back to "curation" when the
                    // server sends none.
                    if (res.fbCategoryName != null) {
                        mAnalyticsBundle.putString("category", res.fbCategoryName);
                    } else {
                        mAnalyticsBundle.putString("category", "curation");
                    }

                    // A null or empty item list is handled like a null response: the grid is
                    // hidden and the empty layout is shown. The bottom message and next category
                    // change only when items arrive.
                    if (res.storeItemInfos != null && res.storeItemInfos.size() > 0) {
                        mStoreItemListRes = res.storeItemInfos;
                        mBottomText = res.bottomMessage;
                        mNextCategory = res.nextCategory;
                        if (mStoreItemListRes.size() > 0) {
                            mCategoryView.setVisibility(View.VISIBLE);
                            mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.GONE);
                            setAdapter();
                        } else {
                            setRandomImage();
                            mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.VISIBLE);
                            mCategoryView.setVisibility(View.GONE);
                        }
                    } else {
                        setRandomImage();
                        mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.VISIBLE);
                        mCategoryView.setVisibility(View.GONE);
                    }
                } else {
                    setRandomImage();
                    mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.VISIBLE);
                    mCategoryView.setVisibility(View.GONE);
                }

                // Runs after every response. The cast requires the app bar to sit in a
                // CoordinatorLayout with an AppBarLayout.Behavior. The drag callback refuses every
                // drag, so the app bar itself cannot be dragged by touch.
                AppBarLayout appBarLayout = mThisView.findViewById(R.id.appBar);
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });

                // Returning false marks the message as not handled by this callback, so the
                // Handler's own handleMessage runs as well.
                return false;
            }
        }));

    }

    /**
     * Sets the image from Const.getEmptyImage as the empty view's background.
     */
    private void setRandomImage() {
        ImageView ivEmpty = mThisView.findViewById(R.id.imageViewEmpty);
        ivEmpty.setBackgroundResource(Const.getEmptyImage());
    }

    /**
     * The back button is the only view that uses this listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageViewBack) {
            goBack();
        }
    }

}
