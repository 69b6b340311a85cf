/*
 * Shows the combined search result screen for the text typed in the owning SearchResultFragment.
 * Construction inflates the layout, wires the "more" links and at once sends one unified search
 * request. When the reply reaches the Handler, it is stored in mUnifiedSearchRes and its hashtags
 * are merged. The reply then fills the horizontal recent/new strip, passes each per-tab sibling
 * view held by the fragment its slice, and lets setAdapter fill four vertical item lists and the
 * author list. The ArrayList fields are also the adapters' backing data, so bookmark callbacks and
 * the public set...Changed methods edit an entry in place and push the same list back through
 * updateData.
 */
package com.belvotia.app.sssd.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.common.ItemHorizontalAdapter;
import com.belvotia.app.sssd.adapter.common.TypeS1Adapter;
import com.belvotia.app.sssd.adapter.search.SearchAuthorAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.CommonGridLayoutManager;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTotalResultView extends SearchBaseView implements View.OnClickListener {

	/**
	 * Owning screen, cast to SearchResultFragment wherever the search text, tab counts or sibling
	 * result views are needed, so it must be of that type.
	 */
	private Fragment	        mFragment;

	private View				mThisView;
	private Context				mContext;

	/**
	 * Sort type sent with each search; copied from the class result view before a request when
	 * that view has a filter list, otherwise 0 until then.
	 */
	private int					mSortType;
	private boolean				mbRefresh	       = false;
	private boolean				mbFirstLoading	   = true;

	private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
	
	/**
	 * Hashtags of the latest successful reply, concatenated in the order class, DIY kit, ticket,
	 * store; replaced as a whole on each reply.
	 */
	public String[]			   	mHashTag;
	
    private int      minHeight;
	private int					mYourItemIndex = -1;
	private boolean 		    mbYourItemClick = false;

	private boolean 		    mbEventLog = false;
	
	/**
	 * One TypeS1Adapter per vertical section; each is built once in setAdapter on the first reply
	 * and afterwards refreshed through updateData with the same backing list.
	 */
	private com.belvotia.app.sssd.adapter.common.TypeS1Adapter   					 mClassSearchItemResultAdapter;
	private com.belvotia.app.sssd.adapter.common.TypeS1Adapter   					 mDiySearchItemResultAdapter;
	private com.belvotia.app.sssd.adapter.common.TypeS1Adapter   					 mStoreSearchItemResultAdapter;
	private com.belvotia.app.sssd.adapter.common.TypeS1Adapter   					 mTicketSearchItemResultAdapter;
	private SearchAuthorAdapter					 mSearchAuthorAdapter;
	/**
	 * Adapter for the horizontal recent/new strip, created by setRecentAdapter the first time that
	 * list has entries.
	 */
	private com.belvotia.app.sssd.adapter.common.ItemHorizontalAdapter    	 	 mCurationAdapter;
	
	/**
	 * Set true once a reply with a non-null body arrives; nothing in this class sets it back to
	 * false.
	 */
	private boolean 		    mbIsApiSuccess = false;

	/**
	 * Backing lists handed to the adapters by reference; setAdapter clears and refills each one
	 * only when the matching reply array is non-null, so a null array leaves the previous entries
	 * in place.
	 */
	private ArrayList<Object>		classObjectList 	= new ArrayList<Object>();
	private ArrayList<Object>		diyObjectList 	    = new ArrayList<Object>();
	private ArrayList<Object>		storeObjectList	    = new ArrayList<Object>();
	private ArrayList<Object>		ticketStoreObjectList	    = new ArrayList<Object>();
	/**
	 * Holds either the recently opened items or the new classes from the last reply, whichever
	 * setRecentAdapter was fed; shared with mCurationAdapter.
	 */
	private ArrayList<Object>		recentObjectList	= new ArrayList<Object>();
	
	/**
	 * Replaced by a new instance at the start of every requestTotalSearch; bookmark callbacks read
	 * this field when they fire, so they use whichever instance is current at that moment.
	 */
	private RequestCommon 		mRequestCommon;
	/**
	 * Last reply body; overwritten with null when a message arrives without one, which turns
	 * setAdapter into an immediate return.
	 */
	private Response.UnifiedSearchRes         mUnifiedSearchRes;

	private RecyclerView        mClassRecyclerView;
	private RecyclerView        mDiyKitRecyclerView;
	private RecyclerView        mTicketRecyclerView;
	private RecyclerView        mStoreRecyclerView;
	private RecyclerView        mHashTagRecyclerView;
	private RecyclerView        mAuthorRecyclerView;
	private RecyclerView        mRecentRecyclerView;
	
	/**
	 * Filter selection sent with the search, taken from the class result view's
	 * mFilterSelectedList when that is non-null; starts as an empty list.
	 */
	private ArrayList<Object>   mFilterSelectList = new ArrayList<>();
	
	private ClassInfo[] mClassInfos;
    
    private CommonGridLayoutManager mGridLayoutManager;
    
    public SearchTotalResultView(Fragment data, String hashTag) {
        super(data);
        mFragment = data;
        // Context and RequestCommon must be set before createView, which inflates with mContext
        // and sends the first request through mRequestCommon.
        mContext = mFragment.getContext();
        mRequestCommon = new RequestCommon(mFragment.getActivity());
        createView();
    }

    private void createView() {
        // Inflated without a parent; the view only joins this container through addView at the end
        // of createView, after the request has been issued.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_total_layout, null);

        initView();
        setListener();
        super.selected(0);

        scrollTabPosition();
        setNotSearchData();
        
        // The fragment's input field must already hold the query when this view is built, or
        // requestTotalSearch returns early and nothing is loaded.
        requestTotalSearch(false);  // 전체 결과 검색

        addView(mThisView);
    }
    
    private void setNotSearchData() {
        // Writes the current keyword into the no-data header and sets the empty-state image; with
        // an empty field both stay as inflated. Called at construction and again after each reply
        // that carries a body.
        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (search != null && !search.isEmpty()) {
            TextView mTextViewSearchKeyword = (TextView) mThisView.findViewById(R.id.textViewSearchKeyword);
            mTextViewSearchKeyword.setText(search);
            ImageView mImageOnlineInfo = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
            mImageOnlineInfo.setBackgroundResource(Const.getEmptyImage());
        }
    }

    public void setUpdateValue() {
        mbRefresh = true;
    }

    public void setRequestData() {
        this.scrollTabPosition();
    }

    private void initView() {
        mClassRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewClass);
        mDiyKitRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewDiyKit);
        mTicketRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewTicket);
        mStoreRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewStore);
        mAuthorRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewAuthor);
        mRecentRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewRecent);
        
        mClassRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mDiyKitRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mTicketRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mStoreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAuthorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }
    
    private void setRecentAdapter() {
        // The strip shows only when the list has entries; a null or empty list hides the whole
        // container.
        if (recentObjectList != null && recentObjectList.size() != 0) {
            mThisView.findViewById(R.id.layoutClass1Container).setVisibility(View.VISIBLE);
            
            TextView mTextViewCurationTitle =  (TextView) mThisView.findViewById(R.id.textViewCurationTitle);
            // The recently opened list is checked before the new-class list. If neither is
            // non-empty, the title keeps its previous text.
            if (mUnifiedSearchRes != null && mUnifiedSearchRes.recentlyOpenItemList != null && mUnifiedSearchRes.recentlyOpenItemList.size() > 0) {
                mTextViewCurationTitle.setText("최근 본 취미");
            }
            else if (mUnifiedSearchRes != null && mUnifiedSearchRes.newClassInfoList != null && mUnifiedSearchRes.newClassInfoList.length > 0) {
                mTextViewCurationTitle.setText("따끈따끈 신규 오픈 취미");
            }
            // The adapter is built once with the list object itself; later calls hand that same
            // list to updateData.
            if (mCurationAdapter == null) {
                mCurationAdapter = new ItemHorizontalAdapter(mFragment, recentObjectList);
                mRecentRecyclerView.setAdapter(mCurationAdapter);
            }
            else {
                mCurationAdapter.updateData(recentObjectList);
            }
            // A new bookmark listener is set on every call. The item type code comes from the
            // clicked object: an ItemInfo supplies its own itemType, a ClassInfo maps to "C", a
            // StoreItemInfo to "S", and any other type leaves it null.
            mCurationAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override public void onComplete(Object type, Object obj) {
                    String itemType = null;
                    if (type instanceof ItemInfo) itemType = ((ItemInfo) type).itemType;
                    else if (type instanceof ClassInfo) itemType = "C";
                    else if (type instanceof StoreItemInfo) itemType = "S";
                    mRequestCommon.requestBookMark(type, itemType, new OnBookmarkChangeListener() {
                        @Override public void onBookmarkChanged(boolean isBookmarked, String itemType) {
                            // obj carries the clicked position as text; it must parse as a decimal
                            // int, since parseInt throws NumberFormatException otherwise.
                            int mTagIndex = Integer.parseInt(obj.toString());
                            String state = (isBookmarked ? "Y" : "N");
                            // An ItemInfo wraps either a class or a store item; StringUtils picks
                            // which nested object receives the Y/N flag, and an itemType matching
                            // neither changes no flag before the slot is rewritten.
                            if (type instanceof ItemInfo) {
                                ItemInfo item = (ItemInfo) type;
                                if (StringUtils.isItemTypeClass(item.itemType)) item.classInfo.bookMarked = state; // 클래스 찜
                                else if (StringUtils.isItemTypeStore(item.itemType)) item.storeItemInfo.bookMarked = state; // 재료 찜
                                // The same object is written back at its position, then the whole
                                // list goes to updateData so the adapter redraws the flag.
                                recentObjectList.set(mTagIndex, item);
                            }
                            else if (type instanceof ClassInfo){
                                ClassInfo item = (ClassInfo) type;
                                item.bookMarked = state; // 클래스 찜
                                recentObjectList.set(mTagIndex, item);
                            }
                            else if (type instanceof StoreItemInfo) {
                                StoreItemInfo item = (StoreItemInfo) type;
                                item.bookMarked = state; // 재료 찜
                                recentObjectList.set(mTagIndex, item);
                            }
                            mCurationAdapter.updateData(recentObjectList);
                        }
                    });
                }
            });
        }
        else {
            mThisView.findViewById(R.id.layoutClass1Container).setVisibility(View.GONE);
        }
    }
    
	private void setListener() {

	    // The base view wires its own controls on the inflated layout before the section links
	    // below are set.
	    super.setListener(mThisView);
	    
	    // Each "more" link asks the fragment for a single-section view, numbered 1 to 5 in the
	    // order class, DIY kit, ticket, store, author, which is also the argument order of
	    // updateTabCount in setAdapter.
	    mThisView.findViewById(R.id.textViewClassMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((SearchResultFragment) mFragment).addSearchResultView(1);
            }
        });

        mThisView.findViewById(R.id.textViewDiyKitMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((SearchResultFragment) mFragment).addSearchResultView(2);
            }
        });
        
        mThisView.findViewById(R.id.textViewTicketMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((SearchResultFragment) mFragment).addSearchResultView(3);
            }
        });
        
        mThisView.findViewById(R.id.textViewStoreMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((SearchResultFragment) mFragment).addSearchResultView(4);
            }
        });
        
        mThisView.findViewById(R.id.textViewAuthorMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((SearchResultFragment) mFragment).addSearchResultView(5);
            }
        });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	private void setAdapter() {
	    // Nothing is drawn before the first reply or after a message without a body.
	    if (mUnifiedSearchRes == null) return;
	    
	    mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
	    
	    // A null array counts as 0, so a section missing from the reply is treated the same as an
	    // empty one.
	    int classCount = (mUnifiedSearchRes.classList != null ? mUnifiedSearchRes.classList.length : 0);
	    int diyKitCount = (mUnifiedSearchRes.diyKitStoreItemList != null ? mUnifiedSearchRes.diyKitStoreItemList.length : 0);
	    int ticketCount = (mUnifiedSearchRes.ticketStoreItemList != null ? mUnifiedSearchRes.ticketStoreItemList.length : 0);
	    int storeCount = (mUnifiedSearchRes.storeItemList != null ? mUnifiedSearchRes.storeItemList.length : 0);
	    int authorCount = (mUnifiedSearchRes.authorList != null ? mUnifiedSearchRes.authorList.length : 0);

	    // Each section container is shown only when its count is above 0.
	    if (classCount > 0) mThisView.findViewById(R.id.layoutTotalClassContainer).setVisibility(View.VISIBLE);
	    else mThisView.findViewById(R.id.layoutTotalClassContainer).setVisibility(View.GONE);
	    
	    if (diyKitCount > 0) mThisView.findViewById(R.id.layoutTotalDiykitContainer).setVisibility(View.VISIBLE);
        else mThisView.findViewById(R.id.layoutTotalDiykitContainer).setVisibility(View.GONE);
        
        if (ticketCount > 0) mThisView.findViewById(R.id.layoutTotalTicketContainer).setVisibility(View.VISIBLE);
        else mThisView.findViewById(R.id.layoutTotalTicketContainer).setVisibility(View.GONE);
        
        if (storeCount > 0) mThisView.findViewById(R.id.layoutTotalStoreContainer).setVisibility(View.VISIBLE);
        else mThisView.findViewById(R.id.layoutTotalStoreContainer).setVisibility(View.GONE);
        
        if (authorCount > 0) mThisView.findViewById(R.id.layoutTotalAuthorContainer).setVisibility(View.VISIBLE);
        else mThisView.findViewById(R.id.layoutTotalAuthorContainer).setVisibility(View.GONE);
        
        // Example: a classList of 2 with every other array null gives counts 2,0,0,0,0, so only
        // the class container shows, the data container stays visible and the tabs receive
        // (2,0,0,0,0); all five at 0 swaps in the no-data layout instead.
        if (classCount == 0 && diyKitCount == 0 && ticketCount == 0 && storeCount == 0 && authorCount == 0) {
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
        }
        else {
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
        }
        
	    // A failure while updating tab counts is swallowed so the lists below are still filled.
	    try {
	        ((SearchResultFragment)mFragment).updateTabCount(classCount, diyKitCount, ticketCount, storeCount, authorCount);
	    }
	    catch (Exception ex) {}
	    
	    
	    // Lists are cleared and refilled in place rather than replaced, because the adapters hold
	    // these same list objects.
	    if (mUnifiedSearchRes.classList != null) {
	        if (classObjectList != null) classObjectList.clear();
	        classObjectList.addAll(Arrays.asList(mUnifiedSearchRes.classList));
	    }
	    if (mUnifiedSearchRes.diyKitStoreItemList != null) {
	        if (diyObjectList != null) diyObjectList.clear();
	        diyObjectList.addAll(Arrays.asList(mUnifiedSearchRes.diyKitStoreItemList));
	    }
	    if (mUnifiedSearchRes.ticketStoreItemList != null) {
            if (ticketStoreObjectList != null) ticketStoreObjectList.clear();
            ticketStoreObjectList.addAll(Arrays.asList(mUnifiedSearchRes.ticketStoreItemList));
        }
	    if (mUnifiedSearchRes.storeItemList != null) {
            if (storeObjectList != null) storeObjectList.clear();
            storeObjectList.addAll(Arrays.asList(mUnifiedSearchRes.storeItemList));
        }
        // Adapters need the fragment, so without one the lists are refilled but nothing is bound.
        if (mFragment == null) return;
	    // First reply binds a new adapter to the RecyclerView; later replies reuse it via
	    // updateData.
	    if (mClassSearchItemResultAdapter == null) {
            mClassSearchItemResultAdapter = new com.belvotia.app.sssd.adapter.common.TypeS1Adapter(mFragment, classObjectList);
            mClassRecyclerView.setAdapter(mClassSearchItemResultAdapter);
        }
        else {
            mClassSearchItemResultAdapter.updateData(classObjectList);
        }
        
        if (mDiySearchItemResultAdapter == null) {
            mDiySearchItemResultAdapter = new com.belvotia.app.sssd.adapter.common.TypeS1Adapter(mFragment, diyObjectList);
            mDiyKitRecyclerView.setAdapter(mDiySearchItemResultAdapter);
        }
        else {
            mDiySearchItemResultAdapter.updateData(diyObjectList);
        }
        
        if (mTicketSearchItemResultAdapter == null) {
            mTicketSearchItemResultAdapter = new com.belvotia.app.sssd.adapter.common.TypeS1Adapter(mFragment, ticketStoreObjectList);
            mTicketRecyclerView.setAdapter(mTicketSearchItemResultAdapter);
        }
        else {
            mTicketSearchItemResultAdapter.updateData(ticketStoreObjectList);
        }
        
        if (mStoreSearchItemResultAdapter == null) {
            mStoreSearchItemResultAdapter = new com.belvotia.app.sssd.adapter.common.TypeS1Adapter(mFragment, storeObjectList);
            mStoreRecyclerView.setAdapter(mStoreSearchItemResultAdapter);
        }
        else {
            mStoreSearchItemResultAdapter.updateData(storeObjectList);
        }
        
        // The four section blocks below repeat one pattern on every setAdapter call: pass 3 to
        // setVerticalMaxLine, then set a new bookmark listener and a new detail-click listener.
        if (mClassSearchItemResultAdapter != null) {
            mClassSearchItemResultAdapter.setVerticalMaxLine(3);
            mClassSearchItemResultAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                @Override public void onComplete(Object type, Object obj) {
                    // Class rows send bookmark requests with the code "C"; the DIY kit, ticket and
                    // store sections send "S".
                    mRequestCommon.requestBookMark(type, "C", new OnBookmarkChangeListener() {
                        @Override public void onBookmarkChanged(boolean isBookmarked, String itemType) {
                            try {
                            // obj is the row position as text; a parse failure, a non-ClassInfo
                            // item or an out-of-range index lands in the outer catch and skips the
                            // adapter refresh.
                            int mTagIndex = Integer.parseInt(obj.toString());
                            ClassInfo item = (ClassInfo) type;
                            if (isBookmarked) {
                                item.bookMarked = "Y";
                                // Analytics runs in its own try so a failure there still lets the
                                // list update below happen; only additions are reported, together
                                // with the current search word.
                                try {
                                    String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                                    Bundle p = new Bundle();
                                    p.putString("search_word", search);
                                    Analytics.send(getContext(), item, p, "search_result_add_wishlist");
                                }
                                catch (Exception ex) {}
                            }            
                            else {
                                item.bookMarked = "N";
                            }
                            // The mutated object goes back into its slot and the whole list is
                            // pushed to the adapter to redraw the flag.
                            classObjectList.set(mTagIndex, item);
                            mClassSearchItemResultAdapter.updateData(classObjectList);
                            }
                            catch (Exception ex) {}
                        }
                    });
                }
            });
            // Detail clicks are reported to analytics with the search word only when the input
            // field is non-empty; the click itself is handled by the adapter.
            mClassSearchItemResultAdapter.setOnItemDetailClickListener(new OnItemClickListener() {
                @Override public void onItemClicked(Object position) {
                    try {
                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                        if (search == null || search.isEmpty()) return;
                        // position arrives as an Object and is parsed from its text; parse errors
                        // or a bad index are logged, not thrown.
                        int index = Integer.parseInt(position.toString());
                        ClassInfo item = (ClassInfo) classObjectList.get(index);
                        Bundle p = new Bundle();
                        p.putString("search_word", search);
                        Analytics.send(getContext(), item, p, "search");
                    }
                    catch (Exception ex) {
                        LogUtil.LogD("Exception : " + ex.toString());
                    }
                }
            });
       
        }
        if (mDiySearchItemResultAdapter != null) {
            mDiySearchItemResultAdapter.setVerticalMaxLine(3);
            mDiySearchItemResultAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                @Override public void onComplete(Object type, Object obj) {
                    // Same flow as the class block, over diyObjectList with StoreItemInfo rows and
                    // the "S" code.
                    mRequestCommon.requestBookMark(type, "S", new OnBookmarkChangeListener() {
                        @Override public void onBookmarkChanged(boolean isBookmarked, String itemType) {
                            try {
                                int mTagIndex = Integer.parseInt(obj.toString());
                                StoreItemInfo item = (StoreItemInfo) type;
                                if (isBookmarked) {
                                    item.bookMarked = "Y";
                                    try {
                                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                                        Bundle p = new Bundle();
                                        p.putString("search_word", search);
                                        Analytics.send(getContext(), item, p, "search_result_add_wishlist");
                                    }
                                    catch (Exception ex) {}
                                }            
                                else {
                                    item.bookMarked = "N";
                                }
                                
                                // Writes the mutated DIY kit item back at its position before
                                // refreshing the adapter.
                                diyObjectList.set(mTagIndex, item);
                                mDiySearchItemResultAdapter.updateData(diyObjectList);
                            }
                            catch (Exception ex) {}
                        }
                    });
                }
            });
            mDiySearchItemResultAdapter.setOnItemDetailClickListener(new OnItemClickListener() {
                @Override public void onItemClicked(Object position) {
                    try {
                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                        if (search == null || search.isEmpty()) return;
                        int index = Integer.parseInt(position.toString());
                        StoreItemInfo item = (StoreItemInfo) diyObjectList.get(index);
                        Bundle p = new Bundle();
                        p.putString("search_word", search);
                        Analytics.send(getContext(), item, p, "search");
                    }
                    catch (Exception ex) {
                        LogUtil.LogD("Exception : " + ex.toString());
                    }
                }
            });
        }
        
        // Ticket rows follow the same bookmark flow over ticketStoreObjectList.
        if (mTicketSearchItemResultAdapter != null) {
            mTicketSearchItemResultAdapter.setVerticalMaxLine(3);
            mTicketSearchItemResultAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                @Override public void onComplete(Object type, Object obj) {
                    mRequestCommon.requestBookMark(type, "S", new OnBookmarkChangeListener() {
                        @Override public void onBookmarkChanged(boolean isBookmarked, String itemType) {
                            try {
                                int mTagIndex = Integer.parseInt(obj.toString());
                                StoreItemInfo item = (StoreItemInfo) type;
                                if (isBookmarked) {
                                    item.bookMarked = "Y";
                                    try {
                                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                                        Bundle p = new Bundle();
                                        p.putString("search_word", search);
                                        Analytics.send(getContext(), item, p, "search_result_add_wishlist");
                                    }
                                    catch (Exception ex) {}
                                }            
                                else {
                                    item.bookMarked = "N";
                                }
                                ticketStoreObjectList.set(mTagIndex, item);
                                mTicketSearchItemResultAdapter.updateData(ticketStoreObjectList);
                            }
                            catch (Exception ex) {}
                        }
                    });
                }
            });
            mTicketSearchItemResultAdapter.setOnItemDetailClickListener(new OnItemClickListener() {
                @Override public void onItemClicked(Object position) {
                    try {
                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                        if (search == null || search.isEmpty()) return;
                        int index = Integer.parseInt(position.toString());
                        Bundle p = new Bundle();
                        p.putString("search_word", search);
                        // Only StoreItemInfo entries are reported; an entry of any other type in
                        // the ticket list is skipped without error.
                        if (ticketStoreObjectList.get(index) instanceof StoreItemInfo) {
                            StoreItemInfo item = (StoreItemInfo) ticketStoreObjectList.get(index);
                            Analytics.send(getContext(), item, p, "search");
                        }
                    }
                    catch (Exception ex) {
                        LogUtil.LogD("Exception : " + ex.toString());
                    }
                }
            });
        }
        
        // Store rows follow the same bookmark flow over storeObjectList.
        if (mStoreSearchItemResultAdapter != null) {
            mStoreSearchItemResultAdapter.setVerticalMaxLine(3);
            mStoreSearchItemResultAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                @Override public void onComplete(Object type, Object obj) {
                    mRequestCommon.requestBookMark(type, "S", new OnBookmarkChangeListener() {
                        @Override public void onBookmarkChanged(boolean isBookmarked, String itemType) {
                            try {
                                int mTagIndex = Integer.parseInt(obj.toString());
                                StoreItemInfo item = (StoreItemInfo) type;
                                if (isBookmarked) {
                                    item.bookMarked = "Y";
                                    try {
                                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                                        Bundle p = new Bundle();
                                        p.putString("search_word", search);
                                        Analytics.send(getContext(), item, p, "search_result_add_wishlist");
                                    }
                                    catch (Exception ex) {}
                                }            
                                else {
                                    item.bookMarked = "N";
                                }
                                storeObjectList.set(mTagIndex, item);
                                mStoreSearchItemResultAdapter.updateData(storeObjectList);
                            }
                            catch (Exception ex) {}
                        }
                    });
                }
            });
            mStoreSearchItemResultAdapter.setOnItemDetailClickListener(new OnItemClickListener() {
                @Override public void onItemClicked(Object position) {
                    try {
                        String search = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                        if (search == null || search.isEmpty()) return;
                        int index = Integer.parseInt(position.toString());
                        StoreItemInfo item = (StoreItemInfo) storeObjectList.get(index);
                        Bundle p = new Bundle();
                        p.putString("search_word", search);
                        Analytics.send(getContext(), item, p, "search");
                    }
                    catch (Exception ex) {
                        LogUtil.LogD("Exception : " + ex.toString());
                    }
                }
            });
        }
        // The author adapter gets the reply array itself rather than one of the ArrayList fields,
        // and later replies pass their authorList through updateData, null included.
        if (mSearchAuthorAdapter == null) {
            mSearchAuthorAdapter = new SearchAuthorAdapter(mFragment, mUnifiedSearchRes.authorList);
            mAuthorRecyclerView.setAdapter(mSearchAuthorAdapter);
        }
        else {
            mSearchAuthorAdapter.updateData(mUnifiedSearchRes.authorList);
        }
	}
	
	/**
	 * Applies a bookmark state changed elsewhere to the matching class row. The loop stops at the
	 * first row whose idx equals the item's: for rows with idx 5, 9, 12 and an item with idx 9 it
	 * stops at index 1. With no match, index ends at the list size (3 here), get throws
	 * IndexOutOfBoundsException and the catch returns with the list unchanged; a non-ClassInfo
	 * entry likewise ends in the catch.
	 */
	public void setClassBookMarkedChanged(Object type, Object obj) {
        try {
            ClassInfo item = (ClassInfo) type;
            int index = 0;
            for (Object i : classObjectList) {
                ClassInfo row = (ClassInfo) i;
                if (row.idx == item.idx) break;
                index++;
            }
            // Only the bookMarked flag is copied onto the stored object; other fields of the
            // incoming item are not taken.
            ClassInfo newItem = (ClassInfo) classObjectList.get(index);
            newItem.bookMarked = item.bookMarked;
            classObjectList.set(index, newItem);
            if (mClassSearchItemResultAdapter != null) {
                mClassSearchItemResultAdapter.updateData(classObjectList);
            } 
            
        }
        catch (Exception ex) {}
    }
    
    /**
     * Same search-and-copy as setClassBookMarkedChanged, run over diyObjectList with StoreItemInfo
     * rows.
     */
    public void setDiyKitBookMarkedChanged(Object type, Object obj) {
        try {
            StoreItemInfo item = (StoreItemInfo) type;
            int index = 0;
            for (Object i : diyObjectList) {
                StoreItemInfo row = (StoreItemInfo) i;
                if (row.idx == item.idx) break;
                index++;
            }
            StoreItemInfo newItem = (StoreItemInfo) diyObjectList.get(index);
            newItem.bookMarked = item.bookMarked;
            diyObjectList.set(index, newItem);
            if (mDiySearchItemResultAdapter != null) {
                mDiySearchItemResultAdapter.updateData(diyObjectList);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Same search-and-copy as setClassBookMarkedChanged, run over storeObjectList with
     * StoreItemInfo rows.
     */
    public void setStoreBookMarkedChanged(Object type, Object obj) {
        try {
            StoreItemInfo item = (StoreItemInfo) type;
            int index = 0;
            for (Object i : storeObjectList) {
                StoreItemInfo row = (StoreItemInfo) i;
                if (row.idx == item.idx) break;
                index++;
            }
            StoreItemInfo newItem = (StoreItemInfo) storeObjectList.get(index);
            newItem.bookMarked = item.bookMarked;
            storeObjectList.set(index, newItem);
            if (mStoreSearchItemResultAdapter != null) {
                mStoreSearchItemResultAdapter.updateData(storeObjectList);
            }
            
        }
        catch (Exception ex) {}
    }
    
    /**
     * Same search-and-copy as setClassBookMarkedChanged, run over ticketStoreObjectList; any
     * exception, including one from the adapter call, ends in the catch.
     */
    public void setTicketMarkedChanged(Object type, Object obj) {
        try {
            StoreItemInfo item = (StoreItemInfo) type;
            int index = 0;
            for (Object i : ticketStoreObjectList) {
                StoreItemInfo row = (StoreItemInfo) i;
                if (row.idx == item.idx) break;
                index++;
            }
            StoreItemInfo newItem = (StoreItemInfo) ticketStoreObjectList.get(index);
            newItem.bookMarked = item.bookMarked;
            ticketStoreObjectList.set(index, newItem);
            mTicketSearchItemResultAdapter.updateData(ticketStoreObjectList);
            
        }
        catch (Exception ex) {}
    }
	
	/**
	 * Asks the fragment to refresh its tab selection after counts have been pushed by setAdapter.
	 */
	private void updateTabLayout() {
	    ((SearchResultFragment)mFragment).updateTabSelectView();
	}

	private void setHashAdapter() {
	}
	
	private void scrollTabPosition() {
	}
	
	/**
	 * Returns the two fixed ids 100 and 998, in that order, on every call.
	 */
	public Integer[] getStoreCategoryId() {
	    List<Integer> mCheckIds = new ArrayList<>();
	    mCheckIds.add(100);
	    mCheckIds.add(998);
	    return mCheckIds.toArray(new Integer[mCheckIds.size()]);
	}
	
	/**
	 * Builds the DIY kit id filter from three stored flags, adding 10, 12 and 999 in that order
	 * for each flag that is true. Example: kit and online on, live off gives [10, 999]; all three
	 * off gives an empty array.
	 */
	public Integer[] getDiyKitCategoryId() {
	    List<Integer> mCheckIds = new ArrayList<>();
	    
	    if ((Boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_KIT")) mCheckIds.add(10);
        if ((Boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_LIVE")) mCheckIds.add(12);
        if ((Boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_ONLINE")) mCheckIds.add(999);

        return mCheckIds.toArray(new Integer[mCheckIds.size()]);
	}
	
	/**
	 * bHashTagSearch only decides whether the fragment's updateData runs after a successful reply;
	 * true skips it.
	 */
	public void requestTotalSearch(final boolean bHashTagSearch) {
	    String searchText = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        // With an empty field no request is made, no loading dialog appears and mbFirstLoading
        // keeps its value.
        if (searchText == null || searchText.isEmpty()) return;
	    
        // releaseAllHttp runs on the old instance before a new one, bound to the same activity,
        // replaces it.
        mRequestCommon.releaseAllHttp();
        mRequestCommon = new RequestCommon(mFragment.getActivity());
        
        Integer[] diyKitCategoryId = null;
        Integer[] storeCategoryId = null;
        
        // If either id helper throws, the catch leaves any array not yet assigned as null and the
        // request is still sent; filter and sort fall back to the previous request's values when
        // the class view has no filter list.
        try {
            SearchClassResultView v = ((SearchResultFragment) mFragment).mSearchClassResultView;
            if (v != null && v.mFilterSelectedList != null) {
                mFilterSelectList = v.mFilterSelectedList;
                mSortType   = v.mSortType;
            }
            diyKitCategoryId = getDiyKitCategoryId();
            storeCategoryId = getStoreCategoryId();
        }
        catch (Exception ex) {
            
        }
        
        // The dialog is dismissed first thing in the handler, before the null check, so every
        // delivered message closes it.
        mRequestCommon.showLoadingDlg();
        // A Handler created without a Looper argument binds to the current thread's Looper, so the
        // reply is handled on the thread that made this call.
        mRequestCommon.requestSearchTotalV3(searchText, mFilterSelectList, mSortType, diyKitCategoryId, storeCategoryId, new Handler() {
            @Override
            public void handleMessage(Message message) {
                mRequestCommon.dismissLoadingDlg();
                
                if (message == null) return;
                
                // The payload must be a UnifiedSearchRes; a null payload takes the else branch
                // below.
                mUnifiedSearchRes = (Response.UnifiedSearchRes) message.obj;
                
                if (mUnifiedSearchRes != null) {
                    mbIsApiSuccess = true;
                    // Example: classHashTags {"a","b"} and storeHashTags {"c"} with the other two
                    // null give mHashTag {"a","b","c"}.
                    ArrayList<String> hashTagTotal = new ArrayList<String>();
                    if (mUnifiedSearchRes.classHashTags != null) {
                        hashTagTotal.addAll(Arrays.asList(mUnifiedSearchRes.classHashTags));
                    }
                    if (mUnifiedSearchRes.diyKiyHashTags != null) {
                        hashTagTotal.addAll(Arrays.asList(mUnifiedSearchRes.diyKiyHashTags));
                    }
                    if (mUnifiedSearchRes.ticketHashTags != null) {
                        hashTagTotal.addAll(Arrays.asList(mUnifiedSearchRes.ticketHashTags));
                    }
                    if (mUnifiedSearchRes.storeHashTags != null) {
                        hashTagTotal.addAll(Arrays.asList(mUnifiedSearchRes.storeHashTags));
                    }
                    mHashTag = hashTagTotal.toArray(new String[hashTagTotal.size()]);
                    
                    // Recently opened items take priority over new classes; when both are null the
                    // strip's list and visibility stay as they were.
                    if (mUnifiedSearchRes.recentlyOpenItemList != null) {
                        if (recentObjectList.size() > 0) recentObjectList.clear();
                        for (ItemInfo info : mUnifiedSearchRes.recentlyOpenItemList) {
                            recentObjectList.add(info);
                        }
                        setRecentAdapter();
                    }
                    else if (mUnifiedSearchRes.newClassInfoList != null) {
                        if (recentObjectList.size() > 0) recentObjectList.clear();
                        for (ClassInfo info : mUnifiedSearchRes.newClassInfoList) {
                            recentObjectList.add(info);
                        }
                        setRecentAdapter();
                    }
                    
                    // Sibling tab views are created on the fragment when absent and each gets its
                    // slice with matching hashtags; they share one try, so a failure stops the
                    // rest of the block, including setNotSearchData, and is only logged.
                    try {
                        if (((SearchResultFragment) mFragment).mSearchClassResultView == null) ((SearchResultFragment) mFragment).mSearchClassResultView = new SearchClassResultView(mFragment);
                        ((SearchResultFragment) mFragment).mSearchClassResultView.setUpdateData(mUnifiedSearchRes.classList, mUnifiedSearchRes.classHashTags);
                        
                        if (((SearchResultFragment) mFragment).mSearchKitResultView == null) ((SearchResultFragment) mFragment).mSearchKitResultView = new SearchKitResultView(mFragment);
                        ((SearchResultFragment) mFragment).mSearchKitResultView.setUpdateData(mUnifiedSearchRes.diyKitStoreItemList, mUnifiedSearchRes.diyKiyHashTags);
                      
                        if (((SearchResultFragment) mFragment).mSearchTicketResultView == null) ((SearchResultFragment) mFragment).mSearchTicketResultView = new SearchTicketResultView(mFragment);
                        ((SearchResultFragment) mFragment).mSearchTicketResultView.setUpdateData(mUnifiedSearchRes.ticketStoreItemList, mUnifiedSearchRes.ticketHashTags);
                    
                        if (((SearchResultFragment) mFragment).mSearchHandMadeResultView == null) ((SearchResultFragment) mFragment).mSearchHandMadeResultView = new SearchHandMadeResultView(mFragment);
                        ((SearchResultFragment) mFragment).mSearchHandMadeResultView.setUpdateData(mUnifiedSearchRes.storeItemList, mUnifiedSearchRes.storeHashTags);
                    
                        if (((SearchResultFragment) mFragment).mSearchAuthorResultView == null) ((SearchResultFragment) mFragment).mSearchAuthorResultView = new SearchAuthorResultView(mFragment);
                        ((SearchResultFragment) mFragment).mSearchAuthorResultView.setUpdateData(mUnifiedSearchRes.authorList);
                       
                        setNotSearchData();
                    }
                    catch (Exception ex) {
                        LogUtil.LogD("Exception : " + ex.toString());
                    }
                    
                    // Records that a result view was shown for this keyword, with no item
                    // attached.
                    try {
                    String search = searchText;
                    Bundle p = new Bundle();
                    p.putString("search_word", search);
                    Analytics.send(getContext(), null, p, "search_keyword_result_view");
                    }
                    catch (Exception ex) {}
                    
                    // setAdapter runs before updateTabLayout, so the tab counts pushed through
                    // updateTabCount are already in place when the fragment refreshes its tab
                    // selection.
                    setAdapter();
                    setHashAdapter();
                    updateTabLayout();
                    
                    // A regular search also has the fragment run updateData; a hashtag search
                    // skips it.
                    if (bHashTagSearch == false) ((SearchResultFragment) mFragment).updateData();
                }
                else {
                    // mUnifiedSearchRes is null here, so setAdapter returns at once; the
                    // visibility calls then show the no-data layout, with the earlier adapter
                    // contents left behind it.
                    setAdapter();
                    setHashAdapter();
                    updateTabLayout();
                    mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
                }
                
                // Cleared after any delivered non-null message, whether or not it carried a body.
                mbFirstLoading = false;
            }
        });
	}
}
