/*
 * Shows the signed-in user's profile and lets each field be edited, with a profile photo upload.
 * newInstance stores the two page responses. onCreateView binds the views, fills the header from
 * one of the two responses, and requests the full user info. setUserInfo renders the
 * mUserInfoRes.data map into the rows and marks each row selected when it holds text. Each row
 * opens an editor through SingleFragmentActivity, passing that selected flag; the editor's
 * callback writes its result back into the same map and re-renders. The photo path runs from the
 * permission check to the image picker, a background upload, a Handler message and then a profile
 * update request.
 */
package com.belvotia.app.sssd.fragments.profile;

import android.Manifest;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.sbottomimagepicker.SBottomImagePicker;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.RequestType;
import com.belvotia.lib.network.packet.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses mRequestCommon and the loading-dialog helpers inherited from BaseFragment, so the network
 * requests here depend on that base being set up before onCreateView.
 */
public class ProfileEditV2Fragment extends BaseFragment {

    private View mThisView;

    /**
     * Message code the upload task sends to handler; handler acts on no other code.
     */
    private static final int IMAGE_UPLOAD_COMPLETE = 10000;

    /**
     * Null until the requestUserInfo reply arrives; its data map is then edited in place by every
     * row's editor callback and re-read by setUserInfo.
     */
    private Response.UserInfoRes mUserInfoRes;
    /**
     * Set only through newInstance; the header uses this one for non-authors, but nickname and
     * photo changes update whichever of the two is non-null.
     */
    private Response.MyPageInfoRes mMyPageInfoRes;
    private Response.AuthorMypageInfoRes mAuthorMypageInfoRes;
    /**
     * Written on the upload task's background thread and read later on the Handler's thread; if it
     * is null, requestUserInfoUpdate sends nothing.
     */
    private String mPhotoURL;

    public ProfileEditV2Fragment() {

    }

    /**
     * The selected state of these rows is set by changedTextViewType (true when the row has text)
     * and is passed to each editor as its mode flag.
     */
    private TextView mTvPaymentName;
    private TextView mTvPaymentMobile;
    private TextView mTvAuthorInfoTime;
    private TextView mTvAuthorInfoIntroduce;
    private TextView mTvAuthorInfoContact;
    private TextView mTvBirth;
    private TextView mTvGender;
    private TextView mTvEmail;

    /**
     * The responses go into plain fields, not the arguments Bundle, so they exist only on
     * instances built here.
     */
    public static ProfileEditV2Fragment newInstance(Response.MyPageInfoRes res, Response.AuthorMypageInfoRes res1) {
        ProfileEditV2Fragment myPageFragment = new ProfileEditV2Fragment();
        myPageFragment.mMyPageInfoRes = res;
        myPageFragment.mAuthorMypageInfoRes = res1;
        return myPageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setListener and setUserInfo, because both use the cached
        // TextView fields.
        mThisView = inflater.inflate(R.layout.fragment_profile_edit_v2_layout, container, false);
        initView();
        setListener();
        // The author flag decides both whether the author rows are visible and which response
        // supplies the header photo and nickname.
        if (UserInfoManager.isAuthor(getContext())) {
            mThisView.findViewById(R.id.layoutAuthorInfoContainer).setVisibility(View.VISIBLE);
            setAuthorInfo();
        } else {
            mThisView.findViewById(R.id.layoutAuthorInfoContainer).setVisibility(View.GONE);
            setMyPageInfo();
        }
        // Runs last, so its callback finds every view already bound when it renders.
        requestUserInfo();

        return mThisView;
    }

