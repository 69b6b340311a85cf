/*
 * Shows option items from one of two lists. Picked sub-options are drawn read-only. Additional
 * options are drawn with count buttons and a remove button. When both lists are set, the row count
 * comes from the additional-option list but rows are drawn from the sub-option list. Prices,
 * counts and the selection array read only the additional-option list. Most changes to that list
 * or its counts notify the update listener so the host can recompute totals.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class OptionItemAdapter extends RecyclerView.Adapter<OptionItemAdapter.OptionItemViewHolder> {

    Fragment fragment;
    /**
     * Null until first set or added; while null, getSelectedClassAddOptionList returns null and
     * the count and price totals return 0.
     */
    private ArrayList<ClassAddOptionInfo> addOptionInfoArrayList;
    private ArrayList<ClassSubOptionInfo> subOptionInfoArrayList;
    private OnUpdateUIListener updateListener;
    /**
     * Groups thousands with commas and no decimals, e.g. 12000 becomes "12,000" before the won
     * sign is appended.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    public OptionItemAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setUpdateListener(OnUpdateUIListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Creates the sub-option list on first use and appends with no duplicate check.
     */
    public void addClassSubOptionInfo(ClassSubOptionInfo classSubOptionInfo) {
        if (subOptionInfoArrayList == null) {
            subOptionInfoArrayList = new ArrayList<>();
        }
        this.subOptionInfoArrayList.add(classSubOptionInfo);
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty array when nothing was ever set, so callers must handle
     * null.
     */
    public ClassAddOptionInfo[] getSelectedClassAddOptionList() {
        if (this.addOptionInfoArrayList == null) {
            return null;
        }
        return this.addOptionInfoArrayList.toArray(new ClassAddOptionInfo[this.addOptionInfoArrayList.size()]);
    }

    /**
     * Sums numberOf, not quantity, over the additional options; e.g. counts 2 and 1 give 3.
     */
    public int getAddOptionCount() {
        if (this.addOptionInfoArrayList == null) {
            return 0;
        }

        int count = 0;
        for (ClassAddOptionInfo classAddOptionInfo : this.addOptionInfoArrayList) {
            count += classAddOptionInfo.numberOf;
        }

        return count;

    }

    /**
     * Replaces the contents with the given array's own objects and notifies the listener before
     * redrawing. A null array throws once the loop starts.
     */
    public void setClassAddOptionInfo(ClassAddOptionInfo[] classAddOptionInfos) {
        if (this.addOptionInfoArrayList == null) {
            this.addOptionInfoArrayList = new ArrayList<>();
        }

        if (addOptionInfoArrayList.size() != 0) {
            addOptionInfoArrayList.clear();
            this.addOptionInfoArrayList = new ArrayList<>();
        }
        for (ClassAddOptionInfo classAddOptionInfo : classAddOptionInfos) {
            addOptionInfoArrayList.add((classAddOptionInfo));
        }

        if (updateListener != null) {
            updateListener.onUpdateUI();
        }
        notifyDataSetChanged();
    }

    /**
     * Skips an option whose idx is already listed. Otherwise it sets the count to 1 on the passed
     * object itself and adds it. Unlike the other add and set methods here, this one does not call
     * the update listener.
     */
    public void addClassAddOptionInfo(ClassAddOptionInfo classAddOptionInfo) {
        if (this.addOptionInfoArrayList == null) {
            this.addOptionInfoArrayList = new ArrayList<>();
        }

        for (ClassAddOptionInfo currentClassAddOptionInfo : addOptionInfoArrayList) {
            if (currentClassAddOptionInfo.idx == classAddOptionInfo.idx) {
                return;
            }
        }
        classAddOptionInfo.numberOf = 1;
        this.addOptionInfoArrayList.add(classAddOptionInfo);
        notifyDataSetChanged();
    }

    /**
     * Appends the given options as they are, keeping their current counts, with no idx check.
     */
    public void addStoreAddOptionInit(ClassAddOptionInfo[] classAddOptionInfos) {
        if (this.addOptionInfoArrayList == null) {
            this.addOptionInfoArrayList = new ArrayList<>();
        }

        this.addOptionInfoArrayList.addAll(Arrays.asList(classAddOptionInfos));

        if (updateListener != null) {
            updateListener.onUpdateUI();
        }
        notifyDataSetChanged();
    }

    /**
     * Sums price times numberOf over the additional options only; e.g. price 5000 at count 3 adds
     * 15000, and sub-options are never counted.
     */
    public int getPrice() {
        int price = 0;
        if (this.addOptionInfoArrayList != null) {
            for (ClassAddOptionInfo classAddOptionInfo : this.addOptionInfoArrayList) {
                price += classAddOptionInfo.numberOf * classAddOptionInfo.price;
            }
        }
        return price;
    }

    @NonNull
    @Override
    public OptionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.item_class_sub_option_select, parent, false);

        return new OptionItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionItemViewHolder holder, final int position) {

        // Sub-option rows get no click listeners, and the early return keeps the additional-option
        // branch from running.
        if (this.subOptionInfoArrayList != null) {
            ClassSubOptionInfo classSubOptionInfo = this.subOptionInfoArrayList.get(position);
            holder.textViewNumberOf.setText(classSubOptionInfo.numberOf + "");
            holder.textViewTitle.setText(classSubOptionInfo.title);
            int price = classSubOptionInfo.price * classSubOptionInfo.numberOf;
            holder.textViewOptionPrice.setText(formatter.format(price) + "원");
            return;
        }

        if (this.addOptionInfoArrayList != null) {
            ClassAddOptionInfo classAddOptionInfo = this.addOptionInfoArrayList.get(position);
            holder.textViewTitle.setText(classAddOptionInfo.title);
            holder.textViewNumberOf.setText(classAddOptionInfo.numberOf + "");
            int price = classAddOptionInfo.price * classAddOptionInfo.numberOf;
            holder.textViewOptionPrice.setText(formatter.format(price) + "원");


            // Decrease clamps at 1, so the smallest count is 1; the row text is redrawn in place
            // without notifyDataSetChanged.
            holder.itemView.findViewById(R.id.btnDecreaseItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    classAddOptionInfo.numberOf--;
                    if(classAddOptionInfo.numberOf < 1)
                    {
                        classAddOptionInfo.numberOf = 1;
                    }
                    holder.textViewNumberOf.setText(classAddOptionInfo.numberOf + "");
                    int price = classAddOptionInfo.price * classAddOptionInfo.numberOf;
                    holder.textViewOptionPrice.setText(formatter.format(price) + "원");

                    if (updateListener != null) {
                        updateListener.onUpdateUI();
                    }
                }
            });

            holder.itemView.findViewById(R.id.btnIncreaseItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    classAddOptionInfo.numberOf++;

                    holder.textViewNumberOf.setText(classAddOptionInfo.numberOf + "");
                    int price = classAddOptionInfo.price * classAddOptionInfo.numberOf;
                    holder.textViewOptionPrice.setText(formatter.format(price) + "원");

                    if (updateListener != null) {
                        updateListener.onUpdateUI();
                    }
                }
            });

            // Looks up the entry at the position captured when the row was bound, removes it, then
            // notifies the listener and redraws the whole list; exceptions here are swallowed.
            holder.itemView.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (addOptionInfoArrayList != null ) {
                            ClassAddOptionInfo classAddOptionInfo = addOptionInfoArrayList.get(position);
                            addOptionInfoArrayList.remove(classAddOptionInfo);
                        }
                        if (updateListener != null) {
                            updateListener.onUpdateUI();
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The additional-option list takes precedence for the row count; with neither list set the
        // list shows nothing.
        if (this.addOptionInfoArrayList != null) {
            return this.addOptionInfoArrayList.size();
        }

        if (this.subOptionInfoArrayList != null) {
            return this.subOptionInfoArrayList.size();
        }
        return 0;
    }

    /**
     * Holds the three text views; the buttons are looked up again on each bind.
     */
    class OptionItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;
        public TextView textViewNumberOf;
        public TextView textViewOptionPrice;

        public OptionItemViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewNumberOf = (TextView) itemView.findViewById(R.id.textViewNumberOf);
            textViewOptionPrice = (TextView) itemView.findViewById(R.id.textViewOptionPrice);
        }
    }


}
