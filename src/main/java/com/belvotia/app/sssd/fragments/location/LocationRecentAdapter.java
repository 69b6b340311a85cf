/*
 * Adapts a list of RegionInfo entries into RecyclerView rows. Each row shows the full region name
 * with the search word tinted, plus a strip of colored subway line badges. The constructor,
 * setSearchData and updateData each replace the list reference that every bind reads. A row tap
 * reports the bound RegionInfo to one listener, and a tap on the row's delete icon reports the
 * item at the holder's current position to a second listener. Unless show-all is set, at most two
 * rows are shown.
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

public class LocationRecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RegionInfo> searchRegionList;
    private String searchWord = "";
    /**
     * Maps a subway line label to a color resource id. The constructor fills it once, and
     * getSubwayColor reads it as the fallback when no hex color is supplied.
     */
    private HashMap<String, Integer> subwayColorMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onItemDeleteClickListener;
    private boolean isShowAll = false;

    public LocationRecentAdapter(Context context, List<RegionInfo> searchRegionInfo, boolean isShowAll) {
        this.context = context;
        this.searchRegionList = searchRegionInfo;
        this.isShowAll = isShowAll;
        initSubwayColorMap();
    }

    /**
     * Replaces the word, the list and the show-all flag together, then redraws every row; an empty
     * word turns highlighting off. The word must not be null, because onBindViewHolder calls
     * isEmpty on it.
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

    public void setOnItemDeleteClickListener(OnItemClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    /**
     * Swaps only the list; the search word and show-all flag keep their earlier values.
     */
    public void updateData(List<RegionInfo> searchRegionList) {
        this.searchRegionList = searchRegionList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (searchRegionList == null) return 0;
        // For example, five stored entries show as two rows until show-all is set, while one entry
        // shows as one row either way.
        return (!isShowAll && searchRegionList.size() > 2) ? 2 : searchRegionList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the position, so an id follows the slot, not the RegionInfo in it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location_recent_listview, parent, false);
        return new SearchRegionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegionInfo info = searchRegionList.get(position);
        SearchRegionItemViewHolder viewHolder = (SearchRegionItemViewHolder) holder;
        // Holders are recycled, so badges from a previous row are cleared first; otherwise they
        // would pile up.
        viewHolder.layoutSubway.removeAllViews();
        // Lines and their colors arrive as parallel comma-separated strings.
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

                // The mapped resource color is the default, and a hex code at the same index
                // overrides it. If that code does not parse, or the colors string has fewer
                // entries, the exception is swallowed and the mapped color stays.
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
                // Width scales with label length: with a 20px icon size, "2" gets a 20px-wide
                // badge and a three-character label gets 60px, both 20px tall.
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
            // Only the first match is tinted: for "Main Road 12" and the word "Road", the index is
            // 5 and the span covers characters 5 to 8.
            int searchIndex = addressName.indexOf(searchWord);
            if (searchIndex >= 0) {
                // The SPANNABLE buffer type makes getText return a Spannable that can take the
                // span in place.
                viewHolder.textViewLocation.setText(addressName, TextView.BufferType.SPANNABLE);
                Spannable str = (Spannable) viewHolder.textViewLocation.getText();
                int i = searchIndex + searchWord.length();
                str.setSpan(new ForegroundColorSpan(Color.rgb(255, 26, 69)), searchIndex, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                viewHolder.textViewLocation.setText(addressName);
            }
        }
        // The listener is re-set on every bind so a tap reports the RegionInfo now shown in this
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClicked(info);
            }
        });
    }

    /**
     * Returns a color resource id, not a color value; labels missing from the map get the
     * unknown-line color.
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

    /**
     * The delete listener is attached once per holder, so it reads the position at click time
     * instead of capturing an item.
     */
    class SearchRegionItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewLocation;
        private LinearLayout layoutSubway;

        public SearchRegionItemViewHolder(View itemView) {
            super(itemView);
            textViewLocation = (TextView) itemView.findViewById(R.id.textViewLocation);
            layoutSubway = (LinearLayout) itemView.findViewById(R.id.layoutSubway);
            itemView.findViewById(R.id.imageViewDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemDeleteClickListener != null) {
                        int pos = getAdapterPosition();
                        // the position is unknown while the list is being refreshed
                        if (pos == RecyclerView.NO_POSITION) return;
                        onItemDeleteClickListener.onItemClicked(searchRegionList.get(pos));
                    }
                }
            });
        }
    }
}
