/*
 * Holds the main options chosen for an order and shows each as a row with its title, quantity and
 * line price, plus remove, decrease and increase buttons. Quantity buttons change the option
 * objects in place, so getOrderCount, getOrderPrice and getDeliveryTotal always read current
 * quantities. After most changes the optional OnUpdateUIListener is called so the host can refresh
 * its totals.
 */
package com.belvotia.app.sssd.adapter.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderItemOptionSelectAdapter extends RecyclerView.Adapter<OrderItemOptionSelectAdapter.OrderOptionSelectItemViewHolder> {
    private Fragment fragment;
    private OnUpdateUIListener updateUIListener;

    public OrderItemOptionSelectAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setUpdateUIListener(OnUpdateUIListener updateUIListener) {
        this.updateUIListener = updateUIListener;
    }

    /**
     * Starts as an empty list, so the count and price getters return 0 before any options are set.
     */
    ArrayList<ClassMainOptionInfo> orderOptionInfoArrayList = new ArrayList<>();

    public ClassMainOptionInfo[] getOrderOptionList() {
        return orderOptionInfoArrayList.toArray(new ClassMainOptionInfo[orderOptionInfoArrayList.size()]);
    }

    public void setOrderOptionList(ClassMainOptionInfo[] mainOptionInfos) {
        if (this.orderOptionInfoArrayList != null && this.orderOptionInfoArrayList.size() != 0)
            this.orderOptionInfoArrayList.clear();

        // Replaces the list with a fresh one holding the array's elements in order. A null array
        // throws NullPointerException in the loop below.
        this.orderOptionInfoArrayList = new ArrayList<>();
        for (ClassMainOptionInfo mainOptionInfo : mainOptionInfos)
            orderOptionInfoArrayList.add(mainOptionInfo);

        // The listener runs before notifyDataSetChanged, so the host already sees the new list
        // when it recomputes.
        if (this.updateUIListener != null)
            this.updateUIListener.onUpdateUI();

        notifyDataSetChanged();
    }

    public int getOrderCount() {
        int count = 0;
        for (ClassMainOptionInfo orderOptionInfo : orderOptionInfoArrayList) {
            // Sums the quantities of all options. For example, quantities 2 and 3 give 5.
            count += orderOptionInfo.numberOf;
        }
        return count;
    }

    @Override
    public OrderOptionSelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_order_option_select_container, parent, false);
        OrderOptionSelectItemViewHolder holder = new OrderOptionSelectItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderOptionSelectItemViewHolder holder, int position) {
        // Groups thousands, so a price of 15000 with quantity 2 shows "30,000원".
        final DecimalFormat df = new DecimalFormat("#,###");
        final ClassMainOptionInfo mainOptionInfo = orderOptionInfoArrayList.get(position);
        holder.textViewOptionTitle.setText(mainOptionInfo.title);
        holder.textViewNumberOf.setText(String.valueOf(mainOptionInfo.numberOf));
        holder.textViewOptionPrice.setText(df.format(mainOptionInfo.price * mainOptionInfo.numberOf) + "원");

        // Listeners are set again on every bind and replace the previous ones. Each listener
        // captures this row's option object, and remove drops the first list element equal to it.
        holder.itemView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderOptionInfoArrayList.remove(mainOptionInfo);
                notifyDataSetChanged();
                if (updateUIListener != null)
                    updateUIListener.onUpdateUI();
            }
        });

        holder.itemView.findViewById(R.id.btnDecreaseItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainOptionInfo.numberOf--;
                // Quantity never goes below 1, so decreasing from 1 leaves it at 1.
                if (mainOptionInfo.numberOf < 1)
                    mainOptionInfo.numberOf = 1;
                holder.textViewNumberOf.setText(String.valueOf(mainOptionInfo.numberOf));
                holder.textViewOptionPrice.setText(df.format(mainOptionInfo.price * mainOptionInfo.numberOf) + "원");

                if (updateUIListener != null)
                    updateUIListener.onUpdateUI();
            }
        });

        holder.itemView.findViewById(R.id.btnIncreaseItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments first, then clamps to the smallest sub-option limit. With a limit of
                // 3 and a quantity of 3, the value goes to 4, falls back to 3 and a toast is
                // shown. With no limit, the value is not capped.
                mainOptionInfo.numberOf++;
                final Integer maxOrderCount = getMaxOrderCount(mainOptionInfo);
                if (maxOrderCount != null && maxOrderCount.intValue() < mainOptionInfo.numberOf) {
                    mainOptionInfo.numberOf = maxOrderCount;
                    Toast.makeText(fragment.getContext(), "최대 구매 수량을 확인해주세요.", Toast.LENGTH_SHORT).show();
                }
                holder.textViewNumberOf.setText(String.valueOf(mainOptionInfo.numberOf));
                holder.textViewOptionPrice.setText(df.format(mainOptionInfo.price * mainOptionInfo.numberOf) + "원");

                if (updateUIListener != null)
                    updateUIListener.onUpdateUI();
            }
        });
    }

    /**
     * Returns the smallest non-null maxOrderCount among the option's sub-options. It returns null
     * when the option, its sub-option array, or every limit is null. For example, limits 5, null
     * and 2 give 2.
     */
    public Integer getMaxOrderCount(ClassMainOptionInfo paramClassMainOptionInfo) {
        Integer maxOrderCount = null;
        if ((paramClassMainOptionInfo != null) && (paramClassMainOptionInfo.classSubOptionInfos != null)) {
            for (ClassSubOptionInfo classSubOptionInfo : paramClassMainOptionInfo.classSubOptionInfos) {
                if (classSubOptionInfo.maxOrderCount == null) {
                    continue;
                }

                if (maxOrderCount == null) {
                    maxOrderCount = classSubOptionInfo.maxOrderCount;
                } else if (maxOrderCount > classSubOptionInfo.maxOrderCount) {
                    maxOrderCount = classSubOptionInfo.maxOrderCount;
                }
            }
        }
        return maxOrderCount;
    }

    public int getOrderPrice() {
        int price = 0;
        for (ClassMainOptionInfo orderOptionInfo : orderOptionInfoArrayList) {
            for (ClassSubOptionInfo classSubOptionInfo : orderOptionInfo.classSubOptionInfos) {
                // Each sub-option price is multiplied by its main option's quantity. The main
                // option's own price field, which the rows display, is not used here. For example,
                // sub-option prices 1000 and 500 with quantity 2 give 3000.
                price += classSubOptionInfo.price * orderOptionInfo.numberOf;
            }
        }
        return price;
    }

    /**
     * With useDeliveryBaseCharge, the total is set to the per-charge, not added to it, so the
     * result is one charge whenever any sub-option exists. Otherwise each sub-option adds quantity
     * times charge: a charge of 3000 and one option of quantity 2 with two sub-options give 12000.
     * With no sub-options the result is 0.
     */
    public int getDeliveryTotal(boolean useDeliveryBaseCharge, int selectDeliveryChargePer) {
        int deliveryTotal = 0;
        for (ClassMainOptionInfo orderOptionInfo : orderOptionInfoArrayList) {
            for (ClassSubOptionInfo classSubOptionInfo : orderOptionInfo.classSubOptionInfos) {
                if (useDeliveryBaseCharge)
                    deliveryTotal = selectDeliveryChargePer;
                else
                    deliveryTotal += (orderOptionInfo.numberOf * selectDeliveryChargePer);
            }
        }
        return deliveryTotal;
    }

    @Override
    public int getItemCount() {
        return orderOptionInfoArrayList.size();
    }

    public boolean isExitItems() {
        // True when at least one option is listed.
        return orderOptionInfoArrayList.size() > 0;
    }

    public void addOrderOption(ClassMainOptionInfo mainOption) {
        // Appends and redraws without calling the update listener.
        orderOptionInfoArrayList.add(mainOption);
        notifyDataSetChanged();
    }

    /**
     * Caches the three text views. The button views are looked up on each bind instead.
     */
    class OrderOptionSelectItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewNumberOf;
        public TextView textViewOptionTitle;
        public TextView textViewOptionPrice;

        public OrderOptionSelectItemViewHolder(View itemView) {
            super(itemView);
            textViewNumberOf = itemView.findViewById(R.id.textViewNumberOf);
            textViewOptionTitle = itemView.findViewById(R.id.textViewOptionTitle);
            textViewOptionPrice = itemView.findViewById(R.id.textViewOptionPrice);
        }
    }
}
