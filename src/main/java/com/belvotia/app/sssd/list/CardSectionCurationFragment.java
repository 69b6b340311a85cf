/*
 * Shows one horizontally scrolling row of curated cards under a title bar. Callers configure it
 * through the setters before the view is created, because onCreateView reads those fields once to
 * fill the title, build the adapter over classList and storeItemInfos, and wire the listeners.
 * Bookmark taps from the adapter go through RequestCommon, and the reply sets the matching item's
 * bookMarked flag and hands the array back to the adapter. Tapping the title bar opens a curation
 * screen in SingleFragmentActivity for curationInfo.idx and may send an Analytics event keyed by
 * mId.
 */
package com.belvotia.app.sssd.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseChildFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

public class CardSectionCurationFragment extends BaseChildFragment {

    private View mThisView;
    private CurationInfo curationInfo;
    private int reqType;
    private String title;
    private ClassInfo[] classList;
    private RecommandClassInfo[] recommandClassInfoList;
    private StoreItemInfo[] storeItemInfos;
    /**
     * Handed to the adapter only when the view is built, so setting it afterwards does not reach
     * an existing adapter.
     */
    private OnCompleteListenerParam mAnalticsClickListener;
    private TextView textViewTitle;
    private TextView textViewSubTitle;
    private RecyclerView recyclerView;

    private RequestCommon mRequestCommon;
    private CardSectionCurationRecyclerViewAdapter cardSectionCurationRecyclerViewAdapter;
    private boolean hideTitle = false;
    /**
     * Chooses the title-click path: when true, the tap always opens a store curation and always
     * sends analytics.
     */
    private boolean mbHeaderShow = false;
    private boolean mbLarge = false;
    /**
     * Given to the adapter and passed as the first value to Analytics.send.
     */
    private String mId;
    private int leftMargin;
    /**
     * Largest nonzero measured height of the list seen after a scroll-state change; it only grows.
     */
    private int minHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance; the null check keeps an existing instance if onCreate runs
        // again.
        if(mRequestCommon == null){
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_card_section, container, false);

        textViewTitle = mThisView.findViewById(R.id.textViewTitle);
        textViewSubTitle = mThisView.findViewById(R.id.textViewSubTitle);
        recyclerView = mThisView.findViewById(R.id.recyclerView);

