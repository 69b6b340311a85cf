/*
 * Bottom-sheet dialog for choosing coupons for one CouponSortData entry, the one at listIndex: at
 * most one coupon from the hold array and at most one from the dup array. The constructor stores
 * the arrays and lists without copying, seeds each coupon's isSelected flag from that entry, and
 * builds one RecyclerView with hold rows first and dup rows after them. Row clicks write straight
 * into the shared flags and entries. A coupon already applied to another entry is moved only after
 * a two-button confirmation popup. The apply button reads the flags, rebuilds the list of selected
 * coupons from every entry, calls the listener and dismisses.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponSortData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Construction runs in a fixed order: the show listener is registered, the window background and
 * system bars are styled, the content view is set, and only then are views looked up and listeners
 * attached.
 */
public class CouponSelectBottomPopup extends BottomSheetDialog {

    /**
     * Host fragment; its activity supplies the dialog context, the adapter's inflater and the
     * confirmation popup's context, so it must be attached to an activity when this dialog is
     * built.
     */
    private Fragment mFragment;
    /**
     * Coupons offered for the hold slot; each element's isSelected flag is the live selection that
     * the apply button reads. When null, no hold rows are shown.
     */
    private CouponInfo[] mHoldCouponInfo;
    /**
     * Coupons offered for the dup slot, with the same flag rule as the hold array; their rows
     * follow all hold rows in the list.
     */
    private CouponInfo[] mDupCouponInfo;

    private CoupontSelectedAdapter mCoupontSelectedAdapter;
    private OnCompleteListenerParam mOnItemClickListener;

    /**
     * Display state of the not-use row under the hold list; picking any hold coupon resets it to
     * false.
     */
    private boolean mbNotUseSimpleCoupon = false;
    /**
     * Display state of the not-use row under the dup list; picking any dup coupon resets it to
     * false.
     */
    private boolean mbNotUseMultiCoupon = false;

    /**
     * Entries the caller is choosing coupons for. The entry at mListIndex is edited directly, and
     * a confirmed transfer also releases the slot of the other entry that held the coupon.
     */
    private ArrayList<CouponSortData> mSelectCouponList;
    /**
     * Coupons currently selected across all entries; each row compares its coupon's idx against
     * this list to decide whether it is used elsewhere. Apply rebuilds it from mSelectCouponList.
     */
    private ArrayList<CouponInfo> mUseAllCouponList;

    /**
     * Must be a valid index into mSelectCouponList, because initData and every click handler call
     * get(mListIndex).
     */
    private int mListIndex = -1;    //현재 선택한 아이템의 인덱스
    /**
     * Index in mHoldCouponInfo of the hold coupon the entry already had when the dialog opened, or
     * -1; a confirmed transfer moves it to the transferred row. The row at this index is not
     * labelled as used even though its coupon appears in mUseAllCouponList.
     */
    private int mHoldFirstIndex = -1;
    /**
     * Index of the chosen hold coupon as set by initData, confirmed transfers and the not-use row;
     * -1 when none is chosen.
     */
    private int mHoldSelectIndex = -1;
    /**
     * Dup counterpart of mHoldFirstIndex; apply uses it to remove the entry's opening dup coupon
     * when the dup slot is left empty.
     */
    private int mDupFirstIndex = -1;
    /**
     * Dup counterpart of mHoldSelectIndex; the dup row click also compares against it to tell a
     * second click on the chosen row, which deselects, from a new pick.
     */
    private int mDupSelectIndex = -1;

    public CouponSelectBottomPopup(Fragment fragment, CouponInfo[] holdCouponInfo, CouponInfo[] dupCouponInfo, ArrayList<CouponSortData> selectCouponList, ArrayList<CouponInfo> useAllCouponList, int listIndex) {
        super(fragment.getActivity());
        mFragment = fragment;
        mHoldCouponInfo = holdCouponInfo;
        mDupCouponInfo = dupCouponInfo;
        mUseAllCouponList = useAllCouponList;
        mSelectCouponList = selectCouponList;
        mListIndex = listIndex;

        // Only registers the show listener here; the sheet is expanded later, when the dialog is
        // actually shown.
        expandView();

        // Transparent base background; setTheme and onCreate can replace it with the layered
        // drawable from setWhiteNavigationBar.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setTheme();

        // The content must be in place before initView and setListener, because both look up views
        // by id in it.
        setContentView(R.layout.dialog_coupon_select_layout);

        // Building the adapter runs initData, so the flags and the first and select indices are
        // seeded before any row binds.
        initView();
        setListener();
    }

