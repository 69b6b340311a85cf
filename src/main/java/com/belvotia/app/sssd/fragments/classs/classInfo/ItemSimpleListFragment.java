/*
 * Shows a list of items in a two-column grid, lets the user bookmark them, and may replace the
 * title with one from the server. newInstance stores the item array, title and listener. onCreate
 * copies the array into mObjectList, and onCreateView inflates the layout, binds the views,
 * attaches the adapter and sends the address-info request, in that order. A bookmark click on a
 * top-level entry sends a bookmark request. Its callback sets the flag on the clicked object,
 * writes the object back into mObjectList at the click position, refreshes the adapter and reports
 * to the listener. A child bookmark click only reports the item's current flag, and only when the
 * index given matches the item's own idx.
 */
package com.belvotia.app.sssd.fragments.classs.classInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.ItemMapController;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemSimpleListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Array given to newInstance. It is copied into mObjectList and also used to build the
     * address-info request; when it is null or empty, the list stays empty and no request is sent.
     */
    private ItemInfo[] mItemInfoList;
    private View mThisView;
    private RecyclerView mItemRecyclerView;
    private ItemMapController mItemMapController;
    private String mTitle;
    /**
     * Backing list handed to the adapter. Bookmark callbacks replace entries in it by click
     * position, so its order must match the adapter's positions.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();
    private TypeCommonAdapter mTypeCommonAdapter;
    /**
     * May be null; both bookmark paths check it before calling.
     */
    private OnBookmarkChangeListener mOnBookmarkChangeListener;


    /**
     * The three values are stored straight into fields rather than in a Bundle of fragment
     * arguments.
     */
    public static ItemSimpleListFragment newInstance(ItemInfo[] itemInfoList, String title
    ,OnBookmarkChangeListener onBookmarkChangeListener) {
        ItemSimpleListFragment fragment = new ItemSimpleListFragment();
        fragment.mItemInfoList = itemInfoList;
        fragment.mTitle = title;
        fragment.mOnBookmarkChangeListener = onBookmarkChangeListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing first means a second onCreate on the same instance does not double the entries:
        // with 3 items, two calls still leave 3, not 6.
        if (mObjectList != null && mObjectList.size() >0   ){
            mObjectList.clear();
        }

        if (mItemInfoList != null ){
            mObjectList.addAll(Arrays.asList(mItemInfoList));
        }

        // Built once per instance and used later by requestGetAddressInfo to build the request
        // parameters.
        if (mItemMapController == null ){
            mItemMapController = new ItemMapController(getActivity());
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come before setRecyclerAdapter, because the adapter is attached to the
        // mItemRecyclerView that initView finds.
        mThisView = inflater.inflate(R.layout.fragment_item_simple_list_layout, container, false);
        initView();
        setListener();
        setRecyclerAdapter();
        requestGetAddressInfo();
        return mThisView;
    }

    private void initView() {
        mItemRecyclerView = mThisView.findViewById(R.id.itemInfoRecyclerView);

        mItemRecyclerView.setLayoutManager(new GridLayoutManager(getActivity() , 2));

        // With a null title, the title view keeps its text from the layout until a server title
        // arrives.
        if (mTitle != null) {
            TextView mTitleView = mThisView.findViewById(R.id.textViewTitle);
            mTitleView.setText(mTitle);
        }

    }

    private void setRecyclerAdapter() {
        // The adapter is built once per instance. Later calls push the current list into it and
        // attach it to the current RecyclerView.
        if (mTypeCommonAdapter == null) {
            mTypeCommonAdapter = new TypeCommonAdapter(this,
                    mObjectList);

            mItemRecyclerView.setAdapter(mTypeCommonAdapter);
        } else {
            mTypeCommonAdapter.updateData(mObjectList);
            mItemRecyclerView.setAdapter(mTypeCommonAdapter);
        }

        // Reports only; it sends no request and does not change the list. The sub-objects are
        // checked in the order classInfo, storeItemInfo, naProductInfo, and the first non-null one
        // decides. For example, with objIdx 12, classInfo.idx 12 and bookMarked "y", the listener
        // gets true and "12". With objIdx 7 and the same item, nothing is reported.
        mTypeCommonAdapter.setOnChildBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object itemInfo, Object objIdx) {
                if (mOnBookmarkChangeListener != null ){

                    ItemInfo itemInfo1 = (ItemInfo) itemInfo;
                    String mSelectedIdx = objIdx.toString();
                    if ( itemInfo1.classInfo != null){
                        // Integer.parseInt throws NumberFormatException if objIdx is not a decimal
                        // integer.
                        if ( Integer.parseInt(mSelectedIdx )!= itemInfo1.classInfo.idx) {
                            return;
                        }
                        String mBookMarked = itemInfo1.classInfo.bookMarked;
                        // The comparison ignores case, so "Y" and "y" both count as bookmarked;
                        // null or any other value reports false.
                        if (mBookMarked != null && mBookMarked.equalsIgnoreCase("Y")) {
                            mOnBookmarkChangeListener.onBookmarkChanged(true, objIdx.toString());
                        } else {
                            mOnBookmarkChangeListener.onBookmarkChanged(false, objIdx.toString());
                        }
                    } else if (itemInfo1.storeItemInfo != null ){
                        if ( Integer.parseInt(mSelectedIdx )!= itemInfo1.storeItemInfo.idx) {
                            return;
                        }
                        String mBookMarked = itemInfo1.storeItemInfo.bookMarked;
                        if (mBookMarked != null && mBookMarked.equalsIgnoreCase("Y")) {
                            mOnBookmarkChangeListener.onBookmarkChanged(true, objIdx.toString());
                        } else {
                            mOnBookmarkChangeListener.onBookmarkChanged(false, objIdx.toString());
                        }

                    } else if (itemInfo1.naProductInfo != null ){
                        if ( Integer.parseInt(mSelectedIdx )!= itemInfo1.naProductInfo.itemIdx) {
                            return;
                        }
                        boolean mIsBookMarked = itemInfo1.naProductInfo.isBookMarked;
                        if ( mIsBookMarked) {
                            mOnBookmarkChangeListener.onBookmarkChanged(true, objIdx.toString());
                        } else {
                            mOnBookmarkChangeListener.onBookmarkChanged(false, objIdx.toString());
                        }

                    }


                }
            }
        });

        // Picks a type code for the request. ItemInfo passes its own itemType, ClassInfo passes
        // "C", StoreItemInfo passes "S" and NaProductInfo passes "NAP". Any other object leaves
        // the code null and the request is still sent.
        mTypeCommonAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object objInfo, Object idx) {

                String mItemType = null ;

                if (objInfo instanceof ItemInfo) {
                    ItemInfo mItemInfo = (ItemInfo) objInfo ;
                    mItemType = mItemInfo.itemType ;
                } else if (objInfo instanceof ClassInfo) {
                    mItemType = "C" ;
                } else if (objInfo instanceof StoreItemInfo) {
                    mItemType = "S" ;
                } else if (objInfo instanceof NaProductInfo) {
                    mItemType = "NAP" ;
                }

                mRequestCommon.requestBookMark(objInfo, mItemType, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmark, String bookmarkIdx) {

                        // position in the list comes from the adapter click, not from the request result
                        int mSelectIdx = Integer.parseInt(idx.toString()) ;
                        if (objInfo instanceof ItemInfo) {
                            ItemInfo mItemInfo = (ItemInfo) objInfo ;
                            // Here the sub-object to update is chosen by itemType through
                            // StringUtils, not by which field is non-null as in the child path.
                            // The chosen sub-object is assumed to be non-null.
                            if (StringUtils.isItemTypeClass(mItemInfo.itemType)) {
                                if (isBookmark) {
                                    mItemInfo.classInfo.bookMarked = "Y" ;
                                } else {
                                    mItemInfo.classInfo.bookMarked = "N" ;
                                }
                            } else if (StringUtils.isItemTypeStore(mItemInfo.itemType)) {
                                if (isBookmark) {
                                    mItemInfo.storeItemInfo.bookMarked = "Y" ;
                                } else {
                                    mItemInfo.storeItemInfo.bookMarked = "N" ;
                                }
                            } else if (StringUtils.isItemTypeNA(mItemInfo.itemType)) {
                                mItemInfo.naProductInfo.isBookMarked = isBookmark;
                            }
                            // Writes the same, now changed object back to the clicked position.
                            mObjectList.set(mSelectIdx, mItemInfo) ;
                        } else if (objInfo instanceof ClassInfo) {
                            ClassInfo mClassInfo = (ClassInfo) objInfo ;
                            if (isBookmark) {
                                mClassInfo.bookMarked = "Y" ;
                            } else {
                                mClassInfo.bookMarked = "N" ;
                            }
                            mObjectList.set(mSelectIdx, mClassInfo) ;
                        } else if (objInfo instanceof StoreItemInfo) {
                            StoreItemInfo mStoreItemInfo = (StoreItemInfo) objInfo ;
                            if (isBookmark) {
                                mStoreItemInfo.bookMarked = "Y" ;
                            } else {
                                mStoreItemInfo.bookMarked = "N" ;
                            }
                            mObjectList.set(mSelectIdx, mStoreItemInfo) ;
                        } else if (objInfo instanceof NaProductInfo) {
                            NaProductInfo mNaProductInfo = (NaProductInfo) objInfo ;
                            mNaProductInfo.isBookMarked = isBookmark;
                            mObjectList.set(mSelectIdx, mNaProductInfo);
                        }

                        // Pushes the updated list to the adapter so the bookmark state it shows
                        // changes.
                        mTypeCommonAdapter.updateData(mObjectList);

                        if (mOnBookmarkChangeListener != null ){
                            // Forwards the item's idx the request was sent for, as the child
                            // path does, not the click index.
                            mOnBookmarkChangeListener.onBookmarkChanged(isBookmark, bookmarkIdx);
                        }

                    }
                });
            }
        });

    }

    private void requestGetAddressInfo() {
        // A null or empty list sends no request and shows no loading dialog, so the title set in
        // initView stays.
        if (mItemInfoList == null){
            return;
        }

        if (mItemInfoList.length == 0){
            return;
        }

        // The cast throws ClassCastException if the controller returns any other request type.
        Request.ReqGetItemAddressInfo reqparam = (Request.ReqGetItemAddressInfo) mItemMapController.getItemAddressInfoParam(mItemInfoList);

        // The user id is set after the controller builds the parameters.
        reqparam.userId = UserInfoManager.getUserId(getActivity());

        // The dialog is shown before sending, and handleMessage dismisses it first, whatever the
        // result.
        mRequestCommon.showLoadingDlg();
        // Because the Handler runs on the main looper, handleMessage runs on the UI thread and may
        // update the title view.
        mRequestCommon.send(ServerList.URL_APP_MAIN, reqparam, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;
                // The title changes only for a non-null response with a valid result and a
                // non-null title. In every other case the title stays as it was.
                if (defaultRes != null && Const.isResponseValidate(defaultRes.result)) {
                    if (defaultRes.title != null ){
                        TextView mTitleView = mThisView.findViewById(R.id.textViewTitle);
                        mTitleView.setText(defaultRes.title);
                    }
                }
            }
        });

    }

    private void setListener() {

        // Routes the back image to this fragment's onClick.
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; clicks from any other view do nothing.
        if (v.getId() == R.id.imageViewBack) {
            goBack();
        }
    }

}
