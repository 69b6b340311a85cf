/*
 * Shows one tab of the user's point history. onCreate reads the tab index from the arguments and
 * picks the matching array out of the point-log response cached by MyPointFragment. onCreateView
 * binds that array to a vertical RecyclerView through MyPointRecyclerViewAdapter and shows the
 * entry count. It shows an empty-state layout when there are no entries and sets empty-state and
 * description texts for the tab. It then dismisses the loading dialog.
 */
package com.belvotia.app.sssd.fragments.userpage.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.MyPointFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.PointLogInfo;

public class MyPointListViewFragment extends BaseFragment {

    /**
     * Tab indices; MyPointViewPagerAdapter passes its page position straight to newInstance, so
     * positions 0 to 3 map onto these constants in this order.
     */
    public static final int TAB_POINT_CHARGE = 0;
    public static final int TAB_POINT_GET = 1;
    public static final int TAB_POINT_USE = 2;
    public static final int TAB_POINT_REMOVE = 3;

    /**
     * Bundle key for the tab index, used by newInstance and read back in onCreate.
     */
    private static final String MY_POINT_TYPE = "MY_POINT_TYPE";
    /**
     * Stays at its default 0 when onCreate returns early, so the view then shows the charge-tab
     * texts.
     */
    private int typeIndex;
    /**
     * Stays null when there is no cached response or the index is outside 0 to 3; onCreateView
     * treats null as zero entries.
     */
    PointLogInfo[] pointLogInfos;
    RecyclerView listViewMyPoint;
    public int getTypeIndex() {
        return typeIndex;
    }
    /**
     * The index is stored in the arguments rather than a field, so it is still available when the
     * framework recreates the fragment with its no-argument constructor.
     */
    public static MyPointListViewFragment newInstance(int myPointType) {
        MyPointListViewFragment f = new MyPointListViewFragment();
        Bundle b = new Bundle();
        b.putInt(MY_POINT_TYPE, myPointType);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Response.PointLogRes res = MyPointFragment.getPointLogRes(true);
        // With no cached response both fields keep their defaults, and the view falls through to
        // the empty state.
        if(res == null) return;
        final int type = getArguments().getInt(MY_POINT_TYPE);

        typeIndex = type;
        // An index outside 0 to 3 matches no branch and leaves pointLogInfos null.
        if(type == TAB_POINT_CHARGE) {
            pointLogInfos = res.poingLog;
        } else if(type == TAB_POINT_GET) {
            pointLogInfos = res.getPointLog;
        } else if(type == TAB_POINT_USE) {
            pointLogInfos = res.usedPointLog;
        } else if(type == TAB_POINT_REMOVE) {
            pointLogInfos = res.removedPointLog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_point_list, container, false);
        listViewMyPoint = view.findViewById(R.id.listViewMyPoint);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listViewMyPoint.setLayoutManager(layoutManager);
        // The adapter reports zero items for a null array, so it can be attached before the count
        // is checked.
        MyPointRecyclerViewAdapter myPointRecyclerViewAdapter = new MyPointRecyclerViewAdapter(this, typeIndex, pointLogInfos);
        listViewMyPoint.setAdapter(myPointRecyclerViewAdapter);
        TextView textViewMyPointCount = view.findViewById(R.id.textViewMyPointCount);
        int count = 0;
        // Example: a 3-entry array gives "3건"; null or empty gives "0건" and the empty layout
        // below.
        if(pointLogInfos != null) count = pointLogInfos.length;
        textViewMyPointCount.setText(count + "건");
        if(count == 0) {
            listViewMyPoint.setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            view.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
        } else {
            listViewMyPoint.setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutNoItem).setVisibility(View.GONE);
        }
        TextView textViewNoItemTitle = view.findViewById(R.id.text_no_item_title);
        TextView textViewPointCountDesc = view.findViewById(R.id.text_point_count_desc);
        if(typeIndex == TAB_POINT_CHARGE) {
            textViewNoItemTitle.setText(getActivity().getResources().getString(R.string.point_charge_not_history));
            textViewPointCountDesc.setText(getActivity().getResources().getString(R.string.point_charge_history_desc));
        } else if(typeIndex == TAB_POINT_GET) {
            textViewNoItemTitle.setText(getActivity().getResources().getString(R.string.point_save_not_history));
            textViewPointCountDesc.setText(getActivity().getResources().getString(R.string.point_save_history_desc));
        } else if(typeIndex == TAB_POINT_USE) {
            textViewNoItemTitle.setText(getActivity().getResources().getString(R.string.point_use_not_history));
            textViewPointCountDesc.setText(getActivity().getResources().getString(R.string.point_use_history_desc));
        } else if(typeIndex == TAB_POINT_REMOVE) {
            textViewNoItemTitle.setText(getActivity().getResources().getString(R.string.point_remove_not_history));
            textViewPointCountDesc.setText(getActivity().getResources().getString(R.string.point_remove_history_desc));
        }

        // The dismissal goes through the view's message queue with a 10 ms delay, so it runs after
        // onCreateView has returned rather than inside it.
        textViewMyPointCount.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDlg();
            }
        }, 10);
        return view;
    }
}