    /**
     * Caches the eight row TextViews whose text and selected state setUserInfo and the click
     * listeners share.
     */
    private void initView() {
        mTvPaymentName = mThisView.findViewById(R.id.textViewPayName);
        mTvPaymentMobile = mThisView.findViewById(R.id.textViewPayMobile);
        mTvAuthorInfoTime = mThisView.findViewById(R.id.textViewAuthorInfoTime);
        mTvAuthorInfoIntroduce = mThisView.findViewById(R.id.textViewAuthorInfoIntroduce);
        mTvAuthorInfoContact = mThisView.findViewById(R.id.textViewAuthorInfoContact);
        mTvBirth = mThisView.findViewById(R.id.textViewBirth);
        mTvGender = mThisView.findViewById(R.id.textViewGender);
        mTvEmail = mThisView.findViewById(R.id.textViewEmail);
    }

    /**
     * Every edit row follows the same pattern: read the row's selected flag, open its editor, then
     * on a non-null result update mUserInfoRes.data and call setUserInfo to redraw all rows.
     */
    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mThisView.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLogOut();
            }
        });

        mThisView.findViewById(R.id.imageViewUserProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectProfileImage();
            }
        });

        mThisView.findViewById(R.id.layoutNickNameContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nickname is not kept in mUserInfoRes; it is copied into both cached page
                // responses so the header stays in sync, and no request is sent from here.
                SingleFragmentActivity.startNickNameEdit(getContext(), new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        if (result != null) {
                            String nickName = (String) result;
                            if (nickName != null) {
                                if (mAuthorMypageInfoRes != null) {
                                    mAuthorMypageInfoRes.nickName = nickName;
                                }
                                if (mMyPageInfoRes != null) {
                                    mMyPageInfoRes.nickName = nickName;
                                }
                                TextView textViewUserNickName = mThisView.findViewById(R.id.textViewUserNickName);
                                textViewUserNickName.setText(nickName);
                            }
                        }
                    }
                });
            }
        });

        mThisView.findViewById(R.id.layoutReservationMobileContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvPaymentMobile.isSelected();
                SingleFragmentActivity.startPhoneNumberEdit(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        // The phone editor returns a whole replacement map in the second argument,
                        // so this swaps out data rather than putting one key.
                        if (process != null) {
                            mUserInfoRes.data = (HashMap<String, String>) process;
                            setUserInfo();
                        }
                    }
                });
            }
        });

        mThisView.findViewById(R.id.layoutReservationNameContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvPaymentName.isSelected();
                SingleFragmentActivity.startReservationEdit(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        if (result != null) {
                            String name = (String) result;
                            // The name editor's string is stored under U_NAME, which setUserInfo
                            // shows only when non-null.
                            mUserInfoRes.data.put("U_NAME", name);
                            setUserInfo();
                        }
                    }
                });
            }
        });
        mThisView.findViewById(R.id.layoutAuthorInfoIntroduceContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvAuthorInfoIntroduce.isSelected();
                SingleFragmentActivity.startAuthorIntroduceEdit(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        if (result != null) {
                            String introduce = (String) result;
                            if (introduce != null) {
                                mUserInfoRes.data.put("U_INTRODUCTION", introduce);
                                setUserInfo();
                            }
                        }
                    }
                });
            }
        });
        mThisView.findViewById(R.id.layoutGenderContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvGender.isSelected();
                SingleFragmentActivity.startGenderEdit(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object gender, Object process) {
                        // There is no outer null check here; casting null gives null, which the
                        // next check filters out.
                        String gender2 = (String) gender;
                        if (gender2 != null) {
                            mUserInfoRes.data.put("U_GENDAR", gender2);
                            setUserInfo();
                        }
                    }
                });
            }
        });

        mThisView.findViewById(R.id.layoutBirthContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvBirth.isSelected();
                // The birthday editor is skipped only when the field is selected and the stored
                // birthday is exactly 8 characters long. Any other length still opens the editor.
                if (selected && mUserInfoRes.data.get("U_BIRTH_YEAR").length() == 8) {
                    Toast.makeText(getContext(), "생일은 변경 할 수 없어요!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The returned string is stored as given; setUserInfo formats it only when it is
                // exactly 8 characters long.
                SingleFragmentActivity.startBirtDayEdit(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object birthday, Object process) {
                        if (birthday != null) {
                            String birtDay = (String) birthday;
                            mUserInfoRes.data.put("U_BIRTH_YEAR", birtDay);
                            setUserInfo();
                        }
                    }
                });
            }
        });
        mThisView.findViewById(R.id.layoutEmailContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvEmail.isSelected();
                SingleFragmentActivity.startEmailEdit(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        if (result != null) {
                            String email = (String) result;
                            mUserInfoRes.data.put("U_EMAIL", email);
                            setUserInfo();
                        }
                    }
                });
            }
        });

        mThisView.findViewById(R.id.layoutAuthorInfoPosTimeContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvAuthorInfoTime.isSelected();
                SingleFragmentActivity.startConsultation(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        if (result != null) {
                            String time = (String) result;
                            // Stored under the key that setUserInfo reads for the author's
                            // available-time row.
                            mUserInfoRes.data.put("USER_CONSULTATION_TIME_DESC",time);
                            setUserInfo();
                        }
                    }
                });
            }
        });

        mThisView.findViewById(R.id.layoutAuthorInfoContactContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = mTvAuthorInfoContact.isSelected();
                SingleFragmentActivity.startAuthorInfoContact(getContext(), mUserInfoRes, selected, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object process) {
                        if (result != null) {
                            String contact = (String) result;
                            // Stored under U_OPEN_CONTACT, which setUserInfo shows only when
                            // non-null.
                            mUserInfoRes.data.put("U_OPEN_CONTACT", contact);
                            setUserInfo();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment.
     * onPostExecute posts IMAGE_UPLOAD_COMPLETE here, which shows mPhotoURL in the profile view
     * and then sends it to the server.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IMAGE_UPLOAD_COMPLETE) {
                CircleImageView circleImageView = mThisView.findViewById(R.id.imageViewUserProfile);
                GlideWrapper.LoadImage(getActivity(), mPhotoURL, circleImageView);
                requestUserInfoUpdate();
                dismissLoadingDlg();
            }
        }
    };

    /**
     * Returns silently with no stored user id; otherwise the local logout runs on any reply,
     * whatever the message holds.
     */
    private void requestLogOut() {
        String userId = UserInfoManager.getUserId(getActivity());
        if (userId == null) {
            return;
        }
        Request.ReqLogout req = new Request.ReqLogout();
        req.userId = userId;
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                UserInfoManager.logout(getActivity());
            }
        });
    }

    /**
     * Sends only the new profile URL with the user id. On any reply it sets the static
     * MyPageNewFragment.sUpdateData flag and copies the URL into whichever cached responses exist.
     */
    private void requestUserInfoUpdate() {
        if (mPhotoURL == null) {
            return;
        }
        Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();

        req.userId = UserInfoManager.getUserId(getContext());
        req.profileUrl = mPhotoURL;
        mRequestCommon.send(req, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                MyPageNewFragment.sUpdateData = true;
                if (mMyPageInfoRes != null) {
                    mMyPageInfoRes.profileUrl = mPhotoURL;
                }
                if (mAuthorMypageInfoRes != null) {
                    mAuthorMypageInfoRes.profileUrl = mPhotoURL;
                }

            }
        });
    }

    /**
     * Fills the header for non-authors. An empty or null URL skips the image load and leaves the
     * layout's default image, and a null nickname leaves the layout's default text.
     */
    private void setMyPageInfo() {

        if (mMyPageInfoRes == null) {
            return;
        }

        CircleImageView circleImageView = (CircleImageView) mThisView.findViewById(R.id.imageViewUserProfile);
        TextView textViewUserNickName = (TextView) mThisView.findViewById(R.id.textViewUserNickName);

        String profileUrl = mMyPageInfoRes.profileUrl;
        String nickName = mMyPageInfoRes.nickName;

        if (profileUrl != null && !TextUtils.isEmpty(profileUrl)) {
            GlideWrapper.LoadImage(getActivity(), profileUrl, circleImageView);
        }

        if (nickName != null) {
            textViewUserNickName.setText(nickName);
        }
    }


    /**
     * Same as setMyPageInfo but reads from the author response; onCreateView calls only one of the
     * two.
     */
    private void setAuthorInfo() {
        if (mAuthorMypageInfoRes == null) {
            return;
        }

        CircleImageView circleImageView = (CircleImageView) mThisView.findViewById(R.id.imageViewUserProfile);
        TextView textViewUserNickName = (TextView) mThisView.findViewById(R.id.textViewUserNickName);

        String profileUrl = mAuthorMypageInfoRes.profileUrl;
        String nickName = mAuthorMypageInfoRes.nickName;

        if (profileUrl != null && !TextUtils.isEmpty(profileUrl)) {
            GlideWrapper.LoadImage(getActivity(), profileUrl, circleImageView);
        }

        if (nickName != null) {
            textViewUserNickName.setText(nickName);
        }
    }

    private void requestUserInfo() {
        // The dialog is dismissed at the start of the callback, so it closes even when the reply
        // carries no object.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestUserInfo(null, RequestType.REQ_GET_USER_INFO, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // A null reply leaves mUserInfoRes as it was, which is still null on first load.
                if (msg.obj == null) {
                    return;
                }
                Response.UserInfoRes result = (Response.UserInfoRes) msg.obj;
                mUserInfoRes = result;
                if (mUserInfoRes != null) {
                    setUserInfo();
                }
            }
        });
    }

    /**
     * Does nothing until both the response and its data map exist. Missing keys come back null
     * from the map.
     */
    private void setUserInfo() {

        if (mUserInfoRes == null || mUserInfoRes.data == null) {
            return;
        }

        String introduce = mUserInfoRes.data.get("U_INTRODUCTION");
        String email = mUserInfoRes.data.get("U_EMAIL");
        String gender = mUserInfoRes.data.get("U_GENDAR");
        String birth = mUserInfoRes.data.get("U_BIRTH_YEAR");
        String phoneNum = mUserInfoRes.data.get("U_MOBILE_NUM");
        String regType = mUserInfoRes.data.get("U_SIGN_TYPE");
        String openContact = mUserInfoRes.data.get("U_OPEN_CONTACT");

        String name = mUserInfoRes.data.get("U_NAME"); //결제자명
        String consultationTime = mUserInfoRes.data.get("USER_CONSULTATION_TIME_DESC"); //상담가능시간


        // An 8-character value is split as year, month and day; for example "19900515" gives
        // "1990", "05" and "15", shown with the Korean unit suffixes. Any other value, including
        // null, is shown raw, and TextView shows null as empty.
        if (birth != null && birth.length() == 8) {
            String year = birth.substring(0, 4);
            String mon = birth.substring(4, 6);
            String day = birth.substring(6, 8);
            mTvBirth.setText(year + "년 " + mon + "월 " + day + "일");
        } else {
            mTvBirth.setText(birth);
        }

        // Introduction, email and phone are set even when null, so those rows clear. Contact, name
        // and time below are set only when non-null, so those rows keep their earlier text.
        mTvAuthorInfoIntroduce.setText(introduce);
        mTvEmail.setText(email);

        // Any value other than "M", including null or an empty string, shows the second gender
        // label.
        if (gender != null && gender.equals("M")) {
            mTvGender.setText("남성");
        } else {
            mTvGender.setText("여성");
        }
        mTvPaymentMobile.setText(phoneNum);

        TextView textViewSnsType = mThisView.findViewById(R.id.textViewSnsType);
        // The sign type matches either a Korean literal or its lowercase form. Any other value,
        // including null, falls to the else branch. Each render saves the chosen form to Pref
        // under U_SIGN_TYPE.
        if (regType != null && (regType.equals("네이버") || "naver".equals(regType))) {
            Pref.save(getActivity(), "U_SIGN_TYPE", "naver");
            textViewSnsType.setText(getResources().getString(R.string.login_type_naver));
        } else {
            Pref.save(getActivity(), "U_SIGN_TYPE", "kakao");
            textViewSnsType.setText(getResources().getString(R.string.kakaotalk_connect));

        }

        if (openContact != null) {
            mTvAuthorInfoContact.setText(openContact);
        }
        if (name != null) {
            mTvPaymentName.setText(name);
        }

        if (consultationTime != null) {
            mTvAuthorInfoTime.setText(consultationTime);
        }


        // Must follow all the setText calls, because each selected flag and typeface comes from
        // the row's final text.
        changedTextViewType(mTvPaymentName);
        changedTextViewType(mTvPaymentMobile);
        changedTextViewType(mTvAuthorInfoTime);
        changedTextViewType(mTvAuthorInfoIntroduce);
        changedTextViewType(mTvAuthorInfoContact);
        changedTextViewType(mTvBirth);
        changedTextViewType(mTvGender);
        changedTextViewType(mTvEmail);


    }

    /**
     * An empty row becomes unselected with the default typeface, and a row with text becomes
     * selected and bold. The click listeners pass this selected flag on, and the birthday row also
     * uses it to decide whether to open its editor.
     */
    private void changedTextViewType(TextView textView) {
        if (textView == null) return;

        final String text = textView.getText().toString();

        if (text == null || text.isEmpty()) {
            textView.setSelected(false);
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            textView.setSelected(true);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }


    /**
     * Asks for camera and image-read permissions through TedPermission, then on grant opens the
     * bottom image picker. The permission set depends on the API level, and on denial the denied
     * names are only logged.
     */
    private void selectProfileImage() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                LogUtil.LogD("onPermissionGranted");
                SBottomImagePicker.Builder builder = new SBottomImagePicker.Builder(getActivity())
                        .setOnImageSelectedListener(new SBottomImagePicker.OnImageSelectedListener() {
                            @Override
                            public void onImageSelected(Uri uri) {
                                // onPreExecute shows the loading dialog on the main thread,
                                // doInBackground uploads off it, and onPostExecute hands off to
                                // handler. The uploaded URL travels through the mPhotoURL field,
                                // not the task's result.
                                new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {

                                        // The returned URL is assigned directly to the field; if
                                        // the upload yields null, handler still loads it, but
                                        // requestUserInfoUpdate then sends nothing.
                                        mPhotoURL = Util.uploadImageFile(getActivity(),uri,1000);
                                        return null;
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        showLoadingDlg();
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        super.onPostExecute(s);
                                        // handler processes the message after this method returns,
                                        // so the dialog is dismissed here first and dismissed
                                        // again in handleMessage.
                                        handler.sendEmptyMessage(IMAGE_UPLOAD_COMPLETE);
                                        dismissLoadingDlg();
                                    }
                                }.execute();
                            }
                        })

                        .setPeekHeight(1600)
                        .showTitle(false);
                // Shown with the child fragment manager, so the picker is tied to this fragment's
                // lifetime.
                builder.create().show(getChildFragmentManager());


            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                for (String s : deniedPermissions) {
                    LogUtil.LogD("onPermissionGrantasded => " + s);
                }
            }
        };
        String[] permissions = null;

        // On TIRAMISU (API 33) and later it asks for CAMERA plus READ_MEDIA_IMAGES; earlier
        // versions ask for CAMERA plus read and write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }


        // TedPermission shows the denied message itself, with a pointer to the app settings, and
        // then calls the matching listener method.
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage("거부를 누르시면 카메라 및 사진 불러오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [소싸당] > [앱권한] 에서 설정하실 수 있습니다.")
                .setPermissions(permissions)
                .check();
    }

}
