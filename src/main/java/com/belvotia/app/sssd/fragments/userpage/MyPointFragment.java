/*
 * Shows the user's point screen: on creation it requests the full point log from the server. When
 * the reply arrives it stores the reply in a static field, fills the balance labels, puts entry
 * counts on the four history tabs, and sizes a four-segment bar chart of earned points by source.
 * The chart segments are existing layout views whose LinearLayout weights are set to percentages,
 * with separator lines and end-shaped backgrounds chosen by position. Clicks either go back or
 * open the screen of points that will be removed.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.point.MyPointViewPagerAdapter;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ChartPoint;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.RequestType;
import com.belvotia.lib.network.packet.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyPointFragment extends BaseFragment implements View.OnClickListener{
	
	private View mThisView;
	
	TabLayout tabs;
	ViewPager viewPagerMyPoint;
	TextView textViewMyPoint;
	TextView textViewWillGetPoint;
	TextView textViewWillRemovedPoint;
	TextView textViewRemovedPoint;
	
	/**
	 * Four chart segment views in source order (membership, default, write-reply, add), matching
	 * colorCode by index; viewLine has only three separators, one after each of the first three
	 * segments.
	 */
	private View[] pointType;
	private View[] viewLine;
	
	/**
	 * Holds only the segments kept at 1% or more, with weight stored as a percent.
	 */
	private ArrayList<ChartPoint> mChartPointList = new ArrayList<ChartPoint>();
	private String[] colorCode = {"#FF5862", "#6A82EC", "#F7B500", "#FF7EB9"};
	
	private int chartCount = 0;
	/**
	 * Groups thousands with commas and shows no decimals, so 1234567 prints as 1,234,567.
	 */
	private DecimalFormat format = new DecimalFormat("#,###");
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_my_point, container, false);
		
		pointType = new View[]{
				mThisView.findViewById(R.id.layoutPointType1),
				mThisView.findViewById(R.id.layoutPointType2),
				mThisView.findViewById(R.id.layoutPointType3),
				mThisView.findViewById(R.id.layoutPointType4),
			};
		
		viewLine = new View[] {
				mThisView.findViewById(R.id.viewLine1),
				mThisView.findViewById(R.id.viewLine2),
				mThisView.findViewById(R.id.viewLine3),
			};
		
		tabs = (TabLayout)mThisView.findViewById(R.id.tabs);
		viewPagerMyPoint = (ViewPager)mThisView.findViewById(R.id.viewPagerMyPoint);
		textViewMyPoint = (TextView)mThisView.findViewById(R.id.textViewMyPoint);
		textViewWillGetPoint = (TextView)mThisView.findViewById(R.id.textViewWillGetPoint);
		textViewWillRemovedPoint = (TextView)mThisView.findViewById(R.id.textViewWillRemovedPoint);
		textViewRemovedPoint = (TextView)mThisView.findViewById(R.id.textViewRemovedPoint);
		
		
		mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
		mThisView.findViewById(R.id.btnWillBeRemovedPoint).setOnClickListener(this);
		
		// The empty-chart container gets the single-segment shape in light grey.
		View chartEmptyContainer = mThisView.findViewById(R.id.layoutChartEmptyContainer);
		chartEmptyContainer.setBackgroundResource(R.drawable.shape_chart_point_draw_type_3);
		ImageHelper.setBackgroundColor(chartEmptyContainer, "#F5F5F5");
		
		sendReqPointLog();
		
		return mThisView;
	}
	
	/**
	 * Last non-null point-log reply; static, so it is shared by every instance and outlives this
	 * view.
	 */
	private static Response.PointLogRes res;
	/**
	 * Returns the cached reply; when none has arrived yet it first calls
	 * SssdApplication.resetActivities with the given flag and then still returns null.
	 */
	public static Response.PointLogRes getPointLogRes(boolean reset) {
		if(res == null)
			SssdApplication.resetActivities(reset);
		return res;
	}
	
	private void setPoint() {
		
		if(res == null)
			return;
		
		((TextView)mThisView.findViewById(R.id.textViewUserMonthPointHistory))
				.setText(UserInfoManager.getUserNickName(getContext()) + "님의 " + res.month + "월 적립 내역");
		
		textViewWillGetPoint.setText(res.willGetPoint + "원");
		// The removed total is summed from the individual removed-log entries; a null log counts
		// as zero.
		int removedPoint = 0;
		int cnt = res.removedPointLog == null ? 0 : res.removedPointLog.length;
		for(int i=0; i<cnt; i++)
			removedPoint += res.removedPointLog[i].point;
		textViewRemovedPoint.setText(removedPoint + "원");
		
		textViewWillRemovedPoint.setText(format.format(res.willRemovedPoint) + "원");
		
		String point = format.format(res.currentPoint) + "원";
		textViewMyPoint.setText(point);
	}
	
	private void sendReqPointLog() {
		showLoadingDlg();
		Request.ReqPointLog req = new Request.ReqPointLog();
		req.userId = UserInfoManager.getUserId(getActivity());
		req.reqCode = RequestType.POINT_LOG_TYPE_ALL;
		
		new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// A null obj leaves the screen unchanged. res must be assigned before the three
				// calls because each reads it, and setPoint and setChartView also return early
				// while it is null.
				if(msg.obj != null)
				{
					res = (Response.PointLogRes)msg.obj;
					
					initViewPager();
					setPoint();
					setChartView();
				}
				return false;
			}
		}));
	}
	
	/**
	 * Turns a fraction of the chart base into a percent weight and records it with its segment
	 * view, separator and colour; returns whether the segment was kept. For example, 0.004 becomes
	 * 0.4 and is dropped, while 0.25 becomes 25 and is added. Type 3 gets no separator because
	 * viewLine holds only three views.
	 */
	private boolean addChartData(float weight, int type) {
		ChartPoint cp = new ChartPoint();
		if(weight != 0) {
			cp.weight = weight * 100;
			cp.view = pointType[type];
			if(type != 3) cp.viewLine = viewLine[type];
			else cp.viewLine = null;
			cp.colorCode = colorCode[type];
			
			// 1% 미만은 그래프 없다
			if(cp.weight < 1) {
				cp.weight = 0;
				return false;
			}
			
			mChartPointList.add(cp);
			
			return true;
		}
		return false;
	}
	
	private void setChartView() {
		
		if(res == null)
			return;
		
		// The sum of the four sources is both the total label and the base of the percentages
		// below.
		float totalGetPoint = res.memberShipGetPoint + res.defaultGetPoint + res.writeReplyGetPoint + res.addGetPoint;
		
		TextView textViewTotal = (TextView)mThisView.findViewById(R.id.textViewTotalMyPoint);
		TextView textViewMemberShip = (TextView)mThisView.findViewById(R.id.textViewMemberShipGetPoint);
		TextView textViewDefault = (TextView)mThisView.findViewById(R.id.textViewDefaultGetPoint);
		TextView textViewWriteReply = (TextView)mThisView.findViewById(R.id.textViewWriteReplyGetPoint);
		TextView textViewAdd = (TextView)mThisView.findViewById(R.id.textViewAddGetPoint);
		
		textViewTotal.setText(format.format(totalGetPoint) + "원");
		
		textViewMemberShip.setText(format.format(res.memberShipGetPoint) + "원");
		textViewDefault.setText(format.format(res.defaultGetPoint) + "원");
		textViewWriteReply.setText(format.format(res.writeReplyGetPoint) + "원");
		textViewAdd.setText(format.format(res.addGetPoint) + "원");
		
		// With a zero total no segment is added, which also avoids dividing by zero.
		if(totalGetPoint != 0) {
			
			// parts below 1% of the total are left out of the chart's base
			float val = totalGetPoint;
			
			// Example: 990, 5, 5 and 0 out of 1000. Each 5 is 0.5% and is subtracted, and the 0 is
			// subtracted as well, leaving val = 990. Then val1 = 1.0, so the kept segments'
			// fractions add up to 1.
			if(res.memberShipGetPoint * 100 / totalGetPoint < 1) val -= res.memberShipGetPoint;
			if(res.defaultGetPoint * 100 / totalGetPoint < 1) val -= res.defaultGetPoint;
			if(res.writeReplyGetPoint * 100 / totalGetPoint < 1) val -= res.writeReplyGetPoint;
			if(res.addGetPoint * 100 / totalGetPoint < 1) val -= res.addGetPoint;
			
			float val1 = res.memberShipGetPoint / val;
			float val2 = res.defaultGetPoint / val;
			float val3 = res.writeReplyGetPoint / val;
			float val4 = res.addGetPoint / val;
			
			addChartData(val1, 0);
			addChartData(val2, 1);
			addChartData(val3, 2);
			addChartData(val4, 3);
		}
		
		// Weights are percents, so the kept segments share the row in proportion to their sources.
		chartCount = mChartPointList.size();
		for (int i=0; i<chartCount; i++) {
			View v = mChartPointList.get(i).view;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
			lp.weight = mChartPointList.get(i).weight;
			
			if(mChartPointList.get(i).viewLine != null) {
				// The separator after a segment is shown only when that segment's weight is above
				// 1.
				if(lp.weight > 1)
					mChartPointList.get(i).viewLine.setVisibility(View.VISIBLE);
			}
			
			// check is last
			if(chartCount > 1) {
				// The first and last segments get end shapes and middle ones a plain shape; a lone
				// segment gets the same full shape as the empty container.
				if(i == 0)
					v.setBackgroundResource(R.drawable.shape_chart_point_draw_type_1);
				else if(i == chartCount-1)
					v.setBackgroundResource(R.drawable.shape_chart_point_draw_type_2);
				else
					v.setBackgroundResource(R.drawable.shape_chart_point_draw_type_4);
			}
			else {
				v.setBackgroundResource(R.drawable.shape_chart_point_draw_type_3);
			}
			
			ImageHelper.setBackgroundColor(v, mChartPointList.get(i).colorCode);
			
			// The params are set back so that the new weight is applied.
			v.setLayoutParams(lp);
		}
	}

	private void initViewPager() {
		// Skips setup when the reply arrives after the fragment has been detached, since the child
		// fragment manager is tied to the attached fragment.
		if(!isAdded())
			return;
		
		FragmentManager fm = getChildFragmentManager();
        
        if(fm != null){
        	final MyPointViewPagerAdapter adapterViewPager = new MyPointViewPagerAdapter(fm);
	        viewPagerMyPoint.setAdapter(adapterViewPager);
	        // The two listeners keep the selected tab and the pager page in step in both
	        // directions.
	        viewPagerMyPoint.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
	        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerMyPoint));
	        
	        // The adapter refresh runs 10 ms later through the message queue of textViewMyPoint,
	        // not at once.
	        textViewMyPoint.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapterViewPager.notifyDataSetChanged();
				}
			}, 10);
        }
        
        int cnt1 = 0, cnt2 = 0, cnt3 = 0, cnt4 = 0;
        cnt1 = res.poingLog == null ? 0 : res.poingLog.length;
        cnt2 = res.getPointLog == null ? 0 : res.getPointLog.length;
        cnt3 = res.usedPointLog == null ? 0 : res.usedPointLog.length;
        cnt4 = res.removedPointLog == null ? 0 : res.removedPointLog.length;
        
        // A tab keeps its layout label when its log is empty; otherwise it reads all, earned, used
        // or removed followed by the count, for example 적립 3. Tabs 0 to 3 must exist when this
        // runs.
        if(cnt1 != 0)
        tabs.getTabAt(0).setText("전체 " + cnt1);
        if(cnt2 != 0)
        tabs.getTabAt(1).setText("적립 " + cnt2);
        if(cnt3 != 0)
        tabs.getTabAt(2).setText("사용 " + cnt3);
        if(cnt4 != 0)
        tabs.getTabAt(3).setText("소멸 " + cnt4);
		
	}
	
	@Override
	public void onClick (View v) {
		// The back icon closes this screen, and the removal button opens the single-fragment
		// screen of points due to be removed.
		switch (v.getId()) {
		
		case R.id.imageViewBack:
			goBack();
			break;
		case R.id.btnWillBeRemovedPoint:
			SingleFragmentActivity.startActivity(getActivity(), SingleFragmentActivity.MY_WILL_BE_REMOVED_POINT);
			break;
			
		}
	}
}
