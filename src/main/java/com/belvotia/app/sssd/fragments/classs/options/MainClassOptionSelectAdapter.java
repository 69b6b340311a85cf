/*
 * Keeps the user's chosen main options and shows each one as a RecyclerView row. In a row the
 * count can be changed, sub-options can be picked or removed, and the row can be closed. Three
 * lists are kept index-aligned: the cloned main options, each row's SubOptionContainer of picked
 * sub-options, and each row's picker ClassOptionAdapter. addClassSelectOptionItem appends to all
 * three, and the close button removes from all three at one index. The totals methods and
 * getSelectedMainOptionList walk the lists by that shared index. Count and selection changes call
 * the OnUpdateUIListener so the host can recompute totals.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.app.sssd.views.ClassSubOptionItemView;
import com.belvotia.lib.network.packet.model.ClassMainOptionDiscountInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;

import java.util.ArrayList;

public class MainClassOptionSelectAdapter extends RecyclerView.Adapter<MainClassOptionSelectAdapter.MainClassOptionSelectItemViewHolder> {

    /**
     * Optional callback fired after changes to counts or selections; while null, changes are made
     * silently.
     */
    private OnUpdateUIListener updateUIListener;

    /**
     * Cloned main options, one per row; index i here must match index i in the two lists below,
     * because every totals method reads them together by index.
     */
    ArrayList<ClassMainOptionInfo> mainOptionInfoArrayList = new ArrayList<>();
    ArrayList<SubOptionContainer> subOptionContainerArrayList = new ArrayList<>();

    /**
     * One picker adapter per row, created when the row is added, so rebinding a row reuses the
     * same adapter instance instead of creating a new one.
     */
    ArrayList<ClassOptionAdapter> classOptionAdapterArrayList = new ArrayList<>();

    /**
     * Its activity is used to inflate rows, build sub-option views and read resources, so it must
     * be attached whenever rows are created or bound.
     */
    Fragment fragment;

    public MainClassOptionSelectAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setUpdateUIListener(OnUpdateUIListener updateUIListener) {
        this.updateUIListener = updateUIListener;
    }

    /**
     * Builds the order payload by cloning each row's main option, clearing its discount tiers and
     * replacing its sub-option array with only the sub-options picked in that row, or null when
     * none are picked. A row whose clone throws is left out, so the result can be shorter than the
     * row count.
     */
    public ClassMainOptionInfo[] getSelectedMainOptionList() {
        ArrayList<ClassMainOptionInfo> result = new ArrayList<>();

        for (int i = 0; i < mainOptionInfoArrayList.size(); i++) {

            try
            {
                ClassMainOptionInfo classMainOptionInfo = (ClassMainOptionInfo)mainOptionInfoArrayList.get(i).clone();
                // Only the copy loses its tiers; the row keeps them for getDisCountPrice.
                classMainOptionInfo.discountInfos = null;

                SubOptionContainer subOptionContainer = subOptionContainerArrayList.get(i);
                if(subOptionContainer.classSubOptionInfoArrayList != null && subOptionContainer.classSubOptionInfoArrayList.size() > 0)
                {
                    classMainOptionInfo.classSubOptionInfos = subOptionContainer.classSubOptionInfoArrayList.toArray(new ClassSubOptionInfo[subOptionContainer.classSubOptionInfoArrayList.size()]);
                }
                else
                {
                    classMainOptionInfo.classSubOptionInfos = null;
                }
                result.add(classMainOptionInfo);

            }
            catch (Exception e)
            {
                continue;
            }
        }

        return result.toArray(new ClassMainOptionInfo[result.size()]);
    }

    /**
     * Sums price times numberOf for each main option plus each of its picked sub-options; e.g. a
     * main option priced 10000 with numberOf 2 and one sub-option priced 3000 with numberOf 1 give
     * 20000 + 3000 = 23000 for that row.
     */
    public int getOrderPrice() {
        int price = 0;
        for (int i = 0; i < mainOptionInfoArrayList.size(); i++) {
            ClassMainOptionInfo mainOption = mainOptionInfoArrayList.get(i);
            int subOptionPrice = 0;
            SubOptionContainer subOptionContainer = subOptionContainerArrayList.get(i);

            int mainOptionPrice = mainOption.price * mainOption.numberOf;
            for (ClassSubOptionInfo classSubOptionInfo : subOptionContainer.classSubOptionInfoArrayList) {
                subOptionPrice += classSubOptionInfo.price * classSubOptionInfo.numberOf;
            }

            price += mainOptionPrice + subOptionPrice;
        }

        return price;
    }

    /**
     * Same walk as getOrderPrice but multiplies quantity by numberOf to get a unit count; e.g.
     * quantity 3 with numberOf 2 plus a sub-option with quantity 1 and numberOf 1 gives 6 + 1 = 7.
     */
    public int getOrderCount()
    {
        int count = 0;

        for (int i = 0; i < mainOptionInfoArrayList.size(); i++) {
            ClassMainOptionInfo mainOption = mainOptionInfoArrayList.get(i);
            int subOptionPrice = 0;
            SubOptionContainer subOptionContainer = subOptionContainerArrayList.get(i);

            int mainOptionCount = mainOption.quantity * mainOption.numberOf;
            for (ClassSubOptionInfo classSubOptionInfo : subOptionContainer.classSubOptionInfoArrayList) {
                subOptionPrice += classSubOptionInfo.numberOf * classSubOptionInfo.quantity;
            }
            count += mainOptionCount + subOptionPrice;
        }


        return count;
    }

    /**
     * Computes each row's unit count as getOrderCount does, then applies that row's discount
     * tiers. Because the loop stops at the first qualifying tier, the array order decides the
     * winner: tiers {perQuantity 10, 500} then {perQuantity 5, 300} with 7 units skip the first
     * and add 300 * 7 = 2100. Rows with no tiers or no reached tier add nothing.
     */
    public int getDisCountPrice()
    {
        int result = 0;
        for (int i = 0; i < mainOptionInfoArrayList.size(); i++) {
            ClassMainOptionInfo mainOption = mainOptionInfoArrayList.get(i);
            int subOptionPrice = 0;
            SubOptionContainer subOptionContainer = subOptionContainerArrayList.get(i);

            int mainOptionCount = mainOption.quantity * mainOption.numberOf;
            if(subOptionContainer.classSubOptionInfoArrayList != null)
            {
                for (ClassSubOptionInfo classSubOptionInfo : subOptionContainer.classSubOptionInfoArrayList) {
                    subOptionPrice += classSubOptionInfo.numberOf * classSubOptionInfo.quantity;
                }
            }


            int orderItem = mainOptionCount + subOptionPrice;
            if(mainOption.discountInfos != null)
            {
                // the first discount tier whose threshold is reached applies to the whole quantity
                for(ClassMainOptionDiscountInfo optionDiscountInfo : mainOption.discountInfos)
                {
                    if(optionDiscountInfo.perQuantity <= orderItem)
                    {
                        result += optionDiscountInfo.disCountPrice * orderItem;
                        break;
                    }

                }
            }

        }


        return result;
    }

    /**
     * Appends a row from a clone of the given option with numberOf reset to 1, and replaces its
     * offered sub-options with clones also set to 1, so edits in the row do not touch the caller's
     * object. A new empty SubOptionContainer and picker adapter are appended at the same index. If
     * cloning the main option throws, none of the lists change.
     */
    public void addClassSelectOptionItem(ClassMainOptionInfo classMainOptionInfo) {

        try {
            ClassMainOptionInfo clonedClassMainOptionInfo = (ClassMainOptionInfo) classMainOptionInfo.clone();
            clonedClassMainOptionInfo.numberOf = 1;
            if (classMainOptionInfo.classSubOptionInfos != null && classMainOptionInfo.classSubOptionInfos.length > 0) {
                ArrayList<ClassSubOptionInfo> subOptionInfos = new ArrayList<>();
                for (ClassSubOptionInfo subOptionInfo : clonedClassMainOptionInfo.classSubOptionInfos) {
                    try {
                        ClassSubOptionInfo subOptionInfoClone = (ClassSubOptionInfo) subOptionInfo.clone();
                        subOptionInfoClone.numberOf = 1;
                        subOptionInfos.add(subOptionInfoClone);
                    } catch (Exception e) {
                        // A sub-option that cannot be cloned is dropped from the row's offered
                        // sub-options.
                        continue;
                    }
                }
                clonedClassMainOptionInfo.classSubOptionInfos = subOptionInfos.toArray(new ClassSubOptionInfo[subOptionInfos.size()]);
            }
            mainOptionInfoArrayList.add(clonedClassMainOptionInfo);

            ClassOptionAdapter classOptionAdapter = new ClassOptionAdapter(this.fragment);
            SubOptionContainer subOptionContainer = new SubOptionContainer();
            subOptionContainerArrayList.add(subOptionContainer);

            classOptionAdapterArrayList.add(classOptionAdapter);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public MainClassOptionSelectItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.item_main_class_option_container, parent, false);
        return new MainClassOptionSelectItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainClassOptionSelectItemViewHolder holder, int position) {
        // The row binds the list's own instance, so the count buttons below change the same object
        // that the totals methods read.
        ClassMainOptionInfo mainOptionInfo = mainOptionInfoArrayList.get(position);

        // Ensures the shown count is at least 1 when an option arrives with zero.
        if (mainOptionInfo.numberOf == 0) {
            mainOptionInfo.numberOf = 1;
        }

        holder.textViewClassMainOptionTitle.setText(mainOptionInfo.title);
        holder.textViewClassMainOptionModifyTitle.setText(mainOptionInfo.title);

        TextView textViewNumberOf = (TextView) holder.modifyInfoContainer.findViewById(R.id.textViewNumberOf);
        textViewNumberOf.setText(mainOptionInfo.numberOf + "");

        // Increase has no upper bound; the text is updated in place and the listener lets the host
        // refresh totals.
        holder.modifyInfoContainer.findViewById(R.id.btnIncreaseItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainOptionInfo.numberOf++;
                TextView textViewNumberOf = (TextView) holder.modifyInfoContainer.findViewById(R.id.textViewNumberOf);
                textViewNumberOf.setText(mainOptionInfo.numberOf + "");

                if (updateUIListener != null) {
                    updateUIListener.onUpdateUI();
                }
            }
        });

        holder.modifyInfoContainer.findViewById(R.id.btnDecreaseItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count never drops below 1; a decrease at 1 still redraws the text and
                // notifies.
                if (mainOptionInfo.numberOf > 1) {
                    mainOptionInfo.numberOf--;
                }

                TextView textViewNumberOf = (TextView) holder.modifyInfoContainer.findViewById(R.id.textViewNumberOf);
                textViewNumberOf.setText(mainOptionInfo.numberOf + "");

                if (updateUIListener != null) {
                    updateUIListener.onUpdateUI();
                }

            }
        });


        // Fetched at bind time; the remove and picker listeners below capture this container and
        // the bound main option.
        SubOptionContainer subOptionContainer = subOptionContainerArrayList.get(position);

        // Reads the holder's current adapter position at click time, and ignores the click while
        // the row has no position until it is rebound.
        holder.itemView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // All three lists drop the same index to stay aligned; removing from only one
                // would shift every later row's sub-options and picker adapter onto the wrong main
                // option.
                mainOptionInfoArrayList.remove(currentPosition);
                subOptionContainerArrayList.remove(currentPosition);
                classOptionAdapterArrayList.remove(currentPosition);
                notifyDataSetChanged();

                if (updateUIListener != null) {
                    updateUIListener.onUpdateUI();
                }


            }
        });

        // The sub-option area appears only when the main option offers sub-options. Its picked
        // views are cleared and rebuilt on every bind, so a rebind never duplicates them.
        if (mainOptionInfo.classSubOptionInfos != null && mainOptionInfo.classSubOptionInfos.length > 0) {

            holder.layoutSubOptionContainer.setVisibility(View.VISIBLE);
            holder.layoutSelectSubOptionContainer.removeAllViews();
            // Walks the sub-options already picked in this row, not the offered ones.
            for (ClassSubOptionInfo classSubOptionInfo : subOptionContainer.classSubOptionInfoArrayList) {
                ClassSubOptionItemView classSubOptionItemView = new ClassSubOptionItemView(this.fragment.getActivity());
                classSubOptionItemView.setOnItemOrderListsener(new OnUpdateUIListener() {
                    @Override
                    public void onUpdateUI() {
                        if (updateUIListener != null) {
                            updateUIListener.onUpdateUI();
                        }
                    }
                });
                holder.layoutSelectSubOptionContainer.addView(classSubOptionItemView);

                classSubOptionItemView.setClassSubOptionInfo(classSubOptionInfo);
                classSubOptionItemView.setOnItemRemoveListener(new ClassSubOptionRemoveListener() {
                    @Override
                    public void onRemove(View view, Object object) {
                        holder.layoutSelectSubOptionContainer.removeView(view);
                        // Removing the object from the container stops the totals counting it;
                        // notifyDataSetChanged then rebinds and rebuilds the row.
                        subOptionContainer.classSubOptionInfoArrayList.remove(object);
                        notifyDataSetChanged();
                        if (updateUIListener != null) {
                            updateUIListener.onUpdateUI();
                        }

                    }
                });
            }


            ClassOptionAdapter classOptionAdapter = classOptionAdapterArrayList.get(position);
            // The picker offers the row's cloned sub-options, so a picked entry is the same object
            // the container then holds and the totals read.
            classOptionAdapter.setClassSubOptionInfos(mainOptionInfo.classSubOptionInfos);
            classOptionAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object object) {
                    // Closes the picker as soon as an entry is chosen.
                    holder.classOptionSelectView.hideSelectItem();

                    ClassSubOptionInfo classSubOptionInfo = (ClassSubOptionInfo) object;
                    // A sub-option whose idx is already picked in this row is ignored:
                    // addClassSubOptionInfo returns false and nothing is added or redrawn. On
                    // success, the rebind from notifyDataSetChanged rebuilds the picked views with
                    // their listeners.
                    if (subOptionContainer.addClassSubOptionInfo(classSubOptionInfo)) {
                        ClassSubOptionItemView classSubOptionItemView = new ClassSubOptionItemView(fragment.getActivity());
                        holder.layoutSelectSubOptionContainer.addView(classSubOptionItemView);
                        classSubOptionItemView.setClassSubOptionInfo(classSubOptionInfo);

                        if (updateUIListener != null) {
                            updateUIListener.onUpdateUI();
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            holder.classOptionSelectView.setAdapter(classOptionAdapter);
        } else {
            holder.layoutSubOptionContainer.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mainOptionInfoArrayList.size();
    }


    /**
     * Holds one row's views. The remove button inside the count control is hidden because rows are
     * removed with the close button. The picker title is set once per holder.
     */
    class MainClassOptionSelectItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewClassMainOptionTitle;
        private View modifyInfoContainer;
        public TextView textViewClassMainOptionModifyTitle;
        public TextView textViewNumberOf;
        private LinearLayout layoutSelectSubOptionContainer;
        private RecyclerView recyclerView;
        private ClassOptionSelectView classOptionSelectView;
        private LinearLayout layoutSubOptionContainer;

        public MainClassOptionSelectItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewClassMainOptionTitle = (TextView) itemView.findViewById(R.id.textViewClassMainOptionTitle);
            modifyInfoContainer = itemView.findViewById(R.id.modifyInfoContainer);
            modifyInfoContainer.findViewById(R.id.btnRemove).setVisibility(View.GONE);
            textViewClassMainOptionModifyTitle = (TextView) modifyInfoContainer.findViewById(R.id.textViewTitle);
            textViewNumberOf = (TextView) modifyInfoContainer.findViewById(R.id.textViewNumberOf);
            classOptionSelectView = (ClassOptionSelectView) itemView.findViewById(R.id.classOptionSelectView);
            classOptionSelectView.setTitle(MainClassOptionSelectAdapter.this.fragment.getActivity().getResources().getString(R.string.select_option_title));

            layoutSubOptionContainer = (LinearLayout) itemView.findViewById(R.id.layoutSubOptionContainer);
            layoutSelectSubOptionContainer = (LinearLayout) itemView.findViewById(R.id.layoutSelectSubOptionContainer);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        }
    }


    /**
     * Picked sub-options of one row. addClassSubOptionInfo rejects an entry whose idx is already
     * present, returns true only when it adds one, and notifies the update listener itself on each
     * add.
     */
    private class SubOptionContainer {
        public ArrayList<ClassSubOptionInfo> classSubOptionInfoArrayList = new ArrayList<>();

        public boolean addClassSubOptionInfo(ClassSubOptionInfo classSubOptionInfo) {
            for (ClassSubOptionInfo classSubOptionInfo1 : classSubOptionInfoArrayList) {
                if (classSubOptionInfo1.idx == classSubOptionInfo.idx) {
                    return false;
                }
            }

            classSubOptionInfoArrayList.add(classSubOptionInfo);

            if (updateUIListener != null) {
                updateUIListener.onUpdateUI();
            }
            return true;
        }
    }


}
