/*
 * Builds and binds the RecyclerView row holders for a home screen made of curation sections, each
 * backed by one CurationInfo from the list handed to the constructor. The owning adapter calls
 * setInflater first, then getViewHolder with a view type from 0 to 5 to get one of six inner
 * holder classes, then that holder's bind method with the row position, which indexes back into
 * the shared curation list. Holders read the outer fields directly: the fragment for context and
 * navigation, the page-move listener for in-app moves, the RequestCommon for bookmark requests and
 * mId as an analytics key. Clicks and bookmark results flow back as navigation calls, bookmark
 * flag updates on the curation arrays, and Analytics events.
 */
package com.belvotia.app.sssd.fragments.diyhome.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.common.TypeL1Adapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.BestSellViewPagerAdapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.Image3Adapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.Image6Adapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.ReplyRecAdapter;
import com.belvotia.app.sssd.fragments.home.main.HomeTopBannerPagerAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.viewpager.ReplyViewPager;
import com.belvotia.app.sssd.viewpager.SViewPager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.WrapLinearLayoutManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Holds no views itself; it acts as a factory whose inner holder classes are non-static and read
 * its fields, so holders can only be created through an instance of this manager.
 */
public class HClassHolderManager {

    /**
     * Must be set through setInflater before getViewHolder is called, because every branch there
     * inflates its layout through this field.
     */
    private LayoutInflater mInflater;
    private Fragment mFragment;
    /**
     * Shared by every holder; a bind or click position is used as a direct index into this list,
     * so it must line up with the adapter's row order.
     */
    private List<CurationInfo> mCurationInfos;
    /**
     * Holder click handlers check this for null before calling it, while the reply, best-sell and
     * grid adapters receive it as it is at bind time.
     */
    private onPageMoveListener mOnPageMoveListener;
    private RequestCommon mRequestCommon;
    /**
     * Holds the id from the latest getViewHolder call; Image3Holder and Image6Holder read it at
     * bind and click time, and a null value turns off the id-keyed Analytics.send calls in their
     * click handlers.
     */
    private String mId;

    /**
     * Click handlers read the field when tapped, so a late call still affects them, but adapters
     * built during a bind keep the value that was current at that bind.
     */
    public void setOnPageMoveListener(onPageMoveListener onPageMoveListener) {
        mOnPageMoveListener = onPageMoveListener;
    }

