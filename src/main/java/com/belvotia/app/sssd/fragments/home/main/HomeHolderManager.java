/*
 * Turns the home screen's section list into RecyclerView rows. getViewHolder picks an inner holder
 * class and layout for each AppHomeSectionType value, and a holder's dataBinding(position) reads
 * that position's HomeManagerData from the shared list. Most holders collapse their row to zero
 * size when their section data is null; otherwise they build adapters on the first bind and reuse
 * them. As inner classes, holders share the manager's fragment, data list and one RequestCommon
 * that sends every bookmark request; its callbacks set the item's bookMarked flag to "Y" or "N"
 * and refresh the adapter. Banner paging, avatar rotation and the sale countdown run on
 * main-looper handlers or a CountDownTimer that stop when the fragment's activity is gone or
 * finishing.
 */
package com.belvotia.app.sssd.fragments.home.main;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.CategoryBestAdapter;
import com.belvotia.app.sssd.adapter.ColaboBottomAdapter;
import com.belvotia.app.sssd.adapter.ColaboNoBannerAdapter;
import com.belvotia.app.sssd.adapter.HomeMainBannerAdapter;
import com.belvotia.app.sssd.adapter.KeyWordAdapter;
import com.belvotia.app.sssd.adapter.PopCategoryAdapter;
import com.belvotia.app.sssd.adapter.PopClassViewPagerAdapter;
import com.belvotia.app.sssd.adapter.RegionHeaderAdapter;
import com.belvotia.app.sssd.adapter.common.HomeRecentBodyAdapter;
import com.belvotia.app.sssd.adapter.common.HomeRecentHobbyHeaderAdapter;
import com.belvotia.app.sssd.adapter.common.TypeM4Adapter;
import com.belvotia.app.sssd.fragments.common.BaseViewHolder;
import com.belvotia.app.sssd.fragments.home.hobby.HobbyLocationAdapter;
import com.belvotia.app.sssd.fragments.home.hobby.HomeCategoryAdapter;
import com.belvotia.app.sssd.fragments.home.hobby.HomeTimeSaleAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.list.HomeCurationAdapter;
import com.belvotia.app.sssd.manager.AppHomeSectionType;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.sssd.utils.ShareHelper;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.viewpager.CircleViewPager;
import com.belvotia.app.sssd.viewpager.adapter.AuthorCircleAdapter;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.CategoryInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.NotiBannerInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the state every inner holder reads through the outer instance: the host fragment, the
 * section list and the shared RequestCommon. Holders can only be created through an instance of
 * this class, which getViewHolder does for the section types it knows.
 */
public class HomeHolderManager {


    /**
     * Section data indexed by adapter position; every dataBinding that reads it calls
     * get(position), so the list must have an entry for each position the RecyclerView binds. Many
     * holders keep the objects from their first bind and return early afterwards, so replacing
     * this list does not reach them.
     */
    private ArrayList<HomeManagerData> mHomeManagerData;
    /**
     * The host fragment; holders use it for contexts, the child fragment manager and navigation,
     * and the two auto-scroll handlers cast it to HomeMainFragment to read mbUserVisible.
     */
    private Fragment mFragment;
    private boolean mbUpdateData = false;
    /**
     * One RequestCommon per manager, created from the fragment's activity; all bookmark requests
     * in the holders go through it, and release() passes release on to it.
     */
    private RequestCommon mRequestCommon;
    /**
     * Overwritten with the uniqueId of each getViewHolder call, so it holds the value from the
     * most recently created holder only.
     */
    private String mId;
    /**
     * Reference to the latest TIME_SALE holder created by getViewHolder, public so outside code
     * can reach its countdownTimer, Lottie icon and isUpdateTime flag; creating another such
     * holder replaces it.
     */
    public TimeSaleHolder mTimeSaleHolder;

