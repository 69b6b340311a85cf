/*
 * Shows one array of class options as a list of title and price rows and hands the tapped option
 * object to a listener. Each of the three setters supplies a different option type, and
 * getItemCount and onBindViewHolder check them in the same fixed order (main, then sub, then add),
 * so only the first non-null array is displayed and the others are ignored. Prices are grouped
 * with a "#,###" formatter and suffixed with 원. No setter calls notifyDataSetChanged, so changes
 * made after the list is laid out do not appear until the adapter is notified.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ClassOptionAdapter extends RecyclerView.Adapter<ClassOptionAdapter.ClassOptionItemViewHolder> {
    /**
     * One formatter is shared by every row; "#,###" groups thousands, so a price of 15000 is shown
     * as "15,000원".
     */
    private NumberFormat mFormatter;
    private ClassMainOptionInfo[] mainOptionInfos;
    private ClassSubOptionInfo[] classSubOptionInfos;
    private ClassAddOptionInfo[] classAddOptionInfos;
    /**
     * This fragment's activity supplies the LayoutInflater for each row, so the fragment must be
     * attached whenever rows are created.
     */
    Fragment fragment;

    private String mItemType;
    private OnClassOptionItemClickListener itemClickListener;

    public ClassOptionAdapter(Fragment fragment)
    {
        mFormatter = new DecimalFormat("#,###");
        this.fragment = fragment;
    }


    public void setClassMainOptionInfo(ClassMainOptionInfo[] infos)
    {
        mainOptionInfos = infos;
    }

    public void setClassSubOptionInfos(ClassSubOptionInfo[] infos)
    {
        classSubOptionInfos = infos;
    }

    public void setClassAddOptionInfos(ClassAddOptionInfo[] infos)
    {
        classAddOptionInfos = infos;
    }

    public void setOnClassOptionItemClickListener(OnClassOptionItemClickListener click)
    {
        itemClickListener = click;
    }

    public void setItemType(String type)
    {
        mItemType = type;
    }

    @Override
    public ClassOptionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it to the parent a second time.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_class_option_select, parent, false);
        ClassOptionItemViewHolder itemHolder = new ClassOptionItemViewHolder(view);
        return itemHolder;
    }

    @Override
    public int getItemCount() {
        // This uses the same main, sub, add priority as onBindViewHolder, so a position always
        // indexes the array that is being bound; counting one array while binding another would
        // run out of bounds.
        if(mainOptionInfos != null)
        {
            return mainOptionInfos.length;
        }
        else if(classSubOptionInfos!=null)
        {
            return classSubOptionInfos.length;
        }
        else if(classAddOptionInfos!=null)
        {
            return classAddOptionInfos.length;
        }
        // With no array set, the list is empty.
        return 0;
    }

    @Override
    public void onBindViewHolder(ClassOptionItemViewHolder holder, int position) {
        String message = "";
        if(mainOptionInfos != null)
        {
            // Main options always show a price, including a price of zero, unlike the sub and add
            // branches below.
            message = mFormatter.format(mainOptionInfos[position].price) + "원";
            // The tag carries the bound option object to the click handler, which reads it back
            // with getTag instead of capturing the position.
            holder.itemView.setTag(mainOptionInfos[position]);
            holder.textViewTitle.setText(mainOptionInfos[position].title);
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPrice.setText(message);
        }
        else if(classSubOptionInfos!=null)
        {
            holder.itemView.setTag(classSubOptionInfos[position]);
            holder.textViewTitle.setText(classSubOptionInfos[position].title);
            // A price of zero or less hides the price view entirely.
            if(classSubOptionInfos[position].price<=0)
            {
                holder.textViewPrice.setVisibility(View.GONE);
            }
            else
            {
                // A recycled row may still be GONE from an earlier free option, so visibility must
                // be set back explicitly here.
                holder.textViewPrice.setVisibility(View.VISIBLE);
                message = mFormatter.format(classSubOptionInfos[position].price) + "원";
                holder.textViewPrice.setText(message);
            }
        }
        else if(classAddOptionInfos!=null)
        {
            holder.itemView.setTag(classAddOptionInfos[position]);
            holder.textViewTitle.setText(classAddOptionInfos[position].title);
            if(classAddOptionInfos[position].price<=0)
            {
                holder.textViewPrice.setVisibility(View.GONE);
            }
            else
            {
                holder.textViewPrice.setVisibility(View.VISIBLE);
                message = mFormatter.format(classAddOptionInfos[position].price) + "원";
                holder.textViewPrice.setText(message);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so one set after binding still
                // receives clicks; with no listener a tap does nothing.
                if(itemClickListener!=null)
                {
                    Object item = view.getTag();
                    itemClickListener.onItemClicked(item);
                }
            }
        });
    }

    class ClassOptionItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public TextView textViewPrice;

        public ClassOptionItemViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and then reused on every bind.
            textViewTitle = (TextView)itemView.findViewById(R.id.textViewTitle);
            textViewPrice = (TextView)itemView.findViewById(R.id.textViewPrice);
        }
    }
}
