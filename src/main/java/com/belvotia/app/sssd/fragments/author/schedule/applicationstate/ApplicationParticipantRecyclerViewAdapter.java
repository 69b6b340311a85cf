/*
 * Lists the participants who applied for a class, one card per entry in a ParticipantInfo array,
 * showing the name, either the nickname or the phone number, and the head count. Each card has a
 * communication button, which opens CommunicationDialogFragment, and a manage button, which works
 * only for paid entries and hands off to the owning fragment. An AuthorScheduleNegotiationFragment
 * receives the row position. An AuthorClassApplyInfoFragment receives an
 * AllTimeClassManageDialogFragment built from the row, the schedule stored by
 * setClassScheduleInfo, classIdx and the two listeners from the constructor. setData, updateData
 * and updateClassIdx replace the array, the class index and the all-time flag; they differ only in
 * which of these they change and whether they refresh the list.
 */
package com.belvotia.app.sssd.fragments.author.schedule.applicationstate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.version2.CommunicationDialogFragment;
import com.belvotia.app.sssd.fragments.author.schedule.AllTimeClassManageDialogFragment;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorScheduleNegotiationFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPaymentScheduleModifyListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

public class ApplicationParticipantRecyclerViewAdapter extends RecyclerView.Adapter<ApplicationParticipantRecyclerViewAdapter.ParticipantViewHolder> {

    Fragment fragment;

    /**
     * Entries may be null; such rows keep whatever text they showed before, and their buttons do
     * nothing.
     */
    ParticipantInfo[] arr;

    private int classIdx;
    private ClassScheduleInfo classScheduleInfo;

    private OnResponseDataUpdateListener responseDataUpdateListener;
    private OnPaymentScheduleModifyListener onPaymentScheduleModifyListener;

    /**
     * Sent negated to AllTimeClassManageDialogFragment, so false here becomes true there.
     */
    boolean isAllTimeClass = false;

    private int mColorGrayId;
    private int mColorBlackId;


    public ApplicationParticipantRecyclerViewAdapter(Fragment fragment, ParticipantInfo[] arr, OnResponseDataUpdateListener responseDataUpdateListener, OnPaymentScheduleModifyListener onPaymentScheduleModifyListener) {
        this.fragment = fragment;

        this.arr = arr;
        this.responseDataUpdateListener = responseDataUpdateListener;
        this.onPaymentScheduleModifyListener = onPaymentScheduleModifyListener;

        // Colors are read only when an activity is attached; otherwise both fields stay 0.
        if( this.fragment != null && this.fragment.getActivity() != null) {
            mColorGrayId = this.fragment.getActivity().getResources().getColor(R.color.color_gray_1);
            mColorBlackId = this.fragment.getActivity().getResources().getColor(R.color.color_black_2);
        }
    }

    public void setClassScheduleInfo(ClassScheduleInfo classScheduleInfo) {
        this.classScheduleInfo = classScheduleInfo;
    }

