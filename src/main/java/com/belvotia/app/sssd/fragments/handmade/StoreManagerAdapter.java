/*
 * Feeds a RecyclerView from a list of StoreManagerData. View types, holder creation and teardown
 * are handed to a StoreHolderManager that shares the list. If construction fails, the adapter
 * reports zero items, so RecyclerView never asks for holders. setUpdateData swaps the list in both
 * places and refreshes.
 */
package com.belvotia.app.sssd.fragments.handmade;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.fragments.common.BaseViewHolder;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.model.StoreManagerData;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class StoreManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater          mInflater;
    private String                  mId;
    private boolean                 mbIsException = false;
    private ArrayList<StoreManagerData> mStoreManagerList;

    private StoreHolderManager      mStoreHolderManager;

    private Fragment mFragment;
    private onPageMoveListener      mOnPageMoveListener;

    public StoreManagerAdapter(Fragment fragment, ArrayList<StoreManagerData> data)
    {
        mFragment = fragment;
        // Any exception while getting the inflater or building the manager sets mbIsException
        // instead of leaving the constructor. mStoreHolderManager may then be null, which the null
        // checks in the setters and onDestoryView allow for.
        try
        {
            mInflater = LayoutInflater.from(mFragment.getActivity());
            mStoreManagerList = data;

            initCollectionManager();
        }
        catch (Exception e)
        {
            mbIsException = true;
        }
    }

    public void setOnPageMoveListener(onPageMoveListener listener)
    {
        mOnPageMoveListener = listener;

        if (mStoreHolderManager != null)
        {
            mStoreHolderManager.setOnPageMoveListener(listener);
        }
    }

    private void initCollectionManager()
    {
        mStoreHolderManager = new StoreHolderManager(mFragment, mStoreManagerList);
        mStoreHolderManager.setInflater(mInflater);
    }

    public void setUpdateData(ArrayList<StoreManagerData> data)
    {
        // Adapter and manager take the new list before notifyDataSetChanged, so rebinding reads
        // it. mbIsException is left unchanged, so an adapter whose setup failed still reports zero
        // items.
        mStoreManagerList = data;
        if (mStoreHolderManager != null)
        {
            mStoreHolderManager.updateData(data);
        }

        notifyDataSetChanged();
    }

    public void onDestoryView()
    {
        if (mStoreHolderManager != null)
        {
            mStoreHolderManager.onDestoryView();
        }
    }

    public void setFirebaseContentType(String id)
    {
        mId = id;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return mStoreHolderManager.getViewHolder(parent, viewType, mId);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.dataBinding(position);
    }

    @Override public int getItemCount()
    {
    	// Returning zero keeps RecyclerView from calling getItemViewType and onCreateViewHolder,
    	// which use a manager that may not exist.
    	if (mbIsException == true)
        {
            return 0;
        }

        return mStoreManagerList.size();
    }

    @Override public int getItemViewType(int position)
    {
        return mStoreHolderManager.getCollectionViewType(position);
    }
}
