/*
 * Builds and binds the rows of a RecyclerView screen of handmade store content, choosing the
 * holder kind from the adapter position: 0 is a banner pager, 1 a category strip, 2 a horizontal
 * item list, 3 a reply carousel, 4 a ranking pager, and any higher position a curation card. The
 * banner holder reads the list element at its own position; every other holder reads element 0.
 * setInflater must be called before getViewHolder, because getViewHolder inflates through it.
 * Bookmark callbacks write "Y" or "N" into the shared model arrays and then give the child adapter
 * a list rebuilt from those arrays. Navigation goes through SingleFragmentActivity starters, and
 * events are logged through Analytics.
 */
package com.belvotia.app.sssd.fragments.handmade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.common.TypeL1Adapter;
import com.belvotia.app.sssd.fragments.common.BaseViewHolder;
import com.belvotia.app.sssd.fragments.diyhome.adapter.BestSellViewPagerAdapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.ReplyRecAdapter;
import com.belvotia.app.sssd.fragments.home.main.HomeTopBannerPagerAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.list.CardSectionCurationRecyclerViewAdapter;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.model.HandMadeData;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.viewpager.ReplyViewPager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Holds the fragment, data list and request helper that all the inner holder classes reach through
 * the outer instance.
 */
public class HandMadeHolderManager {

    /**
     * Supplies the activity, context and child fragment manager that every holder uses.
     */
    private Fragment mFragment;
    /**
     * The constructor stores the caller's list reference as given, so bookmark flags the holders
     * write into its items are seen by anyone else holding the same list.
     */
    private ArrayList<HandMadeData> mHandMadeList;
    /**
     * Created once in the constructor from the fragment's activity at that moment, and shared by
     * the bookmark requests of the item and curation holders.
     */
    private RequestCommon mRequestCommon;
    /**
     * Stays null until setInflater is called, and getViewHolder dereferences it.
     */
    private LayoutInflater mInflater;
    /**
     * Overwritten on each getViewHolder call, so it holds the id from the most recent call.
     */
    private String mId;
    private onPageMoveListener mOnPageMoveListener;

    public HandMadeHolderManager(Fragment fragment, ArrayList<HandMadeData> list) {
        mFragment = fragment;
        mHandMadeList = list;
        mRequestCommon = new RequestCommon(mFragment.getActivity());
    }

    public void setInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    /**
     * The view type is the position itself, so each row gets its own type. For example, position 7
     * yields type 7, which getViewHolder turns into a CurationHolder showing cardCurationList[2].
     */
    public int getCollectionViewType(int position) {
        return position;
    }