    @NonNull
    @Override
    public ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_author_class_apply_member_info, parent, false);
        return new ParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantViewHolder holder, int position) {


        ParticipantInfo info = arr[position];

        if(info != null) {
            // hideMobile decides which one of nickname and phone number is visible; the other is
            // set to GONE so it takes up no space.
            if (info.hideMobile) {
                holder.textViewUserNickName.setVisibility(View.VISIBLE);
                holder.textViewUserContacts.setVisibility(View.GONE);
            } else {
                holder.textViewUserNickName.setVisibility(View.GONE);
                holder.textViewUserContacts.setVisibility(View.VISIBLE);
            }


            // A null nickname or phone number is written as empty text, because a recycled holder
            // would otherwise still show the previous participant's values.
            if(info.nickName != null)
            {
                holder.textViewUserNickName.setText(info.nickName);

            }
            else
            {
                holder.textViewUserNickName.setText("");
            }

            if(info.phoneNumber != null)
            {
                holder.textViewUserContacts.setText(info.phoneNumber);
            }
            else
            {
                holder.textViewUserContacts.setText("");
            }

            holder.textViewUserName.setText(info.userName);
            // numberOf is shown followed by a count suffix, so 3 becomes "3명".
            holder.textViewNumber.setText(info.numberOf + "명");


        }


        // Only the last row shows the bottom view; every other row hides it, so a recycled row
        // that used to be last loses it again.
        if(position == arr.length-1)
            holder.viewBottom.setVisibility(View.VISIBLE);
        else
            holder.viewBottom.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return arr == null ? 0 : arr.length;
    }

    /**
     * Replaces all three values and always refreshes the whole list.
     */
    public void setData(ParticipantInfo[] arr,boolean isAllTimeClass, int classIdx) {
        this.arr = arr;
        this.isAllTimeClass = isAllTimeClass;
        this.classIdx = classIdx;
        notifyDataSetChanged();
    }

    /**
     * Passing false swaps the array without a redraw; the click handlers index into the new array
     * right away, while the rows on screen show the old data until a refresh.
     */
    public void updateData(ParticipantInfo[] arr, boolean isNotifyDataSetChanged) {
        this.arr = arr;
        if(isNotifyDataSetChanged)
            notifyDataSetChanged();
    }

    /**
     * Works like updateData, but for the class index passed to the manage dialog.
     */
    public void updateClassIdx(int classIdx, boolean isNotifyDataSetChanged) {
        this.classIdx = classIdx;
        if(isNotifyDataSetChanged)
            notifyDataSetChanged();
    }

    class ParticipantViewHolder extends RecyclerView.ViewHolder {

        TextView textViewUserNickName;
        TextView textViewUserName;
        TextView textViewUserContacts;
        TextView textViewPhoneNumber;
        TextView textViewNumber;

        TextView textViewCommunication;
        TextView btnManage;
        TextView textClassOrderOption;

        TextView textViewApplyState;
        TextView textScheduleInfo;

        LinearLayout layoutBodyContainer;
        LinearLayout layoutLeftContainer;

        LinearLayout layoutRoot;

        View viewBottom;


        public ParticipantViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutBodyContainer = (LinearLayout) itemView.findViewById(R.id.layoutBodyContainer);
            layoutLeftContainer = (LinearLayout) itemView.findViewById(R.id.layoutLeftContainer);

            textViewUserNickName = (TextView) itemView.findViewById(R.id.textViewUserNickName);
            textViewUserName = (TextView) itemView.findViewById(R.id.textViewUserName);
            textViewNumber = (TextView) itemView.findViewById(R.id.textViewNumber);
            textViewUserContacts = (TextView) itemView.findViewById(R.id.textViewUserContacts);
            viewBottom = itemView.findViewById(R.id.viewBottom);


            // Sizes each card from the screen width, all with integer division. The body is the
            // device width minus 30dp, its height keeps a 345:100 ratio, and the left column takes
            // 74/345 of the width. For example, on a 1080px screen where 30dp comes to 90px, the
            // body is 990px wide, 990 * 100 / 345 = 286px high, and the left column is 990 * 74 /
            // 345 = 212px. The params are changed in place while the holder is created, before the
            // row is first measured.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutBodyContainer.getLayoutParams();
            params.width = DisplayHelper.getDeviceWidth(itemView.getContext()) - DisplayHelper.pxFromDp(itemView.getContext(),30.0F );
            params.height = params.width * 100 / 345;

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layoutLeftContainer.getLayoutParams();
            params1.width = params.width * 74 / 345;


            itemView.findViewById(R.id.textViewCommunication).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks can arrive while the holder is unbound or its position is pending,
                    // and then getAdapterPosition returns NO_POSITION; indexing arr with that
                    // value would fail.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;

                    final ParticipantInfo info = arr[pos];

                    if (info != null) {
                        showCommunicationPopup(info);
                    }
                }
            });


            itemView.findViewById(R.id.textViewClassManage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    final ParticipantInfo data = arr[getAdapterPosition()];
                    if (data == null)
                        return;

                    // Any payState other than 1 blocks management and shows a long toast instead;
                    // only 1 lets the click continue.
                    if (data.payState != 1) {
                        Toast.makeText(fragment.getActivity(), "입금대기 상태입니다. 수강생님의 입금이 완료되면 관리하기 기능을 사용 할 수 있습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }


                    // What happens next depends on the owning fragment's type; for any other
                    // fragment type, the click does nothing after the pay check.
                    if (fragment != null && fragment instanceof AuthorScheduleNegotiationFragment) {

                        AuthorScheduleNegotiationFragment c = (AuthorScheduleNegotiationFragment) fragment;
                        if (c != null) {
                            // Passes the row position, read again from the holder, rather than the
                            // participant itself.
                            c.requestChangeSchedule(getAdapterPosition());
                        }


                    } else if (fragment != null && fragment instanceof AuthorClassApplyInfoFragment) {

                        // classScheduleInfo is whatever setClassScheduleInfo last stored, and it
                        // is still null if that setter was never called.
                        AllTimeClassManageDialogFragment f = AllTimeClassManageDialogFragment.newInstance(data,classScheduleInfo, classIdx, !isAllTimeClass, responseDataUpdateListener, onPaymentScheduleModifyListener);
                        f.setOnSelectListener(new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object tag, Object item) {

                                // Only a completion tagged "schedule" is acted on; other tags and
                                // a null tag are ignored. data is the participant captured when
                                // the manage button was pressed, even if the list has changed
                                // since.
                                if (tag != null && tag.toString().equals("schedule")) {

                                    if (fragment != null && fragment instanceof AuthorClassApplyInfoFragment) {
                                        AuthorClassApplyInfoFragment c = (AuthorClassApplyInfoFragment) fragment;
                                        if (c != null) {
                                            c.requestChangeSchedule(data);
                                        }
                                    }
                                }
                            }
                        });

                        f.show(fragment.getFragmentManager(), null);

                    }
                }
            });

        }

        private void showCommunicationPopup(final ParticipantInfo info) {

            CommunicationDialogFragment f = CommunicationDialogFragment.newInstance(info);
            f.show(fragment.getFragmentManager(), null);
        }

        /**
         * Shows the communication layout in a plain Dialog that the back button and taps outside
         * cannot cancel.
         */
        private void showManagerPopup() {
            final Dialog dlg = new Dialog(fragment.getActivity(), R.style.dialog);
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_communication_popup, null);

            dlg.setContentView(view);
            dlg.setCancelable(false);
            dlg.show();
        }


        /**
         * Asks the server for a virtual number that links the current user with the participant's
         * chattingUserId, and shows the call popup when the request succeeds. The reply Handler is
         * bound to the main looper, so the popup and the toast are created on the UI thread.
         */
        private void requestAuthorCallCheck(final ParticipantInfo info) {
            Request.ReqGetVirtualNumber data = new Request.ReqGetVirtualNumber();
            data.userId = UserInfoManager.getUserId(fragment.getActivity());
            data.toUserId = info.chattingUserId;

            SendRequest sendRequest = new SendRequest();
            sendRequest.send(ServerList.URL_APP_MAIN, data, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        Response.VirtualNumberRes res = (Response.VirtualNumberRes) msg.obj;
                        // A result of "s", in either letter case, counts as success; any other
                        // result shows the server's message if it has one.
                        if (res != null && res.result != null && res.result.equalsIgnoreCase("s") == true) {
                                showCallPopup(res.virtualMobile);
                        } else {
                            if (res.message != null) {
                                Toast.makeText(fragment.getActivity(), res.message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        }

        private void showCallPopup(final String virtualMobile) {

            // Returns without a popup when the fragment is no longer attached to an activity or no
            // number came back.
            if (fragment.getActivity() == null)
                return;

            if (virtualMobile == null)
                return;

            final Dialog dlg = new Dialog(fragment.getActivity(), R.style.dialog);
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_author_call, null);
            TextView textViewCallNumber = (TextView) view.findViewById(R.id.textViewCallNumber);

            textViewCallNumber.setText(virtualMobile);

            view.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            view.findViewById(R.id.textViewOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user, so no call permission is needed.
                    String strNumber = String.format("tel:%s", virtualMobile);
                    fragment.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(strNumber)));

                }
            });

            view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            // Because the dialog is not cancelable, the back button and taps outside do not close
            // it; only the cancel and close buttons dismiss it.
            dlg.setContentView(view);
            dlg.setCancelable(false);
            dlg.show();
        }
    }
}
