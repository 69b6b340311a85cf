/*
 * Lets the user change their nickname. The field is prefilled from stored user info, and each edit
 * re-enables the duplicate-check button and hides the previous result. The check request shows an
 * available, taken or error status. The bottom change button sends the update only after an
 * available result with no later edit. Selected state on the views carries this flow, and a global
 * layout listener measures the visible window height to size a spacer view while the soft keyboard
 * is open, also shifting the decor view with padding on API 26.
 */
package com.belvotia.app.sssd.fragments.profile;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.RequestType;
import com.belvotia.lib.network.packet.Response;

import java.util.HashMap;

/**
 * @name NickNameEditFragment
 * @brief 닉네임 변경 요청 화면
 */
public class NickNameEditFragment extends BaseFragment implements View.OnClickListener {

	private View mThisView;
	private EditText  mEditNickName;
	private TextView  mTvNickNameStatus;
	private TextView  mTvNickNameDupConfirm;
	private int mRedColor    = 0;
	private int mBlueColor   = 0;
	private OnCompleteListenerParam mCallBackListener;

	private boolean mbKeyboardUp; // 키보드 올라옴
	/**
	 * Set when an unchanged height has already been passed once, so later layouts with the same
	 * height return immediately.
	 */
	private boolean mbInnerFirst;
	/**
	 * Captured from the root view height on the first layout pass; -1 means not yet measured.
	 */
	private int     mRootHeight = -1;
	/**
	 * Visible frame height from the previous layout pass; -1 means no pass has run yet, which the
	 * listener treats as the initial state.
	 */
	private int mLastHeight = -1;

	/**
	 * @brief 인스턴스 생성
	 */
	public static NickNameEditFragment newInstance(OnCompleteListenerParam cb) {
		NickNameEditFragment fragment = new NickNameEditFragment();
		// The callback is kept directly on the field, not in the fragment arguments.
		fragment.mCallBackListener = cb;
		return fragment;
	}

	/**
	 * @brief onCreateView 오버라이드
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Resize mode makes the window shrink when the keyboard opens, giving the layout listener
		// a changing visible frame to compare.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mThisView = inflater.inflate(R.layout.fragment_nickname_edit_layout, container, false);
		setBottomKeyboardListener();

		// Loaded before any request is sent because the duplicate-check response handler colors
		// the status text with these.
		mRedColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
		mBlueColor = ResourcesCompat.getColor(getResources(), R.color.color_blue_1, null);

		initView();
		setListener();

		// Must follow setListener: the setText inside fires the text watcher, so with a stored
		// nickname the confirm button ends up selected (active) again right after being cleared
		// here.
		initStateView();

		mEditNickName.requestFocusFromTouch();

		return mThisView;
	}

	/**
	 * @brief view 초기화
	 */
	private void initView() {

		mEditNickName = (EditText)mThisView.findViewById(R.id.editTextNickName);
		mTvNickNameStatus = (TextView)mThisView.findViewById(R.id.textViewNickNameStatus);
		mTvNickNameDupConfirm = (TextView)mThisView.findViewById(R.id.btnNicknameConfirm);

		mTvNickNameDupConfirm.setSelected(true);
	}