        // The heading is decided in order: curationInfo's title and subtitle first, then a
        // non-null title replaces the heading and hides the subtitle, then hideTitle hides the
        // whole bar. Any exception is only logged, so the list is still built.
        try{
            if(curationInfo != null){
                textViewTitle.setText(curationInfo.title);
                if(curationInfo.subTitle != null){
                    textViewSubTitle.setText(curationInfo.subTitle);
                    textViewSubTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewSubTitle.setVisibility(View.GONE);
                }
            }

            if(title != null){
                textViewTitle.setText(title);
                textViewSubTitle.setVisibility(View.GONE);
            }
            if(hideTitle){
                mThisView.findViewById(R.id.layoutTitle).setVisibility(View.GONE);
            }
        } catch (Exception e){
            LogUtil.LogD("Exception : "+e.toString());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built from the arrays held at this moment; later setter calls only change
        // the fields.
        cardSectionCurationRecyclerViewAdapter = new CardSectionCurationRecyclerViewAdapter(this, classList, storeItemInfos, mbLarge);
        cardSectionCurationRecyclerViewAdapter.setOnAnalyticsClickListener(mAnalticsClickListener);
        // The adapter reports a bookmark tap with the item and its position. The item's type picks
        // the request code, "C" for ClassInfo and "S" for StoreItemInfo; any other type is
        // ignored.
        cardSectionCurationRecyclerViewAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object result, Object position) {
                if(result instanceof ClassInfo){
                    mRequestCommon.requestBookMark(result, "C", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean currentState, String message) {

                            // The position arrives as an Object and is parsed from its text, so it
                            // must print as an integer index into classList; for example, Integer
                            // 3 gives "3" and index 3. Any other text makes parseInt throw
                            // NumberFormatException.
                            int nPos = Integer.parseInt(position.toString());
                            // The state passed back by requestBookMark decides the flag, not a
                            // local toggle: true stores "Y" and false stores "N".
                            if(currentState){
                                classList[nPos].bookMarked = "Y";
                            } else {
                                classList[nPos].bookMarked = "N";
                            }
                            // Handing the changed array back lets the adapter redraw the affected
                            // card.
                            cardSectionCurationRecyclerViewAdapter.setClassList(classList);
                        }
                    });
                } else if(result instanceof StoreItemInfo){
                    mRequestCommon.requestBookMark(result, "S", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean currentState, String message) {

                            // Same parsing rule as above, indexing into storeItemInfos.
                            int nPos = Integer.parseInt(position.toString());
                            if(currentState){
                                storeItemInfos[nPos].bookMarked = "Y";
                            } else {
                                storeItemInfos[nPos].bookMarked = "N";
                            }
                            cardSectionCurationRecyclerViewAdapter.setStoreList(storeItemInfos);
                        }
                    });
                }

            }
        });
        cardSectionCurationRecyclerViewAdapter.setFirebaseContentType(mId);

        recyclerView.setAdapter(cardSectionCurationRecyclerViewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int nHeight = recyclerView.getMeasuredHeight();

                // Keeps the tallest height seen so far as the minimum, so the row does not shrink
                // when shorter cards scroll in. For example, measured heights of 0, 240 and then
                // 200 leave the minimum at 240; 0 is skipped because an unmeasured view reports 0.
                if(nHeight != 0 && minHeight < nHeight){
                    minHeight = nHeight;
                    recyclerView.setMinimumHeight(minHeight);
                }
            }
        });

        // Holds the list at least 50dp tall for the first 500 ms after creation, then sets the
        // minimum to 0. Any exception here is ignored.
        try {
            recyclerView.setMinimumHeight(DisplayHelper.pxFromDp(getContext(), 50));
            // new Handler() binds to the calling thread's Looper, which is the main thread because
            // onCreateView runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setMinimumHeight(0);
                }
            }, 500);
        } catch (Exception ignored){
        }

        mThisView.findViewById(R.id.layoutTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header mode opens the store curation for curationInfo.idx and sends analytics
                // with mId as it stands, so curationInfo must be set whenever this flag is on.
                if(mbHeaderShow){
                    SingleFragmentActivity.startStoreCuration(getActivity(), curationInfo.idx);
                    Analytics.send(getActivity(), mId, ""+curationInfo.idx);
                } else {
                    // -1 marks that no screen was opened, and that suppresses the analytics event
                    // below.
                    int nCurationId = -1;
                    // A class list opens the curation screen, passing FRAGMENT_NAME and the idx as
                    // a string. If a store list is also set, the store curation opens as well, and
                    // nCurationId is the same idx either way. Both branches need curationInfo to
                    // be non-null.
                    if(classList != null){
                        Intent intent = new Intent(getActivity(), SingleFragmentActivity.class);
                        intent.putExtra( "FRAGMENT_NAME", SingleFragmentActivity.CURATION );
                        intent.putExtra( "CURATION_CLASS_ID", String.valueOf(curationInfo.idx));

                        getActivity().startActivity( intent );
                        nCurationId = curationInfo.idx;
                    }
                    if(storeItemInfos != null){
                        SingleFragmentActivity.startStoreCuration(getActivity(), curationInfo.idx);
                        nCurationId = curationInfo.idx;
                    }

                    // Sent only when an id was set and at least one screen was opened.
                    if(mId != null && nCurationId != -1){
                        Analytics.send(getActivity(), mId, ""+nCurationId);
                    }
                }
            }
        });

        return mThisView;
    }

    public void setOnAnalaticsClickListener(OnCompleteListenerParam onAnalticsClickListener){
        mAnalticsClickListener = onAnalticsClickListener;
    }

    /**
     * Read only when the adapter is built, so it must be set before the view is created.
     */
    public void setLargeThumnail(boolean bLarge){
        mbLarge = bLarge;
    }

    /**
     * Read at click time, so it can be changed at any point.
     */
    public void setHeaderThumnail(boolean bHeader){
        mbHeaderShow = bHeader;
    }

    /**
     * Read only in onCreateView.
     */
    public void setHideTitle(boolean isHide){
        hideTitle = isHide;
    }

    public void setClassList(ClassInfo[] classList) {
        this.classList = classList;
    }

    /**
     * Copies each list from curationInfo only when that list is non-null, so a list set earlier by
     * setClassList or setStoreItemInfos survives a curation that lacks it. A null curationInfo
     * only clears the field.
     */
    public void setCurationInfo(CurationInfo curationInfo){
        this.curationInfo = curationInfo;
        if(curationInfo != null){
            if(curationInfo.classList != null){
                this.classList = curationInfo.classList;
            }
            if(curationInfo.recommandClassInfo != null){
                this.recommandClassInfoList = curationInfo.recommandClassInfo;
            }
            if(curationInfo.storeItemList != null){
                this.storeItemInfos = curationInfo.storeItemList;
            }
        }
    }

    /**
     * A null argument is ignored, which keeps any list already set.
     */
    public void setStoreItemInfos(StoreItemInfo[] storeItemInfos) {
        if(storeItemInfos != null){
            this.storeItemInfos = storeItemInfos;
        }
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * A non-null title overrides curationInfo's title and hides the subtitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Also passed to the adapter in onCreateView; a null id suppresses the analytics event on the
     * non-header click path.
     */
    public void setFirebaseContentType(String strID){
        mId = strID;
    }
}
