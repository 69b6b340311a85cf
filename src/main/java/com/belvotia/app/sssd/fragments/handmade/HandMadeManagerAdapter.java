/*
 * Feeds a RecyclerView from a list of HandMadeData. Holder creation and view-type choice are
 * handed to a HandMadeHolderManager, which the constructor builds over the same list. The adapter
 * itself supplies only the item count, and it forwards the page-move listener and the content id
 * string to that manager.
 */
package com.belvotia.app.sssd.fragments.handmade;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.fragments.common.BaseViewHolder;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.model.HandMadeData;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class HandMadeManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater          mInflater;
    private String                  mId;

    private ArrayList<HandMadeData> mHandMadeList;

    private HandMadeHolderManager   mHandMadeHolderManager;

    private Fragment                mFragment;
    private onPageMoveListener      mOnPageMoveListener;

    public HandMadeManagerAdapter(Fragment fragment, ArrayList<HandMadeData> handMadeList)
    {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mHandMadeList = handMadeList;

        // The manager is built here, so it already exists when any setter or RecyclerView callback
        // runs.
        initCollectionManager();
    }

    public void setOnPageMoveListener(onPageMoveListener listener)
    {
        mOnPageMoveListener = listener;

        if (mHandMadeHolderManager != null)
        {
            mHandMadeHolderManager.setOnPageMoveListener(listener);
        }
    }

    private void initCollectionManager()
    {
        mHandMadeHolderManager = new HandMadeHolderManager(mFragment, mHandMadeList);
        mHandMadeHolderManager.setInflater(mInflater);
    }

    /**
     * mId is read only in onCreateViewHolder, so holders created before this call keep the earlier
     * value.
     */
    public void setFirebaseContentType(String id)
    {
        mId = id;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return mHandMadeHolderManager.getViewHolder(parent, viewType, mId);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder the manager returns must extend BaseViewHolder, or this cast throws
        // ClassCastException.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.dataBinding(position);
    }

    @Override public int getItemCount()
    {
        return mHandMadeList.size();
    }

    @Override public int getItemViewType(int position)
    {
        return mHandMadeHolderManager.getCollectionViewType(position);
    }
}
