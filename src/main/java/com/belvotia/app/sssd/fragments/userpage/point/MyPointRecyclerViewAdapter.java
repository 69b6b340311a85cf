/*
 * Turns PointLogInfo entries into rows of item_my_point_list. Each row shows the date as
 * yyyy-MM-dd, the log message, and the amount with a sign and a color chosen from the entry's
 * pType. Tapping a row opens point-shop detail when the entry carries a positive paymentIdx. The
 * adapter is used by the history tabs, and with typeIndex -1 by the will-removed list and the
 * payment detail screen.
 */
package com.belvotia.app.sssd.fragments.userpage.point;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.lib.network.packet.model.PointLogInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MyPointRecyclerViewAdapter extends RecyclerView.Adapter<MyPointRecyclerViewAdapter.MyPointViewHolder> {
    Fragment fragment;
    int typeIndex;
    PointLogInfo[] pointLogInfos;
    /**
     * Groups thousands with no decimals: 12345 becomes "12,345".
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    int pointColor;

    public MyPointRecyclerViewAdapter(Fragment fragment, int typeIndex, PointLogInfo[] pointLogInfos){
        this.fragment = fragment;
        this.typeIndex = typeIndex;
        this.pointLogInfos = pointLogInfos;

        // Indices 0 to 2 start with the accent color; any other value, including -1, starts with
        // gray.
        if(typeIndex == 0) {
            pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.colorAccent, null);
        } else if(typeIndex == 1) {
            pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.colorAccent, null);
        } else if(typeIndex == 2) {
            pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.colorAccent, null);
        } else {
            pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.color_gray_1, null);
        }
    }

    @Override
    public MyPointViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_my_point_list, viewGroup, false);

        return new MyPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPointViewHolder holder, int position) {
        // The RecyclerView asks only for positions below getItemCount, which is 0 for a null
        // array, so this index is within bounds.
        final PointLogInfo data = pointLogInfos[position];
        holder.textViewPointDate.setText(DateUtils.formatString("yyyy-MM-dd", data.dateTime));
        holder.textViewPointDesc.setText(data.logMsg);

        // The field is shared by all rows, so it is reset to black on every bind; without the
        // reset, an unknown pType would keep the color of the previously bound row.
        pointColor  = ResourcesCompat.getColor(fragment.getResources(), R.color.black, null);

        // "-" is the default for U and D entries, G switches it to "+", and any other or null
        // pType shows no sign. Example: pType "g" with point 1500 gives "+1,500원" in blue.
        String pointSign = "-";
        if(data.pType != null) {
            if(data.pType.equalsIgnoreCase("G")) {
                pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.color_blue_1, null);
                pointSign = "+";
            } else if(data.pType.equalsIgnoreCase("U")) {
                pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.colorAccent, null);
            } else if(data.pType.equalsIgnoreCase("D")) {
                pointColor = ResourcesCompat.getColor(fragment.getResources(), R.color.color_gray_1, null);
            } else {
                pointSign = "";
            }
        } else {
            pointSign = "";
        }
        holder.textViewPoint.setText(pointSign + formatter.format(data.point) + "원");
        holder.textViewPoint.setTextColor(pointColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // paymentIdx is a boxed value, so the null check must come before the comparison,
                // which would otherwise throw on unboxing.
                if(data.paymentIdx != null && data.paymentIdx > 0)
                    SingleFragmentActivity.startPointShopDetainlInfo(fragment.getActivity(), data.paymentIdx);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pointLogInfos == null ? 0 : pointLogInfos.length;
    }

    /**
     * Looks up the three TextViews once per inflated row so that binding does not repeat
     * findViewById.
     */
    public static class MyPointViewHolder extends RecyclerView.ViewHolder {
        TextView textViewPointDate;
        TextView textViewPointDesc;
        TextView textViewPoint;

        public MyPointViewHolder(View itemView) {
            super(itemView);

            textViewPointDate = (TextView) itemView.findViewById(R.id.textViewPointDate);
            textViewPointDesc = (TextView) itemView.findViewById(R.id.textViewPointDesc);
            textViewPoint = (TextView) itemView.findViewById(R.id.textViewPoint);
        }
    }
}
