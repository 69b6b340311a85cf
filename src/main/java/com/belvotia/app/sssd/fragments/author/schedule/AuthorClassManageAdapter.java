/*
 * Feeds a RecyclerView with an author's classes, placed under a single header row. Position 0 is
 * always the header, which holds three filter tabs and an empty-state area. Positions 1 to n show
 * list entries 0 to n-1, so getItemCount and every position lookup shift by one. setData replaces
 * the backing list and refreshes all rows. Each body row opens the class detail screen, a
 * management menu dialog hosted by the fragment, or the schedule screen. The header tabs report
 * the selected mode through the mode listener.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.version2.AuthorClassManageMenuFragment;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.interfaces.onMyPageModeClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AuthorClassManageAdapter extends RecyclerView.Adapter {
    /**
     * The header view type is used only at position 0, and the body type is used at every other
     * position.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;

    private onMyPageModeClickListener mOnMyPageModeClickListener;
    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;

    boolean isClassManageType = false;

    boolean showShortType = true;

    Integer mClassState = null;

    /**
     * The host fragment supplies the Activity for inflating views and resources, scopes image
     * loading, and provides the child fragment manager for the menu dialog.
     */
    Fragment mFragment;

    /**
     * Backing list in which entry i is shown at adapter position i + 1.
     */
    ArrayList<AuthorClassInfo> authorClassInfoArrayList = new ArrayList<AuthorClassInfo>();

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 등록");

    NumberFormat numFormat = new DecimalFormat ("#,###");

    public AuthorClassManageAdapter(Fragment fragment, AuthorClassInfo[] authorClassInfos, boolean isClassManageType, boolean showShortType) {
        mFragment = fragment;
        // A null array leaves the list empty, so only the header row, showing its no-data area, is
        // displayed.
        setData(authorClassInfos);
        this.isClassManageType = isClassManageType;

        this.showShortType = showShortType;
    }

    public void setOnModeClickListener(onMyPageModeClickListener onMyPageModeClickListener) {
        mOnMyPageModeClickListener = onMyPageModeClickListener;
    }

    public void setOnResponseDataUpdateListener(OnResponseDataUpdateListener onResponseDataUpdateListener) {
        this.mOnResponseDataUpdateListener = onResponseDataUpdateListener;
    }

    /**
     * The list is cleared before copying, so each call fully replaces the old data. Null entries
     * are copied as they are, and onBindViewHolder skips filling their rows.
     */
    public void setData(AuthorClassInfo[] authorClassInfos) {
        authorClassInfoArrayList.clear();
        if (authorClassInfos != null) {

            for (AuthorClassInfo authorClassInfo : authorClassInfos) {
                authorClassInfoArrayList.add(authorClassInfo);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_author_class_header, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(view);

            return viewHolder;
        }


        View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.adapter_author_class_manage_layout, parent, false);
        AuthorClassViewHolder viewHolder = new AuthorClassViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header only switches its no-data layout on or off, depending on whether the list is
        // empty.
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (authorClassInfoArrayList.size() == 0) {
                headerViewHolder.layoutNoData.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.layoutNoData.setVisibility(View.GONE);
            }

            return;
        }

        AuthorClassViewHolder viewHolder = (AuthorClassViewHolder) holder;

        // The header offset is removed here. For example, position 3 reads list index 2.
        AuthorClassInfo authorClassInfo = authorClassInfoArrayList.get(position - 1);

        if (authorClassInfo != null) {
            GlideWrapper.LoadImage(mFragment, authorClassInfo.thumbUrl, viewHolder.imageViewClass);
            viewHolder.textViewClassTitle.setText(authorClassInfo.title);
            viewHolder.textViewClassIndex.setText("상품번호 " + authorClassInfo.classIdx);


            // A class that is not in the continuing state gets a visible state label and a dim
            // overlay on its image.
            if (Const.isClassStateContinue(authorClassInfo.classType)) {
                viewHolder.textViewClassState.setVisibility(View.GONE);
                viewHolder.imageViewDimed.setVisibility(View.GONE);
            } else {
                viewHolder.textViewClassState.setVisibility(View.VISIBLE);
                viewHolder.imageViewDimed.setVisibility(View.VISIBLE);
            }
            viewHolder.textViewCategoryName.setText(authorClassInfo.itemCategory);

            if (authorClassInfo.allowNaverPlace) {
                viewHolder.imageViewIconNaver.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewIconNaver.setVisibility(View.GONE);
            }

            if (authorClassInfo.allowSmartStore) {
                viewHolder.imageViewIconSmartStore.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewIconSmartStore.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        if (authorClassInfoArrayList == null) {
            return 1;
        }
        // The extra 1 is the header, so an empty list still yields one row.
        return authorClassInfoArrayList.size() + 1;
    }

    /**
     * Each click handler looks up its row's data when the click happens rather than when the
     * holder is bound, so it follows the current adapter position.
     */
    class AuthorClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView imageViewClass;
        public RoundedImageView imageViewDimed;
        public TextView textViewClassTitle;
        public TextView textViewClassIndex;

        public TextView textViewClassState;

        public ImageView imageViewIconNaver;
        public ImageView imageViewIconSmartStore;

        public TextView textViewCategoryName;

        public AuthorClassViewHolder(View itemView) {
            super(itemView);

            imageViewClass = itemView.findViewById(R.id.imageViewClass);
            imageViewDimed = itemView.findViewById(R.id.imageViewDimed);
            textViewClassTitle = itemView.findViewById(R.id.textViewClassTitle);
            textViewClassIndex = itemView.findViewById(R.id.textViewClassIndex);
            textViewClassState = itemView.findViewById(R.id.textViewClassState);

            imageViewIconNaver = itemView.findViewById(R.id.imageViewIconNaver);
            imageViewIconSmartStore = itemView.findViewById(R.id.imageViewIconSmartStore);

            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting 1 removes the header offset. A detached holder returns -1 from
                    // getAdapterPosition, which becomes -2 here and is rejected along with any
                    // other negative value.
                    int position = getAdapterPosition() - 1;
                    if (position < 0) return;
                    AuthorClassInfo authorClassInfo = authorClassInfoArrayList.get(position);
                    SingleFragmentActivity.startClassDetail(itemView.getContext(), authorClassInfo.classIdx);
                }
            });

            View textViewClassManageMenu = itemView.findViewById(R.id.textViewClassManageMenu);
            textViewClassManageMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition() - 1;
                    if (position < 0) return;
                    AuthorClassInfo authorClassInfo = authorClassInfoArrayList.get(position);
                    if (authorClassInfo != null) {
                        AuthorClassManageMenuFragment authorClassManageMenuFragment = AuthorClassManageMenuFragment.newInstance(authorClassInfo);
                        // The menu dialog receives this adapter's data-update listener, so changes
                        // made inside it reach the host directly.
                        authorClassManageMenuFragment.setOnResponseDataUpdateListener(mOnResponseDataUpdateListener);
                        // Using the child fragment manager ties the dialog's lifecycle to the
                        // hosting fragment.
                        authorClassManageMenuFragment.show(mFragment.getChildFragmentManager(), null);
                    }

                }
            });

            View textViewScheduleManage = itemView.findViewById(R.id.textViewScheduleManage);
            textViewScheduleManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition() - 1;
                    if (position < 0) return;
                    AuthorClassInfo authorClassInfo = authorClassInfoArrayList.get(position);
                    if (authorClassInfo != null) {
                        // The class's scheduleType is passed on so the schedule screen knows the
                        // kind of schedule to open.
                        SingleFragmentActivity.startAuthorScheduleClassApplyInfo(itemView.getContext(), authorClassInfo.classIdx, null, authorClassInfo.scheduleType);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }

    private void onTodayClassOn(final int classIdx) {
        Request.ReqClassTodayOn reqClassOpen = new Request.ReqClassTodayOn();
        reqClassOpen.classIdx = classIdx;
        reqClassOpen.authorId = UserInfoManager.getUserId(mFragment.getActivity());

        new SendRequest().send(ServerList.URL_APP_MAIN, reqClassOpen, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AuthorClassInfo findClass = null;
                for (AuthorClassInfo authorClassInfo : authorClassInfoArrayList) {
                    if (authorClassInfo.classIdx == classIdx) {
                        findClass = authorClassInfo;
                        break;
                    }
                }

                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if (res != null) {
                    try {
                        if ("add".equals(res.result)) {
                            findClass.todayON = "Y";
                        } else if ("d".equals(res.result)) {
                            findClass.todayON = "N";
                        } else {
                            Toast.makeText(mFragment.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Header row holding the empty-state area and the three filter tabs that share one click
     * listener.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textViewAll, textViewClass, textViewStore;
        LinearLayout layoutNoData;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            ImageView imageViewEmpty = itemView.findViewById(R.id.imageViewEmpty);
            imageViewEmpty.setBackgroundResource(Const.getEmptyImage());

            layoutNoData = itemView.findViewById(R.id.layoutNoData);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutNoData.getLayoutParams();
            // The no-data area is sized to fill the screen below the header: screen height minus
            // 130dp minus the status bar. For example, 2400 - 390 - 72 = 1938px at 3x density with
            // a 72px status bar.
            layoutParams.height = DisplayHelper.getDeviceHeight(mFragment.getActivity()) - DisplayHelper.pxFromDp(mFragment.getActivity(), 130) - DisplayHelper.getStatusBarHeight(mFragment.getActivity());

            layoutNoData.setLayoutParams(layoutParams);

            textViewAll = itemView.findViewById(R.id.textViewAll);
            textViewClass = itemView.findViewById(R.id.textViewClass);
            textViewStore = itemView.findViewById(R.id.textViewStore);

            textViewAll.setOnClickListener(mClickListener);
            textViewClass.setOnClickListener(mClickListener);
            textViewStore.setOnClickListener(mClickListener);
        }

        /**
         * Every tab is first reset to the unselected style, then the tapped tab is highlighted.
         * The selection exists only in these views and is not stored in the adapter.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewAll.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                textViewClass.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                textViewStore.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);

                int colorBlack1 = mFragment.getActivity().getResources().getColor(R.color.color_black_1);
                textViewAll.setTextColor(colorBlack1);
                textViewClass.setTextColor(colorBlack1);
                textViewStore.setTextColor(colorBlack1);

                v.setBackgroundResource(R.drawable.shape_solid_black_100);
                ((TextView) v).setTextColor(Color.WHITE);

                // Each tab's tag must hold an integer string, because parseInt throws on anything
                // else. The parsed value is the mode handed to the listener.
                int mode = Integer.parseInt(v.getTag().toString());
                if (mOnMyPageModeClickListener != null)
                    mOnMyPageModeClickListener.onModeClick(mode);
            }
        };
    }

    public void setClassState(Integer classState) {
        mClassState = classState;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 maps to the header, which matches the position check in
        // onBindViewHolder.
        if (position == 0) return VIEW_HEADER;

        return VIEW_BODY;
    }
}
