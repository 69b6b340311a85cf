/*
 * Shows one class's header and its schedule entries grouped by local day, and lets the author send
 * the schedule list back as a member change. The header comes from the class list that
 * InspectClassListFragment holds statically, matched by the index passed to newInstance.
 * onCreateView sends the attending-info request, and its handler stores the response in res. The
 * handler then calls gatherDataPerDay, which fills classScheduleInfosList, and
 * initScheduleListView, which turns each group into a day section. The change button sends
 * res.scheduleJoinList in a modify request, so it does nothing until a response with a list has
 * arrived.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * 강연 심사 상세보기 화면
 */
public class AuthorScheduleAttendingInfoFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Parent that initScheduleListView appends one frame per day to; nothing in this class removes
	 * views from it.
	 */
	LinearLayout scheduleContainer;

	/**
	 * Bundle key that carries the class index from newInstance to onCreate.
	 */
	private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";

	/**
	 * Matched against AuthorClassInfo.classIdx in initClassView and sent as classIdx in the
	 * attending-info request.
	 */
	private int classIdx;

	// data
	AuthorClassInfo authorClassInfo;				// 강연 정보

	/**
	 * Set by the attending-info handler; its scheduleJoinList feeds gatherDataPerDay and is also
	 * sent as scheduleList by sendReqModifyScheduleMember.
	 */
	Response.ClassScheduleRes res;
	/**
	 * Per-day groups, each in ascending start-time order. Only gatherDataPerDay fills this list,
	 * clearing it first, so every call rebuilds the groups.
	 */
	ArrayList<ArrayList<ClassScheduleInfo>> classScheduleInfosList = new ArrayList<>();			// classScheduleList --> time 순서로 정렬된 후 , 날짜 순서로 재조정되는 list

	public AuthorScheduleAttendingInfoFragment()
	{

	}

	/**
	 * The index goes through arguments rather than a field so it is still there when the fragment
	 * is re-created; onCreate reads it back.
	 */
	public static AuthorScheduleAttendingInfoFragment newInstance(int classIdx)
	{
		AuthorScheduleAttendingInfoFragment fragment = new AuthorScheduleAttendingInfoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_CLASS_IDX, classIdx);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Expects arguments set by newInstance.
		classIdx = getArguments().getInt(ARG_CLASS_IDX);
	}

	/**
	 * 메인 뷰 초기
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_schedule_attending_info, container, false);

		scheduleContainer = (LinearLayout) view.findViewById(R.id.scheduleContainer);

		// The header is filled before the request, from class data that InspectClassListFragment
		// already loaded.
		initClassView(view);

		view.findViewById(R.id.layoutBtnClose).setOnClickListener(this);
		view.findViewById(R.id.btnScheduleAttendingInfoChange).setOnClickListener(this);

		// Sent on every onCreateView; the schedule sections are built only when the response
		// arrives.
		sendReqAuthorScheduleAttendingInfo();

		return view;
	}

	/**
	 * 강의 화면 초기화
	 */
	private void initClassView(View view)
	{
		// Static list shared with InspectClassListFragment; if it is not loaded yet, the header
		// views keep their layout defaults.
		Response.AuthorClassList mAuthorClassList = InspectClassListFragment.mAuthorClassList;
		if (mAuthorClassList == null)
		{
			return;
		}

		// Linear search in which the first match wins; if no entry matches, authorClassInfo keeps
		// its previous value, which is null on a new fragment.
		for (int index = 0; index < mAuthorClassList.manageClassList.length; index++)
		{
			AuthorClassInfo value = mAuthorClassList.manageClassList[index];

			if (value.classIdx == classIdx)
			{
				authorClassInfo = value;
				break;
			}
		}

		ImageView imageViewClass = (ImageView) view.findViewById(R.id.imageViewClass);
		TextView textViewClassName = (TextView) view.findViewById(R.id.textViewClassName);
		TextView textViewClassMember = (TextView) view.findViewById(R.id.textViewClassMember);
		TextView textViewClassPeriod = (TextView) view.findViewById(R.id.textViewClassPeriod);

		GlideWrapper.LoadImage(this, authorClassInfo.thumbUrl, imageViewClass);
		textViewClassName.setText(authorClassInfo.title);
		textViewClassMember.setText(authorClassInfo.memberDesc);
		textViewClassPeriod.setText(authorClassInfo.regDateDesc);
	}

	private static final long millisPerDay = 1000L * 60L * 60L * 24L;            // 1일 ms

	/**
	 * 날짜별로 "강의시간" 아이템을 정리한다.
	 */
	private void gatherDataPerDay()
	{
		classScheduleInfosList.clear();
		// Copies the array into a new list, so the sort below does not reorder
		// res.scheduleJoinList, which is later sent as is.
		ArrayList<ClassScheduleInfo> list = new ArrayList<>(Arrays.asList(res.scheduleJoinList));
		// Ascending by lessonStartTime; Collections.sort is stable, so equal times keep their
		// server order, and comparing avoids the overflow a long subtraction cast to int could
		// cause.
		Collections.sort(list, new Comparator<ClassScheduleInfo>()
		{
			@Override
			public int compare(ClassScheduleInfo item1, ClassScheduleInfo item2)
			{
				if (item1.lessonStartTime < item2.lessonStartTime)
					return -1;
				else if (item1.lessonStartTime > item2.lessonStartTime)
					return 1;
				else
					return 0;
			}
		});

		// 날짜별로 출력된다..
		long date = 0, baseDate;
		// date holds the local day of the current group; since the list is sorted, consecutive
		// items on the same local day land in one group.
		ArrayList<ClassScheduleInfo> each = null;
		for (int i = 0; i < list.size(); i++)
		{
			ClassScheduleInfo item = list.get(i);

			// Shifts by the default time zone offset, then rounds down to a multiple of one day,
			// so items group by local date. For example, in UTC, 90,000,000 becomes 86,400,000.
			baseDate = (item.lessonStartTime + TimeZone.getDefault().getOffset(item.lessonStartTime)) / millisPerDay;
			baseDate = baseDate * millisPerDay;
			if (date != baseDate)
			{
				each = new ArrayList<>();
				classScheduleInfosList.add(each);
				each.add(item);
				date = baseDate;
			}
			else
			{
				each.add(item);
			}
		}
	}

	/**
	 * 강의시간 전체 리스트를 출력한다.
	 */
	private void initScheduleListView()
	{
		try
		{
			// Built once for all days; E gives the weekday name in the default locale, and
			// formatting uses the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM\uc6d4 dd\uc77c (E)");

			for (int i = 0; i < classScheduleInfosList.size(); i++)
			{
				ArrayList<ClassScheduleInfo> items = classScheduleInfosList.get(i);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				FrameLayout frameLayout = new FrameLayout(getActivity());
				frameLayout.setLayoutParams(layoutParams);

				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with frameLayout as parent so the XML layout params apply, but not
				// attached, so addView below adds it exactly once.
				View view = inflater.inflate(R.layout.fragment_schedule_attending_per_day, frameLayout, false);
				frameLayout.addView(view);

				TextView textViewScheduleDate = (TextView) view.findViewById(R.id.textViewScheduleDate);
				// Each group is created with at least one item, and the first item is the day's
				// earliest start.
				textViewScheduleDate.setText(sdf.format(new Date(items.get(0).lessonStartTime)));

				RecyclerView listViewAttendingScheduleTime = (RecyclerView) view.findViewById(R.id.listViewAttendingScheduleTime);
				listViewAttendingScheduleTime.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

				if (items != null)
				{
					LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listViewAttendingScheduleTime.getLayoutParams();
					// Fixes the list height at 57dp per row so every row shows; for example, 3
					// items give 171dp, converted to pixels.
					listLayoutParams.height = DisplayHelper.pxFromDp(getActivity(), items.size() * 57);    // 아이템 한 개당 57dp
				}

				AttendingScheduleTimeRecyclerViewAdapter adapter = new AttendingScheduleTimeRecyclerViewAdapter(this, items);
				listViewAttendingScheduleTime.setAdapter(adapter);

				// Sections are appended in group order, which is ascending by day.
				scheduleContainer.addView(frameLayout);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 신청정보 확인 패킷 요청한다.
	 */
	private void sendReqAuthorScheduleAttendingInfo()
	{
		// The handler dismisses this dialog first, whatever the response is.
		showLoadingDlg();
		Request.ReqAuthorScheduleAttendingInfo req = new Request.ReqAuthorScheduleAttendingInfo();
		req.authorId = UserInfoManager.getUserId(getActivity());
		req.classIdx = classIdx;

		SendRequest sender = new SendRequest();
		// A Handler made here uses the current (main) thread's looper, so handleMessage can touch
		// views.
		sender.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				dismissLoadingDlg();
				// With a null msg.obj the dialog closes and the screen stays as it is.
				if (msg.obj != null)
				{
					res = (Response.ClassScheduleRes) msg.obj;

					// With no list, the user is shown a toast and the screen closes.
					if (res != null && res.scheduleJoinList != null)
					{
						gatherDataPerDay();

						initScheduleListView();
					}
					else
					{
						Toast.makeText(getActivity(), "\uc218\uc815 \uac00\ub2a5\ud55c \uc77c\uc815\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
						goBack();
					}
				}

				// Returning false lets Handler.handleMessage run after this callback.
				return false;
			}
		}));
	}

	/**
	 * 강의시간 정원을 수정한다.
	 */
	private void sendReqModifyScheduleMember()
	{
		// Before a response, or after one without a list, the button does nothing.
		if (res == null)
		{
			return;
		}

		if (res.scheduleJoinList == null)
		{
			return;
		}
		showLoadingDlg();
		Request.ReqModifyScheduleMember req = new Request.ReqModifyScheduleMember();
		req.authorId = UserInfoManager.getUserId(getActivity());
		// Sends the whole list covering all days, not a single day's group.
		req.scheduleList = res.scheduleJoinList;

		SendRequest sender = new SendRequest();
		sender.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				dismissLoadingDlg();
				if (msg.obj != null)
				{
					Response.DefaultRes res = (Response.DefaultRes) msg.obj;

					// "s" marks success: the screen closes and InspectClassListFragment's static
					// mbUpdate flag is set.
					if (res.result.equals("s"))
					{
						goBack();
						InspectClassListFragment.mbUpdate = true;
					}
					else
					{
						// On failure a two-button popup opens, and its completion listener also
						// closes the screen.
						CommonCenterPopup popup = new CommonCenterPopup(getActivity());
						popup.setTitle(getResources().getString(R.string.dialog_title_student_update_error));
						popup.setDescription(getResources().getString(R.string.dialog_meessage_student_update_error));
						popup.setLeftButtonName("\ucde8\uc18c");
						popup.setRightButtonName("\ud655\uc778");
						popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
						popup.setOnComeplteListener(new OnCompleteListener()
						{
							@Override
							public void onComplete()
							{
								goBack();
							}
						});
						popup.show();
					}
				}

				return false;
			}
		}));

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnScheduleAttendingInfoChange:               // 수정하기 버튼
				sendReqModifyScheduleMember();
				break;

			case R.id.layoutBtnClose:
				goBack();
				break;
		}
	}
}