    /**
     * The listener receives mSelectCouponList and the rebuilt selected-coupon list when apply is
     * pressed; without one, apply only dismisses.
     */
    public void setOnCouponSelectListemner(OnCompleteListenerParam listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every API level, so the white navigation-bar layer is installed even where
        // setTheme took the black-bar branch.
        setWhiteNavigationBar(this);
    }

    private void initView() {
        // Hold and dup rows share this single list; the adapter chooses each row's type from its
        // position.
        RecyclerView recyclerView = findViewById(R.id.recyclerViewCouponSelect);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        mCoupontSelectedAdapter = new CoupontSelectedAdapter(mFragment);
        recyclerView.setAdapter(mCoupontSelectedAdapter);
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The selection is read from the isSelected flags rather than from row views, so it
        // reflects every click since the dialog opened.
        findViewById(R.id.btnCouponApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int holdSelectedIndex = -1;
                int dupSelectedIndex = -1;

                CouponInfo holdSelectedCoupon = null, dupSelectedCoupon = null;

                // Takes the first flagged coupon in each array; a null array or no flag leaves
                // that slot's index at -1.
                if (mHoldCouponInfo != null) {
                    for (int i = 0; i < mHoldCouponInfo.length; i++) {
                        if (mHoldCouponInfo[i].isSelected) {
                            holdSelectedIndex = i;
                            holdSelectedCoupon = mHoldCouponInfo[i];
                            break;
                        }
                    }
                }
                if (mDupCouponInfo != null) {
                    for (int i = 0; i < mDupCouponInfo.length; i++) {
                        if (mDupCouponInfo[i].isSelected) {
                            dupSelectedIndex = i;
                            dupSelectedCoupon = mDupCouponInfo[i];
                            break;
                        }
                    }
                }

                //保유쿠폰 선택하지 않은 경우
                if (holdSelectedIndex == -1) {
                    if (mHoldFirstIndex != -1) {    //기존에 사용가능 쿠폰이 선택되어있었던 경우
                        mUseAllCouponList.remove(mHoldCouponInfo[mHoldFirstIndex]);
                    }
                } else {
                    // A flagged hold coupon with a tracked select index is added to the used list
                    // before the rebuild below.
                    if (mHoldSelectIndex != -1) {
                        mUseAllCouponList.add(mHoldCouponInfo[mHoldSelectIndex]);
                    }
                }

                //중복쿠폰 선택하지 않은 경우
                if (dupSelectedIndex == -1) {
                    if (mDupFirstIndex != -1) {    //기존에 사용가능 쿠폰이 선택되어있었던 경우
                        mUseAllCouponList.remove(mDupCouponInfo[mDupFirstIndex]);
                    }
                } else {
                    // Same rule for the dup slot: with a tracked select index, the dup coupon at
                    // that index is added.
                    if (mDupSelectIndex != -1) {
                        mUseAllCouponList.add(mDupCouponInfo[mDupSelectIndex]);
                    }
                }

                // Keyed by idx, so coupons that share an idx collapse to the one put last.
                HashMap<Object, CouponInfo> tempMap = new HashMap<Object, CouponInfo>();
                for (CouponInfo couponInfo : mUseAllCouponList) {
                    tempMap.put(couponInfo.idx, couponInfo);
                }

                //선택한 쿠폰 리스트 갱신
                if (mUseAllCouponList != null && mUseAllCouponList.size() > 0) {
                    mUseAllCouponList.clear();
                    mUseAllCouponList = new ArrayList<>();
                }

                //전체 리스트 갱신
                for (CouponSortData data : mSelectCouponList) {
                    if (data.isHoldCouponSelected) {
                        mUseAllCouponList.add(data.holdCouponInfo);
                    }
                    if (data.isDupCouponSelected) {
                        mUseAllCouponList.add(data.dupCouponInfo);
                    }
                }

                // The listener gets the same mSelectCouponList object that the click handlers
                // edited in place.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onComplete(mSelectCouponList, mUseAllCouponList);
                }
                dismiss();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void setTheme() {
        // On API 30 and up, the window draws behind a transparent navigation bar with dark icons,
        // and a white layer is placed under the bar. Below that level, the light-icon flag is
        // cleared and the bar is painted black, so its icons stay light on a dark bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);
        } else {
            // Clears only the light-navigation bit and keeps every other visibility flag already
            // set on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    // 아랫쪽 네비게이션바 처리
    private void setWhiteNavigationBar(Dialog dialog) {
        // A window can be absent before the dialog is created; in that case nothing is changed.
        Window window = dialog.getWindow();
        if (window != null) {
            // The display height from getMetrics marks where the white layer begins. With
            // heightPixels 2000, the white rectangle is inset 2000 px from the top, so the window
            // area above that line shows only the first layer.
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The first layer has no color set and spans the window behind the sheet.
            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            // Layer order matters: index 1, the white rectangle, is the one inset below.
            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // setLayerInsetTop needs API 23; below it the white layer is not inset and covers the
            // whole window background.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }

    private void expandView() {
        // For BottomSheet
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the Material container that wraps the content. It is
                // looked up in the show listener because it is present once the dialog is shown.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // The sheet opens fully expanded. With skipCollapsed it goes straight from
                // expanded to hidden, and setDraggable(false) stops drag gestures, so the close
                // and apply buttons, or the dialog's own cancel handling, close it.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);

                BottomSheetBehavior.from(bottomSheet).setDraggable(false);
            }
        });


    }

    private void showDupCoupon(OnCompleteListener listener) {
        // The popup needs an activity context, taken from the host fragment.
        CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
        String description = "해당 쿠폰은 다른 작품에 적용중입니다.\n해제 후 이 작품에 쿠폰을 적용할까요? ";
        popup.setDescription(description);
        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        popup.setGravity(Gravity.LEFT);
        // The caller's listener, which holds the coupon transfer, is handed to the popup, so the
        // transfer runs from the popup's completion callback and not here.
        popup.setOnComeplteListener(listener);
        popup.show();
    }

    /**
     * Positions 0 to hold length minus 1 are hold rows and the rest are dup rows. For example, 3
     * hold and 2 dup coupons give 5 rows: positions 0 to 2 are hold rows, and positions 3 and 4
     * are dup rows with realPos 0 and 1.
     */
    private class CoupontSelectedAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;
        private Fragment mFragment;

        private static final int VIEW_BODY_SIMPLE = 1;
        private static final int VIEW_BODY_MULTI = 2;

        public CoupontSelectedAdapter(Fragment fragment) {
            mFragment = fragment;
            mInflater = LayoutInflater.from(fragment.getActivity());
            initData();
        }

        /**
         * Seeds flags from the edited entry. A hold coupon whose idx equals the entry's selected
         * holdCouponInfo.idx is flagged, and both hold indices point at it. Every other coupon is
         * unflagged, which clears flags left from an earlier opening. If several coupons share
         * that idx, all are flagged and the indices keep the last one.
         */
        private void initData() {
            //기존에 작품별 쿠폰이 선택된 상태로 들어온 경우 선택 상태를 갱신해준다
            if (mHoldCouponInfo != null) {
                for (int idx = 0; idx < mHoldCouponInfo.length; idx++) {
                    if (mSelectCouponList.get(mListIndex).holdCouponInfo != null
                            && mSelectCouponList.get(mListIndex).isHoldCouponSelected
                            && mSelectCouponList.get(mListIndex).holdCouponInfo.idx == mHoldCouponInfo[idx].idx) {
                        mHoldCouponInfo[idx].isSelected = true;
                        mHoldSelectIndex = idx;
                        mHoldFirstIndex = idx;
                    } else {
                        mHoldCouponInfo[idx].isSelected = false;
                    }
                }
            }

            // Same seeding for the dup array against the entry's selected dupCouponInfo; with no
            // selected dup on the entry, every dup flag is cleared and both dup indices stay -1.
            if (mDupCouponInfo != null) {
                for (int idx = 0; idx < mDupCouponInfo.length; idx++) {
                    if (mSelectCouponList.get(mListIndex).dupCouponInfo != null
                            && mSelectCouponList.get(mListIndex).isDupCouponSelected
                            && mSelectCouponList.get(mListIndex).dupCouponInfo.idx == mDupCouponInfo[idx].idx) {
                        mDupCouponInfo[idx].isSelected = true;
                        mDupSelectIndex = idx;
                        mDupFirstIndex = idx;
                    } else {
                        mDupCouponInfo[idx].isSelected = false;
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than VIEW_BODY_SIMPLE inflates the dup layout.
            if (viewType == VIEW_BODY_SIMPLE) {
                return new SimpleSalesHolder(mInflater.inflate(R.layout.item_cart_coupon_select_simple_body, parent, false));
            } else {
                return new MultiSalesHolder(mInflater.inflate(R.layout.item_cart_coupon_select_multi_body, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Hold rows come first, so position indexes mHoldCouponInfo directly.
            if (holder instanceof SimpleSalesHolder) {
                boolean isSelected = mHoldCouponInfo[position].isSelected;
                if (isSelected) {
                    ((SimpleSalesHolder) holder).imageViewSimpleSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                } else {
                    ((SimpleSalesHolder) holder).imageViewSimpleSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                }
                ((SimpleSalesHolder) holder).layoutCouponSimpleSelectContainer.setSelected(isSelected);

                //마지막 포지션에서 쿠폰사용 안함 바디 노출
                if (position == mHoldCouponInfo.length - 1) {
                    ((SimpleSalesHolder)holder).layoutSimpleNotUseCouponContainer.setVisibility(View.VISIBLE);
                    // The checkbox exists in every hold row, but only the last row shows it, so
                    // the not-use state appears once, under the last hold coupon.
                    boolean isNotUse = mbNotUseSimpleCoupon;
                    ((SimpleSalesHolder)holder).layoutSimpleNotUseCouponContainer.setSelected(isNotUse);
                    ((SimpleSalesHolder) holder).checkboxNotUseCoupon.setChecked(isNotUse);
                } else {
                    ((SimpleSalesHolder)holder).layoutSimpleNotUseCouponContainer.setVisibility(View.GONE);
                }

                ((SimpleSalesHolder) holder).textViewSimplePriceText.setText(mHoldCouponInfo[position].priceText);
                ((SimpleSalesHolder) holder).textViewSimpleTitle.setText(mHoldCouponInfo[position].title);
                ((SimpleSalesHolder) holder).textViewSimpleSubTitle.setText(mHoldCouponInfo[position].option);
                ((SimpleSalesHolder) holder).textViewSimplePeriod.setText(mHoldCouponInfo[position].period);

                // isUsed means this coupon's idx is in mUseAllCouponList, and isFirst means this
                // row is the entry's opening coupon. The label shows only when used and not first.
                // With idx 7 listed, row 1 and mHoldFirstIndex 0, the tag is "true:false" and the
                // label is visible.
                boolean isUsed = false;
                boolean isFirst = false;

                if (mHoldFirstIndex == position) {
                    isFirst = true;
                }

                for (int i = 0; i < mUseAllCouponList.size(); i++) {
                    if (mHoldCouponInfo[position].idx == mUseAllCouponList.get(i).idx) {
                        isUsed = true;
                        break;
                    }
                }

                ((SimpleSalesHolder) holder).layoutSimpleSaleContainer.setTag(isUsed + ":" + isFirst);

                // The tag string set above is what the click handler splits on ':', so it must
                // keep the "isUsed:isFirst" form.
                if (isUsed) {
                    if (isFirst) {
                        ((SimpleSalesHolder) holder).textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);
                    } else {
                        ((SimpleSalesHolder) holder).textViewAlreadyUsedCoupon.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((SimpleSalesHolder) holder).textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof MultiSalesHolder) {
                // Dup rows are offset by the hold count; realPos 0 is the first dup row and the
                // only one that shows the dup section header.
                int realPos = position - ((mHoldCouponInfo != null) ? mHoldCouponInfo.length : 0);
                if (realPos == 0) {
                    ((MultiSalesHolder) holder).layoutDupTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    ((MultiSalesHolder) holder).layoutDupTitleContainer.setVisibility(View.GONE);
                }

                // realPos is always inside mDupCouponInfo, because getItemViewType gives the dup
                // type only within the dup range.
                boolean isSelected = mDupCouponInfo[realPos].isSelected;
                if (isSelected) {
                    ((MultiSalesHolder) holder).imageViewMultiSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                } else {
                    ((MultiSalesHolder) holder).imageViewMultiSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                }
                ((MultiSalesHolder) holder).layoutCouponMultiSelectContainer.setSelected(isSelected);

                //마지막 포지션에서 쿠폰사용 안함 바디 노출
                if (realPos == mDupCouponInfo.length - 1) {
                    ((MultiSalesHolder)holder).layoutMultiNotUseCouponContainer.setVisibility(View.VISIBLE);
                    // Only the last dup row shows the not-use row, and its check state comes from
                    // mbNotUseMultiCoupon.
                    boolean isNotUse = mbNotUseMultiCoupon;
                    ((MultiSalesHolder)holder).layoutMultiNotUseCouponContainer.setSelected(isNotUse);
                    ((MultiSalesHolder) holder).checkboxNotUseCoupon.setChecked(isNotUse);
                } else {
                    ((MultiSalesHolder)holder).layoutMultiNotUseCouponContainer.setVisibility(View.GONE);
                }

                ((MultiSalesHolder) holder).textViewMultiPriceText.setText(mDupCouponInfo[realPos].priceText);
                ((MultiSalesHolder) holder).textViewMultiTitle.setText(mDupCouponInfo[realPos].title);
                ((MultiSalesHolder) holder).textViewMultiSubTitle.setText(mDupCouponInfo[realPos].option);
                ((MultiSalesHolder) holder).textViewMultiPeriod.setText(mDupCouponInfo[realPos].period);

                // Same used-elsewhere rule as hold rows, with mDupFirstIndex marking the entry's
                // opening dup coupon.
                boolean isUsed = false;
                boolean isFirst = false;

                if (mDupFirstIndex == realPos) {
                    isFirst = true;
                }

                for (int i = 0; i < mUseAllCouponList.size(); i++) {
                    if (mDupCouponInfo[realPos].idx == mUseAllCouponList.get(i).idx) {
                        isUsed = true;
                        break;
                    }
                }

                ((MultiSalesHolder) holder).layoutMultiSaleContainer.setTag(isUsed + ":" + isFirst);

                if (isUsed) {
                    if (isFirst) {
                        ((MultiSalesHolder) holder).textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);
                    } else {
                        ((MultiSalesHolder) holder).textViewAlreadyUsedCoupon.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((MultiSalesHolder) holder).textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null array contributes zero rows.
            int itemCount = 0;
            itemCount += (mHoldCouponInfo != null) ? mHoldCouponInfo.length : 0;
            itemCount += (mDupCouponInfo != null) ? mDupCouponInfo.length : 0;
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions beyond both ranges fall back to the base type, which is neither constant
            // and would be built as a dup holder.
            int simpler = (mHoldCouponInfo != null) ? mHoldCouponInfo.length : 0;
            int multi = (mDupCouponInfo != null) ? mDupCouponInfo.length : 0;

            if (position < simpler + 0) {
                return VIEW_BODY_SIMPLE;
            }

            if (position < simpler + multi + 0) {
                return VIEW_BODY_MULTI;
            }
            return super.getItemViewType(position);
        }

        /**
         * Holds one hold-coupon row. Its click handlers edit the outer arrays, indices and the
         * edited entry, then rebind the whole list.
         */
        private class SimpleSalesHolder extends RecyclerView.ViewHolder {
            public TextView textViewSimpleTitle, textViewSimpleSubTitle, textViewSimplePeriod, textViewSimplePriceText;
            public ConstraintLayout layoutCouponSimpleSelectContainer;
            public LinearLayout layoutSimpleSaleContainer;
            public ImageView imageViewSimpleSaleCheck;
            public LinearLayout layoutSimpleNotUseCouponContainer;
            public CheckedTextView checkboxNotUseCoupon;
            public TextView textViewAlreadyUsedCoupon;

            public SimpleSalesHolder(View v) {
                super(v);

                textViewSimpleTitle = v.findViewById(R.id.textViewSimpleTitle);
                textViewSimpleSubTitle = v.findViewById(R.id.textViewSimpleSubTitle);
                textViewSimplePeriod = v.findViewById(R.id.textViewSimplePeriod);
                textViewSimplePriceText = v.findViewById(R.id.textViewSimplePriceText);
                layoutCouponSimpleSelectContainer = v.findViewById(R.id.layoutCouponSimpleSelectContainer);
                layoutSimpleSaleContainer = v.findViewById(R.id.layoutSimpleSaleContainer);
                imageViewSimpleSaleCheck = v.findViewById(R.id.imageViewSimpleSaleCheck);
                layoutSimpleNotUseCouponContainer = v.findViewById(R.id.layoutSimpleNotUseCouponContainer);
                checkboxNotUseCoupon = v.findViewById(R.id.checkboxNotUseCoupon);
                textViewAlreadyUsedCoupon = v.findViewById(R.id.textViewAlreadyUsedCoupon);

                //쿠폰사용안함
                Drawable drawable = mFragment.getActivity().getResources().getDrawable(R.drawable.selector_all_checkbox);
                // setCompoundDrawables uses the drawable's bounds as given, so the 24 dp square
                // must be set before the call for the icon to be sized.
                final int drawableSize = DisplayHelper.pxFromDp(mFragment.getContext(), 24f);
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                checkboxNotUseCoupon.setCompoundDrawables(drawable, null, null, null);

                // Toggles the hold not-use flag and clears every hold selection, both the flags
                // and the edited entry's flag. mHoldFirstIndex is left as is, so apply still sees
                // that the entry had a coupon and removes it from the used list.
                layoutSimpleNotUseCouponContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < mHoldCouponInfo.length; i++) {
                            mHoldCouponInfo[i].isSelected = false;
                        }
                        mbNotUseSimpleCoupon = !mbNotUseSimpleCoupon;
                        checkboxNotUseCoupon.setChecked(mbNotUseSimpleCoupon);

                        mHoldSelectIndex = -1;  //-1로 초기화
                        mSelectCouponList.get(mListIndex).isHoldCouponSelected = false;

                        notifyDataSetChanged();
                    }
                });

                layoutSimpleSaleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hold rows come first, so the adapter position is the index into
                        // mHoldCouponInfo.
                        int position = getAdapterPosition();

                        //다른 쿠폰에 등록된 쿠폰이라면 팝업 노출
                        String[] tag = view.getTag().toString().split(":");

                        // The tag is the "isUsed:isFirst" string written at bind; Boolean.valueOf
                        // gives true only for "true", ignoring case.
                        Boolean isUsed = Boolean.valueOf(tag[0]);
                        Boolean isFirst = Boolean.valueOf(tag[1]);

                        // A coupon used by another entry needs confirmation first; the entry's own
                        // opening coupon, or an unused one, is selected directly.
                        if (isUsed != null && isUsed && !isFirst) {
                            showDupCoupon(new OnCompleteListener() {
                                @Override
                                public void onComplete() {

                                    // Clears every hold flag before the transfer, so only the
                                    // moved coupon ends up flagged.
                                    for (int i = 0; i < mHoldCouponInfo.length; i++) {
                                        mHoldCouponInfo[i].isSelected = false;
                                    }

                                    // idx follows the position of data so the matching row can be
                                    // changed through get(idx). The first row holding this coupon,
                                    // either as its selected hold coupon or as its selected dup coupon,
                                    // loses it. This row takes it, and the first and select
                                    // indices move to it so it stops showing as used. Only that
                                    // first match is released.
                                    int idx = 0;
                                    for (CouponSortData data : mSelectCouponList) {
                                        if (data.holdCouponInfo != null && data.isHoldCouponSelected && data.holdCouponInfo.idx == mHoldCouponInfo[position].idx) {
                                            //구매글에 적용되어 있는 단일 쿠폰 해제
                                            mSelectCouponList.get(idx).isHoldCouponSelected = false;

                                            //선택된 글의 단일쿠폰 변경
                                            mSelectCouponList.get(mListIndex).isHoldCouponSelected = true;
                                            // Stores the array's own CouponInfo object on the
                                            // entry, so the entry and the row share one isSelected
                                            // flag.
                                            mSelectCouponList.get(mListIndex).holdCouponInfo = mHoldCouponInfo[position];
                                            mSelectCouponList.get(mListIndex).holdCouponInfo.isSelected = true;

                                            mHoldCouponInfo[position].isSelected = true;
                                            mHoldFirstIndex = position;
                                            mHoldSelectIndex = position;
                                            notifyDataSetChanged();
                                            break;
                                        } else if (data.dupCouponInfo != null && data.isDupCouponSelected && data.dupCouponInfo.idx == mHoldCouponInfo[position].idx) {
                                            //구매글에 적용되어있는 전체적용 중복쿠폰 해제
                                            mSelectCouponList.get(idx).isDupCouponSelected = false;

                                            //선택된 글의 단일쿠폰 변경
                                            mSelectCouponList.get(mListIndex).isHoldCouponSelected = true;
                                            // In this branch the coupon was another entry's dup
                                            // coupon; that slot is released and the coupon becomes
                                            // this entry's hold coupon.
                                            mSelectCouponList.get(mListIndex).holdCouponInfo = mHoldCouponInfo[position];
                                            mSelectCouponList.get(mListIndex).holdCouponInfo.isSelected = true;

                                            mHoldCouponInfo[position].isSelected = true;
                                            mHoldFirstIndex = position;
                                            mHoldSelectIndex = position;
                                            notifyDataSetChanged();
                                            break;
                                        }
                                        idx++;
                                    }
                                    // Runs whether or not an entry matched; when none matched, the
                                    // flags stay cleared and no rebind is requested here.
                                    textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            //다른쿠폰에 등록되지 않았다면 선택
                            for (int i = 0; i < mHoldCouponInfo.length; i++) {
                                // Clears every hold flag, so at most one hold coupon is flagged
                                // after this click.
                                mHoldCouponInfo[i].isSelected = false;
                            }

                            if (mHoldCouponInfo[position].isSelected) {
                                mHoldCouponInfo[position].isSelected = false;
                                mSelectCouponList.get(mListIndex).isHoldCouponSelected = false;
                            } else {
                                // Records the picked coupon on the edited entry. mUseAllCouponList
                                // is not changed, so other rows' used labels only move after
                                // apply.
                                mHoldCouponInfo[position].isSelected = true;
                                mSelectCouponList.get(mListIndex).holdCouponInfo = mHoldCouponInfo[position];
                                mSelectCouponList.get(mListIndex).isHoldCouponSelected = true;
                            }
                            textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);

                            //하나를 선택한 경우 쿠폰 사용안함 체크를 해제해준다
                            mbNotUseSimpleCoupon = false;
                            checkboxNotUseCoupon.setChecked(false);

                            // A full rebind refreshes check marks, the not-use row and every row's
                            // tag together.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * Holds one dup-coupon row and, in the first dup row, the section header with the dup
         * count.
         */
        private class MultiSalesHolder extends RecyclerView.ViewHolder {
            public TextView textViewMultiTitle, textViewMultiSubTitle, textViewMultiPeriod, textViewMultiPriceText;
            public ConstraintLayout layoutCouponMultiSelectContainer;
            public ImageView imageViewMultiSaleCheck;
            public LinearLayout layoutMultiNotUseCouponContainer;
            public CheckedTextView checkboxNotUseCoupon;
            public TextView textViewCouponDupCount;
            public LinearLayout layoutDupTitleContainer;
            public TextView textViewAlreadyUsedCoupon;

            public LinearLayout layoutMultiSaleContainer;

            public MultiSalesHolder(View v) {
                super(v);

                layoutCouponMultiSelectContainer = v.findViewById(R.id.layoutCouponMultiSelectContainer);
                textViewMultiTitle = v.findViewById(R.id.textViewMultiTitle);
                textViewMultiSubTitle = v.findViewById(R.id.textViewMultiSubTitle);
                textViewMultiPeriod = v.findViewById(R.id.textViewMultiPeriod);
                textViewMultiPriceText = v.findViewById(R.id.textViewMultiPriceText);
                textViewAlreadyUsedCoupon = v.findViewById(R.id.textViewAlreadyUsedCoupon);

                imageViewMultiSaleCheck = v.findViewById(R.id.imageViewMultiSaleCheck);
                textViewCouponDupCount = v.findViewById(R.id.textViewCouponDupCount);
                layoutMultiNotUseCouponContainer = v.findViewById(R.id.layoutMultiNotUseCouponContainer);
                layoutMultiSaleContainer = v.findViewById(R.id.layoutMultiSaleContainer);
                layoutDupTitleContainer = v.findViewById(R.id.layoutDupTitleContainer);
                checkboxNotUseCoupon = v.findViewById(R.id.checkboxNotUseCoupon);

                //쿠폰사용안함
                Drawable drawable = mFragment.getActivity().getResources().getDrawable(R.drawable.selector_all_checkbox);
                final int drawableSize = DisplayHelper.pxFromDp(mFragment.getContext(), 24f);
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                checkboxNotUseCoupon.setCompoundDrawables(drawable, null, null, null);

                // The count is the dup array's length; this holder is only built when that array
                // has at least one element.
                textViewCouponDupCount.setText("중복 할인 쿠폰 " + mDupCouponInfo.length + "장");

                layoutMultiSaleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Subtracts the hold row count to index mDupCouponInfo; position 4 with 3
                        // hold coupons is dup index 1.
                        int position = getAdapterPosition() - ((mHoldCouponInfo != null) ? mHoldCouponInfo.length : 0);
                        //다른 쿠폰에 등록된 쿠폰이라면 팝업 노출
                        String[] tag = view.getTag().toString().split(":");

                        Boolean isUsed = Boolean.valueOf(tag[0]);
                        Boolean isFirst = Boolean.valueOf(tag[1]);

                        // Same confirmation rule as hold rows: only a coupon used elsewhere and
                        // not the entry's opening dup coupon asks first.
                        if (isUsed != null && isUsed && !isFirst) {
                            showDupCoupon(new OnCompleteListener() {
                                @Override
                                public void onComplete() {

                                    for (int i = 0; i < mDupCouponInfo.length; i++) {
                                        mDupCouponInfo[i].isSelected = false;
                                    }

                                    int idx = 0;
                                    // Walks entries in order, with idx tracking the position. The
                                    // first entry whose selected dup or hold coupon has this idx
                                    // loses that slot, and the edited entry takes the coupon as
                                    // its dup coupon.
                                    for (CouponSortData data : mSelectCouponList) {
                                        if (data.dupCouponInfo != null && data.isDupCouponSelected && data.dupCouponInfo.idx == mDupCouponInfo[position].idx) {
                                            //구매글에 적용되어 있는 중복쿠폰 해제
                                            mSelectCouponList.get(idx).isDupCouponSelected = false;

                                            //선택된 글의 중복쿠폰 변경
                                            mSelectCouponList.get(mListIndex).isDupCouponSelected = true;
                                            mSelectCouponList.get(mListIndex).dupCouponInfo = mDupCouponInfo[position];
                                            mSelectCouponList.get(mListIndex).dupCouponInfo.isSelected = true;

                                            mDupCouponInfo[position].isSelected = true;
                                            mDupFirstIndex = position;
                                            mDupSelectIndex = position;
                                            break;
                                        } else if (data.holdCouponInfo != null && data.isHoldCouponSelected && data.holdCouponInfo.idx == mDupCouponInfo[position].idx) {
                                            //구매글에 적용되어있는 단일쿠폰(작품별/전체적용) 해제
                                            mSelectCouponList.get(idx).isHoldCouponSelected = false;
                                            // Besides the entry's flag, the released hold coupon's
                                            // own isSelected is cleared.
                                            mSelectCouponList.get(idx).holdCouponInfo.isSelected = false;

                                            //선택된 글의 중복쿠폰 변경
                                            mSelectCouponList.get(mListIndex).isDupCouponSelected = true;
                                            mSelectCouponList.get(mListIndex).dupCouponInfo = mDupCouponInfo[position];
                                            mSelectCouponList.get(mListIndex).dupCouponInfo.isSelected = true;

                                            mDupCouponInfo[position].isSelected = true;
                                            mDupFirstIndex = position;
                                            mDupSelectIndex = position;
                                            break;
                                        }
                                        idx++;
                                    }
                                    textViewAlreadyUsedCoupon.setVisibility(View.INVISIBLE);
                                    // Rebinds after the walk even when no entry matched, so the
                                    // cleared flags are redrawn.
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            //다른쿠폰에 등록되지 않았다면 선택
                            for (int i = 0; i < mDupCouponInfo.length; i++) {
                                // mDupSelectIndex, not the flag, decides below whether this click
                                // repeats the current choice.
                                mDupCouponInfo[i].isSelected = false;
                            }

                            // A second click on the tracked row deselects it and resets the index
                            // to -1, and any other row becomes the entry's dup coupon. With
                            // mDupSelectIndex 1, clicking realPos 1 clears it, and clicking
                            // realPos 0 picks that coupon.
                            if (position == mDupSelectIndex) {
                                mDupCouponInfo[position].isSelected = false;
                                mSelectCouponList.get(mListIndex).isDupCouponSelected = false;
                                mDupSelectIndex = -1;
                            } else {
                                mDupCouponInfo[position].isSelected = true;
                                mSelectCouponList.get(mListIndex).dupCouponInfo = mDupCouponInfo[position];
                                mSelectCouponList.get(mListIndex).isDupCouponSelected = true;
                                mDupSelectIndex = position;
                            }

                            // Checks whether another entry holds this coupon as its selected dup.
                            // The Boolean tag set here stays on the container only until the
                            // rebind below writes the "isUsed:isFirst" string back.
                            boolean isUsedByOther = false;
                            for (int i = 0; i < mSelectCouponList.size(); i++) {
                                CouponSortData data = mSelectCouponList.get(i);
                                if (data.dupCouponInfo != null && data.dupCouponInfo.idx == mDupCouponInfo[position].idx) {
                                    if (i != mListIndex && data.isDupCouponSelected) {
                                        isUsedByOther = true;
                                        break;
                                    }
                                }
                            }
                            layoutMultiSaleContainer.setTag(isUsedByOther);

                            //하나를 선택한 경우 쿠폰 사용안함 체크를 해제해준다
                            mbNotUseMultiCoupon = false;
                            checkboxNotUseCoupon.setChecked(false);

                            notifyDataSetChanged();
                        }
                    }
                });

                // Clears every dup selection: the flags, the select index and the edited entry's
                // flag. mDupFirstIndex stays set, so apply removes the entry's opening dup coupon
                // from the used list.
                layoutMultiNotUseCouponContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < mDupCouponInfo.length; i++) {
                            mDupCouponInfo[i].isSelected = false;
                        }

                        mDupSelectIndex = -1;   //-1로 초기화

                        mSelectCouponList.get(mListIndex).isDupCouponSelected = false;

                        // The checkbox takes the flag's value from before this click, and the flag
                        // then becomes true. The rebind then sets the row and checkbox from the
                        // flag.
                        checkboxNotUseCoupon.setChecked(mbNotUseMultiCoupon);
                        mbNotUseMultiCoupon = true;

                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Three no-argument hooks for coupon changes; the dialog itself reports its result through
     * OnCompleteListenerParam.
     */
    public interface onCouponSelectListener {
        void onChangeCoupon();
        void addCoupon();
        void deleteCoupon();
    }
}
