/*
 * Shows an author's classes as a RecyclerView list and turns a tap on a row into a management
 * dialog. setData copies the supplied array into the adapter's list. onBindViewHolder reads that
 * list for the thumbnail, number, title and a state overlay, and getItemCount may cap it at three
 * rows. In manage mode a tap opens ManageClassDialogFragment, whose callback either calls
 * onTodayClassOn or opens a deadline dialog that sends ReqModifyScheduleDeadLine; otherwise the
 * tap opens InspectManageDialogFragment, whose delete callback removes the row. Server replies
 * arrive on Handlers and update the shared AuthorClassInfo objects in place, and a confirmed
 * deadline change or delete also sets InspectClassListFragment.mbUpdate.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.InspectClassListFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.InspectManageDialogFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.ManageClassDialogFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.ScheduleDeadLineModifyDialogFragment;
import com.belvotia.app.sssd.interfaces.OnClassInfoChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AuthorClassRecyclerViewAdapter extends RecyclerView.Adapter<AuthorClassRecyclerViewAdapter.AuthorClassViewHolder> {
    /**
     * Chooses the tap path in onClick: true opens the class-management dialog, false opens the
     * inspection dialog.
     */
    boolean isClassManageType = false;
    /**
     * When true, getItemCount reports at most three rows even if the list holds more.
     */
    boolean showShortType = true;
    /**
     * Backing list for all rows; the field is never reassigned, only cleared and refilled by
     * setData or shrunk by the delete callback, so holders and reply handlers always read its
     * current contents.
     */
    ArrayList<AuthorClassInfo> authorClassInfoArrayList = new ArrayList<>();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 등록");
    NumberFormat numFormat = new DecimalFormat("#,###");
    /**
     * Host fragment used for the inflater's activity, Glide loading, both fragment managers and
     * the toasts.
     */
    Fragment fragment;

    /**
     * Rows are loaded before the flags are stored; the adapter is brand new, so the
     * notifyDataSetChanged inside setData reaches no attached views and this order has no visible
     * effect.
     */
    public AuthorClassRecyclerViewAdapter(Fragment fragment, AuthorClassInfo[] classInfos, boolean isClassManageType, boolean showShortType) {
        this.fragment = fragment;
        setData(classInfos);
        this.isClassManageType = isClassManageType;
        this.showShortType = showShortType;
    }

    /**
     * Replaces the rows with the array's elements in order, and a null array leaves the list
     * empty. Only references are copied, so edits made later through a row (coordinateTime,
     * todayON) also change the caller's objects. A full refresh follows because any row may have
     * changed.
     */
    public void setData(AuthorClassInfo[] classInfos) {
        authorClassInfoArrayList.clear();
        if(classInfos != null) {
            for (AuthorClassInfo classInfo : classInfos) {
                authorClassInfoArrayList.add(classInfo);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public AuthorClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View item = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_author_coupon, parent, false);
        return new AuthorClassViewHolder(item);
    }

    @Override
    public void onBindViewHolder(AuthorClassViewHolder holder, int position) {
        AuthorClassInfo classInfo = authorClassInfoArrayList.get(position);

        GlideWrapper.LoadImage(fragment, classInfo.thumbUrl, holder.imageViewClassThumb);
        holder.textViewClassNumber.setText(String.format("[클래스 번호: %s]", classInfo.classIdx));
        holder.textViewTitle.setText(classInfo.title);

       // A non-empty label from Const.getClassInspectState is shown over a visible dimmed overlay.
       // The else branch must hide the overlay explicitly because a recycled holder keeps the
       // visibility set for an earlier row.
       if(Const.getClassInspectState(classInfo.state).isEmpty() == false) {
           holder.textViewCouponState.setText(Const.getClassInspectState(classInfo.state));
           holder.layoutDimedContainer.setVisibility(View.VISIBLE);
       }else {
           holder.layoutDimedContainer.setVisibility(View.GONE);
       }
    }

    @Override
    public int getItemCount() {
        if(authorClassInfoArrayList == null)
            return 0;

        // Short mode caps the count: 5 classes report 3 rows, while 2 classes report 2. Rows
        // beyond the cap stay in the list but are never bound.
        if(showShortType)
            return (authorClassInfoArrayList.size() <= 3)? authorClassInfoArrayList.size() : 3;
        else
            return authorClassInfoArrayList.size();
    }

    /**
     * Holds one row's views and handles taps on the whole row.
     */
    class AuthorClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView imageViewClassThumb;
        TextView textViewClassNumber;
        TextView textViewTitle;
        TextView textViewRemind;
        TextView textViewCouponState;
        RelativeLayout layoutDimedContainer;

        public AuthorClassViewHolder(View view) {
            super(view);
            imageViewClassThumb = view.findViewById(R.id.imageViewClassThumb);
            textViewClassNumber = view.findViewById(R.id.textViewClassNumber);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewRemind = view.findViewById(R.id.textViewRemind);
            textViewCouponState = view.findViewById(R.id.textViewCouponState);
            layoutDimedContainer = view.findViewById(R.id.layoutDimedContainer);

            // The reminder text is hidden in every row this adapter creates, but it still keeps
            // its space because INVISIBLE, unlike GONE, occupies room in the layout.
            textViewRemind.setVisibility(View.INVISIBLE);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the tapped row by its current adapter position at click time instead of
            // capturing it at bind time, so the lookup follows earlier removals.
            AuthorClassInfo classInfo = authorClassInfoArrayList.get(getAdapterPosition());
            if(isClassManageType) {
                //강의 설정(시간지정)
                ManageClassDialogFragment dialogFragment = ManageClassDialogFragment.newInstance(classInfo);
                dialogFragment.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClicked(Object data) {
                        // When atAllTime is "Y", the dialog's item is treated as a class index and
                        // passed to onTodayClassOn; any other value opens the deadline dialog
                        // instead.
                        if("Y".equals(classInfo.atAllTime)) {//TodayOn
                            int classIdx = (int)data;
                            onTodayClassOn(classIdx);
                        }else { //모집마감시간 연장
                            // The dialog is seeded with coordinateTime / 60 using integer
                            // division, so a stored 300 opens as 5, and so does 330.
                            ScheduleDeadLineModifyDialogFragment dlgFrg = ScheduleDeadLineModifyDialogFragment.newInstance(2, 48, classInfo.coordinateTime / 60);
                            dlgFrg.setOnCompleteListenerParam(new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object onTime, Object offTime) {
                                    // Only the second value from the dialog is used. It is
                                    // multiplied by 60 before sending, the inverse of the seeding
                                    // above, so choosing 5 sends 300.
                                    int diffHour = (int)offTime;
                                    Request.ReqModifyScheduleDeadLine req = new Request.ReqModifyScheduleDeadLine();
                                    req.classIdx = classInfo.classIdx;
                                    req.coordinateTime = diffHour * 60;//coordinate time
                                    req.authorId = UserInfoManager.getUserId(fragment.getActivity());
                                    // The Handler is created on the thread running the click,
                                    // which is the main thread, so the reply is handled where
                                    // popups and toasts can be shown.
                                    new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler(new android.os.Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            Response.DefaultRes res = (Response.DefaultRes)msg.obj;
                                            // A null reply is reported as a network error and
                                            // result "s" is success. Any other reply shows the
                                            // server's message in a popup if it has one, or else a
                                            // generic failure toast.
                                            if(res != null) {
                                                if("s".equals(res.result)) {
                                                    // The local row is updated only after success: the
                                                    // sent value is written into the shared
                                                    // AuthorClassInfo so the next deadline dialog opens
                                                    // with it, and no list refresh is requested here.
                                                    classInfo.coordinateTime = req.coordinateTime;
                                                    CommonCenterPopup commonCenterPopup = new CommonCenterPopup(fragment.getActivity());
                                                    commonCenterPopup.setDescription("클래스 마감시간을 조정 하였습니다.");
                                                    commonCenterPopup.setGravity(Gravity.CENTER);
                                                    commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                                    commonCenterPopup.show();
                                                    // Raises the static mbUpdate flag on
                                                    // InspectClassListFragment once the change is
                                                    // confirmed.
                                                    InspectClassListFragment.mbUpdate = true;
                                                }else if(res.message != null) {
                                                    CommonCenterPopup commonCenterPopup = new CommonCenterPopup(fragment.getActivity());
                                                    commonCenterPopup.setDescription(res.message);
                                                    commonCenterPopup.setGravity(Gravity.CENTER);
                                                    commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                                    commonCenterPopup.show();
                                                }else {
                                                    Toast.makeText(fragment.getActivity(), "마감시간 조정에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                                                }
                                            }else {
                                                Toast.makeText(fragment.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }

                                            // Returning false lets the Handler fall through to its
                                            // own handleMessage, which adds nothing here.
                                            return false;
                                        }
                                    }));
                                }

                            });
                            // The deadline dialog goes to the host's own fragment manager, while
                            // ManageClassDialogFragment goes to the host's child manager.
                            dlgFrg.show(fragment.getFragmentManager(), null);
                        }
                    }
                });
                dialogFragment.show(fragment.getChildFragmentManager(), null);
            } else {
                // Inspection mode passes only the class index and state, and the dialog reports
                // deletions back through the listener.
                InspectManageDialogFragment manageDialogFragment = InspectManageDialogFragment.newInstance(classInfo.classIdx, classInfo.state);
                manageDialogFragment.setOnClassInfoChangeListener(new OnClassInfoChangeListener() {
                    @Override
                    public void onDeleted(int classIdx) {
                        // Removes the first row whose classIdx matches and stops at once. The
                        // break is needed because continuing a for-each after remove can throw
                        // ConcurrentModificationException.
                        for(AuthorClassInfo classInfo : authorClassInfoArrayList) {
                            if(classInfo.classIdx == classIdx) {
                                authorClassInfoArrayList.remove(classInfo);
                                notifyDataSetChanged();
                                InspectClassListFragment.mbUpdate = true;
                                break;
                            }
                        }
                        // The dialog is dismissed whether or not a row matched.
                        manageDialogFragment.dismiss();
                    }
                });
                manageDialogFragment.show(fragment.getChildFragmentManager(), null);
            }
        }
    }

    /**
     * Sends a today-on request for classIdx and applies the server's reply to the matching row's
     * todayON flag.
     */
    private void onTodayClassOn(final int classIdx) {
        final Request.ReqClassTodayOn req = new Request.ReqClassTodayOn();
        req.classIdx = classIdx;
        req.authorId = UserInfoManager.getUserId(fragment.getActivity());
        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The row is looked up when the reply arrives rather than when the request is
                // sent, so the match is against the list as it stands at that moment.
                AuthorClassInfo findClass = null;
                for(AuthorClassInfo classInfo : authorClassInfoArrayList) {
                    if(classInfo.classIdx == classIdx) {
                        findClass = classInfo;
                        break;
                    }
                }

                Response.DefaultRes res = (Response.DefaultRes)msg.obj;
                if(res != null) {
                    try {
                        // Result "add" sets todayON to "Y", "d" sets it to "N", and any other
                        // result shows the network error toast; the refresh after it runs in all
                        // three cases.
                        if ("add".equals(res.result)) {
                            findClass.todayON = "Y";
                        } else if("d".equals(res.result)) {
                            findClass.todayON = "N";
                        } else {
                            Toast.makeText(fragment.getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                return false;
            }
        }));
    }
}