    /**
     * Needs a fragment that is attached, since the RequestCommon is built from
     * fragment.getActivity() here and every holder calls getActivity() as well. The list is kept
     * by reference, so changes the caller makes to it show up in later binds.
     */
    public HClassHolderManager(Fragment fragment, List<CurationInfo> curationInfos) {
        mFragment = fragment;
        mCurationInfos = curationInfos;
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(fragment.getActivity());
        }
    }

    public void setInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    /**
     * Maps the view type to a layout and holder: 0 curation carousel, 1 reply pager, 2 best-sell
     * pager, 3 banner, 4 image grid, 5 image block; any other value yields null. Layouts are
     * inflated with attachToRoot false because the RecyclerView attaches rows itself. The id is
     * stored before the type check, so even an unknown type overwrites mId.
     */
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType, String id) {
        mId = id;
        RecyclerView.ViewHolder viewHolder = null;
        //상품쿠레이션을 보여준다
        if(viewType == 0) {
            viewHolder = new CurationViewHolder(mInflater.inflate(R.layout.item_holder_curation_layout, parent, false));
            return viewHolder;
        } else if(viewType == 1) {
            viewHolder = new ReplyRecHolder(mInflater.inflate(R.layout.item_holder_reply_rec_layout, parent, false));
        } else if(viewType == 2) {
            viewHolder = new BestSellHolder(mInflater.inflate(R.layout.item_holder_best_sell_layout, parent, false));
        } else if(viewType == 3) {
            viewHolder = new BannerHolder(mInflater.inflate(R.layout.item_holder_banner_layout, parent, false));
        } else if(viewType == 4) {
            viewHolder = new Image3Holder(mInflater.inflate(R.layout.item_holder_image_3_layout, parent, false));
        } else if(viewType == 5) {
            viewHolder = new Image6Holder(mInflater.inflate(R.layout.item_holder_image_6_layout, parent, false));
        }
        return viewHolder;
    }

    /**
     * Passes the type through unchanged, so the collection's view type numbers must already be the
     * 0 to 5 codes that getViewHolder handles.
     */
    public int getCollectionViewType(int viewType) {
        return viewType;
    }

    /**
     * Horizontal carousel of curated items for one section; its TypeL1Adapter is created on the
     * first bind and reused with new data afterwards, while its bookmark and detail listeners are
     * registered again on each bind.
     */
    public class CurationViewHolder extends RecyclerView.ViewHolder {

        public TypeL1Adapter adapter;
        public RecyclerView recyclerView;
        public ArrayList<Object> curationList;
        /**
         * Largest non-zero height measured after a scroll state change; it only grows and is
         * applied as the list's minimum height.
         */
        private int minHeight = 0;

        public CurationViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerViewCommendHomeClass);

            // The cast expects the list to sit in a LinearLayout; the height is fixed at 370 dp
            // converted to pixels for the current screen.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = DisplayHelper.pxFromDp(mFragment.getActivity(), 370.0F);
            recyclerView.setLayoutParams(layoutParams);

            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Keeps this horizontal list out of nested scrolling with its scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The curation is looked up by adapter position, so the row's position must
                    // match its index in mCurationInfos.
                    int position = getAdapterPosition();
                    Analytics.send(mFragment.getActivity(), "kit_main_recommand", "");
                    if(mOnPageMoveListener != null) {
                        mOnPageMoveListener.moveStoreCuration(mCurationInfos.get(position).idx);
                    }
                    // The second event is built inside a try so an exception while building or
                    // sending it is swallowed and does not escape the click.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "curation");
                        bundle.putString("category2", "store");
                        bundle.putString("list_id", String.valueOf(mCurationInfos.get(position).idx));

                        Analytics.send(mFragment.getContext(), null, bundle, "kit_list_click");
                    } catch(Exception e) {

                    }
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Example: if one scroll ends with the list measured at 900 px and a later one
                    // at 850 px, minHeight stays 900 and the minimum is not lowered. A zero
                    // measurement returns early without touching minHeight.
                    int height = recyclerView.getMeasuredHeight();
                    if(height == 0) {
                        return;
                    }
                    if(minHeight < height) {
                        minHeight = height;
                        recyclerView.setMinimumHeight(minHeight);
                    }
                }
            });
        }

        /**
         * Finds the title view on each call; a null title leaves the current text unchanged, and
         * any exception from the lookup is ignored.
         */
        private void setTitle(String title) {
            try {
                TextView textViewRecommandTitle = (TextView) itemView.findViewById(R.id.textViewRecommandTitle);
                if(title != null) {
                    textViewRecommandTitle.setText(title);
                }
            } catch(Exception e) {

            }
        }

        /**
         * Returns at once if the inner list was not found. Data and listeners are applied inside
         * runOnUiThread, which runs the block immediately when already on the main thread and
         * posts it otherwise.
         */
        public void dataBinding(CurationInfo curationInfo) {
            if(recyclerView == null) {
                return;
            }
            setTitle(curationInfo.title);

            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set data
                    if(curationInfo.storeItemList != null) {
                        // The carousel is always filled from storeItemList; the array is copied
                        // into a new ArrayList whose elements are the same objects held in
                        // curationInfo, so bookmark flags set on the array are also seen through
                        // the list.
                        curationList = new ArrayList<>(Arrays.asList(curationInfo.storeItemList));
                    } else {
                        curationList = new ArrayList<>();
                    }

                    // Building the adapter only once lets a recycled holder keep its adapter and
                    // only swap the data through updateData.
                    if (adapter == null) {
                        adapter = new TypeL1Adapter(mFragment, curationList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateData(curationList);
                    }

                    // Each bind replaces this listener so it captures this bind's curationInfo.
                    // The arrays are checked in the order classList, storeItemList,
                    // recommandClassInfo and only the first non-null one is used; classes and
                    // mixed entries are requested with type C, store items with S.
                    adapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(final Object resultP1, final Object position) {
                            if(curationInfo.classList != null) {
                                mRequestCommon.requestBookMark(resultP1, "C", new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookmarked, String result) {
                                        // The position arrives as an Object and is turned back
                                        // into an int through its string form, for example an
                                        // Integer 2 becomes "2" and then 2. The flag is then
                                        // stored as Y or N and the list is rebuilt from the same
                                        // array before updateData.
                                        int _position = Integer.parseInt(position.toString());
                                        if(isBookmarked) {

                                            curationInfo.classList[_position].bookMarked = "Y";
                                        } else {
                                            curationInfo.classList[_position].bookMarked = "N";
                                        }
                                        curationList = new ArrayList<>(Arrays.asList(curationInfo.classList));
                                        adapter.updateData(curationList);
                                    }
                                });


                            } else if(curationInfo.storeItemList != null) {
                                mRequestCommon.requestBookMark(resultP1, "S", new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookmarked, String result) {
                                        int _position = Integer.parseInt(position.toString());
                                        if(isBookmarked) {
                                            curationInfo.storeItemList[_position].bookMarked = "Y";
                                        } else {
                                            curationInfo.storeItemList[_position].bookMarked = "N";
                                        }
                                        curationList = new ArrayList<>(Arrays.asList(curationInfo.storeItemList));
                                        adapter.updateData(curationList);
                                    }
                                });

                            } else if(curationInfo.recommandClassInfo != null) {//혼합형
                                mRequestCommon.requestBookMark(resultP1, "C", new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookmarked, String result) {
                                        int _position = Integer.parseInt(position.toString());
                                        if(isBookmarked) {
                                            curationInfo.recommandClassInfo[_position].bookMarked = "Y";
                                        } else {
                                            curationInfo.recommandClassInfo[_position].bookMarked = "N";
                                        }
                                        curationList = new ArrayList<>(Arrays.asList(curationInfo.recommandClassInfo));
                                        adapter.updateData(curationList);
                                    }
                                });
                            }

                            // The wishlist event is sent once requestBookMark returns, independent
                            // of its callback, and it is also sent when none of the three arrays
                            // is set.
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "curation");

                            Analytics.send(mFragment.getActivity(), resultP1, bundle, "kit_add_wishlist");
                        }
                    });



                    adapter.setOnItemDetailClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClicked(Object data) {
                            // A one-element array holds the clicked item's idx; it stays -1 only
                            // when none of the three arrays is set, and then the section event at
                            // the end is skipped.
                            final int[] idx = {-1};

                            // The clicked position arrives boxed, so the cast unboxes it; it is
                            // used as an index into whichever arrays are present.
                            final int position = (int) data;
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "curation");

                            // The class and store checks are separate ifs rather than else-ifs, so
                            // a curation carrying both arrays logs and opens both, and idx ends
                            // with the store item's value.
                            if(curationInfo.classList != null) {
                                ClassInfo info = curationInfo.classList[position];
                                idx[0] = info.idx;

                                Analytics.send(mFragment.getContext(), info, bundle, "kit_item_click");
                                // The detail screen reports bookmark changes back through this
                                // listener, so a change made there sets the flag in the array and
                                // refreshes the carousel with it.
                                SingleFragmentActivity.startClassDetail(mFragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookmarked, String result) {
                                        if(isBookmarked) {
                                            curationInfo.classList[position].bookMarked = "Y";
                                        } else {
                                            curationInfo.classList[position].bookMarked = "N";
                                        }

                                        curationList = new ArrayList<>(Arrays.asList(curationInfo.classList));
                                        adapter.updateData(curationList);
                                    }
                                });


                            }

                            if(curationInfo.storeItemList != null) {
                                StoreItemInfo info = curationInfo.storeItemList[position];
                                idx[0] = info.idx;

                                Analytics.send(mFragment.getContext(), info, bundle, "kit_item_click");
                                SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookmarked, String result) {
                                        if(isBookmarked) {
                                            curationInfo.storeItemList[position].bookMarked = "Y";
                                        } else {
                                            curationInfo.storeItemList[position].bookMarked = "N";
                                        }
                                        curationList = new ArrayList<>(Arrays.asList(curationInfo.storeItemList));
                                        adapter.updateData(curationList);
                                    }
                                });
                            }

                            if(curationInfo.recommandClassInfo != null) {
                                RecommandClassInfo info = curationInfo.recommandClassInfo[position];
                                Analytics.send(mFragment.getContext(), info, bundle, "kit_item_click");

                                // Mixed entries choose the screen by their type: C opens a class
                                // detail, S a store item detail, and any other value opens nothing
                                // while idx is still recorded below.
                                if("C".equals(info.type)) {
                                    SingleFragmentActivity.startClassDetail(mFragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                                        @Override
                                        public void onBookmarkChanged(boolean isBookmarked, String result) {
                                            if(isBookmarked) {
                                                curationInfo.recommandClassInfo[position].bookMarked = "Y";
                                            } else {
                                                curationInfo.recommandClassInfo[position].bookMarked = "N";
                                            }

                                            curationList = new ArrayList<>(Arrays.asList(curationInfo.recommandClassInfo));
                                            adapter.updateData(curationList);
                                        }
                                    });

                                } else if("S".equals(info.type)) {
                                    SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                                        @Override
                                        public void onBookmarkChanged(boolean isBookmarked, String result) {
                                            if(isBookmarked) {
                                                curationInfo.recommandClassInfo[position].bookMarked = "Y";
                                            } else {
                                                curationInfo.recommandClassInfo[position].bookMarked = "N";
                                            }

                                            ArrayList<Object> list = new ArrayList<>(Arrays.asList(curationInfo.recommandClassInfo));

                                            adapter.updateData(list);
                                        }
                                    });
                                }
                                idx[0] = info.idx;
                            }

                            if(idx[0] != -1) {
                                Analytics.send(mFragment.getActivity(), "kit_main_recommand_section", ""+ idx[0]);
                            }
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Shows one section's replies in a ReplyViewPager under the section subtitle, starting on a
     * randomly chosen page offset from half of mTotalCnt.
     */
    public class ReplyRecHolder extends RecyclerView.ViewHolder {
        public ReplyViewPager viewPager;
        public TextView textViewDescription;
        public ReplyRecAdapter adapter;
        /**
         * Number of replies in the bound section; used as the exclusive upper bound of the random
         * start offset.
         */
        public int mDivided;
        /**
         * Base of the start page: half of it, 250, is added to the random offset.
         */
        public int mTotalCnt = 500;
        private int mCurrentPosition;

        public ReplyRecHolder(View itemView) {
            super(itemView);
            textViewDescription = (TextView)itemView.findViewById(R.id.textViewDescription);
            viewPager = (ReplyViewPager) itemView.findViewById(R.id.viewPager);
            viewPager.setAnimationEnabled(true);

            // The pager spans the full device width; its height comes from
            // DisplayHelper.getResizeHeight with that width and the 360, 356 pair, and the cast
            // expects a LinearLayout parent.
            int deviceWidth = DisplayHelper.getDeviceWidth(mFragment.getActivity());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = deviceWidth;
            layoutParams.height = DisplayHelper.getResizeHeight(deviceWidth, 360, 356);
            viewPager.setLayoutParams(layoutParams);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    viewPager.setCurrentItem(position);
                    viewPager.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        public void bindingData(final int position) {
            textViewDescription.setText(mCurationInfos.get(position).subTitle);
            // Gives each pager an id derived from its position, for example position 2 gets 30002,
            // so pagers bound at different positions carry different ids.
            viewPager.setId(position+30000);
            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new adapter is created on every bind, so it always holds this position's
                    // replies.
                    adapter = new ReplyRecAdapter(mFragment, mCurationInfos.get(position).replyInfoList, "S", mOnPageMoveListener);

                    viewPager.setAdapter(adapter);

                    // A start page is chosen only when the reply list is non-null; otherwise
                    // neither setCurrentIndex nor setCurrentItem is called.
                    if(mCurationInfos.get(position).replyInfoList != null) {
                        mDivided = mCurationInfos.get(position).replyInfoList.size();
                        // Example: with 4 replies, nextInt(4) gives 0 to 3, so crPosition falls
                        // between 250 and 253.
                        int crPosition = (mTotalCnt / 2) + new Random().nextInt(mDivided);
                        viewPager.setCurrentIndex(crPosition);//scroll
                        viewPager.setCurrentItem(crPosition);//scroll
                    }

                    // The more button is wired on every bind so it captures this position; unlike
                    // the other rows it opens the curation through
                    // SingleFragmentActivity.startStoreCuration rather than the page-move
                    // listener.
                    itemView.findViewById(R.id.layoutMoreContainer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Analytics.send(mFragment.getActivity(), "kit_main_realreview", "" + mCurationInfos.get(position).idx);
                            int keyIdx = mCurationInfos.get(position).idx;
                            SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), keyIdx);
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", "user_rec_kit");

                                Analytics.send(mFragment.getContext(), mCurationInfos.get(position), bundle, "kit_list_click");
                            } catch(Exception e) {

                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Ranking section: a ViewPager of ranking pages with a dots indicator, with its height sized
     * from the product count of the first ranking list.
     */
    public class BestSellHolder extends RecyclerView.ViewHolder {

        public ViewPager viewPager;
        public BestSellViewPagerAdapter adapter;
        public DotsIndicator springDotsIndicator;
        public TextView textViewTitle;
        public RecyclerView recyclerView;

        public BestSellHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            springDotsIndicator = (DotsIndicator) itemView.findViewById(R.id.dotIndicator);
        }

        public void bindingData(final int position) {
            if(mCurationInfos.get(position).title != null) {
                textViewTitle.setText(mCurationInfos.get(position).title);
            }
            // Only the first ranking list is counted, so rankingCurationList needs at least one
            // entry and every page gets the same height. The count is capped at 7 and reduced by
            // one, so the 222 dp base alone applies to a single product and each further one adds
            // 45 dp. Example: 10 items becomes 7, then 6, giving 222 + 45 * 6 = 492 dp.
            int prodCnt = mCurationInfos.get(position).rankingCurationList.get(0).storeItemList.length;
            if(prodCnt > 7) {
                prodCnt = 7;
            }

            prodCnt --;

            int baseHeight = 222;
            int subHeight = 45;
            int finalHeight = baseHeight + (subHeight * prodCnt);
            int deviceWidth = DisplayHelper.getDeviceWidth(mFragment.getActivity());
            // The cast expects a RelativeLayout parent; the dp total is converted to pixels before
            // it is applied.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = deviceWidth;
            layoutParams.height = DisplayHelper.pxFromDp(mFragment.getActivity(), finalHeight);
            viewPager.setLayoutParams(layoutParams);

            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter is built on each bind with the fragment's FragmentManager,
                    // and the indicator is attached after setAdapter so it is linked to the pager
                    // holding the new pages.
                    adapter = new BestSellViewPagerAdapter(mFragment.getFragmentManager(), mCurationInfos.get(position).rankingCurationList, mOnPageMoveListener);
                    viewPager.setAdapter(adapter);
                    springDotsIndicator.setViewPager(viewPager);
                }
            });
        }

    }

    /**
     * Full-width line banner pager whose height is derived from the device width.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {

        public SViewPager viewPager;
        private HomeTopBannerPagerAdapter adapter;
        public BannerHolder(View itemView) {
            super(itemView);
            viewPager = (SViewPager) itemView.findViewById(R.id.viewPager);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = DisplayHelper.getDeviceWidth(mFragment.getActivity());
            // The height is derived from the width set just above with the 360, 52 pair via
            // DisplayHelper.getResizeHeight; the cast expects a FrameLayout parent.
            layoutParams.height = DisplayHelper.getResizeHeight(layoutParams.width, 360, 52);
            viewPager.setLayoutParams(layoutParams);
        }

        public void bindingData(final int position) {

            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each bind builds a new adapter from this curation's bannerInfoList and the
                    // fragment's FragmentManager.
                    adapter = new HomeTopBannerPagerAdapter(mFragment.getFragmentManager(), mCurationInfos.get(position).bannerInfoList);
                    // The content type is set on every bind.
                    adapter.setFirebaseContentType("kit_main_line_banner");
                    viewPager.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Grid section under a title and subtitle: one leading item across the full width, then two
     * items per row; tapping the row opens the whole curation.
     */
    public class Image3Holder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public Image3Adapter image3Adapter;
        public GridLayoutManager manager;
        public TextView textViewTitle;
        public TextView textViewDescription;
        public Image3Holder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);

            recyclerView =  itemView.findViewById(R.id.recyclerView);
            manager = new GridLayoutManager(mFragment.getActivity(), 2);
            // With 2 spans, position 0 takes both and every other position takes one; for 5 items
            // the rows are item 0, then items 1 and 2, then items 3 and 4.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(position == 0) {
                        return 2;
                    }
                    return 1;
                }
            });

            recyclerView.setLayoutManager(manager);
            // The listener is set once in the constructor and finds its curation through
            // getAdapterPosition at tap time; everything inside the try is swallowed on exception,
            // so a failure while reading the list or sending events ends the click quietly.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    try {
                        if (mOnPageMoveListener != null) {
                            mOnPageMoveListener.moveStoreCuration(mCurationInfos.get(position).idx);
                        }
                        if (mId != null) {
                            Analytics.send(mFragment.getActivity(), mId, "" + mCurationInfos.get(position).idx);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("category", "curation");
                        bundle.putString("category2", "store");
                        bundle.putString("list_id", String.valueOf(mCurationInfos.get(position).idx));

                        Analytics.send(mFragment.getContext(), null, bundle, "kit_list_click");
                    } catch (Exception e) {

                    }
                }
            });
        }

        public void binding(final int position) {
            textViewTitle.setText(mCurationInfos.get(position).title);
            textViewDescription.setText(mCurationInfos.get(position).subTitle);
            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter receives the store items plus the curation's idx and thumbUrl,
                    // and its content type is the current mId, which may be null.
                    image3Adapter = new Image3Adapter(mFragment, mCurationInfos.get(position).storeItemList, mCurationInfos.get(position).idx, mCurationInfos.get(position).thumbUrl, mOnPageMoveListener);
                    image3Adapter.setFirebaseContentType(mId);
                    // The manager is assigned in the constructor, so the layout manager is set
                    // again on each bind before the new adapter is attached.
                    if(manager != null) {
                        recyclerView.setLayoutManager(manager);
                    }
                    recyclerView.setAdapter(image3Adapter);
                }
            });
        }
    }

    /**
     * Block of five image views filled from the first five store items of the section; tapping one
     * of the first four opens that item, the fifth and the more button open the whole curation.
     */
    public class Image6Holder extends RecyclerView.ViewHolder {

        public Image6Adapter image6Adapter;
        public TextView textViewTitle;
        public TextView textViewDescription;
        /**
         * Kept from the latest bind so the image click handlers read item ids from the array bound
         * most recently.
         */
        public StoreItemInfo[] mStoreItemInfos;
        /**
         * View ids in index order; each index is also stored as its view's tag and read back on
         * click.
         */
        public int[] imageId = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};

        public Image6Holder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
        }

        public void binding(final int position) {
            mStoreItemInfos = mCurationInfos.get(position).storeItemList;
            textViewTitle.setText(mCurationInfos.get(position).title);
            textViewDescription.setText(mCurationInfos.get(position).subTitle);
                    // Reads storeItemList[i] for i from 0 to 4, so the section needs at least five
                    // store items; a null thumbUrl skips the load and leaves the image view as it
                    // was.
                    for(int i = 0; i < imageId.length; i++) {
                        final RoundedImageView imageView = (RoundedImageView) itemView.findViewById(imageId[i]);
                        // The tag is the index as a string, for example "3", which the click
                        // handler parses back with Integer.parseInt.
                        imageView.setTag(""+i);
                        String strUrl = mCurationInfos.get(position).storeItemList[i].thumbUrl;
                        if(strUrl != null) {
                            GlideWrapper.LoadImage(mFragment.getActivity(), strUrl, imageView);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a page-move listener a tap does nothing at all,
                                // including analytics.
                                if(mOnPageMoveListener == null) {
                                    return;
                                }
                                int vIdx = Integer.parseInt(view.getTag().toString());

                                // The last image opens the whole curation instead of a single item
                                if(vIdx == 4) {
                                    mOnPageMoveListener.moveStoreCuration(mCurationInfos.get(position).idx);
                                    if(mId != null) {
                                        Analytics.send(mFragment.getActivity(), mId, ""+mCurationInfos.get(position).idx);
                                    }
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "curation");
                                        bundle.putString("category2", "store");
                                        bundle.putString("list_id", String.valueOf(mCurationInfos.get(position).idx));

                                        Analytics.send(mFragment.getContext(), null, bundle, "kit_list_click");
                                    } catch(Exception e) {

                                    }
                                } else {
                                    // The other images open their own item by idx; the section
                                    // event name is mId plus "_section", and both events are sent
                                    // only when mId is set.
                                    mOnPageMoveListener.moveDetail(mStoreItemInfos[vIdx].idx, false);
                                    if(mId != null) {
                                        Analytics.send(mFragment.getActivity(), mId + "_section", "" + mStoreItemInfos[vIdx].idx);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "curation");

                                        Analytics.send(mFragment.getContext(), mStoreItemInfos[vIdx], bundle, "kit_item_click");
                                    }
                                }
                            }
                        });
                    }

                    // The more button navigates whenever the listener exists, even without mId,
                    // but both analytics events are sent only when mId is non-null.
                    itemView.findViewById(R.id.layoutMoreContainer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mOnPageMoveListener != null) {
                                mOnPageMoveListener.moveStoreCuration(mCurationInfos.get(position).idx);
                            }
                            if(mId != null) {
                                Analytics.send(mFragment.getActivity(), mId, "" + mCurationInfos.get(position).idx);

                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "curation");
                                    bundle.putString("category2", "store");
                                    bundle.putString("list_id", String.valueOf(mCurationInfos.get(position).idx));

                                    Analytics.send(mFragment.getContext(), null, bundle, "kit_list_click");
                                } catch(Exception e) {

                                }
                            }
                        }
                    });


        }
    }

}
