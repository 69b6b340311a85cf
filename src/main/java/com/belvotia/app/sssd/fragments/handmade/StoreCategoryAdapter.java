/*
 * Shows store categories with one extra leading entry ahead of the categories array, binds each
 * row's icon and name, and opens the matching screen on tap. Positions are offset by one: position
 * 0 is the fixed leading label, and position n maps to mStoreCategoryInfo[n - 1]. Binding and
 * clicking share that offset and the same test on mainCategoryId 10. When binding, that test picks
 * a bundled icon, and when tapped it picks startDiyKitHome. Taps also send a
 * "store_navigation_click" analytics event carrying the shown category name.
 */
package com.belvotia.app.sssd.fragments.handmade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;

@SuppressWarnings("ALL")
public class StoreCategoryAdapter extends RecyclerView.Adapter
{
    private LayoutInflater     mInflater;
    private StoreCategoryInfo[] mStoreCategoryInfo;
    private StoreCategoryInfo[] mStoreMainCategoryInfo;
    private boolean             mbIsCategoryAll = false;

    private Fragment mFragment;

    public StoreCategoryAdapter(Fragment fragment, StoreCategoryInfo[] mainCategoryInfo, StoreCategoryInfo[] categoryInfo)
    {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mStoreMainCategoryInfo = mainCategoryInfo;
        mStoreCategoryInfo = categoryInfo;
    }

    public void addStoreCategoryAll()
    {
        mbIsCategoryAll = true;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_store_category_layout, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The first item is the "all categories" entry; the rest map to mStoreCategoryInfo shifted by one
        if (position == 0)
        {
            viewHolder.textViewCategoryName.setText("전체");
            viewHolder.imageViewCategory.setImageResource(R.mipmap.ic_store_all);
        }
        else
        {
            int categoryPosition = position - 1;

            // Entries with mainCategoryId 10 use a bundled icon. All others load
            // subCategoryIconUrl through GlideWrapper.
            if (mStoreCategoryInfo[categoryPosition].mainCategoryId == 10)
            {
                viewHolder.imageViewCategory.setImageResource(R.mipmap.ic_store_diydit);
            }
            else
            {
                GlideWrapper.LoadImage(mFragment.getActivity(), mStoreCategoryInfo[categoryPosition].subCategoryIconUrl, viewHolder.imageViewCategory);
            }

            // When both names are present, the sub-category name is set last and is the one shown.
            // When both are null, setText is not called on this path.
            String mainCategoryName = mStoreCategoryInfo[categoryPosition].mainCategoryName;
            String categoryName = mStoreCategoryInfo[categoryPosition].subCategoryName;

            if (mainCategoryName != null)
            {

                viewHolder.textViewCategoryName.setText(mainCategoryName);
            }

            if (categoryName != null)
            {

                viewHolder.textViewCategoryName.setText(categoryName);
            }

        }
    }

    @Override public int getItemCount()
    {
        // Adds one for the leading entry: a 3-element array gives 4 items, and position 2 binds
        // index 1. A null array gives 0 items, so onBindViewHolder never indexes a null array.
        return mStoreCategoryInfo == null ? 0 : mStoreCategoryInfo.length + 1;
    }

    public void setDiyKitPosition(int position)
    {

    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageViewCategory;
        public TextView  textViewCategoryName;

        public ViewHolder(View itemView)
        {
            super(itemView);

            // Views are looked up once per holder and reused on every rebind.
            imageViewCategory = (ImageView) itemView.findViewById(R.id.imageViewCategory);
            textViewCategoryName = (TextView) itemView.findViewById(R.id.textViewCategoryName);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    int position = getAdapterPosition();

                    if (position == RecyclerView.NO_POSITION)
                    {
                        return;
                    }

                    Bundle bundle = new Bundle();

                   // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current
                   // position. Those clicks are ignored above, so only position 0 takes the
                   // leading-entry path.
                   if (position <= 0)
                   {
                       bundle.putString("category", "전체");

                       Analytics.send(mFragment.getContext(), null, bundle, "store_navigation_click");
                       // The leading entry passes index -1 with the full category array and a null
                       // source string. Other entries pass their own index and "store".
                       SingleFragmentActivity.startHomeClassCategoryList(mFragment.getActivity(), -1, mStoreCategoryInfo, null,
                                                                         0);
                   }
                   else
                   {
                       int categoryPosition = position - 1;

                       // Only non-leading positions reach here, and they exist only when the array
                       // is non-null, so categoryPosition is within 0..length-1.
                       if (mStoreCategoryInfo != null && mStoreCategoryInfo[categoryPosition].mainCategoryId == 10)
                       {
                           SingleFragmentActivity.startDiyKitHome(mFragment.getContext());
                       }
                       else
                       {
                           // Navigation starts before the analytics block. Any exception while
                           // building or sending the event is caught below without stopping the
                           // screen change.
                           SingleFragmentActivity.startHomeClassCategoryList(mFragment.getActivity(), categoryPosition,
                                                                             mStoreCategoryInfo, "store",
                                                                             0);

                           try
                           {
                               String mainCategoryName = mStoreCategoryInfo[categoryPosition].mainCategoryName;
                               String categoryName = mStoreCategoryInfo[categoryPosition].subCategoryName;

                               // As in binding, a non-null sub-category name overwrites the
                               // "category" value taken from the main name.
                               if (mainCategoryName != null)
                               {
                                   bundle.putString("category", mainCategoryName);
                               }

                               if (categoryName != null)
                               {
                                   bundle.putString("category", categoryName);
                               }

                               Analytics.send(mFragment.getContext(), null, bundle, "store_navigation_click");
                           }
                           catch (Exception e)
                           {
                           }
                       }
                   }
                }
            });
        }
    }
}
