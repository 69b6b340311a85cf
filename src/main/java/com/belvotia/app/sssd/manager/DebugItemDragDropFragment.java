/*
 * Lets the user reorder, delete or promote the image URLs of one DebugItem, sending each change to
 * the URL_APP_MAIN server. onCreateView builds a vertical RecyclerView whose DragDropAdapter
 * shares mDebugItem.imageList, with an ItemTouchHelper that drags a row only when the adapter
 * reports a touch on its thumbnail. A long press on a row opens a two-button popup that either
 * sets that image as the thumbnail or deletes it, and the request button sends the whole current
 * order. Every request carries the user id and mDebugItem.itemIdx and shows a loading dialog that
 * its reply handler dismisses.
 */
package com.belvotia.app.sssd.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.StartDragListener;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;

import java.util.List;

public class DebugItemDragDropFragment extends BaseFragment {

    /**
     * The item is kept only in this field, not in the arguments; with no item, onCreateView wires
     * just the two buttons.
     */
    public static DebugItemDragDropFragment newInstance(DebugItem debugItem) {
        DebugItemDragDropFragment fragment = new DebugItemDragDropFragment();
        fragment.mDebugItem = debugItem;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_debug_item_drag_drop_edit_layout, container, false);
        // Without an item there is no list and no adapter, so the request button's null check
        // makes it do nothing.
        if(mDebugItem == null) {
            setListener();
            return mThisView;
        }

        RecyclerView recyclerView = mThisView.findViewById(R.id.recyclerDragDrop);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds mDebugItem.imageList itself, so drags and deletes change the item's
        // own list in place. Its drag callback reaches touchHelper, which is assigned just below;
        // the null check covers any call before that.
        mDragDropAdapter = new DragDropAdapter(this, mDebugItem.imageList, new StartDragListener() {
            @Override
            public void requestDrag(RecyclerView.ViewHolder viewHolder) {
                if(touchHelper != null)
                    touchHelper.startDrag(viewHolder);
            }
        });
        // ItemMoveCallback turns off long-press dragging, so rows move only through startDrag from
        // the thumbnail touch above.
        ItemTouchHelper.Callback itemTouchHelper = new ItemMoveCallback(mDragDropAdapter);
        touchHelper = new ItemTouchHelper(itemTouchHelper);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mDragDropAdapter);

        mDragDropAdapter.setOnItemDeleteListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object p1, Object p2) {
                // The adapter passes the row position as a string, e.g. "2", which is parsed back
                // to index 2; this index and list are captured for both popup buttons.
                int index = Integer.parseInt(p1.toString());
                List<String> imageList = mDragDropAdapter.getImageList();

                CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());
                commonCenterPopup.setLeftButtonName("대표이미지 변경");
                commonCenterPopup.setRightButtonName("이미지 삭제");
                commonCenterPopup.setTitle("이미지 정보");
                commonCenterPopup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                commonCenterPopup.setDescription("해당 정보\n==> \n" + mDebugItem.itemIdx + "\n" + imageList.get(index));
                // The left button sets this image as the item's thumbnail, and the right button,
                // wired just below, deletes it.
                commonCenterPopup.setOnLeftClickListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        reqNaProductUpdateThumbUrl(imageList, index);
                    }
                });
                commonCenterPopup.setOnComeplteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        reqNaProductDeleteThumb(imageList, index);
                    }
                });

                commonCenterPopup.show();
            }

        });

        setListener();
        return mThisView;
    }


    /**
     * Sends the chosen URL as the new thumbnail; the local list stays as it is, and the reply only
     * closes the loading dialog.
     */
    private void reqNaProductUpdateThumbUrl(List<String> imageList, int index) {
        Request.ReqNaProductUpdateThumbUrl reqNaProductUpdateThumb = new Request.ReqNaProductUpdateThumbUrl();
        reqNaProductUpdateThumb.userId = UserInfoManager.getUserId(getContext());
        reqNaProductUpdateThumb.itemIdx = mDebugItem.itemIdx;
        reqNaProductUpdateThumb.thumbUrl = imageList.get(index);
        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, reqNaProductUpdateThumb, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
            }
        });
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Sends the adapter's list in its current order, including any drags made so far.
        mThisView.findViewById(R.id.textViewRequest).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mDragDropAdapter != null && mDragDropAdapter.getImageList() != null)
                    reqNaProductUpdateThumbOrd();
            }
        });
    }

    private void reqNaProductDeleteThumb(List<String> imageList, int index) {
        Request.ReqNaProductDeleteThumb reqNaProductDeleteThumb = new Request.ReqNaProductDeleteThumb();
        reqNaProductDeleteThumb.userId = UserInfoManager.getUserId(getContext());
        reqNaProductDeleteThumb.itemIdx = mDebugItem.itemIdx;
        reqNaProductDeleteThumb.thumbUrl = imageList.get(index);
        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, reqNaProductDeleteThumb, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();

                // The row is removed locally only once the reply arrives, at the index captured at
                // long-press time; because imageList is the adapter's own list, updateData mainly
                // forces every row to rebind.
                imageList.remove(index);
                mDragDropAdapter.updateData(imageList);
            }
        });
    }

    private void reqNaProductUpdateThumbOrd() {
        Request.ReqNaProductUpdateThumbOrd reqNaProductUpdateThumbOrd = new Request.ReqNaProductUpdateThumbOrd();
        reqNaProductUpdateThumbOrd.userId = UserInfoManager.getUserId(getContext());
        reqNaProductUpdateThumbOrd.itemIdx = mDebugItem.itemIdx;
        // This is the adapter's live list, so its order matches what is on screen.
        reqNaProductUpdateThumbOrd.imageList = mDragDropAdapter.getImageList();
        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, reqNaProductUpdateThumbOrd, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
            }
        });

    }

    public final static int ITEM_UPDATE_TYPE_TIME           = 0;
    public final static int ITEM_UPDATE_TYPE_INTRODUCE    = 1;
    public final static int ITEM_UPDATE_TYPE_CONTACT         = 2;
    private View mThisView;
    private EditText editTextItemReqUpdate;
    private DebugItem mDebugItem;
    private ItemTouchHelper touchHelper;
    private DragDropAdapter mDragDropAdapter;
}