    /**
     * Keeps references, not copies, of the fragment and the list; the fragment must already be
     * attached, because getActivity() is read here for the RequestCommon.
     */
    public HomeHolderManager(Fragment fragment, ArrayList<HomeManagerData> homeManagerData) {
        this.mFragment = fragment;
        this.mHomeManagerData = homeManagerData;

        // On a freshly constructed manager the field is still null, so this creates the single
        // RequestCommon the manager uses from then on.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(fragment.getActivity());
        }
    }

    /**
     * Inflates the layout for viewType with attachToRoot false, as RecyclerView requires, and
     * wraps it in the matching holder; for example MAIN_BANNER gives a FullTopBannerHolder over
     * item_home_holder_top_banner_layout. A viewType missing from the chain returns null, so every
     * type the adapter reports must be listed here.
     */
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType, String uniqueId) {
        this.mId = uniqueId;
        RecyclerView.ViewHolder vh = null;
        if (viewType == AppHomeSectionType.APP_NOTI) {
            vh = new NotiBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_noti_banner_layout, parent, false));
        } else if (viewType == AppHomeSectionType.MAIN_CATEGORY) {
            vh = new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_category_layout, parent, false));
        } else if (viewType == AppHomeSectionType.MAIN_BANNER) {
            vh = new FullTopBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_top_banner_layout, parent, false));
        } else if (viewType == AppHomeSectionType.RECENT_HIT_ITEM) {
            vh = new RecentlyHobbyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_recently_hobby_layout, parent, false));
        } else if (viewType == AppHomeSectionType.HOBBY_PLACE) {
            vh = new FavoriteCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_favorite_category_layout, parent, false));
        } else if (viewType == AppHomeSectionType.TIME_SALE) {
            vh = new TimeSaleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_time_sale_layout, parent, false));
            // Kept in mTimeSaleHolder after creation; if the RecyclerView creates a second
            // TIME_SALE holder, the field points at the newer one.
            mTimeSaleHolder = (TimeSaleHolder) vh;
        } else if (viewType == AppHomeSectionType.CENTER_BANNER) {
            vh = new DefaultBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_default_banner_layout, parent, false));
        } else if (viewType == AppHomeSectionType.CLASS_CATEGORY) {
            vh = new SomssiKitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_somssi_kit_layout, parent, false));
        } else if (viewType == AppHomeSectionType.CURATION) {
            vh = new ColaboCurationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_colabo_curation_layout, parent, false));
        } else if (viewType == AppHomeSectionType.HOT_ITEM) {
            vh = new PopClassHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_pop_class_layout, parent, false));
        } else if (viewType == AppHomeSectionType.NEW_CLASS_ITEM) {
            vh = new HobbyLoadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_new_hobby_layout, parent, false));
        } else if (viewType == AppHomeSectionType.INTEREST_CURATION) {
            vh = new BestCurationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_best_curation_layout, parent, false));
        } else if (viewType == AppHomeSectionType.MD_CURATION) {
            vh = new BenefitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_holder_benefit_layout, parent, false));
        }

        return vh;
    }

    /**
     * Swaps the list reference and sets mbUpdateData; holders whose dataBinding returns early once
     * their own data is set keep showing the objects they first received.
     */
    public void updateData(ArrayList<HomeManagerData> homeManagerData) {
        this.mHomeManagerData = homeManagerData;
        mbUpdateData = true;
    }

    /**
     * Releases the shared RequestCommon only; the holders' handlers and the countdown timer are
     * not touched here.
     */
    public void release() {
        if (mRequestCommon != null) {
            mRequestCommon.release();
        }
    }

    /**
     * Identity mapping: the view type passed in is the one returned, so section type constants
     * double as RecyclerView view types.
     */
    public int getCollectionViewType(int viewType) {
        return viewType;
    }

    public void setInflater(LayoutInflater inflater) {

    }


    /**
     * Full-width banner ViewPager with a dot indicator and a "current / total +" counter that also
     * opens the full banner list; it pages itself every 3 s while the home fragment is visible.
     */
    public class FullTopBannerHolder extends BaseViewHolder {
        public ViewPager viewPager;
        private DotsIndicator dotsIndicator;
        private TextView textViewAll;
        /**
         * Set on the first bind that has banners; after that dataBinding returns early, so the
         * pager keeps this list even if the section data is replaced.
         */
        private List<BannerInfo> mBannerList;
        private HomeMainBannerAdapter adapter;
        /**
         * Banner count captured at first setup; used as the wrap point for auto-paging and as the
         * total in the counter text.
         */
        private int maxSize;
        /**
         * -1 means the pager has not been set up yet; afterwards it holds the page the auto-pager
         * moves on from.
         */
        private int curPage = -1;

        /**
         * Main-looper handler that uses message 0 as a repeating 3 s tick; it reschedules itself
         * only while the activity exists, is not finishing and the home fragment reports itself
         * visible.
         */
        private Handler mAutoHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (mFragment != null && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                    // Assumes the host fragment is a HomeMainFragment; the cast is there to read
                    // its mbUserVisible flag.
                    HomeMainFragment homeMainFragment = (HomeMainFragment) mFragment;
                    if (homeMainFragment == null || !homeMainFragment.mbUserVisible) {
                        // Ends the tick chain while the fragment is not visible; nothing here
                        // restarts it, but a later page selection, such as a manual swipe, posts a
                        // new tick.
                        this.removeMessages(0);
                        return;
                    }
                    // curPage runs from 0 up to maxSize - 1, then wraps. It starts at
                    // maxSize, so the first message wraps it to 0. With 4 banners the order is 0,
                    // 1, 2, 3, 0 and so on.
                    curPage++;
                    if (curPage >= maxSize) {
                        curPage = 0;
                    }
                    // setCurrentItem fires onPageSelected below, which copies the index back into
                    // curPage, updates the counter text and reposts the tick.
                    viewPager.setCurrentItem(curPage);
                    this.sendEmptyMessageDelayed(0, 3000);

                } else {
                    // Activity gone or finishing: drop any queued tick so the handler stops
                    // touching the pager.
                    this.removeMessages(0);
                }
            }
        };

        public FullTopBannerHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            dotsIndicator = itemView.findViewById(R.id.dotIndicator);
            textViewAll = itemView.findViewById(R.id.textViewAll);

            // Opens the full banner list; taps before the first bind with banners, or while
            // Const.isAppErrorCheck reports true, do nothing.
            itemView.findViewById(R.id.textViewAll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerList == null) return;
                    if (!Const.isAppErrorCheck(mFragment)) {
                        SingleFragmentActivity.startBannerTotal(mFragment.getContext(), mBannerList);
                    }
                }
            });
        }

        @Override
        public void dataBinding(int position) {


            // No banners: the row is hidden and its layout params are zeroed so it takes no height
            // or width inside the list, then binding stops.
            if (mHomeManagerData.get(position).getBannerInfoList() == null) {
                itemView.setVisibility(View.GONE);

                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            // Bind-once guard: a holder that already has banners ignores later binds, leaving the
            // adapter, page listener and handler chain as first built.
            if (mBannerList != null) return;
            mBannerList = mHomeManagerData.get(position).getBannerInfoList();

            if (adapter == null) {
                // curPage still -1 means first setup; maxSize comes from this list, e.g. 4 banners
                // give maxSize 4 and a wrap from index 3 back to 0.
                if (curPage == -1) {
                    maxSize = mBannerList.size();
                    curPage = maxSize;
                }
                // Starting label before any page is selected, e.g. "1 / 4 +" for four banners.
                textViewAll.setText("1 / " + maxSize + " +");
                // Replaces the layout's id with one derived from the row, e.g. 15002 at position
                // 2; the pages come from an adapter built on the fragment's child fragment
                // manager, and DefaultBannerHolder uses the same 15000-based scheme.
                viewPager.setId(15000 + position);
                adapter = new HomeMainBannerAdapter(mFragment.getChildFragmentManager(), mBannerList);
                viewPager.setAdapter(adapter);
                // Attached after setAdapter so the indicator can read the page count from the
                // pager's adapter.
                dotsIndicator.setViewPager(viewPager);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps curPage in step with manual swipes so the next tick continues from
                        // the page shown; the counter is 1-based, e.g. index 2 of 4 reads "3 / 4
                        // +".
                        curPage = position;
                        // Restarts the 3 s wait from this selection, so a swipe delays the next
                        // automatic move by a full period.
                        mAutoHandler.removeMessages(0);
                        mAutoHandler.sendEmptyMessageDelayed(0, 3000);
                        textViewAll.setText((curPage + 1) + " / " + maxSize + " +");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Sends the first tick with no delay, so paging starts as soon as the pager is set
                // up rather than after 3 s.
                mAutoHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Grid of home categories; the layout manager is made once, the adapter is created on the
     * first bind and fed each new list afterwards.
     */
    public class CategoryHolder extends BaseViewHolder implements View.OnClickListener {
        private LinearLayout rootView;
        private RecyclerView classCategoryView;
        private List<CategoryInfo> mCategoryInfo;
        private HomeCategoryAdapter homeCategoryAdapter;
        private GridLayoutManager mGridLayoutManager;

        public CategoryHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            classCategoryView = itemView.findViewById(R.id.recyclerViewClassCategory);
        }

        @Override
        public void dataBinding(int position) {
            // No categories: hide the row and its inner root and zero the row's size. The margin
            // line casts rootView's params to RecyclerView.LayoutParams, so rootView must be a
            // view held directly by the RecyclerView, and the margin is changed in place, taking
            // effect on the next layout.
            if (mHomeManagerData.get(position).getCategoryInfoList() == null) {
                itemView.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);

                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);

                ((RecyclerView.LayoutParams) rootView.getLayoutParams()).bottomMargin = 0;
                return;
            }


            // Created once per holder: a 12-span grid that does not scroll vertically, leaving
            // vertical scrolling to the home list around it.
            if (mGridLayoutManager == null) {
                mGridLayoutManager = new GridLayoutManager(mFragment.getContext(), 12) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                // Positions 0 to 7 take 3 of 12 spans (four per row) and later positions take 4
                // (three per row); eleven categories lay out as rows of 4, 4 and 3.
                mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position > 7) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                });
            }
            classCategoryView.setLayoutManager(mGridLayoutManager);

            List<CategoryInfo> categoryList = mHomeManagerData.get(position).getCategoryInfoList();
            mCategoryInfo = categoryList;
            // Adapter built once with the first list; later binds pass the new list through
            // updateData.
            if (homeCategoryAdapter == null) {
                homeCategoryAdapter = new HomeCategoryAdapter(mFragment, categoryList);
                classCategoryView.setAdapter(homeCategoryAdapter);
            } else {
                homeCategoryAdapter.updateData(categoryList);
            }
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    /**
     * Row with a left and a right image whose container is sized to the screen; binding hides it
     * every time.
     */
    public class FavoritesHolder extends BaseViewHolder implements View.OnClickListener {
        private LinearLayout layoutImageContainer;
        private RoundedImageView imageViewLeft;
        private RoundedImageView imageViewRight;

        public FavoritesHolder(View itemView) {
            super(itemView);
            layoutImageContainer = itemView.findViewById(R.id.layoutImageContainer);
            imageViewLeft = itemView.findViewById(R.id.imageViewLeft);
            imageViewRight = itemView.findViewById(R.id.imageViewRight);


            // Unless Const.isAppErrorCheck reports true, the container width becomes the device
            // width less 30dp, e.g. 1080 px at density 3 gives 1080 - 90 = 990 px; the params
            // object is changed in place before the view is first laid out.
            if (!Const.isAppErrorCheck(mFragment)) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layoutImageContainer.getLayoutParams();

                int deviceWidth = DisplayHelper.getDeviceWidth(mFragment.requireContext());
                int margin = DisplayHelper.pxFromDp(mFragment.getContext(), 30f);
                param.width = deviceWidth - margin;
            }


            imageViewLeft.setOnClickListener(this::onClick);
            imageViewRight.setOnClickListener(this::onClick);

        }

        @Override
        public void onClick(View view) {
            view.getId();
        }

        /**
         * Ignores the position and collapses the row to zero size on every bind.
         */
        @Override
        public void dataBinding(int position) {
            itemView.setVisibility(View.GONE);
            ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
            newParam.height = 0;
            newParam.width = 0;
            itemView.setLayoutParams(newParam);
        }
    }

    /**
     * Row that declares ten banner drawables, five named for weekdays followed by five for
     * weekends, and hides itself on every bind.
     */
    public class TodayClassHolder extends BaseViewHolder {
        private ImageView layoutTodayClassContainer;
        private TextView textViewTitle;
        private TextView textViewSubTitle;
        /**
         * Public so other code can index the drawables; indices 0 to 4 are the weekday set and 5
         * to 9 the weekend set.
         */
        public int[] resId = {R.mipmap.home_banner_todayclass_weekday_a1,
                R.mipmap.home_banner_todayclass_weekday_a2, R.mipmap.home_banner_todayclass_weekday_a3,
                R.mipmap.home_banner_todayclass_weekday_a4, R.mipmap.home_banner_todayclass_weekday_a5,
                R.mipmap.home_banner_todayclass_weekend_a1, R.mipmap.home_banner_todayclass_weekend_a2,
                R.mipmap.home_banner_todayclass_weekend_a3, R.mipmap.home_banner_todayclass_weekend_a4,
                R.mipmap.home_banner_todayclass_weekend_a5,};

        public TodayClassHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void dataBinding(int position) {
            itemView.setVisibility(View.GONE);
            ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
            newParam.height = 0;
            newParam.width = 0;
            itemView.setLayoutParams(newParam);
        }
    }

    /**
     * Curation row with keyword text and a two-column grid; binding hides it every time, and its
     * paging state advances only through the more button.
     */
    public class SingleCurationHolder extends BaseViewHolder {
        private int mSelectIndex = 0;
        public RecyclerView recyclerView;
        private LinearLayout rootView;
        private TextView textViewKeyword;
        private TextView textViewMin;
        private TextView textViewMax;
        private TextView textViewTitle;
        private TextView textViewDescription;
        private KeyWordAdapter keyWordAdapter;
        private ArrayList<String> mKeywordList = new ArrayList<>();
        private TypeM4Adapter adapter;
        private ArrayList<Object> objectList;

        /**
         * Page counters for the more button: pageCount runs from 1 up to maxCount and then wraps.
         */
        private int pageCount = 1;
        private int maxCount = 1;
        private int remind = 0;

        public SingleCurationHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            textViewKeyword = itemView.findViewById(R.id.textViewKeyword);
            textViewMin = itemView.findViewById(R.id.textViewMin);
            textViewMax = itemView.findViewById(R.id.textViewMax);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mFragment.getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);

            itemView.findViewById(R.id.layoutKeywordMoreContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Steps to the next page and wraps past maxCount; with maxCount 3 successive
                    // taps give 2, 3, 1, 2, and with the default 1 the value stays at 1.
                    pageCount += 1;
                    if (pageCount > maxCount) {
                        pageCount = 1;
                    }
                    setListSize();

                    setAdapter();
                }
            });
        }

        @Override
        public void dataBinding(int position) {


            itemView.setVisibility(View.GONE);
            ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
            newParam.height = 0;
            newParam.width = 0;
            itemView.setLayoutParams(newParam);
        }

        private void setListSize() {


        }

        private void setAdapter() {


        }
    }

    /**
     * Curation row in one of two forms: with a thumbnail, a main image plus a three-column grid
     * below it; without one, a horizontally scrolling two-row grid. Both forms share a title and a
     * bottom keyword line.
     */
    public class ColaboCurationHolder extends BaseViewHolder {
        private TextView textViewTitle;
        private TextView textViewDescription;
        private TextView textViewKeyword;
        private TextView textViewMore;
        private ColaboNoBannerAdapter mColaboNoBannerAdapter;
        private ColaboBottomAdapter mColaboBottomAdapter;
        /**
         * Replaced on every bind that has data, unlike most holders here; click handlers and
         * bookmark callbacks read this field when they run, not when they were registered.
         */
        private CurationInfo mColaboCurationInfo;
        private RecyclerView recyclerViewNoBanner;
        private RecyclerView recyclerViewThumnail;
        private LinearLayout layoutBannerContainer;
        private RoundedImageView imageViewMain;
        private int mSelectedIndex = 0;
        private boolean mbDupClick = false;

        public ColaboCurationHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
            textViewKeyword = itemView.findViewById(R.id.textViewKeyword);
            textViewMore = itemView.findViewById(R.id.textViewMore);
            recyclerViewNoBanner = itemView.findViewById(R.id.recyclerViewNoBanner);
            recyclerViewThumnail = itemView.findViewById(R.id.recyclerViewThumnail);
            layoutBannerContainer = itemView.findViewById(R.id.layoutBannerContainer);

            // A GridLayoutManager with span 2 and horizontal orientation stacks items in two rows
            // that scroll sideways; the variable is typed as its superclass LinearLayoutManager so
            // it can next hold the three-column vertical grid.
            LinearLayoutManager layoutManager = new GridLayoutManager(mFragment.getContext(), 2, RecyclerView.HORIZONTAL, false);
            recyclerViewNoBanner.setLayoutManager(layoutManager);

            layoutManager = new GridLayoutManager(mFragment.getContext(), 3);
            recyclerViewThumnail.setLayoutManager(layoutManager);

            imageViewMain = itemView.findViewById(R.id.imageViewMain);
            // Tapping the main image logs "home_list_click" and opens the curation: itemType "S"
            // in any case opens the store curation, "C" the class curation, and any other or null
            // type only logs.
            imageViewMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mColaboCurationInfo == null) return;

                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("category", "curation");
                        bundle.putString("list_id", String.valueOf(mColaboCurationInfo.idx));
                    } catch (Exception e) {

                    }

                    // Adds category2 to the same bundle before sending, so the logged event
                    // records whether a store or a class curation was opened.
                    if (mColaboCurationInfo.itemType != null && mColaboCurationInfo.itemType.equalsIgnoreCase("S")) {
                        bundle.putString("category2", "store");
                        SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), mColaboCurationInfo.idx);
                    } else if (mColaboCurationInfo.itemType != null && mColaboCurationInfo.itemType.equalsIgnoreCase("C")) {
                        bundle.putString("category2", "class");
                        SingleFragmentActivity.startClassCuration(mFragment.getActivity(), mColaboCurationInfo.idx);
                    }

                    Analytics.send(mFragment.getContext(), null, bundle, "home_list_click");
                }
            });

            // Same routing and logging as the main image tap, for the bottom bar; a change to one
            // handler needs the same change in the other.
            itemView.findViewById(R.id.layoutBottomContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mColaboCurationInfo == null) return;

                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("category", "curation");
                        bundle.putString("list_id", String.valueOf(mColaboCurationInfo.idx));
                    } catch (Exception e) {

                    }

                    if (mColaboCurationInfo.itemType != null && mColaboCurationInfo.itemType.equalsIgnoreCase("S")) {
                        bundle.putString("category2", "store");
                        SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), mColaboCurationInfo.idx);
                    } else if (mColaboCurationInfo.itemType != null && mColaboCurationInfo.itemType.equalsIgnoreCase("C")) {
                        bundle.putString("category2", "class");
                        SingleFragmentActivity.startClassCuration(mFragment.getActivity(), mColaboCurationInfo.idx);
                    }

                    Analytics.send(mFragment.getContext(), null, bundle, "home_list_click");
                }
            });
        }

        @Override
        public void dataBinding(int position) {
            // No curation: collapse the row to zero size and stop.
            if (mHomeManagerData.get(position).getCurationInfo() == null) {
                itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            mColaboCurationInfo = mHomeManagerData.get(position).getCurationInfo();

            // A non-null thumbUrl selects the banner form; otherwise the two-row grid form is
            // shown and the banner container hidden.
            if (mColaboCurationInfo.thumbUrl != null) {
                recyclerViewNoBanner.setVisibility(View.GONE);
                layoutBannerContainer.setVisibility(View.VISIBLE);

                setTitle();
                setBottomText();
                drawMainBanner();
                drawBottomThumnail();
            } else {
                setTitle();
                setBottomText();
                recyclerViewNoBanner.setVisibility(View.VISIBLE);
                layoutBannerContainer.setVisibility(View.GONE);

                setColaboNoBannerAdapter();
            }
        }

        /**
         * Title is always set from the curation; the description row is shown only when subTitle
         * is present.
         */
        private void setTitle() {
            if (mColaboCurationInfo == null) return;

            textViewTitle.setText(mColaboCurationInfo.title);

            if (mColaboCurationInfo.subTitle != null) {
                textViewDescription.setVisibility(View.VISIBLE);
                textViewDescription.setText(mColaboCurationInfo.subTitle);
            } else {
                textViewDescription.setVisibility(View.GONE);
            }
        }

        /**
         * With a keyword, the keyword and the separate "more" label both show; without one, the
         * "more" label is hidden and the keyword view shows a fixed fallback text instead.
         */
        private void setBottomText() {
            if (mColaboCurationInfo != null && mColaboCurationInfo.keyWord != null) {
                textViewMore.setVisibility(View.VISIBLE);
                textViewKeyword.setVisibility(View.VISIBLE);
                textViewKeyword.setText(mColaboCurationInfo.keyWord);
            } else {
                textViewMore.setVisibility(View.GONE);
                textViewKeyword.setVisibility(View.VISIBLE);
                textViewKeyword.setText("더보기");
            }
        }

        /**
         * Creates the two-row grid adapter once and attaches its bookmark handling; later binds
         * only call update with the current curation.
         */
        private void setColaboNoBannerAdapter() {
            if (mColaboNoBannerAdapter == null) {
                mColaboNoBannerAdapter = new ColaboNoBannerAdapter(mFragment, mColaboCurationInfo);
                recyclerViewNoBanner.setAdapter(mColaboNoBannerAdapter);

                mColaboNoBannerAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object value, Object pos) {
                        // The request type comes from which array the curation carries; classList
                        // is checked first, so a curation with both is sent as "C", and one with
                        // neither sends nothing.
                        String itemType = null;
                        if (mColaboCurationInfo != null && mColaboCurationInfo.classList != null) {
                            itemType = "C";
                        } else if (mColaboCurationInfo != null && mColaboCurationInfo.storeItemList != null) {
                            itemType = "S";
                        }

                        if (itemType == null) return;

                        // In the result callback, pos is parsed as the tapped item's index in that
                        // same array, e.g. pos 2 edits classList[2]; a non-numeric pos makes
                        // Integer.parseInt throw inside the callback.
                        mRequestCommon.requestBookMark(value, itemType, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {


                                    if (mColaboCurationInfo != null && mColaboCurationInfo.classList != null) {
                                        mColaboCurationInfo.classList[index].bookMarked = "Y";
                                        // An analytics event is sent only when the item becomes
                                        // bookmarked; any exception while building or sending it
                                        // is swallowed so the flag change and refresh still
                                        // happen.
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("category", "curation");
                                            bundle.putString("category2", "class");
                                            if (mColaboCurationInfo != null) {
                                                bundle.putString("list_id", String.valueOf(mColaboCurationInfo.idx));
                                            }
                                            Analytics.send(mFragment.getContext(), mColaboCurationInfo.classList[index], bundle, "home_add_wishlist");
                                        } catch (Exception e) {

                                        }

                                    } else if (mColaboCurationInfo != null && mColaboCurationInfo.storeItemList != null) {
                                        mColaboCurationInfo.storeItemList[index].bookMarked = "Y";
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("category", "curation");
                                            bundle.putString("category2", "store");
                                            if (mColaboCurationInfo != null) {
                                                bundle.putString("list_id", String.valueOf(mColaboCurationInfo.idx));
                                            }
                                            Analytics.send(mFragment.getContext(), mColaboCurationInfo.storeItemList[index], bundle, "home_add_wishlist");
                                        } catch (Exception e) {

                                        }
                                    }
                                    // The adapter gets the whole curation back so it redraws with
                                    // the changed flag.
                                    mColaboNoBannerAdapter.update(mColaboCurationInfo);
                                } else {
                                    // Removal only sets the flag to "N" and refreshes; no
                                    // analytics event is sent.
                                    if (mColaboCurationInfo != null && mColaboCurationInfo.classList != null) {
                                        mColaboCurationInfo.classList[index].bookMarked = "N";
                                    } else if (mColaboCurationInfo != null && mColaboCurationInfo.storeItemList != null) {
                                        mColaboCurationInfo.storeItemList[index].bookMarked = "N";
                                    }
                                    mColaboNoBannerAdapter.update(mColaboCurationInfo);
                                }
                            }
                        });
                    }
                });
            } else {
                mColaboNoBannerAdapter.update(mColaboCurationInfo);
            }
        }

        private void drawMainBanner() {

            // Loads the curation's thumbnail into the main image through GlideWrapper, with the
            // activity as context.
            GlideWrapper.LoadImage(mFragment.getActivity(), mColaboCurationInfo.thumbUrl, imageViewMain);
        }

        /**
         * Creates the three-column thumbnail adapter once, with the curation idx as its event id
         * and the same bookmark handling as the two-row grid; later binds only call update.
         */
        private void drawBottomThumnail() {


            if (mColaboBottomAdapter == null) {
                mColaboBottomAdapter = new ColaboBottomAdapter(mFragment, mColaboCurationInfo);
                recyclerViewThumnail.setAdapter(mColaboBottomAdapter);

                if (mColaboCurationInfo != null) {
                    mColaboBottomAdapter.setEventId(mColaboCurationInfo.idx);
                }

                // Mirrors the two-row grid's bookmark flow but refreshes the thumbnail adapter;
                // both adapters write into the same curation arrays.
                mColaboBottomAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object value, Object pos) {
                        String itemType = null;
                        if (mColaboCurationInfo != null && mColaboCurationInfo.classList != null) {
                            itemType = "C";
                        } else if (mColaboCurationInfo != null && mColaboCurationInfo.storeItemList != null) {
                            itemType = "S";
                        }

                        if (itemType == null) return;

                        mRequestCommon.requestBookMark(value, itemType, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {
                                    if (mColaboCurationInfo != null && mColaboCurationInfo.classList != null) {
                                        mColaboCurationInfo.classList[index].bookMarked = "Y";
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("category", "curation");
                                            bundle.putString("category2", "class");
                                            if (mColaboCurationInfo != null) {
                                                bundle.putString("list_id", String.valueOf(mColaboCurationInfo.idx));
                                            }
                                            Analytics.send(mFragment.getContext(), mColaboCurationInfo.classList[index], bundle, "home_add_wishlist");
                                        } catch (Exception e) {

                                        }

                                    } else if (mColaboCurationInfo != null && mColaboCurationInfo.storeItemList != null) {
                                        mColaboCurationInfo.storeItemList[index].bookMarked = "Y";
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("category", "curation");
                                            bundle.putString("category2", "store");
                                            if (mColaboCurationInfo != null) {
                                                bundle.putString("list_id", String.valueOf(mColaboCurationInfo.idx));
                                            }
                                            Analytics.send(mFragment.getContext(), mColaboCurationInfo.storeItemList[index], bundle, "home_add_wishlist");
                                        } catch (Exception e) {

                                        }
                                    }

                                    mColaboBottomAdapter.update(mColaboCurationInfo);
                                } else {
                                    if (mColaboCurationInfo != null && mColaboCurationInfo.classList != null) {
                                        mColaboCurationInfo.classList[index].bookMarked = "N";
                                    } else if (mColaboCurationInfo != null && mColaboCurationInfo.storeItemList != null) {
                                        mColaboCurationInfo.storeItemList[index].bookMarked = "N";
                                    }
                                    mColaboBottomAdapter.update(mColaboCurationInfo);
                                }
                            }
                        });
                    }
                });
            } else {
                mColaboBottomAdapter.update(mColaboCurationInfo);
            }
        }
    }

    /**
     * Popular-class row: a horizontal tab strip of curations above a ViewPager2 with one page per
     * curation, plus a "more" link that follows the selected curation's scheme URL.
     */
    public class PopClassHolder extends BaseViewHolder {
        public TextView textViewTitle;
        public RecyclerView recyclerViewCategory;
        public ViewPager2 viewPagerBody;
        private List<CurationInfo> mCurationInfoList;
        public View rootView;
        public PopCategoryAdapter mCategoryAdapter;
        public PopClassViewPagerAdapter adapter;
        /**
         * Index of the curation whose page is showing; the more link, its label and bookmark
         * updates all read it.
         */
        public int mSelectIndex = 0;

        public PopClassHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            recyclerViewCategory = itemView.findViewById(R.id.recyclerViewCategory);

            recyclerViewCategory.setLayoutManager(new LinearLayoutManager(mFragment.getActivity(), RecyclerView.HORIZONTAL, false));

            viewPagerBody = itemView.findViewById(R.id.viewPagerBody);
            viewPagerBody.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

            // At construction mCurationInfoList is still null, so this call leaves the label as
            // inflated; it is filled once a page is selected.
            changeBottomMore();
        }

        private void changeBottomMore() {
            TextView textViewClassMore = (TextView) itemView.findViewById(R.id.textViewClassMore);

            if (mCurationInfoList != null) {

                // Label is the selected curation's keyWord followed by a fixed suffix; a null
                // keyWord becomes the text "null" through string concatenation.
                String keyWord = mCurationInfoList.get(mSelectIndex).keyWord + " 더보기";
                textViewClassMore.setText(keyWord);
            }
        }

        @Override
        public void dataBinding(int position) {
            // Null or empty curation lists collapse both rootView's RecyclerView params, margins
            // included, and the item's params; the cast requires rootView to sit directly in the
            // RecyclerView.
            if (mHomeManagerData.get(position).getCurationInfoList() == null || mHomeManagerData.get(position).getCurationInfoList().size() == 0) {
                itemView.setVisibility(View.GONE);
                RecyclerView.LayoutParams newParam = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                newParam.width = 0;
                newParam.height = 0;
                newParam.topMargin = 0;
                newParam.bottomMargin = 0;

                rootView.setLayoutParams(newParam);
                ViewGroup.LayoutParams itemParam = itemView.getLayoutParams();
                itemParam.height = 0;
                itemParam.width = 0;
                itemView.setLayoutParams(itemParam);
                return;
            }

            // Everything below runs once per holder; later binds keep the first list, tabs and
            // pager.
            if (adapter == null) {
                mCurationInfoList = mHomeManagerData.get(position).getCurationInfoList();

                if (mCategoryAdapter == null) {
                    mCategoryAdapter = new PopCategoryAdapter(mFragment, mCurationInfoList);
                    recyclerViewCategory.setAdapter(mCategoryAdapter);
                }
                // Highlights the first tab to match the pager's starting page.
                mCategoryAdapter.setSelectIndex(0);
                // A tab tap sends its index as obj; moving the pager to that page fires
                // onPageSelected, which then updates mSelectIndex, the more label and the tab
                // highlight.
                mCategoryAdapter.setOnItemSelectListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object obj, Object pos) {
                        if (obj == null) return;
                        int selectedIndex = Integer.parseInt(obj.toString());
                        viewPagerBody.setCurrentItem(selectedIndex);

                    }
                });

                adapter = new PopClassViewPagerAdapter(mFragment, mCurationInfoList);
                viewPagerBody.setAdapter(adapter);

                // Keeps mSelectIndex, the label and the tab highlight in step with both swipes and
                // tab taps.
                viewPagerBody.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        mSelectIndex = position;
                        changeBottomMore();

                        if (mCategoryAdapter != null) {
                            mCategoryAdapter.setSelectIndex(position);
                        }
                    }
                });

                // Bookmark taps pass the ItemInfo as value and its index within the current page
                // as pos; values of other types are ignored.
                adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object value, Object pos) {
                        if (value == null) return;

                        if (value instanceof ItemInfo) {
                            ItemInfo itemInfo = (ItemInfo) value;
                            // The request uses the item's own itemType; the callback then sets the
                            // flag on the class or store object under that item.
                            mRequestCommon.requestBookMark(value, itemInfo.itemType, new OnBookmarkChangeListener() {
                                @Override
                                public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                    int index = Integer.parseInt(pos.toString());

                                    if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                                        try {
                                            if (isBookmarked) {
                                                // Writes into the curation shown at callback time,
                                                // at position pos; a missing classInfo or an
                                                // out-of-range index throws, the catch swallows it
                                                // and the refresh below still runs.
                                                mCurationInfoList.get(mSelectIndex).itemInfoList.get(index).classInfo.bookMarked = "Y";
                                                Bundle bundle = new Bundle();
                                                bundle.putString("category", "favorite_class");
                                                Analytics.send(mFragment.getActivity(), value, bundle, "home_add_wishlist");
                                            } else {
                                                mCurationInfoList.get(mSelectIndex).itemInfoList.get(index).classInfo.bookMarked = "N";
                                            }
                                        } catch (Exception e) {

                                        }

                                    } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                                        try {
                                            if (isBookmarked) {
                                                mCurationInfoList.get(mSelectIndex).itemInfoList.get(index).storeItemInfo.bookMarked = "Y";
                                                Bundle bundle = new Bundle();
                                                bundle.putString("category", "favorite_class");
                                                Analytics.send(mFragment.getActivity(), value, bundle, "home_add_wishlist");

                                            } else {
                                                mCurationInfoList.get(mSelectIndex).itemInfoList.get(index).storeItemInfo.bookMarked = "N";
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                    // Hands the whole curation list back so the pager redraws with
                                    // the new flag.
                                    adapter.updateData(mCurationInfoList);
                                }
                            });

                        }
                    }
                });
                adapter.setAnalyticsCategoryName("favorite_class");


                // Registered once with the rest of the setup; it reads the selected curation at
                // tap time.
                itemView.findViewById(R.id.textViewClassMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String schemeUrl = mCurationInfoList.get(mSelectIndex).schemeUrl;
                            String keyWord = mCurationInfoList.get(mSelectIndex).keyWord;

                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("category", "favorite_class");
                                // A keyword equal to a fixed text is logged as "ticket"; otherwise
                                // category2 follows itemType "C" or "S". A null keyWord throws
                                // here and skips only the analytics, because the inner catch
                                // swallows it and navigation still runs.
                                if (keyWord.equalsIgnoreCase("티켓")) {
                                    bundle.putString("category2", "ticket");
                                } else if (mCurationInfoList.get(mSelectIndex).itemType != null && mCurationInfoList.get(mSelectIndex).itemType.equalsIgnoreCase("C")) {
                                    bundle.putString("category2", "class");
                                } else if (mCurationInfoList.get(mSelectIndex).itemType != null && mCurationInfoList.get(mSelectIndex).itemType.equalsIgnoreCase("S")) {
                                    bundle.putString("category2", "store");
                                }

                                Analytics.send(mFragment.getContext(), null, bundle, "home_list_click");
                            } catch (Exception e) {

                            }

                            // URLs containing "classlist" get "&moveMain=N" appended before
                            // parsing, so they must already carry a query string, e.g.
                            // "...classlist?cat=3" becomes "...classlist?cat=3&moveMain=N". A null
                            // schemeUrl throws and the outer catch ends the tap with nothing
                            // opened.
                            if (schemeUrl.contains("classlist")) {
                                schemeUrl += "&moveMain=N";
                                SchemeParser.parseAndRun(mFragment, Uri.parse(schemeUrl));
                            } else {
                                SchemeParser.parseAndRun(mFragment, Uri.parse(schemeUrl));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }

        }
    }

    /**
     * New-class row: a region filter strip above a horizontal class list, plus a more link that
     * opens the whole curation.
     */
    public class HobbyLoadHolder extends BaseViewHolder {
        private RecyclerView recyclerViewRegion;
        private RecyclerView recyclerViewBody;
        private TextView textViewTitle;
        private int mSelectIndex = 0;
        private CurationInfo mCurationInfo;
        private HomeCurationAdapter adapter;
        private RegionHeaderAdapter headerAdapter;
        private ArrayList<Object> mItemInfoList;
        /**
         * Filtered classes currently shown; reused across filter changes, and bookmark callbacks
         * index into it with the adapter position.
         */
        private ArrayList<ClassInfo> mClassInfoList = new ArrayList<>();
        private ItemFilterInfo mItemFilterInfo;
        /**
         * Tallest measured height seen for the body list so far; it only grows.
         */
        private int minHeight;

        public HobbyLoadHolder(View itemView) {
            super(itemView);

            recyclerViewRegion = itemView.findViewById(R.id.recyclerViewRegion);
            recyclerViewBody = itemView.findViewById(R.id.recyclerViewBody);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);

            recyclerViewRegion.setLayoutManager(new LinearLayoutManager(mFragment.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerViewBody.setLayoutManager(new LinearLayoutManager(mFragment.getContext(), RecyclerView.HORIZONTAL, false));
            // Starting floor of 255dp for the body, e.g. 765 px at density 3, raised later by the
            // scroll listener.
            recyclerViewBody.setMinimumHeight(DisplayHelper.pxFromDp(itemView.getContext(), 255));

            itemView.findViewById(R.id.layoutMoreContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs both a bound curation and the header adapter; taps before the first
                    // bind do nothing.
                    if (mCurationInfo == null || headerAdapter == null) return;

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "new_items");

                        Analytics.send(mFragment.getContext(), null, bundle, "home_list_click");
                    } catch (Exception e) {

                    }
                    SingleFragmentActivity.startClassCuration(mFragment.getContext(), mCurationInfo.idx, mCurationInfo.title);
                }
            });
        }

        @Override
        public void dataBinding(int position) {
            if (mHomeManagerData.get(position).getCurationInfo() == null) {
                itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            // Bind-once guard: later binds keep the first curation and its filters.
            if (mCurationInfo != null) return;

            CurationInfo curationInfo = mHomeManagerData.get(position).getCurationInfo();

            mCurationInfo = curationInfo;
            if (mCurationInfo != null && mCurationInfo.title != null) {
                textViewTitle.setText(mCurationInfo.title);
            }

            // Adds a synthetic "all" filter at index 0 of the curation's own filter list, so
            // header index 0 means no region filter and setAdapter treats index 0 as every class;
            // the list must be non-null and support add.
            if (headerAdapter == null) {
                ItemFilterInfo allInfo = new ItemFilterInfo();
                allInfo.title = "전체";
                mCurationInfo.itemFilterInfoList.add(0, allInfo);

                headerAdapter = new RegionHeaderAdapter(mFragment, mCurationInfo.itemFilterInfoList);
                recyclerViewRegion.setAdapter(headerAdapter);

                // A header tap passes the filter index as obj; the body list is rebuilt for that
                // filter and scrolled back to its start.
                headerAdapter.setOnItemSelectListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object obj, Object pos) {
                        mSelectIndex = Integer.parseInt(obj.toString());
                        mItemFilterInfo = mCurationInfo.itemFilterInfoList.get(mSelectIndex);

                        setAdapter();

                        if (adapter != null) {
                            recyclerViewBody.scrollToPosition(0);
                        }
                    }
                });

                setAdapter();
            }
        }

        /**
         * Rebuilds mClassInfoList for the selected filter, then creates or refreshes the body
         * adapter and its analytics bundle.
         */
        private void setAdapter() {


            // Clears in place rather than replacing, so the same list object is kept across filter
            // changes.
            if (mClassInfoList != null && mClassInfoList.size() > 0)
                mClassInfoList.clear();
            // Index 0 is the "all" entry: copy the full classList; a null classList throws here.
            if (mSelectIndex == 0) {
                mClassInfoList.addAll(Arrays.asList(mCurationInfo.classList));
            } else {
                // Otherwise keep classes whose ctprvnCode matches the filter region's code,
                // ignoring case; e.g. with the filter's code "11" only classes carrying "11" stay.
                // A filter without a region or code yields an empty list.
                for (ClassInfo info : mCurationInfo.classList) {
                    RegionInfo regionInfo = mCurationInfo.itemFilterInfoList.get(mSelectIndex).regionInfo;
                    if (regionInfo == null || regionInfo.ctprvnCode == null)
                        continue;

                    if (regionInfo.ctprvnCode.equalsIgnoreCase(info.ctprvnCode)) {
                        mClassInfoList.add(info);
                    }
                }
            }

            // Remembers whether this call created the adapter, so the scroll listener below is
            // added only once.
            boolean isNewAdapter = adapter == null;
            if (adapter == null) {
                // The adapter receives an array snapshot of the filtered list; later changes reach
                // it only through setClassList.
                adapter = new HomeCurationAdapter(mFragment, mClassInfoList.toArray(new ClassInfo[mClassInfoList.size()]), null, false);
                recyclerViewBody.setAdapter(adapter);
            } else {
                adapter.setClassList(mClassInfoList.toArray(new ClassInfo[mClassInfoList.size()]));
            }

            // The analytics bundle is rebuilt on every call so the region title follows the
            // current header selection.
            Bundle bundle = new Bundle();
            bundle.putString("category", "new_items");
            bundle.putString("region", headerAdapter.getRegionTitle());

            adapter.setAnalyticsBundle(bundle);
            adapter.setEventName("home_item_click");

            // Registered only with a new adapter; otherwise each filter change would stack one
            // more listener.
            if (isNewAdapter)
            recyclerViewBody.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Raises the body's minimum height to the tallest height measured at any
                    // scroll-state change, so switching to a filter with fewer or shorter items
                    // does not shrink the row; e.g. after 800 px then 700 px the minimum stays 800
                    // px.
                    int contentHeight = recyclerView.getMeasuredHeight();


                    if (contentHeight != 0 && minHeight < contentHeight) {
                        minHeight = contentHeight;
                        recyclerViewBody.setMinimumHeight(minHeight);
                    }
                }
            });

            // Re-registered on every call; the callback resolves pos against mClassInfoList, the
            // filtered list shown at that moment.
            adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object obj, Object pos) {
                    String itemType = null;
                    // The request type follows the tapped object's runtime class; anything other
                    // than ClassInfo or StoreItemInfo is ignored.
                    if (obj != null && obj instanceof ClassInfo) {
                        itemType = "C";
                    } else if (obj != null && obj instanceof StoreItemInfo) {
                        itemType = "S";
                    }

                    if (itemType == null) return;

                    mRequestCommon.requestBookMark(obj, itemType, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                            try {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {
                                    // Sets the flag on the filtered entry; the entries are the
                                    // same objects as in classList, since the list was filled with
                                    // their references.
                                    mClassInfoList.get(index).bookMarked = "Y";
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "new_items");
                                        bundle.putString("region", headerAdapter.getRegionTitle());
                                        Analytics.send(mFragment.getContext(), mClassInfoList.get(index), bundle, "home_add_wishlist");
                                    } catch (Exception e) {

                                    }
                                } else {
                                    mClassInfoList.get(index).bookMarked = "N";
                                }

                                // Looks up the entry in the full classList with the same idx and
                                // stores the updated object there, so a later filter switch starts
                                // from the changed flag.
                                if (mCurationInfo.classList != null) {

                                    int i = 0;
                                    for (ClassInfo info : mCurationInfo.classList) {
                                        if (mClassInfoList.get(index).idx == info.idx) {
                                            mCurationInfo.classList[i] = mClassInfoList.get(index);
                                            break;
                                        }
                                        i++;
                                    }
                                }

                                // Pushes a fresh array snapshot to the adapter; any parse or index
                                // error in this callback is swallowed by the surrounding catch.
                                adapter.setClassList(mClassInfoList.toArray(new ClassInfo[mClassInfoList.size()]));
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Time-sale row: a title, a running countdown with a looping Lottie icon, a one-column list of
     * class or store items and a more link shown for three or more items.
     */
    public class TimeSaleHolder extends BaseViewHolder {
        private CurationInfo mCurationInfo;
        private RecyclerView mRecyclerViewTimeSale;
        private HomeTimeSaleAdapter mTimeSaleAdapter;
        public LottieAnimationView imageViewIconTime;
        private TextView textViewTimeSale;
        /**
         * Remaining time in milliseconds from the curation, passed to CountDownTimer as its total
         * length; null means no timer is started.
         */
        private Long remindTime = null;
        public CountDownTimer countDownTimer;
        /**
         * Wall-clock time captured when the holder is constructed; each tick subtracts it from the
         * timer's remaining milliseconds.
         */
        private Long startTime = System.currentTimeMillis();
        /**
         * When false, the countdown keeps running but stops writing into the time label; public so
         * outside code can pause the display.
         */
        public boolean isUpdateTime = true;
        private TextView textViewTimeSaleTitle;
        private TextView textViewTimeSaleSubTitle;
        public View rootView;

        public TimeSaleHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            textViewTimeSale = itemView.findViewById(R.id.textViewTime);
            mRecyclerViewTimeSale = itemView.findViewById(R.id.recyclerViewTimeSale);
            imageViewIconTime = itemView.findViewById(R.id.imageViewIconTime);
            textViewTimeSaleTitle = itemView.findViewById(R.id.textViewTimeSaleTitle);
            textViewTimeSaleSubTitle = itemView.findViewById(R.id.textViewTimeSaleSubTitle);
            mRecyclerViewTimeSale.setLayoutManager(new GridLayoutManager(mFragment.getContext(), 1));

            // Loops the Lottie animation between progress 0 and 0.88 of its length, starting as
            // soon as the holder is built.
            imageViewIconTime.loop(true);
            imageViewIconTime.setMinProgress(0);
            imageViewIconTime.setMaxProgress(0.88f);
            imageViewIconTime.playAnimation();

            // Opens the class curation when classList is present, otherwise the store curation
            // when storeItemList is, and logs "home_list_click" with the list id in both cases.
            itemView.findViewById(R.id.layoutTimeSaleMoreContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurationInfo == null) return;

                    Bundle bundle = new Bundle();
                    bundle.putString("category", "time_sale");
                    bundle.putString("list_id", String.valueOf(mCurationInfo.idx));

                    if (StringUtils.isNotNull(mCurationInfo.classList)) {
                        bundle.putString("category2", "class");
                        SingleFragmentActivity.startClassCuration(mFragment.getContext(), mCurationInfo.idx);
                    } else if (StringUtils.isNotNull(mCurationInfo.storeItemList)) {
                        bundle.putString("category2", "store");
                        SingleFragmentActivity.startStoreCuration(mFragment.getContext(), mCurationInfo.idx);
                    }

                    Analytics.send(mFragment.getContext(), null, bundle, "home_list_click");
                }
            });
        }

        @Override
        public void dataBinding(int position) {
            // No curation: collapse both rootView's params, margins included, and the item's
            // params, then stop.
            if (mHomeManagerData.get(position).getCurationInfo() == null) {
                itemView.setVisibility(View.GONE);

                RecyclerView.LayoutParams newParam = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                newParam.width = 0;
                newParam.height = 0;
                newParam.topMargin = 0;
                newParam.bottomMargin = 0;
                rootView.setLayoutParams(newParam);

                ViewGroup.LayoutParams itemParam = itemView.getLayoutParams();
                itemParam.height = 0;
                itemParam.width = 0;
                itemView.setLayoutParams(itemParam);
                return;
            }

            // Bind-once guard: a holder that already has a curation keeps it, along with its timer
            // and adapter.
            if (mCurationInfo != null) return;

            CurationInfo curationInfo = mHomeManagerData.get(position).getCurationInfo();
            mCurationInfo = curationInfo;
            if (mCurationInfo == null) return;

            textViewTimeSaleTitle.setText(curationInfo.title);
            textViewTimeSaleSubTitle.setText(mCurationInfo.subTitle);

            remindTime = mCurationInfo.remainTime;
            // The timer is made once per holder and only when remainTime exists; start() runs it
            // at once with a tick every 1000 ms.
            if (countDownTimer == null && remindTime != null) {
                countDownTimer = new CountDownTimer(remindTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks update the label only while the activity exists and is not
                        // finishing; otherwise the timer is cancelled, onFinish shows zeros and
                        // the Lottie icon is stopped and cleared, so later code must null-check
                        // imageViewIconTime.
                        if (mFragment != null && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                            // The value shown is millisUntilFinished minus startTime; a negative
                            // result cancels the timer and calls onFinish, which writes the zero
                            // label.
                            long currentTime = millisUntilFinished - startTime;
                            if (currentTime < 0) {
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                            } else {
                                // The four constants are 1 000, 60 000, 3 600 000 and 86 400 000
                                // ms in declaration order; each int product fits in an int before
                                // boxing.
                                Long thousand = Long.valueOf(1000);
                                Long sec = Long.valueOf(1000 * 60);
                                Long min = Long.valueOf(1000 * 60 * 60);
                                Long hour = Long.valueOf(1000 * 60 * 60 * 24);

                                // Splits the value into hours, minutes and seconds: 3 725 000 ms
                                // gives 3 725 000 / 3 600 000 = 1 hour, 125 000 / 60 000 = 2
                                // minutes and 5 000 / 1 000 = 5 seconds.
                                Long getHour = currentTime / min;
                                Long getMin = (currentTime % min) / sec;
                                Long getSec = (currentTime % sec) / thousand;

                                // "%02d" pads each part to two digits, so the example reads "01 :
                                // 02 : 05"; hour counts above 99 print with three digits.
                                String formatHour = String.format("%02d", getHour);
                                String formatMin = String.format("%02d", getMin);
                                String formatSec = String.format("%02d", getSec);

                                String time = formatHour + " : " + formatMin + " : " + formatSec;

                                if (isUpdateTime)
                                    textViewTimeSale.setText(time);
                            }
                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                            }

                            if (imageViewIconTime != null) {
                                imageViewIconTime.cancelAnimation();
                                imageViewIconTime = null;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs when the timer ends on its own and when the tick code calls it
                        // directly; it only writes the zero label.
                        textViewTimeSale.setText("00 : 00 : 00");
                    }
                }.start();
            }

            // The more link shows for three or more items: classList is checked first, then
            // storeItemList; if both are null the link keeps its current visibility.
            if (mCurationInfo.classList != null) {
                if (mCurationInfo.classList.length >= 3) {
                    itemView.findViewById(R.id.layoutTimeSaleMoreContainer).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.layoutTimeSaleMoreContainer).setVisibility(View.GONE);
                }
            } else if (mCurationInfo.storeItemList != null) {
                if (mCurationInfo.storeItemList.length >= 3) {
                    itemView.findViewById(R.id.layoutTimeSaleMoreContainer).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.layoutTimeSaleMoreContainer).setVisibility(View.GONE);
                }
            }

            // Adapter created once with both arrays and the curation idx as event id; later binds
            // return before reaching this.
            if (mTimeSaleAdapter == null) {
                mTimeSaleAdapter = new HomeTimeSaleAdapter(mFragment, mCurationInfo.classList, mCurationInfo.storeItemList);
                mRecyclerViewTimeSale.setAdapter(mTimeSaleAdapter);
                mTimeSaleAdapter.setEventId(mCurationInfo.idx);

                mTimeSaleAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object value, Object pos) {
                        // Request type comes from which array the curation carries, classList
                        // first; with neither array nothing is sent.
                        String itemType = null;
                        if (mCurationInfo != null && mCurationInfo.classList != null) {
                            itemType = "C";
                        } else if (mCurationInfo != null && mCurationInfo.storeItemList != null) {
                            itemType = "S";
                        }

                        if (itemType == null) return;

                        // Copied into a variable that is never reassigned so the anonymous
                        // callback can capture it; itemType is reassigned above and so cannot be
                        // captured.
                        String finalItemType = itemType;
                        mRequestCommon.requestBookMark(value, itemType, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                try {
                                    int index = Integer.parseInt(pos.toString());
                                    if (finalItemType != null && finalItemType.equalsIgnoreCase("C")) {
                                        // Sets the flag on the tapped element, pos parsed as its
                                        // array index, and hands the same array back so the
                                        // adapter redraws it.
                                        mCurationInfo.classList[index].bookMarked = isBookmarked ? "Y" : "N";
                                        mTimeSaleAdapter.setClassList(mCurationInfo.classList);
                                    } else if (finalItemType != null && finalItemType.equalsIgnoreCase("S")) {
                                        mCurationInfo.storeItemList[index].bookMarked = isBookmarked ? "Y" : "N";
                                        mTimeSaleAdapter.setStoreList(mCurationInfo.storeItemList);
                                    }
                                    // Additions only: logs "home_add_wishlist" with the list id
                                    // and the changed item; errors from parsing, indexing or
                                    // logging are swallowed by the catch below.
                                    if (isBookmarked) {

                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "time_sale");
                                        bundle.putString("list_id", String.valueOf(mCurationInfo.idx));

                                        if (finalItemType != null && finalItemType.equalsIgnoreCase("C")) {
                                            bundle.putString("category2", "class");
                                            Analytics.send(mFragment.getContext(), mCurationInfo.classList[index], bundle, "home_add_wishlist");
                                        } else if (finalItemType != null && finalItemType.equalsIgnoreCase("S")) {
                                            bundle.putString("category2", "store");
                                            Analytics.send(mFragment.getContext(), mCurationInfo.storeItemList[index], bundle, "home_add_wishlist");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                });


            }
        }
    }

    /**
     * Author row whose binding only calls the base class's two empty helpers; it also has a helper
     * that writes the current author's tags into a label.
     */
    public class PreimiumAuthorHolder extends BaseViewHolder {
        private AuthorCircleAdapter adapter;
        private CircleViewPager circleViewPager;
        private List<AuthorInfo> mAuthorInfoList;
        private TextView textViewTag;
        private ImageView imageViewTop30Badge;
        private LinearLayout layoutAuthorContainer;
        private TextView textViewAuthorName;
        private TextView textViewTopRanking;
        private LinearLayout rootView;

        private int mDivide;
        private int mCurrentPosition;
        private int listSize = 30;
        private int VIEW_PAGER_MAX_SIZE = 840;

        public PreimiumAuthorHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
        }


        @Override
        public void dataBinding(int position) {
            // Reads no section data; what happens to the row is left to BaseViewHolder's empty()
            // and empty(itemView).
            super.empty();
            super.empty(itemView);
        }

        /**
         * Joins the tags of the author at mCurrentPosition modulo mDivide with single spaces, e.g.
         * position 7 with mDivide 3 picks index 1, and tags ["a","b","c"] become "a b c"; a null
         * tag list leaves the label unchanged, an empty one sets it to empty text.
         */
        private void setTagInfo() {
            AuthorInfo authorInfo = mAuthorInfoList.get(mCurrentPosition % mDivide);
            List<String> tags = authorInfo.categoryTagList;

            if (tags == null) return;

            String allTag = "";

            for (int i = 0; i < tags.size(); i++) {
                if (i == tags.size() - 1) {
                    allTag += tags.get(i);
                } else {
                    String tag = tags.get(i) + " ";
                    allTag += tag;
                }
            }

            textViewTag.setText(allTag);
        }
    }

    /**
     * Interest curation row: an overlapping row of profile avatars, rotating when there are more
     * than five, above a two-column grid of items and a more link.
     */
    public class BestCurationHolder extends BaseViewHolder {
        private TypeM4Adapter adapter;
        private ArrayList<Object> mItemInfoList;
        private CurationInfo mInterestCuration;
        private HorizontalScrollView mScrollView;
        public RecyclerView recyclerView;
        private LinearLayout layoutProfileContainer;
        private List<String> profileList;
        /**
         * Avatars are 28dp with a right margin of minus 5dp, so each overlaps its neighbour; at
         * density 3 that is 84 px with a -15 px margin. Both are computed when the holder is
         * constructed.
         */
        int imageSize = DisplayHelper.pxFromDp(mFragment.getActivity(), 28);
        int rightMargin = -DisplayHelper.pxFromDp(mFragment.getActivity(), 5);
        /**
         * curSize counts avatars placed and then serves as the index of the next profile to show;
         * maxSize is the profile count.
         */
        private int curSize, maxSize;

        public BestCurationHolder(View itemView) {
            super(itemView);
            mScrollView = itemView.findViewById(R.id.scrollView);
            layoutProfileContainer = itemView.findViewById(R.id.layoutProfileContainer);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(mFragment.getActivity(), 2));

            itemView.findViewById(R.id.layoutMoreContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a bound curation; unless Const.isAppErrorCheck reports true it opens
                    // the class curation, then sends two list-click analytics events whose
                    // failures are swallowed.
                    if (mInterestCuration == null) return;

                    if (!Const.isAppErrorCheck(mFragment)) {
                        Context context = mFragment.getContext();

                        SingleFragmentActivity.startClassCuration(context, mInterestCuration.idx);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "interest_class");

                            Analytics.send(context, null, bundle, "home_list_click");
                            Analytics.sendAppsFlyerListView(context, "interest_class");
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }

        @Override
        public void dataBinding(int position) {
            // Stored before the check, so a later empty curation also replaces the field.
            mInterestCuration = mHomeManagerData.get(position).getCurationInfo();
            // Null curation or no items: collapse the row and stop.
            if (mInterestCuration == null || mInterestCuration.itemInfoList == null || mInterestCuration.itemInfoList.size() == 0) {
                itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }


            // The first bind builds everything: five or fewer profiles, or none, give a fixed row;
            // more than five start the rotating row.
            if (adapter == null) {
                if (mInterestCuration.profileImageList == null || mInterestCuration.profileImageList.size() <= 5) {
                    if (mInterestCuration.profileImageList != null)
                        profileList = mInterestCuration.profileImageList;
                    setDefaultList();
                } else {
                    if (mInterestCuration.profileImageList != null)
                        profileList = mInterestCuration.profileImageList;
                    setAutoProfile();
                }


                // A new ArrayList copies only references, so flag changes on its items also show
                // in the curation's own itemInfoList, while the list itself belongs to this
                // holder.
                if (mInterestCuration != null)
                    mItemInfoList = new ArrayList<>(mInterestCuration.itemInfoList);

                adapter = new TypeM4Adapter(mFragment, mItemInfoList);
                adapter.setTitleVisible(false);
                adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object value, Object pos) {
                        // pos is the grid index; the element there must be an ItemInfo or the cast
                        // throws, and a null element stops the request.
                        int index = Integer.parseInt(pos.toString());

                        ItemInfo info = (ItemInfo) mItemInfoList.get(index);
                        if (info == null)
                            return;

                        mRequestCommon.requestBookMark(value, info.itemType, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                // Re-reads the element at callback time and sets the flag on its
                                // classInfo or storeItemInfo, whichever matches itemType and is
                                // present.
                                ItemInfo itemInfo = (ItemInfo) mItemInfoList.get(index);

                                if (isBookmarked) {
                                    if (StringUtils.isItemTypeClass(itemInfo.itemType) && itemInfo.classInfo != null) {
                                        itemInfo.classInfo.bookMarked = "Y";
                                    } else if (StringUtils.isItemTypeStore(itemInfo.itemType) && itemInfo.storeItemInfo != null) {
                                        itemInfo.storeItemInfo.bookMarked = "Y";
                                    }

                                    // Additions are logged with the whole ItemInfo; removals are
                                    // not logged.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "interest_class");
                                    Analytics.send(mFragment.getContext(), itemInfo, bundle, "home_add_wishlist");
                                } else {
                                    if (StringUtils.isItemTypeClass(itemInfo.itemType) && itemInfo.classInfo != null) {
                                        itemInfo.classInfo.bookMarked = "N";
                                    } else if (StringUtils.isItemTypeStore(itemInfo.itemType) && itemInfo.storeItemInfo != null) {
                                        itemInfo.storeItemInfo.bookMarked = "N";
                                    }
                                }
                                mItemInfoList.set(index, itemInfo);

                                // Refreshes the grid from the holder's own list.
                                adapter.updateData(mItemInfoList);
                            }
                        });
                    }
                });

                adapter.setAnalyticsCategoryName("interest_class");
                recyclerView.setAdapter(adapter);

            } else {
                // Later binds leave the list as built and, when the row rotates, only requeue the
                // next avatar step 3 s out.
                if (handlerAuto != null && profileList != null && profileList.size() > 5) {
                    handlerAuto.removeMessages(0);
                    handlerAuto.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }


        /**
         * Adds one 28dp avatar per profile URL, in order, to the container; curSize ends equal to
         * the profile count. Called only on the first bind.
         */
        private void setDefaultList() {
            if (profileList == null) return;
            int maxSize = profileList.size();
            Context context = mFragment.getContext();
            for (int i = 0; i < maxSize; i++) {
                CircleImageView imageView = new CircleImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.rightMargin = rightMargin;
                imageView.setLayoutParams(params);

                GlideWrapper.LoadImage(context, profileList.get(i), imageView);
                layoutProfileContainer.addView(imageView);
                curSize++;
            }
        }

        // Shows five profile images first, then rotates one new image in every three seconds
        private void setAutoProfile() {
            // An empty container marks the first call: profiles 0 to 4 are added, leaving curSize
            // at 5; otherwise the call performs one rotation step.
            if (profileList != null) {
                maxSize = profileList.size();
                if (layoutProfileContainer.getChildCount() == 0) {
                    Context context = mFragment.getContext();
                    for (int i = 0; i < 5; i++) {
                        CircleImageView imageView = new CircleImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.width = imageSize;
                        params.height = imageSize;
                        params.rightMargin = rightMargin;
                        imageView.setLayoutParams(params);

                        GlideWrapper.LoadImage(context, profileList.get(i), imageView);
                        layoutProfileContainer.addView(imageView);
                        curSize++;
                    }
                    handlerAuto.sendEmptyMessageDelayed(0, 3000);
                } else {
                    // Advances before loading and wraps at the profile count: with seven profiles
                    // the steps show index 6, then 0, 1, 2 and so on.
                    curSize++;
                    if (curSize >= maxSize) {
                        curSize = 0;
                    }

                    Context context = mFragment.getContext();

                    CircleImageView imageView = new CircleImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.width = imageSize;
                    params.height = imageSize;
                    params.rightMargin = rightMargin;
                    imageView.setLayoutParams(params);

                    GlideWrapper.LoadImage(context, profileList.get(curSize), imageView);

                    // Turns off parent-hierarchy animation so the add and remove animate inside
                    // this container only; the container must already have a LayoutTransition, or
                    // getLayoutTransition() returns null and this line throws.
                    LayoutTransition layoutTransition = layoutProfileContainer.getLayoutTransition();
                    layoutProfileContainer.getLayoutTransition().setAnimateParentHierarchy(false);
                    layoutProfileContainer.setLayoutTransition(layoutTransition);
                    // Drops the avatar at index 4 and inserts the new one at index 0, so the row
                    // shifts right by one; removeViewAt needs at least five children.
                    try {
                        layoutProfileContainer.removeViewAt(4);
                        layoutProfileContainer.addView(imageView, 0);
                    } catch (Exception e) {
                        handlerAuto.removeMessages(0);
                    }

                    handlerAuto.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }

        /**
         * Main-looper handler for the rotation; it runs one step per message while the activity
         * exists, is not finishing and the home fragment is visible, and clears the queue
         * otherwise.
         */
        public Handler handlerAuto = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mFragment != null && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                    HomeMainFragment homeMainFragment = (HomeMainFragment) mFragment;
                    if (homeMainFragment == null || !homeMainFragment.mbUserVisible) {
                        this.removeMessages(0);
                        return;
                    }
                    // Clears any other queued step first so only the one setAutoProfile posts
                    // stays pending.
                    this.removeMessages(0);
                    setAutoProfile();
                } else {
                    this.removeMessages(0);
                }
            }
        };
    }

    /**
     * Second banner pager, set up once per holder, with no auto-paging; pages come from a
     * HomeTopBannerPagerAdapter over an array copy of the banners.
     */
    public class DefaultBannerHolder extends BaseViewHolder {
        private HomeTopBannerPagerAdapter adapter;
        private ViewPager mViewPager;
        private List<BannerInfo> mBannerInfosList;
        private ConstraintLayout rootView;

        public DefaultBannerHolder(View itemView) {
            super(itemView);
            mViewPager = itemView.findViewById(R.id.viewPager);
            rootView = itemView.findViewById(R.id.rootView);
        }

        @Override
        public void dataBinding(int position) {
            // Null or empty banners collapse both rootView's RecyclerView params, margins
            // included, and the item's params.
            if (mHomeManagerData.get(position).getBannerInfoList() == null || mHomeManagerData.get(position).getBannerInfoList().size() == 0) {
                itemView.setVisibility(View.GONE);

                RecyclerView.LayoutParams newParam = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                newParam.width = 0;
                newParam.height = 0;
                newParam.topMargin = 0;
                newParam.bottomMargin = 0;
                rootView.setLayoutParams(newParam);

                ViewGroup.LayoutParams itemParam = itemView.getLayoutParams();
                itemParam.height = 0;
                itemParam.width = 0;
                itemView.setLayoutParams(itemParam);
                return;
            }

            // Setup runs only while the adapter is missing, so later binds keep the first banner
            // list.
            if (adapter == null) {
                mBannerInfosList = mHomeManagerData.get(position).getBannerInfoList();

                // Row-based id, e.g. 15003 at position 3, following the top banner pager's scheme.
                mViewPager.setId(15000 + position);
                adapter = new HomeTopBannerPagerAdapter(mFragment.getChildFragmentManager(), mBannerInfosList.toArray(new BannerInfo[mBannerInfosList.size()]));
                // Tags the pages' analytics content type for this row.
                adapter.setFirebaseContentType("home_line_banner");
                mViewPager.setAdapter(adapter);
            }
        }
    }

    /**
     * Horizontal list of class categories whose adapter is created on the first bind and given
     * each later list.
     */
    public class SomssiKitHolder extends BaseViewHolder {
        private RecyclerView recyclerViewCategoryBest;
        private CategoryBestAdapter adapter;
        private List<ClassCategoryInfo> mClassCategoryInfoList;

        public SomssiKitHolder(View itemView) {
            super(itemView);

            recyclerViewCategoryBest = itemView.findViewById(R.id.recyclerViewCategoryBest);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewCategoryBest.setLayoutManager(layoutManager);
        }

        @Override
        public void dataBinding(int position) {
            // A null list collapses the row; an empty list is still passed on to the adapter.
            if (mHomeManagerData.get(position).getClassCategoryInfoList() == null) {
                itemView.setVisibility(View.GONE);

                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            List<ClassCategoryInfo> categoryInfoList = mHomeManagerData.get(position).getClassCategoryInfoList();
            mClassCategoryInfoList = categoryInfoList;
            if (adapter == null) {
                adapter = new CategoryBestAdapter(mFragment, categoryInfoList);
                recyclerViewCategoryBest.setAdapter(adapter);
            } else {
                adapter.updateData(categoryInfoList);
            }
        }
    }

    /**
     * Notice banner: an image and text driven by NotiBannerInfo, a tap that follows its url, and
     * an app-review prompt with two answer buttons that rewrites the banner in place.
     */
    public class NotiBannerHolder extends BaseViewHolder {
        public RelativeLayout rootView;
        public RelativeLayout layoutBannerContainer;
        public ImageView imageViewTag;
        private NotiBannerInfo mNotiBannerInfo;
        public TextView textViewTag;
        public TextView textViewNickName;
        public ImageView imageViewBackground;
        /**
         * True when a review answer was already saved in preferences; drawBanner uses it to turn a
         * review prompt straight into the thank-you banner.
         */
        boolean isReviewNotice = false;
        /**
         * Height state for handlerHeight: each message adds mAddHeight (10dp) until mMaxHeight
         * (106dp); mbAnimLayout turns true once the top is reached or the row is collapsed.
         */
        public int mBannerHeight = 0;
        public int mMaxHeight = 0;
        public int mAddHeight = 0;
        public boolean mbAnimLayout = false;
        /**
         * Makes dataBinding a one-time operation for this holder.
         */
        private boolean isDrawBody = false;

        public NotiBannerHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            layoutBannerContainer = itemView.findViewById(R.id.layoutBannerContainer);
            textViewNickName = itemView.findViewById(R.id.textViewNickName);
            imageViewBackground = itemView.findViewById(R.id.imageViewBackground);

            // At density 3 these are 30 px and 318 px.
            mAddHeight = DisplayHelper.pxFromDp(mFragment.getActivity(), 10);
            mMaxHeight = DisplayHelper.pxFromDp(mFragment.getActivity(), 106);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps until a banner with a url is bound, and while
                    // Const.isAppErrorCheck reports true.
                    if (mNotiBannerInfo == null || mNotiBannerInfo.url == null)
                        return;
                    if (Const.isAppErrorCheck(mFragment)) {
                        return;
                    }
                    final Activity activity = mFragment.getActivity();
                    if (activity == null) return;

                    String notiUrl = mNotiBannerInfo.url;

                    // "-2" opens the feedback channel, "-1" the store review
                    if (notiUrl != null && notiUrl.equalsIgnoreCase("-2")) {
                        if (activity != null)
                            ShareHelper.moveToKakaoPlus(activity);
                    } else if (notiUrl != null && notiUrl.equalsIgnoreCase("-1")) {
                        if (activity != null) {
                            // This handler is passed to Const.showAppReview; when it receives a
                            // message it opens the store page for this app's package name through
                            // BrowserUtil.
                            Handler handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    BrowserUtil.openBrowser(activity, "market://details?id=" + activity.getPackageName());
                                }
                            };
                            Const.showAppReview(activity, handler);
                        }
                    } else {
                        if (activity != null) {
                            try {
                                // Logs "home_notification_click" with the banner's fbCategory; a
                                // failure here does not stop the navigation below.
                                Bundle bundle = new Bundle();
                                bundle.putString("category", mNotiBannerInfo.fbCategory);

                                Analytics.send(activity, null, bundle, "home_notification_click");
                            } catch (Exception e) {

                            }


                            // Same "classlist" rule as the popular-class link: "&moveMain=N" is
                            // appended, so the url must already have a query string; here the
                            // activity, not the fragment, is passed to SchemeParser.
                            if (notiUrl.contains("classlist")) {
                                notiUrl += "&moveMain=N";
                                SchemeParser.parseAndRun(mFragment.getActivity(), Uri.parse(notiUrl));
                            } else {
                                SchemeParser.parseAndRun(mFragment.getActivity(), Uri.parse(notiUrl));
                            }
                        }
                    }

                }
            });

            itemView.findViewById(R.id.imageViewGood).setOnClickListener(mIsReviewClickListener);
            itemView.findViewById(R.id.imageViewHate).setOnClickListener(mIsReviewClickListener);
        }

        /**
         * Handles the two answer buttons: each rewrites the bound banner's text, colours and url,
         * saves that a review answer was given, and redraws.
         */
        private View.OnClickListener mIsReviewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the first section rather than this holder's position, so it relies on the
                // notice being section 0; the object edited below is mNotiBannerInfo from the
                // bind.
                if (mHomeManagerData.get(0).getNotiBannerInfo() == null) {
                    return;
                }

                if (Const.isAppErrorCheck(mFragment)) {
                    return;
                }

                Context context = mFragment.getContext();
                if (context == null) return;
                int viewId = v.getId();


                if (viewId == R.id.imageViewGood) {

                    // A positive answer turns the banner into a thank-you with the store-review
                    // action, url "-1".
                    mNotiBannerInfo.isAppReview = false;
                    mNotiBannerInfo.title = "감사합니다\n앱스토어에 칭찬을 남겨주세요!";
                    mNotiBannerInfo.bgColorCode = "fff6f6";
                    mNotiBannerInfo.btnTitle = "칭찬남기기";
                    mNotiBannerInfo.btnBGColorCode = "ff5862";
                    mNotiBannerInfo.btnColorCode = "ffffff";
                    mNotiBannerInfo.url = "-1";

                    // Saved so later binds skip the prompt and show the thank-you banner directly.
                    Pref.save(context, "KEY_BOOL_IS_REVIEW_BANNER", true);
                    drawBanner();
                } else if (viewId == R.id.imageViewHate) {
                    // A negative answer turns it into a request for feedback with url "-2".
                    mNotiBannerInfo.isAppReview = false;
                    mNotiBannerInfo.title = "노력하는 예시공방이 되겠습니다.\n어떤점이 불편했는지 알려주세요!";
                    mNotiBannerInfo.bgColorCode = "f5f5f5";
                    mNotiBannerInfo.btnTitle = "의견남기기";
                    mNotiBannerInfo.btnBGColorCode = "ff5862";
                    mNotiBannerInfo.btnColorCode = "ffffff";
                    mNotiBannerInfo.url = "-2";

                    Pref.save(context, "KEY_BOOL_IS_REVIEW_BANNER", true);
                    drawBanner();
                }
            }
        };

        /**
         * Grows rootView by mAddHeight per message, with no delay between messages, until it
         * reaches mMaxHeight; from 0 it takes 11 messages (10 steps reach 100dp, the 11th hits
         * 110dp and is clamped to 106dp). Errors such as params of another type are swallowed.
         */
        private Handler handlerHeight = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    RecyclerView.LayoutParams newParam = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                    newParam.height += mAddHeight;
                    if (newParam.height >= mMaxHeight) {
                        newParam.height = mMaxHeight;
                        handlerHeight.removeMessages(0);
                        mbAnimLayout = true;
                    } else {
                        handlerHeight.sendEmptyMessage(0);
                    }
                    newParam.bottomMargin = 0;
                    rootView.setLayoutParams(newParam);
                } catch (Exception e) {

                }

            }
        };

        /**
         * Animates the banner container's scale back to 1.0 on both axes over 150 ms.
         */
        private Handler handlerBanner = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                layoutBannerContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
            }
        };

        @Override
        public void dataBinding(int position) {
            // A holder draws its notice once; rebinding does nothing.
            if (isDrawBody)
                return;

            // No notice: mark the height animation done and shrink the row to nothing, padding and
            // margins included.
            if (mHomeManagerData.get(position).getNotiBannerInfo() == null) {
                mbAnimLayout = true;
                rootView.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                RecyclerView.LayoutParams newParam = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                newParam.width = 0;
                newParam.height = 0;
                newParam.topMargin = 0;
                newParam.bottomMargin = 0;
                rootView.setPadding(0, 0, 0, 0);
                rootView.setLayoutParams(newParam);

                ViewGroup.LayoutParams itemParam = itemView.getLayoutParams();
                itemParam.height = 0;
                itemParam.width = 0;
                itemView.setLayoutParams(itemParam);
                return;
            }

            mNotiBannerInfo = mHomeManagerData.get(position).getNotiBannerInfo();

            // The preference read and drawing are skipped when Const.isAppErrorCheck reports true
            // or there is no context; isDrawBody is set either way.
            if (!Const.isAppErrorCheck(mFragment)) {
                Context context = mFragment.getContext();
                if (context != null) {
                    isReviewNotice = (boolean) Pref.load(context, "KEY_BOOL_IS_REVIEW_BANNER");
                    drawBanner();
                }
            }
            isDrawBody = true;
        }

        /**
         * Forces the light background code, then picks one of three states: an unanswered review
         * prompt shows the two answer buttons; an already answered prompt is rewritten to the
         * thank-you banner and drawn again; anything else shows the right arrow.
         */
        private void drawBanner() {
            if (mNotiBannerInfo != null) {
                mNotiBannerInfo.bgColorCode = "f8f8f8";
                if (!isReviewNotice && mNotiBannerInfo.isAppReview) {
                    itemView.findViewById(R.id.layoutReplyContainer).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.imageViewRightArrow).setVisibility(View.GONE);
                } else {
                    if (isReviewNotice && mNotiBannerInfo.isAppReview) {
                        mNotiBannerInfo.isAppReview = false;

                        mNotiBannerInfo.title = "감사합니다\n앱스토어에 칭찬을 남겨주세요!";
                        mNotiBannerInfo.bgColorCode = "fff6f6";
                        mNotiBannerInfo.btnTitle = "칭찬남기기";
                        mNotiBannerInfo.btnBGColorCode = "ff5862";
                        mNotiBannerInfo.btnColorCode = "ffffff";
                        mNotiBannerInfo.url = "-1";

                        // Saves the flag again and clears isReviewNotice; since isAppReview is now
                        // false, the recursive call takes the arrow branch and the recursion ends.
                        Pref.save(mFragment.getActivity(), "KEY_BOOL_IS_REVIEW_BANNER", true);

                        isReviewNotice = false;
                        drawBanner();
                        return;
                    }

                    itemView.findViewById(R.id.layoutReplyContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.imageViewRightArrow).setVisibility(View.VISIBLE);

                }

                // The colour code is six hex digits without "#", e.g. "f8f8f8" becomes opaque
                // 0xFFF8F8F8; an invalid code makes Color.parseColor throw. Clipping to the
                // outline keeps the image inside the background drawable's outline.
                if (mNotiBannerInfo.bgColorCode != null) {
                    GradientDrawable gd = (GradientDrawable) mFragment.getActivity().getDrawable(R.drawable.shape_image_radius_5);
                    gd.setColor(Color.parseColor("#" + mNotiBannerInfo.bgColorCode));

                    imageViewBackground.setBackground(gd);
                    imageViewBackground.setClipToOutline(true);
                }
                if (mNotiBannerInfo.title != null) {
                    textViewNickName.setText(mNotiBannerInfo.title);
                }

                // Title colour is applied only when given; otherwise the layout's colour stays.
                if (mNotiBannerInfo.titleColorCode != null) {
                    textViewNickName.setTextColor(Color.parseColor("#" + mNotiBannerInfo.titleColorCode));
                }
            }
        }
    }

    /**
     * Horizontal list of hobby-place cards, built once per holder with an extra card placed in
     * front of the section's cards.
     */
    public class FavoriteCategoryHolder extends BaseViewHolder {
        private HobbyLocationAdapter adapter;
        private List<HobbyPlaceCardInfo> mHobbyPlaceCardInfoList;
        private RecyclerView recyclerView;

        public FavoriteCategoryHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        @Override
        public void dataBinding(int position) {
            if (mHomeManagerData.get(position).getHobbyPlaceCardInfoList() == null) {
                itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            // Bind-once guard on the stored list.
            if (mHobbyPlaceCardInfoList != null) return;

            if (adapter == null) {
                mHobbyPlaceCardInfoList = mHomeManagerData.get(position).getHobbyPlaceCardInfoList();

                // First card stands for the user's own neighbourhood
                HobbyPlaceCardInfo info = new HobbyPlaceCardInfo();
                info.placeTitle = "내주변";
                info.isUserInterestPlace = true;
                // Inserts into the section's own list, the same object mHobbyPlaceCardInfoList
                // holds, so the adapter sees the extra card at index 0; the list must support add.
                mHomeManagerData.get(position).getHobbyPlaceCardInfoList().add(0, info);

                adapter = new HobbyLocationAdapter(mFragment, mHobbyPlaceCardInfoList);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Recently viewed row: a header of curations and a horizontal body for the selected one; each
     * bind resets the selection to the first curation.
     */
    public class RecentlyHobbyHolder extends BaseViewHolder {
        public RecyclerView recyclerViewCategory;
        public RecyclerView recyclerViewBody;
        private int pageCount = 1;
        private int maxCount = 1;
        private int remind = 0;
        /**
         * Page size of 6 items, the divisor setListSize uses.
         */
        private int unit = 6;
        private List<CurationInfo> mCurationList;
        private ArrayList<ItemInfo> objectList;
        public HomeRecentBodyAdapter adapter;
        private HomeRecentHobbyHeaderAdapter mHomeRecentHobbyHeaderAdapter;
        private int mSelectIndex = 0;
        private int minHeight;

        public RecentlyHobbyHolder(View itemView) {
            super(itemView);
            recyclerViewCategory = itemView.findViewById(R.id.recyclerViewCategory);
            recyclerViewBody = itemView.findViewById(R.id.recyclerViewBody);

            recyclerViewCategory.setLayoutManager(new LinearLayoutManager(mFragment.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerViewBody.setLayoutManager(new LinearLayoutManager(mFragment.getContext(), RecyclerView.HORIZONTAL, false));
        }

        @Override
        public void dataBinding(int position) {
            if (mHomeManagerData.get(position).getCurationInfoList() == null || mHomeManagerData.get(position).getCurationInfoList().size() == 0) {
                itemView.setVisibility(View.GONE);

                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            // Unlike the bind-once holders, this takes the current list on every bind and rebuilds
            // header and body from it.
            mCurationList = mHomeManagerData.get(position).getCurationInfoList();
            mSelectIndex = 0;

            // On rebinds the header scrolls back to its first tab to match the reset selection.
            if (mHomeRecentHobbyHeaderAdapter != null) {
                recyclerViewCategory.scrollToPosition(0);
            }

            setHeaderAdapter();
            setAdapter();

            // Registered after setAdapter, which makes sure the adapter exists; replaced on each
            // bind.
            adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object obj, Object pos) {
                    if (obj != null && obj instanceof ClassInfo) {
                        ClassInfo classInfo = (ClassInfo) obj;

                        // Class items are always requested as "C"; the callback edits the selected
                        // curation's classList at pos.
                        mRequestCommon.requestBookMark(obj, "C", new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {
                                    mCurationList.get(mSelectIndex).classList[index].bookMarked = "Y";

                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "recent_view");

                                    // The first card logs "home_add_wishlist" and every later card
                                    // "home_recommend_add_wishlist".
                                    if (index == 0) {
                                        Analytics.send(mFragment.getActivity(), classInfo, bundle, "home_add_wishlist");
                                    } else {
                                        Analytics.send(mFragment.getActivity(), classInfo, bundle, "home_recommend_add_wishlist");
                                    }
                                } else {
                                    mCurationList.get(mSelectIndex).classList[index].bookMarked = "N";
                                }
                                // Refreshes the body with the curation selected at callback time.
                                adapter.updateData(mCurationList.get(mSelectIndex));
                            }
                        });
                    } else if (obj != null && obj instanceof StoreItemInfo) {
                        StoreItemInfo storeItemInfo = (StoreItemInfo) obj;

                        // Store items follow the same flow with "S" and storeItemList.
                        mRequestCommon.requestBookMark(obj, "S", new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {
                                    mCurationList.get(mSelectIndex).storeItemList[index].bookMarked = "Y";

                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "recent_view");

                                    if (index == 0) {
                                        Analytics.send(mFragment.getActivity(), storeItemInfo, bundle, "home_add_wishlist");
                                    } else {
                                        Analytics.send(mFragment.getActivity(), storeItemInfo, bundle, "home_recommend_add_wishlist");
                                    }
                                } else {
                                    mCurationList.get(mSelectIndex).storeItemList[index].bookMarked = "N";
                                }
                                adapter.updateData(mCurationList.get(mSelectIndex));
                            }
                        });
                    }
                }
            });
        }

        /**
         * Header adapter created once and given each new list later; the selected index and click
         * listener are set on every call.
         */
        private void setHeaderAdapter() {
            if (mHomeRecentHobbyHeaderAdapter == null) {
                mHomeRecentHobbyHeaderAdapter = new HomeRecentHobbyHeaderAdapter(mFragment, mCurationList);
                recyclerViewCategory.setAdapter(mHomeRecentHobbyHeaderAdapter);
            } else {
                mHomeRecentHobbyHeaderAdapter.updateData(mCurationList);
            }
            mHomeRecentHobbyHeaderAdapter.setSelectIndex(mSelectIndex);
            mHomeRecentHobbyHeaderAdapter.setOnItemClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object obj, Object pos) {
                    // A header tap passes the curation index as obj; the body then shows that
                    // curation.
                    mSelectIndex = Integer.parseInt(obj.toString());
                    setAdapter();
                }
            });
        }

        private void setListSize() {


            if (objectList != null && objectList.size() != 0) {
                objectList.clear();
            }

            int size = 0;
            maxCount = size / unit;
            remind = size % unit;

            if (remind != 0) {
                maxCount += 1;
            }
        }

        /**
         * Creates the body adapter with the selected curation on first use; later calls swap its
         * data and scroll back to the first card.
         */
        private void setAdapter() {
            if (adapter == null) {
                adapter = new HomeRecentBodyAdapter(mFragment, mCurationList.get(mSelectIndex));
                recyclerViewBody.setAdapter(adapter);
            } else {
                adapter.setUpdateData(mCurationList.get(mSelectIndex));
                recyclerViewBody.scrollToPosition(0);

            }
        }
    }

    /**
     * Pick row: a keyword strip with one keyword per curation, a two-column grid of the selected
     * curation's items and a bottom link opening that curation.
     */
    public class BenefitHolder extends BaseViewHolder {
        private List<CurationInfo> mCurationInfoList;
        private RecyclerView recyclerViewKeyword;
        private RecyclerView recyclerViewBody;
        private TextView textViewKeyword;
        private TextView textViewTitle;
        private TextView textViewSubTitle;
        private ArrayList<String> mKeywordList = new ArrayList<>();
        private KeyWordAdapter mKeyWordAdapter;
        private TypeM4Adapter adapter;
        /**
         * List given to the grid adapter; drawBodyView refills it in place, and bookmark callbacks
         * replace it with a fresh list.
         */
        private ArrayList<Object> objectList = new ArrayList<>();
        /**
         * Index of the selected curation; it is kept across binds.
         */
        private int mSelectedIndex = 0;
        private LinearLayout layoutBottomContainer;

        public BenefitHolder(View itemView) {
            super(itemView);

            recyclerViewKeyword = itemView.findViewById(R.id.recyclerViewKeyword);
            recyclerViewBody = itemView.findViewById(R.id.recyclerViewBody);
            textViewKeyword = itemView.findViewById(R.id.textViewKeyword);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle);
            layoutBottomContainer = itemView.findViewById(R.id.layoutBottomContainer);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mFragment.getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewKeyword.setLayoutManager(linearLayoutManager);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(mFragment.getActivity(), 2);
            recyclerViewBody.setLayoutManager(gridLayoutManager);

            // Opens the selected curation as a store ("S") or class ("C") curation and logs the
            // click; any exception, such as a tap before the first bind, is swallowed.
            layoutBottomContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "md_pick");

                        if (mCurationInfoList.get(mSelectedIndex).itemType != null && mCurationInfoList.get(mSelectedIndex).itemType.equalsIgnoreCase("S")) {
                            bundle.putString("category2", "store");
                            SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), mCurationInfoList.get(mSelectedIndex).idx);
                        } else if (mCurationInfoList.get(mSelectedIndex).itemType != null && mCurationInfoList.get(mSelectedIndex).itemType.equalsIgnoreCase("C")) {
                            bundle.putString("category2", "class");
                            SingleFragmentActivity.startClassCuration(mFragment.getActivity(), mCurationInfoList.get(mSelectedIndex).idx);

                        }
                        bundle.putString("list_id", String.valueOf(mCurationInfoList.get(mSelectedIndex).idx));
                        Analytics.send(itemView.getContext(), null, bundle, "home_list_click");
                    } catch (Exception e) {

                    }

                }
            });
        }

        @Override
        public void dataBinding(int position) {
            if (mHomeManagerData.get(position).getCurationInfoList() == null) {
                itemView.setVisibility(View.GONE);

                ViewGroup.LayoutParams newParam = itemView.getLayoutParams();
                newParam.height = 0;
                newParam.width = 0;
                itemView.setLayoutParams(newParam);
                return;
            }

            List<CurationInfo> curationList = mHomeManagerData.get(position).getCurationInfoList();

            mCurationInfoList = curationList;

            // Rebuilt in order on every bind, so keyword index n refers to curation n; a null
            // keyWord is added as null.
            mKeywordList.clear();
            for (int i = 0, max = curationList.size(); i < max; i++) {
                String keyword = curationList.get(i).keyWord;
                mKeywordList.add(keyword);
            }

            if (mKeyWordAdapter == null) {
                mKeyWordAdapter = new KeyWordAdapter(mFragment, mKeywordList);
                recyclerViewKeyword.setAdapter(mKeyWordAdapter);
            } else {
                mKeyWordAdapter.updateData(mKeywordList);
            }

            // The listener receives the keyword index and redraws the grid for that curation.
            mKeyWordAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object data) {
                    int pos = Integer.parseInt(data.toString());
                    mSelectedIndex = pos;

                    drawBodyView();
                    drawKeyWordMoreText();
                }
            });

            drawBodyView();
            drawKeyWordMoreText();
        }

        /**
         * Fills objectList from the selected curation with the first non-null source:
         * itemInfoList, then classList, then storeItemList; with none the grid goes empty.
         */
        private void drawBodyView() {

            if (objectList != null && objectList.size() > 0) {
                objectList.clear();
            }

            if (mCurationInfoList.get(mSelectedIndex).itemInfoList != null) {
                objectList.addAll(mCurationInfoList.get(mSelectedIndex).itemInfoList);
            } else if (mCurationInfoList.get(mSelectedIndex).classList != null) {
                objectList.addAll(Arrays.asList(mCurationInfoList.get(mSelectedIndex).classList));
            } else if (mCurationInfoList.get(mSelectedIndex).storeItemList != null) {
                objectList.addAll(Arrays.asList(mCurationInfoList.get(mSelectedIndex).storeItemList));
            }

            // Adapter created once with objectList; later draws pass the list through updateData.
            if (adapter == null) {
                adapter = new TypeM4Adapter(mFragment, objectList);
                recyclerViewBody.setAdapter(adapter);
            } else {
                adapter.updateData(objectList);
            }
            // Analytics tags are refreshed on every draw, including the selected curation's idx.
            adapter.setAnalyticsCategoryName("md_pick");
            adapter.setEventListId(mCurationInfoList.get(mSelectedIndex).idx);

            // Re-registered on every draw; the request type follows the tapped object's class,
            // ClassInfo as "C" and StoreItemInfo as "S".
            adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object obj, Object pos) {
                    if (obj instanceof ClassInfo) {
                        mRequestCommon.requestBookMark(obj, "C", new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {
                                    // pos indexes the selected curation's classList at callback
                                    // time; an addition is logged with the list id, a removal only
                                    // sets the flag to "N".
                                    mCurationInfoList.get(mSelectedIndex).classList[index].bookMarked = "Y";

                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "md_pick");
                                        bundle.putString("category2", "class");
                                        bundle.putString("list_id", String.valueOf(mCurationInfoList.get(mSelectedIndex).idx));

                                        Analytics.send(mFragment.getActivity(), obj, bundle, "home_add_wishlist");
                                    } catch (Exception e) {
                                    }

                                } else {
                                    mCurationInfoList.get(mSelectedIndex).classList[index].bookMarked = "N";
                                }

                                // objectList is replaced with a new list built from the array, and
                                // that list is what the adapter and later drawBodyView calls use.
                                objectList = new ArrayList<>(Arrays.asList(mCurationInfoList.get(mSelectedIndex).classList));
                                adapter.updateData(objectList);
                            }
                        });
                    } else if (obj instanceof StoreItemInfo) {
                        mRequestCommon.requestBookMark(obj, "S", new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String errorMsg) {
                                int index = Integer.parseInt(pos.toString());

                                if (isBookmarked) {
                                    // Store items follow the same steps with storeItemList.
                                    mCurationInfoList.get(mSelectedIndex).storeItemList[index].bookMarked = "Y";

                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "md_pick");
                                        bundle.putString("category2", "store");
                                        bundle.putString("list_id", String.valueOf(mCurationInfoList.get(mSelectedIndex).idx));

                                        Analytics.send(mFragment.getActivity(), obj, bundle, "home_add_wishlist");
                                    } catch (Exception e) {

                                    }

                                } else {
                                    mCurationInfoList.get(mSelectedIndex).storeItemList[index].bookMarked = "N";
                                }


                                objectList = new ArrayList<>(Arrays.asList(mCurationInfoList.get(mSelectedIndex).storeItemList));
                                adapter.updateData(objectList);
                            }
                        });
                    }
                }
            });
        }

        private void drawKeyWordMoreText() {

        }
    }

}