    /**
     * Types 0 to 4 map to fixed holders, and any other value, including every position of 5 or
     * more, falls through to CurationHolder. Each holder is inflated without being attached, so
     * the RecyclerView adds it itself.
     */
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType, String id) {
        mId = id;
        return viewType == 0 ? new BannerHolder(mInflater.inflate(R.layout.item_handmade_holder_banner_layout, parent, false)) :
                viewType == 1 ? new CategoryHolder(mInflater.inflate(R.layout.item_handmade_holder_category_layout, parent, false)) :
                        viewType == 2 ? new BigHorizontalHolder(mInflater.inflate(R.layout.item_handmade_holder_big_horizontal_layout, parent, false)) :
                                viewType == 3 ? new ReplyRecHolder(mInflater.inflate(R.layout.item_handmade_holder_reply_rec_layout, parent, false)) :
                                        viewType == 4 ? new NewHandMadeHolder(mInflater.inflate(R.layout.item_handmade_holder_recently_hobby_layout, parent, false)) :
                                                new CurationHolder(mInflater.inflate(R.layout.item_handmade_holder_curation_layout, parent, false));
    }

    /**
     * A full-width banner pager with a dots indicator, filled from the bannerInfos of the list
     * element at this holder's position.
     */
    public class BannerHolder extends BaseViewHolder {
        private ViewPager mViewPager;
        private HomeTopBannerPagerAdapter adapter;
        private DotsIndicator dotsIndicator;

        public BannerHolder(View view) {
            super(view);
            mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
            dotsIndicator = (DotsIndicator) view.findViewById(R.id.dotIndicator);
        }

        @Override
        public void dataBinding(int position) {
            // The adapter is built only on the first bind. If a holder is rebound, it keeps the
            // pager and banners it was first given.
            if (adapter == null) {
                // Gives the pager an id derived from its position, for example 14000 for position
                // 0. This keeps it apart from the reply pager's ids, which start at 20000.
                mViewPager.setId(position + 14000);
                adapter = new HomeTopBannerPagerAdapter(mFragment.getChildFragmentManager(), mHandMadeList.get(position).bannerInfos);
                mViewPager.setAdapter(adapter);
                // Attached after setAdapter, so the indicator is linked to a pager that already
                // has its pages.
                dotsIndicator.setViewPager(mViewPager);
            }
        }
    }

    /**
     * A horizontal strip of store categories built from the main-category and category arrays of
     * element 0, whatever position it is bound at.
     */
    public class CategoryHolder extends BaseViewHolder {
        private RecyclerView recyclerViewCategory;
        private StoreCategoryAdapter adapter;

        public CategoryHolder(View view) {
            super(view);
            recyclerViewCategory = (RecyclerView) view.findViewById(R.id.recyclerViewCategory);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewCategory.setLayoutManager(layoutManager);
        }

        @Override
        public void dataBinding(int position) {
            // Built once. Later binds leave the first adapter in place.
            if (adapter == null) {
                adapter = new StoreCategoryAdapter(mFragment, mHandMadeList.get(0).storeMainCategoryInfos, mHandMadeList.get(0).storeCategoryInfos);
                recyclerViewCategory.setAdapter(adapter);
            }
        }
    }

    /**
     * A titled horizontal list of the newStoreItemInfoList items from element 0, with a "more"
     * link that opens the full list.
     */
    public class BigHorizontalHolder extends BaseViewHolder {
        private TextView textViewTitle;
        public RecyclerView recyclerView;
        private TypeL1Adapter adapter;
        public ArrayList<Object> curationList;

        public BigHorizontalHolder(View view) {
            super(view);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(mFragment.getActivity());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);

            // The "more" link opens the full recommendation list on the same item array. The
            // callback receives the changed item's index as a string in value, writes that item's
            // bookmark flag, and refreshes this row.
            view.findViewById(R.id.textViewCurationMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandMadeList != null && mHandMadeList.get(0).newStoreItemInfoList != null) {
                        SingleFragmentActivity.startStoreRecommandList(mFragment.getActivity(), mHandMadeList.get(0).newStoreItemInfoList, null, 0, "오늘의 핸드메이드", new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isOk, String value) {
                                // The click can arrive before the first bind has created the
                                // adapter. In that case the flag is not written and nothing is
                                // refreshed.
                                if (adapter != null) {
                                    if (isOk)
                                        mHandMadeList.get(0).newStoreItemInfoList[Integer.parseInt(value)].bookMarked = "Y";
                                    else
                                        mHandMadeList.get(0).newStoreItemInfoList[Integer.parseInt(value)].bookMarked = "N";
                                    // The array is wrapped in a new ArrayList so the adapter
                                    // receives a fresh list that reflects the flag just changed.
                                    ArrayList<Object> camerainfoList = new ArrayList<Object>(Arrays.asList(mHandMadeList.get(0).newStoreItemInfoList));
                                    adapter.updateData(camerainfoList);
                                }
                            }
                        });

                        // Logged after the list screen has been started, under the category
                        // today_handmade.
                        Bundle params = new Bundle();
                        params.putString("category", "today_handmade");
                        Analytics.send(mFragment.getContext(), null, params, "handmade_list_click");
                        Analytics.sendAppsFlyerListView(mFragment.getContext(), "today_handmade");
                    }
                }
            });
        }

        @Override
        public void dataBinding(int position) {
            if (adapter == null) {
                // Kept in a field so the bookmark callback can replace it with a rebuilt copy
                // after each change.
                curationList = new ArrayList<Object>(Arrays.asList(mHandMadeList.get(0).newStoreItemInfoList));
                adapter = new TypeL1Adapter(mFragment, curationList);
                recyclerView.setAdapter(adapter);
                // The adapter reports the tapped item and a tag. The item is sent to
                // requestBookMark with type "S", and only when the server answer arrives is the
                // tag parsed as an index into newStoreItemInfoList.
                adapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object isOk, Object tag) {
                        mRequestCommon.requestBookMark(isOk, "S", new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean bookmark, String value) {

                                int index = Integer.parseInt(tag.toString());

                                // The wishlist event is logged only when a bookmark is added, not
                                // when one is removed.
                                if (bookmark) {
                                    mHandMadeList.get(0).newStoreItemInfoList[index].bookMarked = "Y";
                                    Bundle params = new Bundle();
                                    params.putString("category", "today_handmade");
                                    Analytics.send(mFragment.getActivity(), isOk, params, "handmade_add_wishlist");
                                } else
                                    mHandMadeList.get(0).newStoreItemInfoList[index].bookMarked = "N";

                                curationList = new ArrayList<Object>(Arrays.asList(mHandMadeList.get(0).newStoreItemInfoList));

                                adapter.updateData(curationList);
                            }
                        });
                    }
                });

                // An item tap passes the row index. The detail screen it opens reports back
                // through the callback, which writes that item's bookmark flag and refreshes the
                // list, so the row matches what the user did there.
                adapter.setOnItemDetailClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClicked(Object value) {
                        // The value is unboxed as an Integer, so the adapter must pass a boxed int
                        // index here.
                        final int index = (int) value;
                        StoreItemInfo info = mHandMadeList.get(0).newStoreItemInfoList[index];
                        SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isOk, String value) {
                                if (isOk)
                                    mHandMadeList.get(0).newStoreItemInfoList[index].bookMarked = "Y";
                                else
                                    mHandMadeList.get(0).newStoreItemInfoList[index].bookMarked = "N";
                                ArrayList<Object> camerainfoList = new ArrayList<Object>(Arrays.asList(mHandMadeList.get(0).newStoreItemInfoList));
                                adapter.updateData(camerainfoList);
                            }
                        });

                        Bundle params = new Bundle();
                        params.putString("category", "today_handmade");
                        Analytics.send(mFragment.getActivity(), info, params, "handmade_item_click");
                    }
                });
            }
        }
    }

    /**
     * A swipeable carousel of user replies from replyCurationInfo of element 0, sized to the
     * screen width, with a link to the full curation.
     */
    public class ReplyRecHolder extends BaseViewHolder {
        public ReplyViewPager viewPager;
        public ReplyRecAdapter adapter;
        public TextView textViewDescription;
        //들어갈리 없는 많은수를 총 횟수로 놓아 잘 섞인것처럼 보이게 한다.
        public int mTotalCnt = 500;
        //리스트 사이즈
        public int mDivided;
        private int mCurrentPosition;

        public ReplyRecHolder(View view) {
            super(view);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            viewPager = (ReplyViewPager) view.findViewById(R.id.viewPager);
            // The pager spans the full device width, and its height is derived from that width
            // through DisplayHelper.getResizeHeight, so it scales with the screen. The cast
            // assumes the pager's parent is a LinearLayout.
            viewPager.setAnimationEnabled(true);
            int width = DisplayHelper.getDeviceWidth(mFragment.getActivity());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = DisplayHelper.getResizeHeight(width, 360, 356);
            viewPager.setLayoutParams(layoutParams);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    viewPager.setCurrentItem(position);
                    viewPager.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        @Override
        public void dataBinding(int position) {
            // The description is set on every bind, outside the one-time adapter setup, so it
            // always shows the current subTitle.
            textViewDescription.setText(mHandMadeList.get(0).replyCurationInfo.subTitle);
            //viewPager마다 고유한 id를 준다.
            viewPager.setId(position + 20000);
            // runOnUiThread runs the block at once when called on the UI thread and posts it
            // otherwise, so the adapter and pager are touched only on the UI thread.
            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        adapter = new ReplyRecAdapter(mFragment, mHandMadeList.get(0).replyCurationInfo.replyInfoList, "S", new onPageMoveListener() {
                            @Override
                            public void moveStoreCuration(int idx) {
                                SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), idx);
                            }

                            @Override
                            public void moveStoreCuration(StoreItemInfo[] value, String title) {
                                SingleFragmentActivity.startStoreRecommandList(mFragment.getActivity(), value, null, title);
                            }

                            @Override
                            public void moveDetail(int idx, boolean isrecommandlist) {
                                SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), idx);
                            }
                        });
                    }
                    // setAdapter runs on every bind, even when the adapter already existed, and it
                    // resets the pager before the start index is applied.
                    viewPager.setAdapter(adapter);
                    if (mHandMadeList.get(0).replyCurationInfo.replyInfoList != null) {
                        mDivided = mHandMadeList.get(0).replyCurationInfo.replyInfoList.size();
                        // Guarded because Random.nextInt(0) throws IllegalArgumentException. An
                        // empty or null reply list leaves the pager at its default item.
                        if (mDivided > 0) {
                            // The start is half of mTotalCnt plus a random offset below the list
                            // size. With 500 and 4 replies, that gives 250 + 0..3, which is 250 to
                            // 253. The index is set on the pager before the current item.
                            int currIdx = ((mTotalCnt / 2)) + new Random().nextInt(mDivided);
                            viewPager.setCurrentIndex(currIdx);
                            viewPager.setCurrentItem(currIdx);
                        }
                    }
                    // The listener is set again on each bind, and it always reads
                    // replyCurationInfo at click time. The curation screen is opened before the
                    // analytics block, and the try block keeps a logging failure from escaping the
                    // click.
                    itemView.findViewById(R.id.layoutMoreContainer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.send(mFragment.getActivity(), "kit_main_realreview", "" + mHandMadeList.get(0).replyCurationInfo.idx);
                            SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), mHandMadeList.get(0).replyCurationInfo.idx);
                            try {
                                Bundle params = new Bundle();
                                params.putString("category", "user_rec_handmade");
                                Analytics.send(mFragment.getContext(), null, params, "handmade_list_click");
                                Analytics.sendAppsFlyerListView(mFragment.getContext(), "user_rec_handmade");
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A curation card row. Positions 5 and up map to cardCurationList entries of element 0, with
     * position minus 5 as the array index.
     */
    public class CurationHolder extends BaseViewHolder {
        private TextView textViewTitle;
        private RecyclerView recyclerView;
        private TextView textViewDescription;
        private CardSectionCurationRecyclerViewAdapter adapter;

        public CurationHolder(View view) {
            super(view);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(mFragment.getActivity());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            view.findViewById(R.id.textViewCurationMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from getAdapterPosition at click time rather than from the
                    // bound position. For example, a card at adapter position 6 opens
                    // cardCurationList[1].
                    int mPosition = getAdapterPosition();
                    int currentIndex = mPosition - 5;
                    SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), mHandMadeList.get(0).cardCurationList[currentIndex].idx);

                    try {
                        Bundle params = new Bundle();
                        params.putString("category", "curation");
                        params.putString("list_id", String.valueOf(mHandMadeList.get(0).cardCurationList[currentIndex].idx));
                        params.putString("category2", "store");

                        Analytics.send(mFragment.getContext(), null, params, "handmade_list_click");
                        Analytics.sendAppsFlyerListView(mFragment.getContext(), "curation");
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public void dataBinding(int position) {
            // Position 5 is the first card, so for example position 8 reads cardCurationList[3].
            // It is final so the bookmark callbacks below can capture it.
            final int realPosition = position - 5;

            // Title, subtitle and adapter are set only on the first bind, so a rebound holder
            // keeps showing its first card.
            if (adapter == null) {
                textViewTitle.setText(mHandMadeList.get(0).cardCurationList[realPosition].title);
                textViewDescription.setText(mHandMadeList.get(0).cardCurationList[realPosition].subTitle);
                adapter = new CardSectionCurationRecyclerViewAdapter(mFragment, mHandMadeList.get(0).cardCurationList[realPosition].classList, mHandMadeList.get(0).cardCurationList[realPosition].storeItemList, false);
                adapter.setEventName("handmade_item_click");
                adapter.setAnalyticsCategoryName("curation");
                // A bookmark tap is sent with type "C" for a ClassInfo and type "S" for a
                // StoreItemInfo. The class branch writes the flag on the returned object itself
                // and then refreshes the class list, while the store branch uses the tag as an
                // index into storeItemList.
                adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object item, Object tag) {
                        if (item != null && item instanceof ClassInfo) {
                            mRequestCommon.requestBookMark(item, "C", new OnBookmarkChangeListener() {
                                @Override
                                public void onBookmarkChanged(boolean isBookMarked, String value) {

                                    int index = Integer.parseInt(tag.toString());

                                    if (isBookMarked)
                                        ((ClassInfo) item).bookMarked = "Y";
                                    else
                                        ((ClassInfo) item).bookMarked = "N";
                                    adapter.updateClassList(mHandMadeList.get(0).cardCurationList[realPosition].classList);
                                }
                            });
                        } else if (item != null && item instanceof StoreItemInfo) {
                            mRequestCommon.requestBookMark(item, "S", new OnBookmarkChangeListener() {
                                @Override
                                public void onBookmarkChanged(boolean isBookMarked, String value) {

                                    int index = Integer.parseInt(tag.toString());

                                    if (isBookMarked)
                                        mHandMadeList.get(0).cardCurationList[realPosition].storeItemList[index].bookMarked = "Y";
                                    else
                                        mHandMadeList.get(0).cardCurationList[realPosition].storeItemList[index].bookMarked = "N";
                                    adapter.updateStoreList(mHandMadeList.get(0).cardCurationList[realPosition].storeItemList);

                                }
                            });
                        }

                        // The wishlist event is logged as soon as the request is sent, before its
                        // answer arrives, and also for items of neither type.
                        Bundle params = new Bundle();
                        params.putString("category", "curation");
                        Analytics.send(mFragment.getActivity(), item, params, "handmade_add_wishlist");
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * A ranking pager from rankingCurationInfo of element 0. Its height grows with the item count
     * of the first ranking list.
     */
    public class NewHandMadeHolder extends BaseViewHolder {
        public BestSellViewPagerAdapter adapter;
        public TextView textViewTitle;
        public ViewPager viewPager;
        public RecyclerView recyclerView;
        FrameLayout layoutMainContainer;

        public NewHandMadeHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.viewPager);
            textViewTitle = view.findViewById(R.id.textViewTitle);
        }

        @Override
        public void dataBinding(int position) {
            // The title is set only when it is non-null, so a null title leaves whatever text the
            // view already had.
            if (mHandMadeList.get(0).rankingCurationInfo.title != null) {
                textViewTitle.setText(mHandMadeList.get(0).rankingCurationInfo.title);
            }

            // Caps the visible line count at 7. A list of 10 items gives 7, and a list of 3 gives
            // 3.
            int pos = (mHandMadeList.get(0).rankingCurationInfo.rankingCurationList.get(0).storeItemList.length >= 7)?7:mHandMadeList.get(0).rankingCurationInfo.rankingCurationList.get(0).storeItemList.length;
            int VIEW_PAGER_BASIC_HEIGHT = 222;//222dp
            int LIST_ONE_LINE_HEIGHT = 45;//45dp
            // The base height covers one line, and each extra line adds 45dp. For 3 items that is
            // 222 + 2*45 = 312dp, and at the cap of 7 it is 222 + 6*45 = 492dp. An empty list
            // gives 222 - 45 = 177dp.
            int pagerMinHeight = VIEW_PAGER_BASIC_HEIGHT+((pos-1)* LIST_ONE_LINE_HEIGHT);
            int height = pagerMinHeight;

            int width = DisplayHelper.getDeviceWidth(mFragment.getActivity());
            // The cast assumes the pager's parent is a RelativeLayout. The height is converted
            // from dp to pixels through pxFromDp before it is applied.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = DisplayHelper.pxFromDp(mFragment.getActivity(), height);
            viewPager.setLayoutParams(layoutParams);

            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is built once and uses the child fragment manager, but
                    // setAdapter below runs on every bind.
                    if (adapter == null) {
                        adapter = new BestSellViewPagerAdapter(mFragment.getChildFragmentManager(), mHandMadeList.get(0).rankingCurationInfo.rankingCurationList, "S", new onPageMoveListener() {
                            @Override
                            public void moveStoreCuration(int idx) {
                                SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), idx);
                            }

                            @Override
                            public void moveStoreCuration(StoreItemInfo[] value, String title) {
                                SingleFragmentActivity.startStoreRecommandList(mFragment.getActivity(), value, null, title);
                            }

                            @Override
                            public void moveDetail(int idx, boolean isrecommandlist) {
                                SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), idx);
                            }
                        });
                    }

                    viewPager.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Stores the listener in mOnPageMoveListener. The holders in this class build their own
     * onPageMoveListener instances inline.
     */
    public void setOnPageMoveListener(onPageMoveListener listener) {
        mOnPageMoveListener = listener;
    }
}
