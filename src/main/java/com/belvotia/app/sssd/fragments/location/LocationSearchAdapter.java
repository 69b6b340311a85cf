/*
 * Adapts a list of RegionInfo search results into RecyclerView rows. Each row shows the full
 * region name, with the first occurrence of the search word tinted, and a strip of colored subway
 * line badges. The constructor or setSearchData supplies the list reference that every bind reads.
 * A row tap passes the bound RegionInfo to the single click listener. Rows have no delete action,
 * and the count is capped at two unless show-all is set.
 */
package com.belvotia.app.sssd.fragments.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.HashMap;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RegionInfo> searchRegionList;
    private String searchWord = "";
    /**
     * Label-to-color-resource map filled once by the constructor. getSubwayColor uses it when a
     * line has no parseable hex color.
     */
    private HashMap<String, Integer> subwayColorMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;
    private boolean isShowAll = false;

    public LocationSearchAdapter(Context context, List<RegionInfo> searchRegionInfo, boolean isShowAll) {
        this.context = context;
        this.searchRegionList = searchRegionInfo;
        this.isShowAll = isShowAll;
        initSubwayColorMap();
    }

    /**
     * Replaces all three values and redraws every row. The word must not be null, since
     * onBindViewHolder calls isEmpty on it; an empty word disables highlighting.
     */
    public void setSearchData(String searchWord, List<RegionInfo> searchRegionList, boolean isShowAll) {
        this.searchWord = searchWord;
        this.searchRegionList = searchRegionList;
        this.isShowAll = isShowAll;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        if (searchRegionList == null) return 0;
        // With seven results and show-all off, two rows appear; with show-all on, all seven do.
        return (!isShowAll && searchRegionList.size() > 2) ? 2 : searchRegionList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location_listview, parent, false);
        return new SearchRegionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegionInfo info = searchRegionList.get(position);
        SearchRegionItemViewHolder viewHolder = (SearchRegionItemViewHolder) holder;
        // Recycled holders still carry badges from the row they showed before, so these are
        // removed before new ones are built.
        if (viewHolder.layoutSubway.getChildCount() != 0) {
            viewHolder.layoutSubway.removeAllViews();
        }
        // An entry with no subway index gets no badges; otherwise each comma-separated label in
        // subWayLine becomes one badge.
        if (info.subwayIdx != null) {
            String[] subWayLines = info.subWayLine.split(",");
            String[] subWayColors = info.subWayColors.split(",");
            for (int i = 0; i < subWayLines.length; i++) {
                TextView tx = new TextView(context);
                tx.setText(subWayLines[i]);
                tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tx.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                tx.setGravity(Gravity.CENTER);
                tx.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_subway_text_background));

                // Defaults to the mapped resource color. A hex code at the same index in
                // subWayColors replaces it, and a parse failure or a missing index is swallowed,
                // keeping the default.
                int color = ContextCompat.getColor(context, getSubwayColor(subWayLines[i]));

                try {
                    if (subWayColors[i] != null) {
                        color = Color.parseColor("#" + subWayColors[i]);
                    }
                } catch (Exception e) {
                }

                tx.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);

                int SUBWAY_ICON_SIZE = (int) context.getResources().getDimension(R.dimen.height_subway_icon);
                int SUBWAY_ICON_MARGIN = (int) context.getResources().getDimension(R.dimen.value_4dp);
                // A one-character label gets a square badge of the icon size; a two-character
                // label is twice as wide and the same height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        subWayLines[i].length() * SUBWAY_ICON_SIZE, SUBWAY_ICON_SIZE);
                params.leftMargin = SUBWAY_ICON_MARGIN;
                tx.setLayoutParams(params);
                viewHolder.layoutSubway.addView(tx);
            }
        }
        String addressName = RegionInfoBuilder.getRegionFullName(info);
        if (searchWord.isEmpty()) {
            viewHolder.textViewLocation.setText(addressName);
        } else {
            // For the name "Main Road 12" and the word "Road", indexOf gives 5, so the span runs
            // from 5 up to 9 exclusive; later matches stay untinted.
            int searchIndex = addressName.indexOf(searchWord);
            if (searchIndex >= 0) {
                // A SPANNABLE buffer is required so the cast below works and the span can be set
                // in place.
                viewHolder.textViewLocation.setText(addressName, TextView.BufferType.SPANNABLE);
                Spannable str = (Spannable) viewHolder.textViewLocation.getText();
                int i = searchIndex + searchWord.length();
                str.setSpan(new ForegroundColorSpan(Color.rgb(255, 26, 69)), searchIndex, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                viewHolder.textViewLocation.setText(addressName);
            }
        }
        // Re-set on each bind so the tap carries the RegionInfo this recycled row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClicked(info);
            }
        });
    }

    /**
     * Yields a resource id that the caller resolves with ContextCompat.getColor.
     */
    private int getSubwayColor(String subwayLine) {
        if (subwayColorMap.containsKey(subwayLine)) {
            return subwayColorMap.get(subwayLine);
        } else {
            return R.color.subway_line_unknown;
        }
    }

    private void initSubwayColorMap() {
        subwayColorMap.put("1", R.color.subway_line1);
        subwayColorMap.put("2", R.color.subway_line2);
        subwayColorMap.put("3", R.color.subway_line3);
        subwayColorMap.put("4", R.color.subway_line4);
        subwayColorMap.put("5", R.color.subway_line5);
        subwayColorMap.put("6", R.color.subway_line6);
        subwayColorMap.put("7", R.color.subway_line7);
        subwayColorMap.put("8", R.color.subway_line8);
        subwayColorMap.put("9", R.color.subway_line9);
        subwayColorMap.put("공항", R.color.subway_line_airport);
        subwayColorMap.put("분당", R.color.subway_line_Bundang);
        subwayColorMap.put("경의중앙", R.color.subway_line_Gyeongui_Jungang);
        subwayColorMap.put("경춘", R.color.subway_line_Gyeongchun);
        subwayColorMap.put("신분당", R.color.subway_line_Shinbundang);
    }

    class SearchRegionItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewLocation;
        private LinearLayout layoutSubway;

        public SearchRegionItemViewHolder(View itemView) {
            super(itemView);
            textViewLocation = (TextView) itemView.findViewById(R.id.textViewLocation);
            layoutSubway = (LinearLayout) itemView.findViewById(R.id.layoutSubway);
        }
    }
}
