/*
 * Turns a list of ChatMessage objects into chat rows, picking a row layout from each message's
 * chat type code. getItemViewType maps the code to a view type, onCreateViewHolder inflates the
 * matching layout and inner holder, and onBindViewHolder passes the position to that holder's
 * bind. Each bind reads the shared list, often checking the items on either side to group bubbles,
 * hide repeated times and show one date header per local day. All holders share the adapter's
 * list, host fragment, profile URL, partner name, VIP and premium flags and author info. Taps open
 * other screens, or call request methods on the host when it is a ChattingFragment.
 */
package com.belvotia.app.sssd.fragments.home.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.common.BaseViewHolder;
import com.belvotia.app.sssd.dialog.fragment.image.ImageMangeDialogFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ChatMessage;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.ButtonInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The holders are inner (non-static) classes, so they read list, fragment and the other adapter
 * fields directly. A change to a field is seen by whichever holder binds or is clicked next.
 */
public class ChattingRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type ids returned by getItemViewType. MESSAGE (0) is also the fallback when the chat
     * type is null or the lookup throws. NONE (-1) covers any other non-null code not listed
     * below.
     */
    public static final int CHAT_MSG_TYPE_NONE = -1;
    public static final int CHAT_MSG_TYPE_AUTHOR_HOME = -2;
    public static final int CHAT_MSG_TYPE_MESSAGE = 0;
    public static final int CHAT_MSG_TYPE_CLASS_INFO = 1;
    public static final int CHAT_MSG_TYPE_PAYMENT_INFO = 2;
    public static final int CHAT_MSG_TYPE_EXCHANGE_INFO = 3;
    public static final int CHAT_MSG_TYPE_STORE_PAYMENT = 4;
    public static final int CHAT_MSG_TYPE_STORE_INFO = 5;
    public static final int CHAT_MSG_TYPE_GUIDE_INFO = 6;
    public static final int CHAT_MSG_TYPE_RESERVATION_ALLOW = 7;
    public static final int CHAT_MSG_TYPE_RESERVATION_REQUEST = 8;
    public static final int CHAT_MSG_TYPE_GROUP_RESERVATION_REQUEST = 9;
    private static final long MILLISECONDS_1DAY = 24 * 60 * 60 * 1000;

    /** Days since the epoch in the device time zone, so date lines follow local calendar days. */
    private static long localDay(long time) {
        // Example with an offset of +9 hours (32,400,000 ms): time 0 becomes 32,400,000 and
        // divides to day 0. Time 54,000,000 (15:00 UTC) becomes 86,400,000 and divides to day 1.
        // The two times fall on different local days even though both are on day 0 in UTC.
        return (time + TimeZone.getDefault().getOffset(time)) / MILLISECONDS_1DAY;
    }
    /**
     * Every holder indexes this by adapter position in bind and in its click listeners.
     * updateMessage swaps the reference without copying, so later in-place edits by the caller
     * show up only after a notify call.
     */
    ArrayList<ChatMessage> list;
    /**
     * The host fragment supplies the inflation context, the Glide owner and the child fragment
     * manager for the image dialog. Click handlers cast it to ChattingFragment to send requests,
     * and skip that step when it is another kind of fragment.
     */
    Fragment fragment;
    /**
     * When non-null, this replaces each message's own avatar URL for the other user in plain
     * message rows. In reservation rows a null value shows Const.getEmptyImage() instead.
     */
    private String profileUrl;
    /**
     * The partner's display name. Plain rows set it even when null; the reservation and guide rows
     * leave their name views unchanged while it is null.
     */
    private String mOtherUserName;
    /**
     * Read only by ChattingViewHolder, which shows the VIP badge when this is true and
     * isPremiumAuthor is false.
     */
    private boolean isVipUser = false;
    /**
     * Shared by every author-home row and replaced by the bookmark callback in
     * AuthorHomeViewHolder. While it is null those rows stay hidden.
     */
    private AuthorInfo mAuthorInfo;
    /**
     * Read only by ChattingViewHolder: when true it shows the premium mark and hides the VIP badge
     * on the other user's messages.
     */
    private boolean isPremiumAuthor;

    /**
     * The list reference is kept as given. The flags seed the badge state that ChattingViewHolder
     * reads on every bind.
     */
    public ChattingRecyclerViewAdapter(Fragment fragment, ArrayList<ChatMessage> list, boolean isVip, boolean isPremiumAuthor) {
        this.fragment = fragment;
        this.list = list;
        this.isVipUser = isVip;
        this.isPremiumAuthor = isPremiumAuthor;
    }

    /**
     * Only stores the value without notifying, so author-home rows already on screen change on
     * their next bind. Call notifyDataSetChanged afterwards when they must update now.
     */
    public void setAuthorInfo(AuthorInfo authorInfo) {
        mAuthorInfo = authorInfo;
    }

    /**
     * Only stores the flag; rows already bound keep their badge until they are bound again.
     */
    public void setVipUser(boolean isVipUser) {
        this.isVipUser = isVipUser;
    }

    /**
     * Only stores the flag; like setVipUser, it takes effect on the next bind.
     */
    public void setPremiumAuthor(boolean premiumAuthor) {
        isPremiumAuthor = premiumAuthor;
    }

    /**
     * Unlike the two-argument overload, this always redraws every row, because the name appears in
     * several row kinds.
     */
    public void setOtherUserName(String userName) {
        mOtherUserName = userName;
        notifyDataSetChanged();
    }

    /**
     * Only stores the URL; avatars already shown are reloaded only when their rows are bound
     * again.
     */
    public void setMsgUserProfileUrl(String url) {
        profileUrl = url;
    }

    /**
     * Replaces the list reference and redraws everything; getItemCount and every bind read the new
     * list from then on.
     */
    public void updateMessage(ArrayList<ChatMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Pass false when a notify call will follow anyway, to avoid redrawing twice.
     */
    public void setOtherUserName(String userName, boolean notifyDataSet) {
        mOtherUserName = userName;
        if (notifyDataSet) {
            notifyDataSetChanged();
        }
    }

    /**
     * With false, the caller must notify RecyclerView before the next layout pass. Otherwise
     * getItemCount and the positions RecyclerView holds can disagree with the new list.
     */
    public void updateMessage(ArrayList<ChatMessage> list, boolean notifyDataSet) {
        this.list = list;
        if (notifyDataSet) {
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout and holder, with two layouts reused: the payment layout
        // serves PAYMENT_INFO and STORE_PAYMENT, and the class-info layout serves CLASS_INFO and
        // STORE_INFO. The holders look up different view ids in them.
        if (viewType == CHAT_MSG_TYPE_AUTHOR_HOME) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_author_home, parent, false);
            return new AuthorHomeViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_NONE) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_none, parent, false);
            return new UndefineChattingViewHodler(view);
        } else if (viewType == CHAT_MSG_TYPE_CLASS_INFO) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_class_info, parent, false);
            return new ClassInfoChattingViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_PAYMENT_INFO) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_payment_new_info, parent, false);
            return new PaymentInfoChattingViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_EXCHANGE_INFO) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_exchange_qa_info, parent, false);
            return new ExchangeInfoChattingViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_STORE_PAYMENT) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_payment_new_info, parent, false);
            return new StorePaymentInfoChattingViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_STORE_INFO) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_class_info, parent, false);
            return new StoreInfoChattingViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_GUIDE_INFO) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_sssd_guide_layout, parent, false);
            return new GuideViewHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_RESERVATION_ALLOW) {
            View view;
            // When DisplayHelper.getFolderablePhone reports true, the "_folder" variant of the
            // layout is used. The same holder class binds both variants, so both must contain the
            // same view ids.
            if (DisplayHelper.getFolderablePhone(fragment.getContext())) {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_reservation_allow_folder, parent, false);
            } else {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_reservation_allow, parent, false);
            }
            return new ReservationAllowHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_RESERVATION_REQUEST) {
            View view;
            if (DisplayHelper.getFolderablePhone(fragment.getContext())) {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_reservation_request_folder, parent, false);
            } else {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_reservation_request, parent, false);
            }
            return new ReservationRequestHolder(view);
        } else if (viewType == CHAT_MSG_TYPE_GROUP_RESERVATION_REQUEST) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting_reservation_group, parent, false);
            return new ReservationGroupHolder(view);
        } else {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chatting, parent, false);
            return new ChattingViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every holder extends BaseViewHolder and does all of its work in bind(position), reading
        // the item from the shared list itself.
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Matching goes from top to bottom. "C" and "P" must match exactly, while the other codes
        // ignore case, so "spr" and "SPR" both give EXCHANGE_INFO. Each test compares the whole
        // string, so "SP" never matches the "SPR" branch.
        try {
            ChatMessage msg = list.get(position);
            if ("C".equals(msg.getChatType())) {
                return CHAT_MSG_TYPE_CLASS_INFO;
            } else if ("P".equals(msg.getChatType())) {
                return CHAT_MSG_TYPE_PAYMENT_INFO;
            } else if ("SPR".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_EXCHANGE_INFO;
            } else if ("SP".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_STORE_PAYMENT;
            } else if ("S".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_STORE_INFO;
            } else if ("I_W_S_B".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_GUIDE_INFO;
            } else if ("A_H".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_AUTHOR_HOME;
            } else if ("S_R_M_U".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_RESERVATION_ALLOW;
            } else if ("S_R_R_U".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_RESERVATION_REQUEST;
            } else if ("G_R_R_R".equalsIgnoreCase(msg.getChatType())) {
                return CHAT_MSG_TYPE_GROUP_RESERVATION_REQUEST;
            } else if (msg.getChatType() != null) {
                return CHAT_MSG_TYPE_NONE;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CHAT_MSG_TYPE_MESSAGE;
    }

    @Override
    public int getItemCount() {
        // Rows are exactly the list's items; there are no extra header or footer rows.
        return list.size();
    }

    /**
     * Binds a plain text or image message as either the user's own bubble or the other user's
     * bubble. It groups it with neighbouring plain messages: the top margin, time label and
     * profile block are hidden when the neighbour is from the same side.
     */
    public class ChattingViewHolder extends BaseViewHolder<ChatMessage> implements View.OnClickListener, View.OnLongClickListener {

        ImageView textViewVipBadge;
        RelativeLayout layoutMyMessage;
        RelativeLayout layoutOthersMessage;
        ImageView imageViewOthersProfile;
        RoundedImageView imageViewOthersInMessage;
        RoundedImageView imageViewMyInMessage;
        TextView textViewChattingDate;
        TextView textViewOthersMessage;
        TextView textViewMyMessage;
        TextView textViewOthersMessageTime;
        TextView textViewMyMessageTime;
        TextView textViewUnReadCount;
        TextView textViewKeywordMsg;
        View myMessage_top_margin;
        View youMessage_top_margin;
        View viewBottom;
        View viewOtherProfileBG;
        ImageView layoutPremiumAuthor;
        TextView textViewAuthorName;
        LinearLayout layoutAuthorNameContainer;
        LinearLayout layoutKeywordContainer;
        RelativeLayout layoutOtherImageMessageContainer;

        public ChattingViewHolder(View itemView) {
            super(itemView);
            textViewVipBadge = (ImageView) itemView.findViewById(R.id.textViewVipBadge);
            layoutMyMessage = (RelativeLayout) itemView.findViewById(R.id.layoutMyMessage);
            layoutOthersMessage = (RelativeLayout) itemView.findViewById(R.id.layoutOthersMessage);
            imageViewOthersProfile = (ImageView) itemView.findViewById(R.id.imageViewOthersProfile);
            imageViewOthersInMessage = (RoundedImageView) itemView.findViewById(R.id.imageViewOthersInMessage);
            imageViewMyInMessage = (RoundedImageView) itemView.findViewById(R.id.imageViewMyInMessage);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
            textViewOthersMessage = (TextView) itemView.findViewById(R.id.textViewOthersMessage);
            textViewMyMessage = (TextView) itemView.findViewById(R.id.textViewMyMessage);
            textViewOthersMessageTime = (TextView) itemView.findViewById(R.id.textViewOthersMessageTime);
            textViewMyMessageTime = (TextView) itemView.findViewById(R.id.textViewMyMessageTime);
            textViewUnReadCount = (TextView) itemView.findViewById(R.id.textViewUnReadCount);
            textViewKeywordMsg = (TextView) itemView.findViewById(R.id.textViewKeywordMsg);
            // Own bubbles are capped at the screen width minus 100 dp. For example, with a 1080 px
            // screen and a density of 3, that is 1080 − 300 = 780 px.
            int maxWidth = DisplayHelper.getDeviceWidth(itemView.getContext()) - DisplayHelper.pxFromDp(itemView.getContext(), 100);
            textViewMyMessage.setMaxWidth(maxWidth);
            myMessage_top_margin = itemView.findViewById(R.id.myMessage_top_margin);
            youMessage_top_margin = itemView.findViewById(R.id.youMessage_top_margin);
            viewBottom = itemView.findViewById(R.id.viewBottom);
            viewOtherProfileBG = itemView.findViewById(R.id.viewOtherProfileBG);
            layoutPremiumAuthor = (ImageView) itemView.findViewById(R.id.layoutPremiumAuthor);
            textViewAuthorName = (TextView) itemView.findViewById(R.id.textViewAuthorName);
            layoutAuthorNameContainer = (LinearLayout) itemView.findViewById(R.id.layoutAuthorNameContainer);
            layoutKeywordContainer = (LinearLayout) itemView.findViewById(R.id.layoutKeywordContainer);
            layoutOtherImageMessageContainer = (RelativeLayout) itemView.findViewById(R.id.layoutOtherImageMessageContainer);
            // Tapping either image bubble runs onClick, which opens the image viewer at the tapped
            // image.
            imageViewMyInMessage.setOnClickListener(this);

            imageViewOthersInMessage.setOnClickListener(this);

            // A long press on an image opens the image dialog through onLongClick.
            imageViewMyInMessage.setOnLongClickListener(this::onLongClick);
            imageViewOthersInMessage.setOnLongClickListener(this::onLongClick);

            // The save icon opens the same image dialog as a long press. It does nothing when the
            // row has no image URL.
            itemView.findViewById(R.id.imageSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatMessage msg = list.get(getAdapterPosition());
                    if (msg.getImageUrl() != null) {
                        ImageMangeDialogFragment.newInstance(msg.getImageUrl()).show(fragment.getChildFragmentManager(), null);
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            // Only a plain message (null chat type) counts as the previous bubble for grouping. A
            // card before this row leaves beforeMessage null, so the top margin and profile show.
            ChatMessage beforeMessage = null;
            if (position > 0) {
                ChatMessage temp = list.get(position - 1);
                if (temp.getChatType() == null) {
                    beforeMessage = temp;
                }
            }
            textViewAuthorName.setText(mOtherUserName);

            ChatMessage current = list.get(position);

            String notiMessage = list.get(position).getNotiMessage();
            String notiUrl = list.get(position).getNotiUrl();

            // A notice line is added under the bubble when the message carries one. It also sets a
            // fresh tap listener each bind, so a recycled row never keeps an older URL.
            if (notiMessage != null) {
                // The suffix is a space, a two-char check mark sequence and a four-char label. The
                // spans below cover the last four chars, which is the label only. For a notice of
                // "abc", msg has length 3 + 1 + 2 + 4 = 10, and chars 6 to 10 are styled.
                String msg = notiMessage + " " + "\u2714\uFE0F알아보기";
                int msgLen = msg.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                builder.setSpan(new StyleSpan(Typeface.BOLD), msgLen - 4, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#252525")), msgLen - 4, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new UnderlineSpan(), msgLen - 4, msgLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                layoutKeywordContainer.setVisibility(View.VISIBLE);
                textViewKeywordMsg.setText(builder);

                layoutKeywordContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is checked on tap, so a notice without a URL shows but does
                        // nothing when tapped.
                        if (notiUrl != null) {
                            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                            intent.putExtra("ARG_URL", notiUrl);
                            intent.putExtra("ARG_FORECE_SHARE", false);
                            view.getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                // Hidden in the else branch so that a recycled row does not keep the notice from
                // another message.
                layoutKeywordContainer.setVisibility(View.GONE);
            }

            // Times are compared at minute resolution in the device locale and zone. Two messages
            // sent in the same minute give equal strings, such as "PM 3:05".
            SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
            String format = sdf.format(new Date(current.getSendDateTime()));

            // Only a following plain message counts. A card right after this row leaves
            // nextMessage null, so this row keeps its time label.
            ChatMessage nextMessage = null;
            if (position + 1 < list.size()) {
                ChatMessage temp = list.get(position + 1);
                if (temp.getChatType() == null) {
                    nextMessage = temp;
                }
            }

            // Own message: the other user's layout is hidden and the own layout shown. The top
            // margin is dropped when the previous plain bubble is also the user's own.
            if (current.isMyMessage()) {
                youMessage_top_margin.setVisibility(View.GONE);
                myMessage_top_margin.setVisibility(View.VISIBLE);

                if (beforeMessage != null && beforeMessage.isMyMessage()) {
                    myMessage_top_margin.setVisibility(View.GONE);
                }

                layoutOthersMessage.setVisibility(View.GONE);
                layoutMyMessage.setVisibility(View.VISIBLE);


                // Image-only messages have no text, so the text bubble is removed instead of
                // showing empty.
                if (current.getMessage() == null) {
                    textViewMyMessage.setVisibility(View.GONE);
                } else {
                    textViewMyMessage.setVisibility(View.VISIBLE);
                    String temp = current.getMessage();

                    textViewMyMessage.setText(temp);
                }
                textViewMyMessageTime.setVisibility(View.VISIBLE);
                textViewMyMessageTime.setText(format);

                // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the raw
                // long can be passed without a Date. When the next own bubble has the same minute,
                // this row's time is removed (GONE), so only the last bubble of a same-minute run
                // shows it.
                if (nextMessage != null && nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewMyMessageTime.setVisibility(View.GONE);
                    }
                }

                // The image view is shown only when the URL is non-empty; null and "" both hide
                // it.
                if (TextUtils.isEmpty(current.getImageUrl())) {
                    imageViewMyInMessage.setVisibility(View.GONE);
                } else {
                    imageViewMyInMessage.setVisibility(View.VISIBLE);
                    GlideWrapper.LoadImage(fragment, current.getImageUrl(), imageViewMyInMessage);
                }
                // The unread marker shows until the message is flagged as read.
                if (current.isRead()) {
                    textViewUnReadCount.setVisibility(View.GONE);
                } else {
                    textViewUnReadCount.setVisibility(View.VISIBLE);
                }
            } else {
                // Other user's message: the mirror of the own branch, where the top margin is
                // dropped when the previous plain bubble is also from the other user.
                youMessage_top_margin.setVisibility(View.VISIBLE);
                myMessage_top_margin.setVisibility(View.GONE);

                if (beforeMessage != null && !beforeMessage.isMyMessage()) {
                    youMessage_top_margin.setVisibility(View.GONE);
                }
                layoutOthersMessage.setVisibility(View.VISIBLE);
                layoutMyMessage.setVisibility(View.GONE);

                if (current.getMessage() == null) {
                    textViewOthersMessage.setVisibility(View.GONE);
                } else {
                    textViewOthersMessage.setVisibility(View.VISIBLE);
                    textViewOthersMessage.setText(current.getMessage());
                }

                textViewOthersMessageTime.setText(format);
                textViewOthersMessageTime.setVisibility(View.VISIBLE);
                textViewOthersMessageTime.setText(format);

                // For the other user, a repeated minute makes the time INVISIBLE rather than GONE,
                // so it still takes up its space beside the bubble.
                if (nextMessage != null && !nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewOthersMessageTime.setVisibility(View.INVISIBLE);
                    }
                }
                // Here the whole image container is toggled, not only the image view.
                if (TextUtils.isEmpty(current.getImageUrl())) {
                    layoutOtherImageMessageContainer.setVisibility(View.GONE);
                } else {
                    layoutOtherImageMessageContainer.setVisibility(View.VISIBLE);
                    GlideWrapper.LoadImage(fragment, current.getImageUrl(), imageViewOthersInMessage);
                } // 이전 메세지와 같은 상대방의 메세지 질경우
                // The profile block is hidden when the previous plain bubble is from the other
                // user in the same minute string. For example, two messages at "PM 3:05" show the
                // avatar and name once, on the first one.
                boolean hiddenMessage = false;
                if (beforeMessage != null && !beforeMessage.isMyMessage()) {
                    String textViewOtherMessageTime = sdf.format(beforeMessage.getSendDateTime());
                    if (textViewOtherMessageTime.equals(format)) {
                        hiddenMessage = true;
                    }
                }
                if (hiddenMessage) {
                    layoutPremiumAuthor.setVisibility(View.GONE);
                    textViewVipBadge.setVisibility(View.GONE);
                    // The background and avatar use INVISIBLE so the bubble keeps its indent under
                    // the first message's avatar. The name and badges use GONE.
                    viewOtherProfileBG.setVisibility(View.INVISIBLE);
                    imageViewOthersProfile.setVisibility(View.INVISIBLE);
                    layoutAuthorNameContainer.setVisibility(View.GONE);
                } else {
                    layoutAuthorNameContainer.setVisibility(View.VISIBLE);
                    viewOtherProfileBG.setVisibility(View.VISIBLE);
                    imageViewOthersProfile.setVisibility(View.VISIBLE);
                    // The adapter-wide profile URL wins over the message's own. Both loads use
                    // R.mipmap.pf_02 as the fallback image.
                    if (profileUrl != null) {
                        GlideWrapper.LoadImage(fragment, profileUrl, imageViewOthersProfile, R.mipmap.pf_02);
                    } else {
                        GlideWrapper.LoadImage(fragment, current.getUserProfileUrl(), imageViewOthersProfile, R.mipmap.pf_02);
                    }
                    if (isPremiumAuthor) {
                        layoutPremiumAuthor.setVisibility(View.VISIBLE);
                    } else {
                        layoutPremiumAuthor.setVisibility(View.GONE);
                    }
                    // Only one badge shows at a time. With VIP on and premium on, only the premium
                    // mark shows; with VIP on and premium off, only the VIP badge shows; with VIP
                    // off, neither VIP badge shows.
                    if (isVipUser) {
                        if (isPremiumAuthor) {
                            textViewVipBadge.setVisibility(View.GONE);
                        } else {
                            textViewVipBadge.setVisibility(View.VISIBLE);
                        }
                    } else {
                        textViewVipBadge.setVisibility(View.GONE);
                    }
                }


            }

            // 날짜가 바뀌었다고 판단된다면
            boolean showDate = true;
            // The check is against the previous item of any type, so a card and a bubble on the
            // same local day share one header. Position 0 always shows the header.
            if (position > 0 && position < list.size()) {
                ChatMessage temp = list.get(position - 1);
                // Each time is shifted by the device time zone's offset and divided by 86,400,000
                // ms (24*60*60*1000, which fits in an int). The test therefore compares local
                // calendar days. Unlike the grouping checks above, the previous
                // item can be any chat type here.
                long diff = localDay(temp.getSendDateTime()) - localDay(current.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            // The header shows the full local date of this row. It is set in both branches so
            // recycled rows never keep a stale date.
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(current.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            // Util.getVisibility receives true only for the last row, which gives the bottom
            // spacer to the end of the list.
            if (position == list.size() - 1) {
                viewBottom.setVisibility(Util.getVisibility(true));
            } else {
                viewBottom.setVisibility(Util.getVisibility(false));
            }
        }

        @Override
        public void onClick(View v) {

            ArrayList<String> urlList = new ArrayList<>();
            int selectIndex = 0;
            for (int i = 0; i < list.size(); ++i) {
                ChatMessage message = list.get(i);
                if (TextUtils.isEmpty(message.getImageUrl())) {

                } else {
                    urlList.add(message.getImageUrl());
                    // If the adapter position matches no image item, for example while the row is
                    // being removed, selectIndex stays 0 and the viewer opens at the first image.
                    if (i == getAdapterPosition()) {
                        selectIndex = urlList.size() - 1;
                    }
                }
            }
            SingleFragmentActivity.startImageViewer(fragment.getActivity(), urlList, selectIndex);
        }

        @Override
        public boolean onLongClick(View view) {
            // The item is looked up by the position at the time of the long press, not at bind
            // time, so it follows later inserts.
            ChatMessage msg = list.get(getAdapterPosition());
            if (msg.getImageUrl() != null) {
                ImageMangeDialogFragment.newInstance(msg.getImageUrl()).show(fragment.getChildFragmentManager(), null);
            }
            // Returning false leaves the long press unconsumed, so the framework may still deliver
            // a normal click when the finger lifts.
            return false;
        }
    }


    /**
     * Binds a class card (type "C"): title, category, thumbnail and price. Tapping it opens the
     * class detail for the card's class index.
     */
    class ClassInfoChattingViewHolder extends BaseViewHolder<ChatMessage> {

        private TextView textViewClassCategory;
        private TextView textViewClassName;
        private ImageView imageViewClass;
        private TextView textViewClassPrice;
        private TextView textViewChattingDate;

        public ClassInfoChattingViewHolder(View itemView) {
            super(itemView);
            textViewClassCategory = (TextView) itemView.findViewById(R.id.textViewClassCategory);
            textViewClassName = (TextView) itemView.findViewById(R.id.textViewClassName);
            imageViewClass = (ImageView) itemView.findViewById(R.id.imageViewClass);
            textViewClassPrice = (TextView) itemView.findViewById(R.id.textViewClassPrice);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
        }

        @Override
        public void bind(int position) {
            ChatMessage chatMessage = list.get(position);

            textViewClassName.setText(chatMessage.getClassTitle());
            // A category label of "0" shows as blank, while null is passed to setText as it is.
            if (chatMessage.getCategoryLabel() != null && chatMessage.getCategoryLabel().equals("0")) {
                textViewClassCategory.setText("");
            } else {
                textViewClassCategory.setText(chatMessage.getCategoryLabel());
            }

            GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewClass);
            // The price is cleared first so a recycled row never keeps another card's price. With
            // a price of 15000 the text becomes "15,000원", with grouping from the default locale.
            textViewClassPrice.setText("");
            if (chatMessage.getClassPrice() != null) {
                textViewClassPrice.setText(String.format("%,d원", chatMessage.getClassPrice()));
            }

            ChatMessage current = list.get(position);

            Const.calculatorMaxLine(textViewClassName, 1);

            // 날짜가 바뀌었다고 판단된다면
            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp = list.get(position - 1);
                long diff = localDay(temp.getSendDateTime()) - localDay(current.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(current.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            // The listener captures the ChatMessage read at bind time. It is replaced on every
            // bind, so it always refers to the item this row last showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatMessage.getClassIdx() != null) {
                        SingleFragmentActivity.startClassDetail(fragment.getActivity(), chatMessage.getClassIdx());
                    }
                }
            });

        }
    }

    /**
     * Binds a payment card (type "P"): title, thumbnail, category, price, reservation text and
     * order summary. Tapping the card opens the class detail, and the exchange button asks the
     * host fragment for refund info.
     */
    class PaymentInfoChattingViewHolder extends BaseViewHolder<ChatMessage> {

        private RoundedImageView imageViewThumbnail;
        private TextView textViewPurchaseTitle;
        private TextView textViewTitle;
        private TextView textViewPrice;
        private TextView textViewExchange;
        private TextView textViewChattingDate;
        private TextView textViewReserveName;
        private TextView textViewReserveDate;

        public PaymentInfoChattingViewHolder(View itemView) {
            super(itemView);
            imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
            textViewPurchaseTitle = (TextView) itemView.findViewById(R.id.textViewPurchaseTitle);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
            textViewExchange = (TextView) itemView.findViewById(R.id.textViewExchange);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
            textViewReserveName = (TextView) itemView.findViewById(R.id.textViewReserve);
            textViewReserveDate = (TextView) itemView.findViewById(R.id.textViewDate);
        }

        @Override
        public void bind(int position) {
            ChatMessage chatMessage = list.get(position);

            textViewTitle.setText(chatMessage.getClassTitle());
            GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewThumbnail);

            StringBuffer buffer = new StringBuffer();
            // Here both a null label and "0" give a blank title.
            if (chatMessage.getCategoryLabel() == null || chatMessage.getCategoryLabel().equals("0")) {
                textViewPurchaseTitle.setText("");
            } else {

                textViewPurchaseTitle.setText(chatMessage.getCategoryLabel());
            }

            // Each part is followed by " / " and the last separator is removed below. For a price
            // of 15000 the buffer holds "15,000원 / " and becomes "15,000원". With no price the
            // buffer is empty and the text is "".
            if (chatMessage.getClassPrice() != null) {
                buffer.append(String.format("%,d원", chatMessage.getClassPrice()) + " / ");
            }
            // textViewReserveDate shows lessonDesc when it is set, and is cleared otherwise.
            if (chatMessage.getLessonDesc() != null) {
                String temp = chatMessage.getLessonDesc();
               textViewReserveDate.setText(temp);
            } else {
                textViewReserveDate.setText("");
            }

            // 마지막 " / " 구분자 제거
            String temp = buffer.length() >= 3 ? buffer.toString().substring(0, buffer.length() - 3) : "";
            textViewPrice.setText(temp);

            ChatMessage current = list.get(position);

            // 날짜가 바뀌었다고 판단된다면
            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp2 = list.get(position - 1);
                long diff = localDay(temp2.getSendDateTime()) - localDay(current.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(current.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            // Builds the name and head count line; the order name and head count are joined into
            // the text as they are.
            textViewReserveName.setText(chatMessage.getOrderName() + " / 총 " + chatMessage.getNumberOf() +"명");

            // The item is looked up by the position at tap time, and the class index is unboxed
            // into an int before the class detail is opened.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    ChatMessage message = list.get(pos);
                    if (message != null) {
                        int clsIdx = message.getClassIdx();
                        LogUtil.LogD("여기로 들어옴!!!!!!!!!!!!");
                        SingleFragmentActivity.startClassDetail(itemView.getContext(), clsIdx);
                    }
                }
            });

            // Refund info is requested only through a ChattingFragment host; with any other host
            // the tap does nothing.
            textViewExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    ChatMessage message = list.get(pos);
                    if (message == null) {
                        return;
                    }
                    if (fragment instanceof ChattingFragment) {
                        ChattingFragment chattingFragment = (ChattingFragment) fragment;
                        chattingFragment.requestClassRefundInfo(message.getClassIdx());
                    }
                }
            });
        }
    }


    /**
     * Binds a store payment card (type "SP"). It uses the same layout as payment cards but builds
     * a longer summary. Tapping it opens the store item, and the exchange button opens the
     * delivery change screen for the payment index.
     */
    class StorePaymentInfoChattingViewHolder extends BaseViewHolder<ChatMessage> {

        private RoundedImageView imageViewThumbnail;
        private TextView textViewPurchaseTitle;
        private TextView textViewTitle;
        private TextView textViewPrice;
        private TextView textViewExchange;
        private TextView textViewChattingDate;

        public StorePaymentInfoChattingViewHolder(View itemView) {
            super(itemView);
            imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
            textViewPurchaseTitle = (TextView) itemView.findViewById(R.id.textViewPurchaseTitle);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
            textViewExchange = (TextView) itemView.findViewById(R.id.textViewExchange);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
        }

        @Override
        public void bind(int position) {
            ChatMessage chatMessage = list.get(position);

            textViewTitle.setText(chatMessage.getClassTitle());
            GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewThumbnail);

            StringBuffer buffer = new StringBuffer();
            // The purchase title is set only when a label exists, so with a null label it keeps
            // its earlier text.
            if (chatMessage.getCategoryLabel() != null) {
                textViewPurchaseTitle.setText(chatMessage.getCategoryLabel());
            }

            // Up to four parts are joined with " / " in a fixed order: price, head count, lesson
            // text, order name. For example, a price of 30000 with 2 people and nothing else gives
            // "30,000원 / 총 2명" after the trailing separator is cut.
            if (chatMessage.getOrderPrice() != null) {
                buffer.append(String.format("%,d원", chatMessage.getOrderPrice()) + " / ");
            }
            if (chatMessage.getNumberOf() != null) {
                buffer.append(String.format("총 %d명", chatMessage.getNumberOf()) + " / ");
            }
            if (chatMessage.getLessonDesc() != null) {
                String temp = chatMessage.getLessonDesc();
                buffer.append(temp + " / ");
            }
            if (chatMessage.getOrderName() != null) {
                buffer.append(chatMessage.getOrderName() + " / ");
            }

            // 마지막 " / " 구분자 제거
            String temp = buffer.length() >= 3 ? buffer.toString().substring(0, buffer.length() - 3) : "";
            textViewPrice.setText(temp);
            ChatMessage current = list.get(position);

            // 날짜가 바뀌었다고 판단된다면
            boolean showDate = true;
            if (position > 0 && position < list.size()) {

                ChatMessage temp2 = list.get(position - 1);
                long diff = localDay(temp2.getSendDateTime()) - localDay(current.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(current.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }
            // A positive item index is passed. Otherwise the class index is used.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatMessage.getItemIdx() != null && chatMessage.getItemIdx() > 0) {

                        SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), chatMessage.getItemIdx());
                    } else if (chatMessage.getClassIdx() != null) {
                        SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), chatMessage.getClassIdx());
                    }
                }
            });

            // The delivery change screen gets the payment index of the item at the tap position.
            textViewExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    ChatMessage message = list.get(pos);
                    if (message != null) {
                        SingleFragmentActivity.startDeliveryChangeInfo(fragment.getActivity(), message.getPaymentIdx());
                    }
                }
            });

        }
    }


    /**
     * Binds a store item card (type "S"): title, thumbnail and price, sharing the class-info
     * layout. Tapping it opens the store item detail.
     */
    class StoreInfoChattingViewHolder extends BaseViewHolder<ChatMessage> {

        private TextView textViewClassName;
        private ImageView imageViewClass;
        private TextView textViewClassPrice;
        private TextView textViewChattingDate;

        public StoreInfoChattingViewHolder(View itemView) {
            super(itemView);
            textViewClassName = (TextView) itemView.findViewById(R.id.textViewClassName);
            imageViewClass = (ImageView) itemView.findViewById(R.id.imageViewClass);
            textViewClassPrice = (TextView) itemView.findViewById(R.id.textViewClassPrice);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
        }

        @Override
        public void bind(int position) {
            ChatMessage chatMessage = list.get(position);

            textViewClassName.setText(chatMessage.getClassTitle());
            GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewClass);
            textViewClassPrice.setText("");
            if (chatMessage.getClassPrice() != null) {
                textViewClassPrice.setText(String.format("%,d원", chatMessage.getClassPrice()));
            }

            ChatMessage current = list.get(position);

            // 날짜가 바뀌었다고 판단된다면
            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp = list.get(position - 1);
                long diff = localDay(temp.getSendDateTime()) - localDay(current.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(current.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item index is used when it is positive; otherwise the class index;
                    // otherwise -1. For example, itemIdx 0 with classIdx 12 opens 12.
                    // startStoreItemDetail is called in every case, including -1.
                    int pos = getAdapterPosition();
                    int itemId = -1;
                    if (list.get(pos).getItemIdx() != null){
                        itemId = list.get(pos).getItemIdx();
                    }

                    if (itemId <= 0) {
                        if (list.get(pos).getClassIdx() != null){
                            itemId = list.get(pos).getClassIdx();
                        }else{
                            itemId = -1;
                        }

                    }
                    SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), itemId);
                }
            });

        }
    }

    /**
     * Binds an exchange or return card (type "SPR"): thumbnail, payment type, title, order price
     * and order name. Its listeners are set once in the constructor and look up the item at tap
     * time.
     */
    class ExchangeInfoChattingViewHolder extends BaseViewHolder<ChatMessage> {

        RoundedImageView imageViewThumbnail;
        TextView textViewPurchaseTitle;
        TextView textViewTitle;
        TextView textViewPrice;
        TextView textViewChattingDate;
        TextView textViewReserve;
        TextView textViewDate;

        public ExchangeInfoChattingViewHolder(View itemView) {
            super(itemView);
            imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
            textViewPurchaseTitle = (TextView) itemView.findViewById(R.id.textViewPurchaseTitle);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
            textViewReserve = (TextView) itemView.findViewById(R.id.textViewReserve);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);

            // Unlike the store item card, only a zero or null index is skipped, so a negative item
            // index is still opened. If both indexes are null or zero, the tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    ChatMessage chatMessage = list.get(pos);
                    if (chatMessage != null) {
                        if (chatMessage.getItemIdx() != null && chatMessage.getItemIdx() != 0) {
                            SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), chatMessage.getItemIdx());
                        } else if (chatMessage.getClassIdx() != null && chatMessage.getClassIdx() != 0) {
                            SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), chatMessage.getClassIdx());
                        }
                    }
                }
            });

            itemView.findViewById(R.id.textViewExchange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    ChatMessage chatMessage = list.get(pos);
                    if (chatMessage != null) {
                        SingleFragmentActivity.startDeliveryChangeInfo(fragment.getActivity(), chatMessage.getPaymentIdx());
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            ChatMessage chatMessage = list.get(position);

            GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewThumbnail);

            ChatMessage current = list.get(position);

            // 날짜가 바뀌었다고 판단된다면
            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp = list.get(position - 1);
                long diff = localDay(temp.getSendDateTime()) - localDay(current.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(current.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            // The purchase title here shows the payment type rather than a category label.
            textViewPurchaseTitle.setText(chatMessage.getPaymentType());
            textViewTitle.setText(chatMessage.getClassTitle());

            // A missing order price shows as "0원" rather than leaving the earlier text.
            Integer orderPrice = chatMessage.getOrderPrice();
            if (orderPrice == null)
                orderPrice = 0;
            textViewPrice.setText(String.format("%,d원", orderPrice));
            // The order name is shown when present, and cleared otherwise.
            if (chatMessage.getOrderName() != null) {
                textViewReserve.setText(chatMessage.getOrderName());
            } else {
                textViewReserve.setText("");
            }
        }
    }

    /**
     * Binds the author profile card (type "A_H") from the adapter-wide mAuthorInfo rather than
     * from the message. The same info backs every such row.
     */
    class AuthorHomeViewHolder extends BaseViewHolder<ChatMessage> {
        TextView textViewAuthorName;
        TextView textViewIntroduce;
        TextView textViewConsultationTimeDesc;
        CircleImageView imageViewProfile;
        ImageView imageViewTop30Badge;
        TextView textViewFollowerCount;
        ImageView imageViewHart;
        LinearLayout laytoutAuthorHomeContainer;

        public AuthorHomeViewHolder(View itemView) {
            super(itemView);
            textViewAuthorName = (TextView) itemView.findViewById(R.id.textViewAuthorName);
            textViewIntroduce = (TextView) itemView.findViewById(R.id.textViewIntroduce);
            textViewConsultationTimeDesc = (TextView) itemView.findViewById(R.id.textViewConsultationTimeDesc);
            imageViewProfile = (CircleImageView) itemView.findViewById(R.id.imageViewProfile);
            imageViewTop30Badge = (ImageView) itemView.findViewById(R.id.imageViewTop30Badge);
            textViewFollowerCount = (TextView) itemView.findViewById(R.id.textViewFollowerCount);
            imageViewHart = (ImageView) itemView.findViewById(R.id.imageViewHart);
            laytoutAuthorHomeContainer = (LinearLayout) itemView.findViewById(R.id.laytoutAuthorHomeContainer);
            // The card starts hidden, and bind shows it only once author info has been set.
            laytoutAuthorHomeContainer.setVisibility(View.GONE);

            // Opens the author page with a listener that updates this row's heart when the
            // bookmark changes there. It does nothing while mAuthorInfo is null.
            itemView.findViewById(R.id.layoutMoveAuthorHome).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAuthorInfo == null)
                        return;
                    SingleFragmentActivity.startAuthorDetail(itemView.getContext(), mAuthorInfo.authorId, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String authorName) {
                            //북마크 변경 알려지면 여기서 처리!!!
                            if (isBookmarked) { //bookmark == true (찜됨)
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                imageViewHart.setBackgroundResource(R.mipmap.ico_heart_gray_off);
                            }
                        }
                    });
                }
            });

            // The bookmark toggle goes through the host fragment. The heart and follower count are
            // updated in the callback, not at tap time.
            itemView.findViewById(R.id.layoutAuthorBookmarkContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment != null && fragment instanceof ChattingFragment) {
                        ChattingFragment chattingFragment = (ChattingFragment) fragment;
                        chattingFragment.requestAuthorBookmark(new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object object, Object object2) {
                                // The returned AuthorInfo replaces the shared mAuthorInfo, so
                                // every author-home row binds the new state from then on. The
                                // heart is on only when bookMarked equals "Y", ignoring case.
                                if (object != null && object instanceof AuthorInfo) {
                                    AuthorInfo authorInfo = (AuthorInfo) object;
                                    mAuthorInfo = authorInfo;
                                    if (mAuthorInfo != null && mAuthorInfo.bookMarked != null && mAuthorInfo.bookMarked.equalsIgnoreCase("Y")) {
                                        imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                                    } else {
                                        imageViewHart.setBackgroundResource(R.mipmap.ico_heart_gray_off);
                                    }
                                    textViewFollowerCount.setText("" + mAuthorInfo.followCount);
                                }
                            }
                        });
                    }
                }
            });

        }

        @Override
        public void bind(int position) {
            // Without author info, the card is hidden and nothing else is bound.
            if (mAuthorInfo == null) {
                laytoutAuthorHomeContainer.setVisibility(View.GONE);
                return;
            }
            laytoutAuthorHomeContainer.setVisibility(View.VISIBLE);
            // Any bookMarked value other than "Y" (ignoring case), including null, shows the empty
            // heart.
            if (mAuthorInfo.bookMarked != null && mAuthorInfo.bookMarked.equalsIgnoreCase("Y")) {
                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                imageViewHart.setBackgroundResource(R.mipmap.ico_heart_gray_off);
            }

            // The badge follows the author's own premium flag, not the adapter's isPremiumAuthor.
            if (mAuthorInfo.isPremiumAuthor) {
                imageViewTop30Badge.setVisibility(View.VISIBLE);
            } else {
                imageViewTop30Badge.setVisibility(View.GONE);
            }

            GlideWrapper.LoadImage(fragment, mAuthorInfo.profileUrl, imageViewProfile);
            textViewAuthorName.setText(mAuthorInfo.nickName);
            // The consultation time line is removed when there is no text, rather than left empty.
            if (mAuthorInfo.consultationTimeDesc != null) {
                textViewConsultationTimeDesc.setText(mAuthorInfo.consultationTimeDesc);
                textViewConsultationTimeDesc.setVisibility(View.VISIBLE);
            } else {
                textViewConsultationTimeDesc.setVisibility(View.GONE);
            }
            textViewIntroduce.setText(mAuthorInfo.introduction);
            textViewFollowerCount.setText("" + mAuthorInfo.followCount);

        }
    }

    /**
     * Binds a reservation confirmation (type "S_R_M_U") with separate own and other layouts. The
     * own layout opens the class detail at the lesson time; the other layout has a purchase button
     * that does the same and sends an analytics event.
     */
    public class ReservationAllowHolder extends BaseViewHolder<ChatMessage> {

        TextView textViewChattingDate;
        TextView textViewDescription;
        TextView textViewRegMember;
        TextView textViewClassName;
        TextView textViewClassCategory;
        RoundedImageView imageViewClass;
        TextView textViewOtherDescription;
        TextView textViewOtherRegMember;
        TextView textViewOtherClassName;
        TextView textViewOtherClassCategory;
        RoundedImageView imageViewOtherClass;
        CircleImageView imageViewOthersProfile;
        TextView textViewOtherAuthorName;
        TextView textViewOtherPurchase;
        TextView textViewDate;

        TextView textViewMessageTime;
        TextView textViewUnReadCount;

        TextView textViewPurchase;


        public ReservationAllowHolder(View itemView) {
            super(itemView);

            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
            imageViewOtherClass = (RoundedImageView) itemView.findViewById(R.id.imageViewOtherClass);
            textViewOtherClassCategory = (TextView) itemView.findViewById(R.id.textViewOtherClassCategory);
            textViewOtherClassName = (TextView) itemView.findViewById(R.id.textViewOtherClassName);
            textViewOtherDescription = (TextView) itemView.findViewById(R.id.textViewOtherDescription);
            textViewOtherRegMember = (TextView) itemView.findViewById(R.id.textViewOtherRegMember);

            textViewOtherAuthorName = (TextView) itemView.findViewById(R.id.textViewOtherAuthorName);
            imageViewOthersProfile = (CircleImageView) itemView.findViewById(R.id.imageViewOthersProfile);
            textViewOtherPurchase = (TextView) itemView.findViewById(R.id.textViewOtherPurchase);

            imageViewClass = (RoundedImageView) itemView.findViewById(R.id.imageViewClass);
            textViewClassCategory = (TextView) itemView.findViewById(R.id.textViewClassCategory);
            textViewClassName = (TextView) itemView.findViewById(R.id.textViewClassName);
            textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
            textViewRegMember = (TextView) itemView.findViewById(R.id.textViewRegMember);
            textViewPurchase = (TextView) itemView.findViewById(R.id.textViewPurchase);

            textViewMessageTime = (TextView) itemView.findViewById(R.id.textViewMessageTime);
            textViewUnReadCount = (TextView) itemView.findViewById(R.id.textViewUnReadCount);
        }

        @Override
        public void bind(int position) {

            if (position > 0) {
                ChatMessage temp = list.get(position - 1);
                String chatType = temp.getChatType();
            }
            // A null item in the list ends the bind, leaving the row's earlier content.
            ChatMessage chatMessage = list.get(position);

            if (chatMessage == null) return;

            // Gives the minute time label, compared with the next plain message to hide repeated
            // times.
            SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
            String format = sdf.format(new Date(chatMessage.getSendDateTime()));

            ChatMessage nextMessage = null;
            if (position + 1 < list.size()) {
                ChatMessage temp = list.get(position + 1);
                if (temp.getChatType() == null) {
                    nextMessage = temp;
                }
            }
            // Own side: shows the class card with the lesson time and head count range, the send
            // time and the unread marker.
            if (chatMessage.isMyMessage()) {
                itemView.findViewById(R.id.layoutOthersMessage).setVisibility(View.GONE);
                itemView.findViewById(R.id.layoutMyMessageContainer).setVisibility(View.VISIBLE);


                GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewClass);

                textViewClassCategory.setText(chatMessage.getCategoryLabel());
                textViewClassName.setText(chatMessage.getClassTitle());

                // String.format with no arguments returns the pattern unchanged. The pattern shows
                // month, day, weekday, hour and minute in the device locale.
                SimpleDateFormat format1 = new SimpleDateFormat(String.format("M월 dd일(E) h시 mm분"));
                String temp = chatMessage.getLessonDesc();
                // lessonDesc must hold decimal epoch milliseconds here; any other non-null text
                // makes Long.parseLong throw and ends the bind.
                if (temp != null) {
                    Long timeLong = Long.parseLong(temp);
                    textViewDescription.setText(format1.format(timeLong));
                }

                // The range "min~max명" is shown only when both ends are present and above zero;
                // otherwise the earlier text stays.
                if (chatMessage.getMinNumber() != null && chatMessage.getMaxNumber() != null && chatMessage.getMinNumber() > 0 && chatMessage.getMaxNumber() > 0) {
                    textViewRegMember.setText(chatMessage.getMinNumber() + "~" + chatMessage.getMaxNumber() + "명");
                }

                textViewMessageTime.setVisibility(View.VISIBLE);
                textViewMessageTime.setText(format);

                // As in plain bubbles, the own time label is removed when the next plain own
                // message has the same minute.
                if (nextMessage != null && nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewMessageTime.setVisibility(View.GONE);
                    }
                }

                if (chatMessage.isRead()) {
                    textViewUnReadCount.setVisibility(View.GONE);
                } else {
                    textViewUnReadCount.setVisibility(View.VISIBLE);
                }


                boolean showDate = true;
                if (position > 0 && position < list.size()) {
                    ChatMessage temp2 = list.get(position - 1);
                    long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                    if (diff == 0) {
                        showDate = false;
                    }
                }
                if (showDate) {
                    textViewChattingDate.setVisibility(View.VISIBLE);
                    String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                    textViewChattingDate.setText(dataStr);
                } else {
                    textViewChattingDate.setVisibility(View.GONE);
                }
                // The listener captures the bind-time position and item. The class detail opens
                // only when the lesson time is present, and the class index is unboxed from the
                // item at that position.
                itemView.findViewById(R.id.layoutClassDetailContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int classIdx = list.get(position).getClassIdx();

                        String temp = chatMessage.getLessonDesc();
                        if (temp != null) {
                            Long timeLong = Long.parseLong(temp);
                            SingleFragmentActivity.startClassDetail(view.getContext(), classIdx, timeLong, null);
                        }
                    }
                });

            } else {
                // Other side: shows the class card, avatar and partner name, with a purchase
                // button instead of the own side's time and unread marker.
                itemView.findViewById(R.id.layoutOthersMessage).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.layoutMyMessageContainer).setVisibility(View.GONE);

                GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewOtherClass);

                textViewOtherClassCategory.setText(chatMessage.getCategoryLabel());
                textViewOtherClassName.setText(chatMessage.getClassTitle());

                SimpleDateFormat format1 = new SimpleDateFormat(String.format("M월 dd일(E) h시 mm분"));
                String temp = chatMessage.getLessonDesc();
                if (temp != null) {
                    Long timeLong = Long.parseLong(temp);
                    textViewOtherDescription.setText(format1.format(timeLong));
                }

                // With no adapter-wide profile URL, the avatar shows Const.getEmptyImage() and not
                // the message's own URL.
                if (profileUrl != null) {
                    GlideWrapper.LoadImage(fragment, profileUrl, imageViewOthersProfile);
                } else {
                    imageViewOthersProfile.setImageResource(Const.getEmptyImage());
                }


                // Only the minimum is checked for null here, and the maximum is joined into the
                // text as it is.
                if (chatMessage.getMinNumber() != null) {
                    textViewOtherRegMember.setText(chatMessage.getMinNumber() + "~" + chatMessage.getMaxNumber() + "명");
                }
                if (mOtherUserName != null) {
                    textViewOtherAuthorName.setText(mOtherUserName);
                }

                boolean showDate = true;
                if (position > 0 && position < list.size()) {
                    ChatMessage temp2 = list.get(position - 1);
                    long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                    if (diff == 0) {
                        showDate = false;
                    }
                }
                if (showDate) {
                    textViewChattingDate.setVisibility(View.VISIBLE);
                    String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                    textViewChattingDate.setText(dataStr);
                } else {
                    textViewChattingDate.setVisibility(View.GONE);
                }


                // The item is read at the bind-time position. The class detail opens only when a
                // lesson time is present, while the analytics event is sent either way.
                itemView.findViewById(R.id.textViewOtherPurchase).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatMessage message = list.get(position);
                        if (message != null) {
                            int classIdx = message.getClassIdx();
                            String temp = message.getLessonDesc();
                            if (temp != null) {
                                Long timeLong = Long.parseLong(temp);
                                SingleFragmentActivity.startClassDetail(view.getContext(), classIdx, timeLong, null);
                            }

                            // Analytics failures are caught and dropped, so they never stop the
                            // tap.
                            try{
                                Bundle bundle = new Bundle();
                                bundle.putString("item_id", String.valueOf(message.getClassIdx()));
                                bundle.putString("item_name", message.getClassTitle());
                                bundle.putString("item_category", "class");
                                Analytics.send(view.getContext(),null,bundle,"chat_schedule_purchase_click");
                            }catch (Exception e){

                            }

                        }
                    }
                });

            }


            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp2 = list.get(position - 1);
                long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Binds a reservation request (type "S_R_R_U"). The own side shows the request with an FAQ
     * link. The other side can open the schedule manager or accept the request, which sends an
     * accept request through the host fragment.
     */
    public class ReservationRequestHolder extends BaseViewHolder<ChatMessage> {

        TextView textViewChattingDate;
        TextView textViewDescription;
        TextView textViewRegMember;
        TextView textViewClassName;
        TextView textViewClassCategory;
        RoundedImageView imageViewClass;
        TextView textViewOtherDescription;
        TextView textViewOtherRegMember;
        TextView textViewOtherClassName;
        TextView textViewOtherClassCategory;
        RoundedImageView imageViewOtherClass;
        CircleImageView imageViewOthersProfile;
        TextView textViewOtherName;
        TextView textViewOthersMessageTime;

        TextView textViewMessageTime;
        TextView textViewUnReadCount;
        TextView textViewOtherUnReadCount;

        TextView textViewLast;
        TextView textViewOtherTempMeesage;
        LinearLayout layoutScheduleManagerContainer;


        public ReservationRequestHolder(View itemView) {
            super(itemView);
            imageViewClass = (RoundedImageView) itemView.findViewById(R.id.imageViewClass);
            textViewClassCategory = (TextView) itemView.findViewById(R.id.textViewClassCategory);
            textViewClassName = (TextView) itemView.findViewById(R.id.textViewClassName);
            textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);
            textViewRegMember = (TextView) itemView.findViewById(R.id.textViewRegMember);

            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
            textViewMessageTime = (TextView) itemView.findViewById(R.id.textViewMessageTime);
            textViewUnReadCount = (TextView) itemView.findViewById(R.id.textViewUnReadCount);
            textViewLast = (TextView) itemView.findViewById(R.id.textViewLast);


            imageViewOthersProfile = (CircleImageView) itemView.findViewById(R.id.imageViewOthersProfile);
            textViewOtherName = (TextView) itemView.findViewById(R.id.textViewOtherName);

            imageViewOtherClass = (RoundedImageView) itemView.findViewById(R.id.imageViewOtherClass);
            textViewOtherClassCategory = (TextView) itemView.findViewById(R.id.textViewOtherClassCategory);
            textViewOtherClassName = (TextView) itemView.findViewById(R.id.textViewOtherClassName);
            textViewOtherDescription = (TextView) itemView.findViewById(R.id.textViewOtherDescription);
            textViewOtherRegMember = (TextView) itemView.findViewById(R.id.textViewOtherRegMember);
            textViewOtherTempMeesage = (TextView) itemView.findViewById(R.id.textViewOtherTempMessage);

            textViewOthersMessageTime = (TextView) itemView.findViewById(R.id.textViewOthersMessageTime);
            textViewOtherUnReadCount = (TextView) itemView.findViewById(R.id.textViewOtherUnReadCount);
            layoutScheduleManagerContainer = (LinearLayout) itemView.findViewById(R.id.layoutScheduleManagerContainer);
        }

        @Override
        public void bind(int position) {

            if (position > 0) {
                ChatMessage temp = list.get(position - 1);
                String chatType = temp.getChatType();
            }

            ChatMessage chatMessage = list.get(position);
            if (chatMessage == null) return;

            SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
            String format = sdf.format(new Date(chatMessage.getSendDateTime()));

            ChatMessage nextMessage = null;
            if (position + 1 < list.size()) {
                ChatMessage temp = list.get(position + 1);
                if (temp.getChatType() == null) {
                    nextMessage = temp;
                }
            }

            if (chatMessage.isMyMessage()) {
                itemView.findViewById(R.id.layoutMyMessageContainer).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.layoutOtherMessageContainer).setVisibility(View.GONE);
                GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewClass);

                textViewClassCategory.setText(chatMessage.getCategoryLabel());
                textViewClassName.setText(chatMessage.getClassTitle());

                SimpleDateFormat format1 = new SimpleDateFormat(String.format("M월 dd일(E) h시 mm분"));
                String temp = chatMessage.getLessonDesc();
                if (temp != null) {
                    Long timeLong = Long.parseLong(temp);
                    textViewDescription.setText(format1.format(timeLong));
                }
                // A positive min~max range wins. Failing that, the single head count is shown as
                // "N명".
                if (chatMessage.getMinNumber() != null && chatMessage.getMaxNumber() != null && chatMessage.getMinNumber() > 0 && chatMessage.getMaxNumber() > 0) {
                    textViewRegMember.setText(chatMessage.getMinNumber() + "~" + chatMessage.getMaxNumber() + "명");
                } else if (chatMessage.getNumberOf() != null) {
                    textViewRegMember.setText(chatMessage.getNumberOf() + "명");
                }

                textViewMessageTime.setVisibility(View.VISIBLE);
                textViewMessageTime.setText(format);

                if (nextMessage != null && nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewMessageTime.setVisibility(View.GONE);
                    }
                }

                if (chatMessage.isRead()) {
                    textViewUnReadCount.setVisibility(View.GONE);
                } else {
                    textViewUnReadCount.setVisibility(View.VISIBLE);
                }


                boolean showDate = true;
                if (position > 0 && position < list.size()) {
                    ChatMessage temp2 = list.get(position - 1);
                    long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                    if (diff == 0) {
                        showDate = false;
                    }
                }
                if (showDate) {
                    textViewChattingDate.setVisibility(View.VISIBLE);
                    String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                    textViewChattingDate.setText(dataStr);
                } else {
                    textViewChattingDate.setVisibility(View.GONE);
                }

                // Emphasises the last four characters of the text that the layout gives
                // textViewLast, using the same three styles as the notice label in plain bubbles.
                String message = textViewLast.getText().toString() ;
                int msgLen = textViewLast.length();
                SpannableStringBuilder spannable = new SpannableStringBuilder(message);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), msgLen - 4, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#252525")), msgLen - 4, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new UnderlineSpan(), msgLen - 4, msgLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewLast.setText(spannable);


                // Opens the web view on the schedule request page by type id rather than by URL.
                itemView.findViewById(R.id.layoutRequestFaqContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(),WebViewActivity.class);
                        intent.putExtra("ARG_TYPE_IDX", WebViewActivity.SCHEDULE_REQUEST);
                        intent.putExtra("ARG_FORECE_SHARE", false);
                        view.getContext().startActivity(intent);
                    }
                });

            } else {
                itemView.findViewById(R.id.layoutMyMessageContainer).setVisibility(View.GONE);
                itemView.findViewById(R.id.layoutOtherMessageContainer).setVisibility(View.VISIBLE);

                GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewOtherClass);

                textViewOtherClassCategory.setText(chatMessage.getCategoryLabel());
                textViewOtherClassName.setText(chatMessage.getClassTitle());

                SimpleDateFormat format1 = new SimpleDateFormat(String.format("M월 dd일(E) h시 mm분"));
                String temp = chatMessage.getLessonDesc();
                if (temp != null) {
                    Long timeLong = Long.parseLong(temp);
                    textViewOtherDescription.setText(format1.format(timeLong));
                }

                if (profileUrl != null) {
                    GlideWrapper.LoadImage(fragment, profileUrl, imageViewOthersProfile);
                } else {
                    imageViewOthersProfile.setImageResource(Const.getEmptyImage());
                }

                // The other side shows the single head count, not a range.
                if (chatMessage.getNumberOf() != null) {
                    textViewOtherRegMember.setText(chatMessage.getNumberOf() + "명");
                }
                if (mOtherUserName != null) {
                    textViewOtherName.setText(mOtherUserName);
                }

                textViewOthersMessageTime.setText(format);
                textViewOthersMessageTime.setVisibility(View.VISIBLE);
                textViewOthersMessageTime.setText(format);

                if (nextMessage != null && !nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewOthersMessageTime.setVisibility(View.INVISIBLE);
                    }
                }
                if (chatMessage.isRead()) {
                    textViewOtherUnReadCount.setVisibility(View.GONE);
                } else {
                    textViewOtherUnReadCount.setVisibility(View.VISIBLE);
                }

                // Bold, colour and underline are applied to characters 64 up to 72 of the text
                // that comes from the layout.
                String message = textViewOtherTempMeesage.getText().toString() ;
                SpannableStringBuilder spannable = new SpannableStringBuilder(message);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 64, 72, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#252525")), 64, 72, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new UnderlineSpan(), 64, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewOtherTempMeesage.setText(spannable);


                // The schedule manager opens only when the class index is present and the item
                // index is null or anything other than -1.
                layoutScheduleManagerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(chatMessage !=null && chatMessage.getClassIdx() != null && (chatMessage.getItemIdx() == null || chatMessage.getItemIdx() != -1)){
                            int classId = chatMessage.getClassIdx();
                            SingleFragmentActivity.startAuthorScheduleClassApplyInfo(fragment.getContext(),classId,null,null);
                        }

                    }
                });


                // The accept tap first sends an analytics event. It then builds the request only
                // when the lesson time is present, reading the item at the bind-time position.
                itemView.findViewById(R.id.textViewPurchase).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatMessage message = list.get(position);
                        if (message != null) {
                            try{
                                Bundle bundle = new Bundle();
                                bundle.putString("item_id", String.valueOf(message.getClassIdx()));
                                bundle.putString("item_name", message.getClassTitle());
                                bundle.putString("item_category", "class");
                                Analytics.send(view.getContext(),null,bundle,"chat_schedule_accept");
                            }catch (Exception e){

                            }

                            String temp = message.getLessonDesc();
                            if (temp != null) {
                                Long timeLong = Long.parseLong(temp);

                                                    // The request carries the signed-in user's id as the
                                                    // author, the class, the parsed lesson time and the
                                                    // head count.
                                                    Request.ReqAuthorAcceptSmartReservation reservationData = new Request.ReqAuthorAcceptSmartReservation();
                                                    reservationData.authorId = UserInfoManager.getUserId(itemView.getContext());
                                                    reservationData.classIdx = message.getClassIdx();
                                                    reservationData.lessonDate = timeLong;
                                                    reservationData.numberOf = message.getNumberOf();

                                                    // The recipient id is taken from the host fragment,
                                                    // and the request is sent only when the host is a
                                                    // ChattingFragment.
                                                    if (fragment != null && fragment instanceof ChattingFragment) {
                                                        ChattingFragment chattingFragment = (ChattingFragment) fragment;
                                                        reservationData.toUserId = chattingFragment.getOtherUserIdx();
                                                        ((ChattingFragment) fragment).requestAuthorAcceptSmartReservation(reservationData);
                                                    }
                            }
                        }
                    }
                });

            }
            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp2 = list.get(position - 1);
                long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Binds a group reservation (type "G_R_R_R"): the class card with the total price on either
     * side. The pay button fetches class details through the host fragment and then opens the
     * payment screen.
     */
    public class ReservationGroupHolder extends BaseViewHolder<ChatMessage> {

        RoundedImageView imageViewOtherClass;
        TextView textViewOtherClassCategory;
        TextView textViewOtherClassName;
        TextView textViewOtherDescription;
        TextView textViewOtherRegMember;

        TextView textViewOtherName;
        TextView textViewOthersMessageTime;
        TextView textViewOtherUnReadCount;
        CircleImageView imageViewOthersProfile;



        RoundedImageView imageViewClass;
        TextView textViewClassCategory;
        TextView textViewClassName;
        TextView textViewDescription;
        TextView textViewRegMember;
        TextView textViewChattingDate;
        TextView textViewMessageTime;
        TextView textViewUnReadCount;

        TextView textViewSenderTotalPrice;
        TextView textViewReceiveTotalPrice;
        TextView textViewPaymentDate;
        TextView textViewPurchase;


        public ReservationGroupHolder(View itemView) {
            super(itemView);
            imageViewClass = (RoundedImageView) itemView.findViewById(R.id.imageViewClass);
            textViewClassCategory = (TextView) itemView.findViewById(R.id.textViewClassCategory);
            textViewClassName = (TextView) itemView.findViewById(R.id.textViewClassName);
            textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);
            textViewRegMember = (TextView) itemView.findViewById(R.id.textViewRegMember);

            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);
            textViewUnReadCount = (TextView) itemView.findViewById(R.id.textViewUnReadCount);
            textViewMessageTime = (TextView) itemView.findViewById(R.id.textViewMessageTime);
            textViewSenderTotalPrice = (TextView) itemView.findViewById(R.id.textViewSenderTotalPrice);

            // -- 보낸사람
            textViewReceiveTotalPrice = (TextView) itemView.findViewById(R.id.textViewReceiveTotalPrice);
            textViewPaymentDate = (TextView) itemView.findViewById(R.id.textViewPaymentDate);
            textViewPurchase = (TextView) itemView.findViewById(R.id.textViewPurchase);

            imageViewOthersProfile = (CircleImageView) itemView.findViewById(R.id.imageViewOthersProfile);
            textViewOtherName = (TextView) itemView.findViewById(R.id.textViewOtherName);
            imageViewOtherClass = (RoundedImageView) itemView.findViewById(R.id.imageViewOtherClass);
            textViewOtherClassCategory = (TextView) itemView.findViewById(R.id.textViewOtherClassCategory);
            textViewOtherClassName = (TextView) itemView.findViewById(R.id.textViewOtherClassName);
            textViewOtherDescription = (TextView) itemView.findViewById(R.id.textViewOtherDescription);
            textViewOtherRegMember = (TextView) itemView.findViewById(R.id.textViewOtherRegMember);
            textViewOthersMessageTime = (TextView) itemView.findViewById(R.id.textViewOthersMessageTime);
            textViewOtherUnReadCount = (TextView) itemView.findViewById(R.id.textViewOtherUnReadCount);

        }

        @Override
        public void bind(int position) {

            if (position > 0) {
                ChatMessage temp = list.get(position - 1);
                String chatType = temp.getChatType();
            }

            ChatMessage chatMessage = list.get(position);

            if (chatMessage == null) return;

            SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
            String format = sdf.format(new Date(chatMessage.getSendDateTime()));

            ChatMessage nextMessage = null;
            if (position + 1 < list.size()) {
                ChatMessage temp = list.get(position + 1);
                if (temp.getChatType() == null) {
                    nextMessage = temp;
                }
            }
            if (chatMessage.isMyMessage()) {
                itemView.findViewById(R.id.layoutMyMessageContainer).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.layoutOtherMessageContainer).setVisibility(View.GONE);

                GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewClass);

                textViewClassCategory.setText(chatMessage.getCategoryLabel());
                textViewClassName.setText(chatMessage.getClassTitle());

                SimpleDateFormat format1 = new SimpleDateFormat(String.format("M월 dd일(E) h시 mm분"));
                String temp = chatMessage.getLessonDesc();
                if (temp != null) {
                    Long timeLong = Long.parseLong(temp);
                    textViewDescription.setText(format1.format(timeLong));
                }

                // The own side shows the order total in the sender price view, while the other
                // side uses the receive price view.
                if (chatMessage.getOrderPrice() != null) {
                    textViewSenderTotalPrice.setText(String.format("%,d원", chatMessage.getOrderPrice()));
                }
                // Same head count rule as the request card: a positive min~max range, otherwise
                // the single count.
                if (chatMessage.getMinNumber() != null && chatMessage.getMaxNumber() != null && chatMessage.getMinNumber() > 0 && chatMessage.getMaxNumber() > 0) {
                    textViewRegMember.setText(chatMessage.getMinNumber() + "~" + chatMessage.getMaxNumber() + "명");
                } else if (chatMessage.getNumberOf() != null) {
                    textViewRegMember.setText(chatMessage.getNumberOf() + "명");
                }

                textViewMessageTime.setVisibility(View.VISIBLE);
                textViewMessageTime.setText(format);

                if (nextMessage != null && nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewMessageTime.setVisibility(View.GONE);
                    }
                }

                if (chatMessage.isRead()) {
                    textViewUnReadCount.setVisibility(View.GONE);
                } else {
                    textViewUnReadCount.setVisibility(View.VISIBLE);
                }

                boolean showDate = true;
                if (position > 0 && position < list.size()) {
                    ChatMessage temp2 = list.get(position - 1);
                    long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                    if (diff == 0) {
                        showDate = false;
                    }
                }
                if (showDate) {
                    textViewChattingDate.setVisibility(View.VISIBLE);
                    String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                    textViewChattingDate.setText(dataStr);
                } else {
                    textViewChattingDate.setVisibility(View.GONE);
                }


            } else {
                itemView.findViewById(R.id.layoutMyMessageContainer).setVisibility(View.GONE);
                itemView.findViewById(R.id.layoutOtherMessageContainer).setVisibility(View.VISIBLE);


                GlideWrapper.LoadImage(fragment, chatMessage.getClassThumb(), imageViewOtherClass);

                textViewOtherClassCategory.setText(chatMessage.getCategoryLabel());
                textViewOtherClassName.setText(chatMessage.getClassTitle());

                if (chatMessage.getOrderPrice() != null) {
                    textViewReceiveTotalPrice.setText(String.format("%,d원", chatMessage.getOrderPrice()));
                }

                SimpleDateFormat format1 = new SimpleDateFormat(String.format("M월 dd일(E) h시 mm분"));
                String temp = chatMessage.getLessonDesc();
                if (temp != null) {
                    Long timeLong = Long.parseLong(temp);
                    textViewOtherDescription.setText(format1.format(timeLong));
                }

                if (profileUrl != null) {
                    GlideWrapper.LoadImage(fragment, profileUrl, imageViewOthersProfile);
                } else {
                    imageViewOthersProfile.setImageResource(Const.getEmptyImage());
                }

                // The payment date uses the lesson time. Here a parse failure is caught and leaves
                // the view unchanged, unlike the description above, which throws.
                if (chatMessage.getLessonDesc() != null) {
                    temp = chatMessage.getLessonDesc();
                    try {
                        Long timeLong = Long.parseLong(temp);
                        textViewPaymentDate.setText(format1.format(timeLong));
                    } catch (Exception e) {

                    }
                }
                if (chatMessage.getNumberOf() != null) {
                    textViewOtherRegMember.setText(chatMessage.getNumberOf() + "명");
                }

                if (mOtherUserName != null) {
                    textViewOtherName.setText(mOtherUserName);
                }

                textViewOthersMessageTime.setText(format);
                textViewOthersMessageTime.setVisibility(View.VISIBLE);
                textViewOthersMessageTime.setText(format);

                if (nextMessage != null && !nextMessage.isMyMessage()) {
                    String nextDetail = sdf.format(nextMessage.getSendDateTime());
                    if (nextDetail.equals(format)) {
                        textViewOthersMessageTime.setVisibility(View.INVISIBLE);
                    }
                }
                if (chatMessage.isRead()) {
                    textViewOtherUnReadCount.setVisibility(View.GONE);
                } else {
                    textViewOtherUnReadCount.setVisibility(View.VISIBLE);
                }
            }

            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp2 = list.get(position - 1);
                long diff = localDay(temp2.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            // The listener captures the bind-time message, so the class index, head count and
            // payment index sent are those of the item this row last showed.
            textViewPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment != null && fragment instanceof ChattingFragment) {
                        ChattingFragment chattingFragment = (ChattingFragment) fragment;
                        chattingFragment.requestClassDetail(chatMessage.getClassIdx(), chatMessage.getNumberOf(), chatMessage.getPaymentIdx(), new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object object, Object object2) {
                                // Only an object whose toString is "success" continues; any other
                                // result, including null, ends the callback silently.
                                if (object == null || !object.toString().equals("success")) {
                                    return;
                                }
                                if (object2 != null && object2 instanceof Response.PaymentPrepareRes) {
                                    Response.PaymentPrepareRes data = (Response.PaymentPrepareRes) object2;
                                    if (data.classDetailInfo != null) {

                                        //클래스 상세정보를 얻어왔다!!!
                                        ChattingFragment.mClassDetailInfoRes = new Response.ClassDetailInfoRes();
                                        // The details go into a static field of ChattingFragment
                                        // before the payment screen starts, so that screen can
                                        // read them. The payment index is stored as the group
                                        // reservation index.
                                        ChattingFragment.mClassDetailInfoRes.classDetailInfo = data.classDetailInfo;
                                        ChattingFragment.mClassDetailInfoRes.groupReservationIdx = (long) chatMessage.getPaymentIdx();
                                        // The payment screen is started with -1 as the first id
                                        // and "3" as the type code, together with the head count.
                                        SingleFragmentActivity.startClassPayRequest(fragment.getContext(), -1L, chatMessage.getNumberOf(), "3", null, null, 0);
                                    } else {
                                        // When no class details come back, the server message, if
                                        // any, is shown as a short toast.
                                        if (data.message != null) {
                                            Toast.makeText(view.getContext(), data.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });


        }
    }

    /**
     * Row for non-null chat types the adapter does not recognise. It binds nothing, so the layout
     * shows as inflated.
     */
    class UndefineChattingViewHodler extends BaseViewHolder<ChatMessage> {

        public UndefineChattingViewHodler(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {

        }

    }

    /**
     * Binds a guide message (type "I_W_S_B"): an image, text, avatar, name, send time and one
     * button styled and linked from the message's first ButtonInfo.
     */
    class GuideViewHolder extends BaseViewHolder<ChatMessage> {

        RoundedImageView imageViewOthersInMessage;
        TextView textViewGuideMsg;
        CircleImageView imageViewOthersProfile;
        TextView textViewAuthorName;
        String userNickName;
        TextView textViewOthersMessageTime;
        TextView textViewChattingDate;
        TextView textViewMoveFirstGuide;

        public GuideViewHolder(View itemView) {
            super(itemView);
            imageViewOthersInMessage = (RoundedImageView) itemView.findViewById(R.id.imageViewOthersInMessage);
            textViewGuideMsg = (TextView) itemView.findViewById(R.id.textViewGuideMsg);
            textViewAuthorName = (TextView) itemView.findViewById(R.id.textViewAuthorName);
            textViewChattingDate = (TextView) itemView.findViewById(R.id.textViewChattingDate);

            textViewOthersMessageTime = (TextView) itemView.findViewById(R.id.textViewOthersMessageTime);
            imageViewOthersProfile = (CircleImageView) itemView.findViewById(R.id.imageViewOthersProfile);
            textViewMoveFirstGuide = (TextView) itemView.findViewById(R.id.textViewMoveFirstGuide);

            // The image is sized from the screen width once per holder. For a 1080 px screen, the
            // width is 1080×234/375 = 673 px (integer division) and the height is 673×154/234 =
            // 442 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewOthersInMessage.getLayoutParams();
            layoutParams.width = DisplayHelper.getDeviceWidth(itemView.getContext()) * 234 / 375;
            layoutParams.height = layoutParams.width * 154 / 234;
        }

        @Override
        public void bind(int position) {

            ChatMessage chatMessage = list.get(position);
            if (chatMessage == null)
                return;

            // Only the first ButtonInfo is used, and an empty array leaves the button as the
            // layout or an earlier bind left it.
            if (chatMessage.getButtonInfos() != null) {
                ButtonInfo[] infos = chatMessage.getButtonInfos();
                if (infos != null && infos.length > 0) {
                    ButtonInfo info = infos[0];
                    textViewMoveFirstGuide.setText(info.name);

                    // The colours are stored without the leading '#', so it is added here. The
                    // values must be hex colours that Color.parseColor accepts, or it throws.
                    if (info.titleColor != null) {
                        textViewMoveFirstGuide.setTextColor(Color.parseColor("#" + info.titleColor));
                    }
                    if (info.lineColor != null) {
                        ImageHelper.setStrokeColor(textViewMoveFirstGuide, "#" + info.lineColor);
                    }
                    if (info.bgColor != null) {
                        ImageHelper.setBackgroundColor(textViewMoveFirstGuide, "#" + info.bgColor);
                    }
                }
            }

            if (mOtherUserName != null) {
                textViewAuthorName.setText(mOtherUserName);
            }
            textViewGuideMsg.setText(chatMessage.getMessage());
            // Unlike plain bubbles, the avatar here always uses the message's own URL, not the
            // adapter's profile URL.
            GlideWrapper.LoadImage(itemView.getContext(), chatMessage.getUserProfileUrl(), imageViewOthersProfile);
            GlideWrapper.LoadImage(itemView.getContext(), chatMessage.getImageUrl(), imageViewOthersInMessage);

            SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
            boolean showDate = true;
            if (position > 0 && position < list.size()) {
                ChatMessage temp = list.get(position - 1);
                long diff = localDay(temp.getSendDateTime()) - localDay(chatMessage.getSendDateTime());
                if (diff == 0) {
                    showDate = false;
                }
            }
            if (showDate) {
                textViewChattingDate.setVisibility(View.VISIBLE);
                String dataStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(new Date(chatMessage.getSendDateTime()));
                textViewChattingDate.setText(dataStr);
            } else {
                textViewChattingDate.setVisibility(View.GONE);
            }

            String timeDetail = sdf.format(new Date(chatMessage.getSendDateTime()));

            if (position > 0) {
                ChatMessage temp = list.get(position - 1);
                String chatType = temp.getChatType();
            }
            // The time label is always shown here, since guide rows are not grouped with their
            // neighbours.
            textViewOthersMessageTime.setText(timeDetail);
            textViewOthersMessageTime.setVisibility(View.VISIBLE);

            // On tap, the first button's URL and name are read again from the item at the
            // bind-time position and opened in WebViewActivity.
            itemView.findViewById(R.id.textViewMoveFirstGuide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatMessage message = list.get(position);

                    if (message != null && message.getButtonInfos() != null) {
                        ButtonInfo[] infos = message.getButtonInfos();
                        if (infos != null && infos.length > 0) {
                            String htmlUrl = infos[0].url;
                            String title = infos[0].name;
                            Intent intent = new Intent(itemView.getContext(), WebViewActivity.class);
                            intent.putExtra("ARG_URL", htmlUrl);
                            intent.putExtra("ARG_TITLE", title);
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

}
