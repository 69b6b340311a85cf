/*
 * Adapts a list of CurationInfo items to a RecyclerView by handing holder creation and type
 * mapping to an HClassHolderManager, which is built in the constructor with the same fragment,
 * list and inflater. getItemViewType turns each item's curationType into a view type code, and the
 * manager maps that code back to a holder class in onCreateViewHolder. Binding then branches on
 * the holder class.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.fragments.diyhome.manager.HClassHolderManager;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.lib.network.packet.model.CurationInfo;

import java.util.List;

public class HClassHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Fragment mFragment;
    private LayoutInflater mInflater;

    private List<CurationInfo> mCurationList;
    private HClassHolderManager mHClassHomeManager;
    private onPageMoveListener mOnPageMoveListener;

    private String mId;
    private int typeCnt = 0;
    private int listSize;

    public HClassHomeAdapter(Fragment fm, List<CurationInfo> curationInfoList) {
        this.mFragment = fm;
        // The fragment must be attached when the adapter is built, so that getActivity returns a
        // context for the inflater.
        this.mInflater = LayoutInflater.from(fm.getActivity());
        this.mCurationList = curationInfoList;

        initCollectionManager();
    }

    /**
     * The listener is stored here and also passed on to the holder manager, whose holders use it.
     */
    public void setOnPageMoveListener(onPageMoveListener pageMoveListener){
        this.mOnPageMoveListener = pageMoveListener;
        if(mHClassHomeManager != null)
            mHClassHomeManager.setOnPageMoveListener(pageMoveListener);
    }

    private void initCollectionManager() {
        mHClassHomeManager = new HClassHolderManager(mFragment, mCurationList);
        mHClassHomeManager.setInflater(mInflater);
    }

    /**
     * The id is passed to the manager only when a holder is created, so holders created before
     * this call keep the old value.
     */
    public void setFirebaseContentType(String id){
        mId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mHClassHomeManager.getViewHolder(parent, viewType, mId);
    }

    /**
     * Pager holders get ids from fixed bases, so position 3 gives 55003 for a reply holder, 54003
     * for a best-sell holder and 45003 for a banner holder. The blocks stay apart while the
     * position is under 1000.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View pagers get position-based ids so each page row keeps a distinct id
        if(holder instanceof HClassHolderManager.CurationViewHolder){
            ((HClassHolderManager.CurationViewHolder)holder).dataBinding(mCurationList.get(position));
        } else if(holder instanceof HClassHolderManager.ReplyRecHolder){
            ((HClassHolderManager.ReplyRecHolder)holder).viewPager.setId(55000 + position);
            ((HClassHolderManager.ReplyRecHolder)holder).bindingData(position);
        } else if(holder instanceof HClassHolderManager.BestSellHolder){
            ((HClassHolderManager.BestSellHolder)holder).viewPager.setId(54000 + position);
            ((HClassHolderManager.BestSellHolder)holder).bindingData(position);
        } else if(holder instanceof HClassHolderManager.BannerHolder) {
            ((HClassHolderManager.BannerHolder) holder).viewPager.setId(45000 + position);
            ((HClassHolderManager.BannerHolder) holder).bindingData(position);
        } else if(holder instanceof HClassHolderManager.Image3Holder){
            ((HClassHolderManager.Image3Holder)holder).binding(position);
        } else if(holder instanceof HClassHolderManager.Image6Holder){
            ((HClassHolderManager.Image6Holder)holder).binding(position);
        }
    }

    @Override
    public int getItemCount() {
            return mCurationList.size();
    }

    /**
     * This type code reaches onCreateViewHolder, so the manager must map it to the holder class
     * that onBindViewHolder expects.
     */
    @Override
    public int getItemViewType(int position) {
        return mHClassHomeManager.getCollectionViewType(mCurationList.get(position).curationType);
    }

}