	private void setListener() {

		mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.btnNicknameConfirm).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this::onClick);
		mEditNickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change, including the programmatic prefill, invalidates the last
				// check result.
				checkDupNick();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initStateView() {

		mTvNickNameStatus.setVisibility(View.GONE);
		mTvNickNameDupConfirm.setText("중복확인");
		mTvNickNameDupConfirm.setSelected(false);

		String nick = UserInfoManager.getUserNickName(getContext());
		if (nick != null) {
			mEditNickName.setText(nick);
		}
	}

	/**
	 * Sends nothing itself; it marks the confirm button active and hides the status, so a previous
	 * "available" result can no longer unlock the change button.
	 */
	private void checkDupNick() {
		mTvNickNameDupConfirm.setSelected(true);
		mTvNickNameStatus.setVisibility(View.GONE);
	}

	/**
	 * The bottom button looks active only while the status is selected, which only an available
	 * result sets.
	 */
	private void checkBottomButton() {
		mThisView.findViewById(R.id.textViewChanged).setSelected(mTvNickNameStatus.isSelected());
	}

	/**
	 * @brief 닉네임 중복체크
	 */
	private void requestNickNameDupCheck() {

		String str = mEditNickName.getText().toString();
		// On empty input no request is sent, and since onClick already cleared the confirm
		// button's selection, it stays inactive until the next edit.
		if (str == null || str.isEmpty()) return;

		HashMap<String, String> map = new HashMap<>();
		map.put("U_NICK_NAME", str);

		mRequestCommon.showLoadingDlg();
		mRequestCommon.requestUserInfo(map, RequestType.REQ_CHECK_NICK_NAME, new Handler(){
			@Override
			public void handleMessage(Message msg) {

				// The loading dialog is dismissed before the null check, so an empty reply still
				// closes it but leaves the status unchanged.
				mRequestCommon.dismissLoadingDlg();
				if (msg.obj == null) return;

				Response.UserInfoRes res = (Response.UserInfoRes) msg.obj;
				// The status selected flag, not its text, is what checkBottomButton and the
				// change-button click read: true only for the available branch.
				if (res != null && Const.isResponseValidate(res.result)) {
					mTvNickNameStatus.setText("사용 가능한 닉네임입니다.");
					mTvNickNameStatus.setTextColor(mBlueColor);
					mTvNickNameStatus.setSelected(true);
				}
				else if (res != null && Const.isResponseAlready(res.result)) {
					mTvNickNameStatus.setText("이미 존재하는 닉네임이 있어요:(");
					mTvNickNameStatus.setTextColor(mRedColor);
					mTvNickNameStatus.setSelected(false);
				}
				else {
					mTvNickNameStatus.setText("알 수 없는 닉네임 오류 발생");
					mTvNickNameStatus.setTextColor(mRedColor);
					mTvNickNameStatus.setSelected(false);
				}

				mTvNickNameStatus.setVisibility(View.VISIBLE);
				checkBottomButton();
			}
		});
	}

	/**
	 * @brief 유저 정보(닉네임) 변경 요청
	 */
	private void requestUserInfoUpdate() {

		final Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();

		Object objToken = Pref.load(getContext(), "key_str_firebase_token");
		// The stored push token is attached only when one was saved; otherwise the request keeps
		// whatever value getUserInfoUpdate supplied.
		if (objToken != null) req.g_gcmId = (String) objToken;

		req.nickName = mEditNickName.getText().toString();
		req.userId = UserInfoManager.getUserId(getContext());
		req.modifyProfileFromUser = true;

		mRequestCommon.showLoadingDlg();
		mRequestCommon.send(req, new Handler(){
			@Override
			public void handleMessage(Message msg) {

				mRequestCommon.dismissLoadingDlg();
				if (msg.obj == null) return;

				Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;
				if (res != null && Const.isResponseValidate(res.result)) {
					if (mCallBackListener != null) {
						// The new nickname is persisted and reported to the caller only when a
						// callback was supplied.
						Pref.save(getContext(), "key_str_user_nickname", req.nickName);
						mCallBackListener.onComplete(req.nickName, null);
					}
					// Flags the my-page screen to refresh its data before this screen closes.
					MyPageNewFragment.sUpdateData = true;
					goBack();
				}
				else {
					Toast.makeText(getContext(), "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setBottomKeyboardListener() {

		// API 26 alone also pads the decor view; every other version only resizes the spacer.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					if (mRootHeight == -1) mRootHeight = mThisView.getHeight();

					Rect r = new Rect();
					mThisView.getWindowVisibleDisplayFrame(r);
					// Height of the visible window area; it shrinks by about the keyboard height
					// when the keyboard opens.
					int newHeight = (r.bottom - r.top);

					// A repeated height is let through once, which only sets the flag; any further
					// pass at that height returns early.
					if (mLastHeight == newHeight) {
						if (mbInnerFirst) return;
						mbInnerFirst = true;
					}
					else {

						mbInnerFirst = false;

						// The first measurement only resets the spacer and padding to zero, since
						// there is no earlier height to compare.
						if (mLastHeight == -1) {
							mbKeyboardUp = false;
							lp.height = 0;
							mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(lp);

							getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
						}
						else if (mLastHeight > newHeight) {
							mbKeyboardUp = true;
							// For example, 1800 shrinking to 1000 gives an 800-pixel spacer and a
							// decor bottom padding of -800.
							lp.height = mLastHeight - newHeight;

							mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(lp);
							getActivity().getWindow().getDecorView().setPadding(0, 0, 0,-(mLastHeight - newHeight));
						}
						else {
							mbKeyboardUp = false;
							lp.height = 0;
							mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(lp);

							// When the height grows back, the padding becomes minus 50dp in pixels
							// plus the navigation bar height.
							getActivity().getWindow().getDecorView().setPadding(0, 0, 0,
									-DisplayHelper.pxFromDp(getActivity(), 50.0f) + getSoftMenuHeight());
						}

						mLastHeight = newHeight;
					}
				}
			});
		}
		else {

			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					if (mRootHeight == -1) mRootHeight = mThisView.getHeight();

					Rect r = new Rect();
					mThisView.getWindowVisibleDisplayFrame(r);
					int newHeight = (r.bottom - r.top);

					if (mLastHeight == newHeight) {
						if (mbInnerFirst) return;
						mbInnerFirst = true;

						// Reached only on the first repeat of a height, after the flag is set.
						if (mbKeyboardUp) {

						}

					}
					else {

						mbInnerFirst = false;

						// Same height comparison as the API 26 branch, but only the spacer height
						// changes.
						if (mLastHeight == -1) {
							mbKeyboardUp = false;
							lp.height = 0;
							mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(lp);
						}
						else if (mLastHeight > newHeight) {
							mbKeyboardUp = true;
							lp.height = mLastHeight - newHeight;
							mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(lp);
						}
						else {
							mbKeyboardUp = false;
							lp.height = 0;
							mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(lp);
						}

						mLastHeight = newHeight;
					}
				}
			});
		}
	}

	private int getSoftMenuHeight() {

		int softMenuHeight = 0;
		Resources resources = getResources();
		// Reads the system navigation bar dimension; if the resource id is not found, the height
		// stays 0.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		if (resourceId > 0) softMenuHeight = resources.getDimensionPixelSize(resourceId);
		return softMenuHeight;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewBack:
				goBack();
				break;
			case R.id.btnNicknameConfirm:
				// Selected means "check allowed"; clearing it here blocks repeated requests until
				// the next text change re-selects it.
				if (!v.isSelected()) return;
				v.setSelected(false);
				requestNickNameDupCheck();
				break;
			case R.id.textViewChanged:
				// The update is sent only when the last check reported the name available and no
				// edit has happened since.
				if (mTvNickNameDupConfirm.isSelected()) return;
				if (mTvNickNameStatus.getVisibility() != View.VISIBLE || !mTvNickNameStatus.isSelected()) return;
				requestUserInfoUpdate();
				break;
		}
	}
}
