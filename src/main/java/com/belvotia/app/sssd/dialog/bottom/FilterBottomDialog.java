/*
 * Shows a bottom-sheet filter panel whose visible sections and stored preference keys depend on an
 * integer type code matching one of the TYPE_ constants. The constructor styles the window,
 * inflates the layout, builds up to four list adapters in initView and then shows the dialog
 * itself, so a caller only constructs it and optionally registers a completion listener. Each
 * adapter is an inner class that reads mType and the dialog's context, loading its starting
 * selection from Pref for the types that use it. Apply copies the adapters' public selection
 * fields back to Pref under per-type keys, notifies the listener and dismisses; reset returns
 * adapters to defaults without saving anything.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.database.utils.Pref;

import java.util.ArrayList;

public class FilterBottomDialog extends BottomSheetDialog {
  /**
   * Type codes decide which sections appear and which Pref keys are read and written; TYPE_4 and
   * TYPE_6 share the category price and subcategory keys, but TYPE_6 keeps its own schedule and
   * capacity keys under MAP names.
   */
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
  public static final int TYPE_5 = 5;
  public static final int TYPE_6 = 6;
  public static final int TYPE_7 = 7;
  private Activity               mActivity;
  private MaxCapacityAdapter     mMaxCapacityAdapter;
  private OnCompleteListenerParam mOnCompleteListenerParam;
  private PriceAdapter           mPriceAdapter;
  private ScheduleClassAdapter   mScheduleClassAdapter;
  private SubCategoryAdapter     mSubCategoryAdapter;
  /**
   * Read by every inner adapter constructor, so it must be assigned before initView runs.
   */
  private int                    mType;
  /**
   * Delivery toggle state, loaded from Pref and saved only for TYPE_1 and TYPE_3, the only types
   * that leave the delivery row visible.
   */
  private boolean                mbDelivery = false;

  public FilterBottomDialog(Activity activity, int type) {
    super(activity);

    mType = type;

    // Registers a show listener that expands the sheet; initView later calls expandBodyView, whose
    // listener replaces this one because a dialog keeps a single show listener.
    expandView();
    // Transparent window background; on API 30 and up setWhiteNavigationBar below replaces it, and
    // onCreate installs the layered background again on every API level.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setContentView(R.layout.dialog_filter_sort_layout);

    // From API 30 the content lays out behind a transparent status and navigation bar with dark
    // navigation icons; earlier versions clear the light-icon flag and use a black navigation bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      final Window window = getWindow();
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
      );
      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(Color.TRANSPARENT);
      setWhiteNavigationBar(this);
    } else {
      getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      getWindow().setNavigationBarColor(Color.BLACK);
    }

    // mActivity must be set before initView, which passes it to each LinearLayoutManager.
    mActivity = activity;
    mType = type;

    // initView ends by showing the dialog, so setListener attaches handlers to the views of an
    // already visible dialog.
    initView();
    setListener();
  }

  /**
   * The listener is optional; when set it receives onComplete only after Apply has saved the
   * filter, and null is skipped.
   */
  public void setOnCompleteListener(OnCompleteListenerParam compleTListener) {
    mOnCompleteListenerParam = compleTListener;
  }

  /**
   * Wires the close, apply, reset and delivery handlers; each branches on mType and relies on the
   * adapters that initView created for that type.
   */
  private void setListener() {
    findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    // Saves the current selections under type-specific keys, then notifies and dismisses; TYPE_1
    // returns early and keeps the dialog open when none of its three options is selected.
    findViewById(R.id.textViewApply).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mType == TYPE_2) {
          // boolArr is the adapter's current array, so it reflects every toggle made since the
          // last reset.
          Boolean[] boolArr = mSubCategoryAdapter.clickArr;

          Pref.save(getContext(), "KEY_BOOL_CLASS_FILTER_ONLY_SSDC", boolArr[0]);
          Pref.save(getContext(), "KEY_BOOL_CLASS_FILTER_PREMIUM", boolArr[1]);
          Pref.save(getContext(), "KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS", boolArr[2]);
          Pref.save(getContext(), "KEY_INTEGER_CLASS_FILTER_PRICE", mPriceAdapter.mSelectIndex);
          Pref.save(getContext(), "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS", mScheduleClassAdapter.clickArr[0]);

          // Stores the capacity as head count minus 3, so tapping the 5-person chip (mSelectIndex
          // 5) saves 2.
          Pref.save(getContext(), "KEY_INTEGER_CLASS_MAX_REG", mMaxCapacityAdapter.mSelectIndex - 3);
        } else if (mType == TYPE_5) {
          Boolean[] boolArr = mSubCategoryAdapter.clickArr;

          Pref.save(getContext(), "KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC", boolArr[0]);
          Pref.save(getContext(), "KEY_BOOL_HOME_CLASS_FILTER_PREMIUM", boolArr[1]);
          Pref.save(getContext(), "KEY_INTEGER_HOME_CLASS_FILTER_PRICE", mPriceAdapter.mSelectIndex);
          Pref.save(getContext(), "KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS", mScheduleClassAdapter.clickArr[0]);

          // Capacity chips hold values 3 and up, so anything below 3, such as the -1 left by a
          // reset, is saved as -1; otherwise a head count of 8 is saved as 5.
          if (mMaxCapacityAdapter.mSelectIndex < 3) Pref.save(getContext(), "KEY_INTEGER_HOME_CLASS_MAX_REG", -1);
          else Pref.save(getContext(), "KEY_INTEGER_HOME_CLASS_MAX_REG", mMaxCapacityAdapter.mSelectIndex - 3);
        } else if (mType == TYPE_1) {
          Boolean[] boolArr = mSubCategoryAdapter.clickArr;

          // Counts the checked options among the three as a final check before anything is
          // written.
          int num = 0;
          if (boolArr[0]) num++;
          if (boolArr[1]) num++;
          if (boolArr[2]) num++;

          if (num < 1) {
            Toast.makeText(getContext(), "DIY 키트/ 온라인클래스/ 라이브클래스 중 한 개 이상 선택해 주세요.", Toast.LENGTH_SHORT).show();
            return;
          }

          Pref.save(getContext(), "KEY_BOOL_DIY_FILTER_KIT", boolArr[0]);
          Pref.save(getContext(), "KEY_BOOL_DIY_FILTER_ONLINE", boolArr[1]);
          Pref.save(getContext(), "KEY_BOOL_DIY_FILTER_LIVE", boolArr[2]);

          Pref.save(getContext(), "KEY_INTEGER_DIY_FILTER_PRICE", mPriceAdapter.mSelectIndex);
          Pref.save(getContext(), "KEY_BOOL_DIY_FILTER_DELIVERY", mbDelivery);
        } else if (mType == TYPE_3) {
          Pref.save(getContext(), "KEY_INTEGER_HANDMADE_FILTER_PRICE", mPriceAdapter.mSelectIndex);
          Pref.save(getContext(), "KEY_BOOL_HANDMADE_FILTER_DELIVERY", mbDelivery);
        } else if (mType == TYPE_4) {
          Boolean[] boolArr = mSubCategoryAdapter.clickArr;

          Pref.save(getContext(), "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC", boolArr[0]);
          Pref.save(getContext(), "KEY_BOOL_CATEGORY_FILTER_PREMIUM", boolArr[1]);
          Pref.save(getContext(), "KEY_INTEGER_CATEGORY_FILTER_PRICE", mPriceAdapter.mSelectIndex);
          Pref.save(getContext(), "KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS", mScheduleClassAdapter.clickArr[0]);

          if (mMaxCapacityAdapter.mSelectIndex < 3) Pref.save(getContext(), "KEY_INTEGER_CATEGORY_MAX_REG", -1);
          else Pref.save(getContext(), "KEY_INTEGER_CATEGORY_MAX_REG", mMaxCapacityAdapter.mSelectIndex - 3);
        } else if (mType == TYPE_6) {
          Boolean[] boolArr = mSubCategoryAdapter.clickArr;

          // TYPE_6 writes the same price and subcategory keys as TYPE_4, so choices made here also
          // appear in the TYPE_4 dialog, while schedule and capacity go to separate MAP keys.
          Pref.save(getContext(), "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC", boolArr[0]);
          Pref.save(getContext(), "KEY_BOOL_CATEGORY_FILTER_PREMIUM", boolArr[1]);
          Pref.save(getContext(), "KEY_INTEGER_CATEGORY_FILTER_PRICE", mPriceAdapter.mSelectIndex);
          Pref.save(getContext(), "KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS", mScheduleClassAdapter.clickArr[0]);

          if (mMaxCapacityAdapter.mSelectIndex < 3) Pref.save(getContext(), "KEY_INTEGER_MAP_MAX_REG", -1);
          else Pref.save(getContext(), "KEY_INTEGER_MAP_MAX_REG", mMaxCapacityAdapter.mSelectIndex - 3);
        } else if (mType == TYPE_7) {
          Pref.save(getContext(), "KEY_INTEGER_TICKET_FILTER_PRICE", mPriceAdapter.mSelectIndex);
        }

        // The callback carries no filter data in its arguments; at this point the new values exist
        // only in Pref.
        if (mOnCompleteListenerParam != null) mOnCompleteListenerParam.onComplete("", "");
        dismiss();
      }
    });

    // Restores the visible sections to defaults on screen only; nothing is written to Pref until
    // Apply, and closing instead leaves the stored filter unchanged.
    findViewById(R.id.layoutInitContainer).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mType == TYPE_1) {
          mPriceAdapter.initData();
          mSubCategoryAdapter.initData();
          mbDelivery = false;
          // The delivery row is a plain view rather than an adapter item, so its icon has to be
          // reset here by hand.
          findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        } else if (mType == TYPE_2 || mType == TYPE_4 || mType == TYPE_5 || mType == TYPE_6) {
          mPriceAdapter.initData();
          mSubCategoryAdapter.initData();
          mScheduleClassAdapter.initData();
          mMaxCapacityAdapter.initData();
        } else if (mType == TYPE_3) {
          findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
          mPriceAdapter.initData();

          mbDelivery = false;
        } else if (mType == TYPE_7) {
          mPriceAdapter.initData();
        }
      }
    });

    // Toggles delivery only for TYPE_1 and TYPE_3; the row is GONE for the other types, so it
    // cannot receive clicks there.
    findViewById(R.id.layoutDeliveryContainer).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mType == TYPE_1) {
          // The icon is drawn from the new value before it is stored, e.g. false becomes true and
          // shows the pink check.
          boolean bFlag = !mbDelivery;

          if (bFlag) findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
          else findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);

          mbDelivery = bFlag;
        } else if (mType == TYPE_3) {
          boolean bFlag = !mbDelivery;

          if(bFlag)findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
          else findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);

          mbDelivery = bFlag;
        }
      }
    });
  }

  /**
   * Builds the lists and hides sections per type: every type gets the price list, all but TYPE_7
   * get the subcategory list, TYPE_2 to TYPE_6 get the schedule list, and the capacity adapter is
   * attached for every type but loads a stored value only for 2, 4, 5 and 6.
   */
  private void initView() {

    RecyclerView recyclerViewPrice = findViewById(R.id.recyclerViewPrice);
    recyclerViewPrice.setLayoutManager(new LinearLayoutManager(mActivity));
    mPriceAdapter = new PriceAdapter(getContext());
    recyclerViewPrice.setAdapter(mPriceAdapter);

    if (mType != TYPE_7) {
      RecyclerView recyclerViewSubCategory = findViewById(R.id.recyclerViewSubCategory);
      recyclerViewSubCategory.setLayoutManager(new LinearLayoutManager(mActivity));
      mSubCategoryAdapter = new SubCategoryAdapter(getContext());
      recyclerViewSubCategory.setAdapter(mSubCategoryAdapter);
    }

    LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.layout_popup)).getLayoutParams();
    RecyclerView recyclerViewScheduleClass = findViewById(R.id.recyclerViewScheduleClass);
    recyclerViewScheduleClass.setLayoutManager(new LinearLayoutManager(mActivity));
    RecyclerView recyclerViewMaxReg = findViewById(R.id.recyclerViewMaxReg);
    // Capacity chips scroll horizontally; the other lists are vertical.
    recyclerViewMaxReg.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
    if (mType != TYPE_7 && mType != TYPE_1) {
      mScheduleClassAdapter = new ScheduleClassAdapter(getContext());
      recyclerViewScheduleClass.setAdapter(mScheduleClassAdapter);
    }
    mMaxCapacityAdapter = new MaxCapacityAdapter(getContext());
    recyclerViewMaxReg.setAdapter(mMaxCapacityAdapter);
    // TYPE_1 hides capacity but keeps delivery, loading its toggle from Pref and drawing the
    // matching icon.
    if (mType == TYPE_1) {
      findViewById(R.id.layoutMaxRegContainer).setVisibility(View.GONE);

      mbDelivery = (boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_DELIVERY");
      if (mbDelivery) findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
      else findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
    } else if (mType == TYPE_2) {
      findViewById(R.id.layoutDeliveryContainer).setVisibility(View.GONE);
    } else if (mType == TYPE_4 || mType == TYPE_5 || mType == TYPE_6) {
      findViewById(R.id.layoutDeliveryContainer).setVisibility(View.GONE);
    } else if (mType == TYPE_3) {
      findViewById(R.id.layoutCategoryContainer).setVisibility(View.GONE);
      findViewById(R.id.layoutMaxRegContainer).setVisibility(View.GONE);

      mbDelivery = (boolean) Pref.load(getContext(), "KEY_BOOL_HANDMADE_FILTER_DELIVERY");
      if (mbDelivery) findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
      else findViewById(R.id.imageViewDelivery).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
    } else if (mType == TYPE_7) {
      findViewById(R.id.layoutCategoryContainer).setVisibility(View.GONE);
      findViewById(R.id.layoutMaxRegContainer).setVisibility(View.GONE);
      findViewById(R.id.layoutDeliveryContainer).setVisibility(View.GONE);
    }

    // Replaces the show listener set by expandView before show, so this version, which also wraps
    // the height and clears the sheet background, is the one that runs.
    expandBodyView();

    // Showing from inside the constructor means the caller gets a visible dialog without calling
    // show.
    this.show();
  }

  /**
   * Resizes the library's bottom-sheet container (id design_bottom_sheet) to wrap its content and
   * makes it transparent, so the inflated layout's own background is what appears; the sheet then
   * opens fully expanded, skips the collapsed state when dragged down, and can be hidden.
   */
  public void expandBodyView() {
    this.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        BottomSheetDialog dialog1 = ((BottomSheetDialog) dialog);
        FrameLayout bottomSheet1 = (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet1.getLayoutParams();

        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Tint mode, tint list and colour are all cleared so neither a tint nor a plain colour
        // paints the container behind the layout.
        bottomSheet1.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
        bottomSheet1.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        bottomSheet1.setBackgroundColor(Color.TRANSPARENT);

        BottomSheetBehavior.from(bottomSheet1).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet1).setSkipCollapsed(true);
        BottomSheetBehavior.from(bottomSheet1).setHideable(true);
      }
    });
  }

  /**
   * Builds a two-layer window background: an empty GradientDrawable with no colour, and a white
   * rectangle whose top is inset by the display height, so only window area below that height is
   * painted white.
   */
  private void setWhiteNavigationBar(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      DisplayMetrics metrics = new DisplayMetrics();
      window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      GradientDrawable dimDrawable = new GradientDrawable();

      GradientDrawable navigationBarDrawable = new GradientDrawable();
      navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
      navigationBarDrawable.setColor(Color.WHITE);

      Drawable[] layers = {dimDrawable, navigationBarDrawable};

      LayerDrawable windowBackground = new LayerDrawable(layers);
      // setLayerInsetTop exists only from API 23; below that the white layer gets no inset and
      // covers the whole window.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        windowBackground.setLayerInsetTop(1, metrics.heightPixels);
      }

      window.setBackgroundDrawable(windowBackground);
    }
  }

  /**
   * Applies the layered background after the superclass has set up the dialog, on every API level,
   * whereas the constructor applies it only from API 30.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setWhiteNavigationBar(this);
  }

  /**
   * Opens the sheet fully expanded and skips the collapsed state; this listener is overwritten by
   * expandBodyView during initView.
   */
  private void expandView() {
    setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        BottomSheetDialog dialog1 = ((BottomSheetDialog) dialog);
        FrameLayout bottomSheet1 = (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet1).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet1).setSkipCollapsed(true);
        BottomSheetBehavior.from(bottomSheet1).setHideable(true);
      }
    });
  }

  /**
   * Horizontal chips for 3 to 30 people. mSelectIndex holds the head count itself, while Pref
   * stores it minus 3, so the constructor adds 3 back and Apply subtracts it.
   */
  private class MaxCapacityAdapter extends RecyclerView.Adapter {
    private          Context      mContext;
    private          LayoutInflater mInflater;
    public ArrayList<Boolean> clickList     = new ArrayList<>();
    public           int          mSelectIndex = 0;

    public MaxCapacityAdapter(Context context) {
      mContext = context;
      mInflater = LayoutInflater.from(context);

      if (mType == FilterBottomDialog.TYPE_2) {
        mSelectIndex = (int) Pref.load(getContext(), "KEY_INTEGER_CLASS_MAX_REG");
      } else if(mType == FilterBottomDialog.TYPE_4) {
        mSelectIndex = (int) Pref.load(getContext(), "KEY_INTEGER_CATEGORY_MAX_REG");
      } else if (mType == FilterBottomDialog.TYPE_5) {
        mSelectIndex = (int) Pref.load(getContext(), "KEY_INTEGER_HOME_CLASS_MAX_REG");
      } else if (mType == FilterBottomDialog.TYPE_6) {
        mSelectIndex = (int) Pref.load(getContext(), "KEY_INTEGER_MAP_MAX_REG");
      }

      // Example: a stored 2 becomes 5, and the chip at position 2, labelled 5, is highlighted; a
      // stored -1 becomes 2, which matches no chip, so nothing is highlighted. Types 1, 3 and 7
      // load nothing and start at 3, the first chip.
      mSelectIndex += 3;

      // Adds 28 entries, one per value 3 through 30; the list's size serves as the item count.
      for (int i = 3; i < 31; i++) {
        if(i == mSelectIndex) clickList.add(true);
        else clickList.add(false);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
      return new ViewHolder(mInflater.inflate(R.layout.adapter_filter_max_cap_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
      ViewHolder viewHolder = (ViewHolder) viewHolder1;
      // Position p shows p + 3 people, matching the +3 offset used for mSelectIndex.
      viewHolder.textViewTitle.setText((position + 3) + "명");

      if(mSelectIndex == position + 3) {
        viewHolder.textViewTitle.setTextColor(Color.WHITE);
        viewHolder.textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        viewHolder.layoutParentView.setBackgroundResource(R.drawable.circle_red_color_bg);
      } else {
        viewHolder.textViewTitle.setTextColor(Color.parseColor("#252525"));
        viewHolder.textViewTitle.setTypeface(Typeface.DEFAULT);
        viewHolder.layoutParentView.setBackgroundResource(R.drawable.circle_border_black);
      }
    }

    @Override
    public int getItemCount() {
      return clickList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      public TextView textViewTitle;
      public RelativeLayout layoutParentView;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);

        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        layoutParentView = itemView.findViewById(R.id.layoutParentView);

        layoutParentView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Turns the tapped position back into a head count; the full refresh redraws both the
            // previously selected chip and the new one.
            mSelectIndex = getAdapterPosition() + 3;

            notifyDataSetChanged();
          }
        });
      }
    }

    /**
     * -1 matches no chip, so every chip draws unselected, and Apply for types 4, 5 and 6 then
     * stores -1.
     */
    public void initData() {
      mSelectIndex = -1;
      notifyDataSetChanged();
    }
  }

  /**
   * Check-box list whose titles and stored flags depend on the type: three DIY options for TYPE_1,
   * three class options for TYPE_2, and two options for 4, 5 and 6; other types keep the three
   * default titles with every entry checked.
   */
  private class SubCategoryAdapter extends RecyclerView.Adapter {

    private          Context      mContext;
    private          LayoutInflater mInflater;

    private String[] title = {"DIY 키트", "온라인클래스", "라이브클래스"};
    /**
     * Index order is shared with Apply, which saves elements 0 and 1, and element 2 for TYPE_1 and
     * TYPE_2, to fixed keys.
     */
    public Boolean[] clickArr = {true, true, true};


    public SubCategoryAdapter(Context context) {

      mContext = context;
      mInflater = LayoutInflater.from(context);

      if (mType == FilterBottomDialog.TYPE_1) {
        title = new String[]{"DIY 키트", "온라인클래스", "라이브클래스"};
        clickArr = new Boolean[3];
        clickArr[0] = (Boolean) Pref.load(mContext, "KEY_BOOL_DIY_FILTER_KIT");
        clickArr[1] = (Boolean) Pref.load(mContext, "KEY_BOOL_DIY_FILTER_ONLINE");
        clickArr[2] = (Boolean) Pref.load(mContext, "KEY_BOOL_DIY_FILTER_LIVE");
      } else if (mType == FilterBottomDialog.TYPE_2) {
        title = new String[]{"ONLY 솜씨당", "이달의 인기작가", "키즈"};
        clickArr = new Boolean[3];
        clickArr[0] = (Boolean) Pref.load(mContext, "KEY_BOOL_CLASS_FILTER_ONLY_SSDC");
        clickArr[1] = (Boolean) Pref.load(mContext, "KEY_BOOL_CLASS_FILTER_PREMIUM");
        clickArr[2] = (Boolean) Pref.load(mContext, "KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS");
      } else if (mType == FilterBottomDialog.TYPE_4) {
        title = new String[]{"ONLY 솜씨당", "이달의 인기작가"};
        clickArr = new Boolean[2];
        clickArr[0] = (Boolean) Pref.load(mContext, "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC");
        clickArr[1] = (Boolean) Pref.load(mContext, "KEY_BOOL_CATEGORY_FILTER_PREMIUM");
      } else if (mType == FilterBottomDialog.TYPE_5) {
        title = new String[]{"ONLY 솜씨당", "이달의 인기작가"};
        clickArr = new Boolean[2];
        clickArr[0] = (Boolean) Pref.load(mContext, "KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC");
        clickArr[1] = (Boolean) Pref.load(mContext, "KEY_BOOL_HOME_CLASS_FILTER_PREMIUM");
      } else if (mType == FilterBottomDialog.TYPE_6) {
        title = new String[]{"ONLY 솜씨당", "이달의 인기작가"};
        clickArr = new Boolean[2];
        clickArr[0] = (Boolean) Pref.load(mContext, "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC");
        clickArr[1] = (Boolean) Pref.load(mContext, "KEY_BOOL_CATEGORY_FILTER_PREMIUM");
      }
    }

    /**
     * TYPE_1 resets to all checked, in line with its at-least-one rule; types 2, 4, 5 and 6 reset
     * to none checked. A new array is assigned, and Apply reads the field only when it is clicked,
     * so it sees the reset values.
     */
    private void initData() {
      if (mType == FilterBottomDialog.TYPE_1) {
        title = new String[]{"DIY 키트", "온라인클래스", "라이브클래스"};
        clickArr = new Boolean[]{true, true, true};
      } else if (mType == FilterBottomDialog.TYPE_4 || mType == FilterBottomDialog.TYPE_5 || mType == FilterBottomDialog.TYPE_6) {
        title = new String[]{"ONLY 솜씨당", "이달의 인기작가"};
        clickArr = new Boolean[2];
        clickArr[0] = false;
        clickArr[1] = false;
      } else if (mType == FilterBottomDialog.TYPE_2) {
        title = new String[]{"ONLY 솜씨당", "이달의 인기작가", "키즈"};
        clickArr = new Boolean[3];
        clickArr[0] = false;
        clickArr[1] = false;
        clickArr[2] = false;
      }

      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
      return new ViewHolder(mInflater.inflate(R.layout.adapter_filter_subcategory_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
      final ViewHolder viewHolder = (ViewHolder) viewHolder1;
      // The row layout is shared: this adapter shows the text title and hides the quick container,
      // the reverse of ScheduleClassAdapter.
      viewHolder.layoutQuickContainer.setVisibility(View.GONE);
      viewHolder.textViewTitle.setVisibility(View.VISIBLE);

      viewHolder.textViewTitle.setText(title[position]);

      if (clickArr[position]) viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
      else viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
    }

    @Override
    public int getItemCount() {
      return title.length;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
      public  TextView textViewTitle;
      public  ImageView imageViewSelected;

      public View layoutQuickContainer;


      public ViewHolder(@NonNull View itemView) {
        super(itemView);

        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        imageViewSelected = itemView.findViewById(R.id.imageViewSelected);
        layoutQuickContainer = itemView.findViewById(R.id.layoutQuickContainer);

        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            int pos = getAdapterPosition();
            // Checked entries are counted before the toggle; e.g. with only the first DIY entry
            // checked, tapping it shows a toast and leaves it checked.
            int count = 0;
            for (int i = 0; i < clickArr.length; i++) {
              if(clickArr[i]) count++;
            }
            boolean tempFlag = clickArr[getAdapterPosition()];

            // at least one of the DIY options must stay selected
            if (mType == FilterBottomDialog.TYPE_1 && count == 1 && tempFlag) {
              Toast.makeText(getContext(), "DIY 키트/ 온라인클래스/ 라이브클래스 중 한 개 이상 선택해 주세요.", Toast.LENGTH_SHORT).show();
            } else  {
              // Other types have no minimum and may end with nothing checked.
              clickArr[getAdapterPosition()] = !tempFlag;
              notifyDataSetChanged();
            }
          }
        });
      }
    }
  }

  /**
   * Single toggle row saved as the all-time-class flag for types 2, 4, 5 and 6; the constructor
   * overwrites element 0 of the default array with the stored value.
   */
  private class ScheduleClassAdapter extends RecyclerView.Adapter {

    private          Context      mContext;
    private          LayoutInflater mInflater;
    private String[] title       = {"스케쥴 협의 클래스 안보기"};
    public Boolean[] clickArr    = {false};
    public int       mSelectIndex= 0;


    public ScheduleClassAdapter(Context context) {

      mContext = context;
      mInflater = LayoutInflater.from(context);

      if(mType == FilterBottomDialog.TYPE_2) {
        clickArr[0] = (boolean) Pref.load(getContext(), "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS");
      } else if (mType == FilterBottomDialog.TYPE_5) {
        clickArr[0] = (boolean) Pref.load(getContext(), "KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS");
      } else if (mType == FilterBottomDialog.TYPE_6) {
        clickArr[0] = (boolean) Pref.load(getContext(), "KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS");
      } else if (mType == FilterBottomDialog.TYPE_4) {
        clickArr[0] = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS");
      }
    }

    /**
     * Resets to unchecked on screen only; Pref changes only through Apply.
     */
    public void initData() {
      clickArr = new Boolean[]{false};

      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
      return new ViewHolder(mInflater.inflate(R.layout.adapter_filter_subcategory_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
      final ViewHolder viewHolder = (ViewHolder) viewHolder1;

      // Hides the title and shows the quick container instead, so the row's label comes from the
      // layout; the title array only supplies an item count of one.
      viewHolder.textViewTitle.setVisibility(View.GONE);
      viewHolder.layoutQuickContainer.setVisibility(View.VISIBLE);

      if(clickArr[position]) viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
      else viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
    }

    @Override
    public int getItemCount() {
      return title.length;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
      public  TextView textViewTitle;
      public  ImageView imageViewSelected;

      public View layoutQuickContainer;


      public ViewHolder(@NonNull View itemView) {
        super(itemView);

        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        imageViewSelected = itemView.findViewById(R.id.imageViewSelected);
        layoutQuickContainer = itemView.findViewById(R.id.layoutQuickContainer);

        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            boolean tempFlag = clickArr[getAdapterPosition()];
            clickArr[getAdapterPosition()] = !tempFlag;
            notifyDataSetChanged();
          }
        });
      }
    }
  }

  /**
   * Single-choice list of five price bands; mSelectIndex is the value Apply saves, and clickArr
   * marks the chosen position for drawing.
   */
  private class PriceAdapter extends RecyclerView.Adapter {
    private          Context      mContext;
    private          LayoutInflater mInflater;

    public int mSelectIndex = 0;
    private String[] title    = {"전체", "3만원 이하", "3~5만원 이하", "5~10만원 이하", "10만원 이상"};
    private Boolean[] clickArr = {true, false, false, false, false};


    public PriceAdapter(Context context) {

      mContext = context;
      mInflater = LayoutInflater.from(context);
      if (mType == FilterBottomDialog.TYPE_1) {
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_DIY_FILTER_PRICE");
      } else if (mType == FilterBottomDialog.TYPE_2) {
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_CLASS_FILTER_PRICE");
      } else if (mType == FilterBottomDialog.TYPE_3) {
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_HANDMADE_FILTER_PRICE");
      } else if (mType == FilterBottomDialog.TYPE_4) {
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_CATEGORY_FILTER_PRICE");
      } else if (mType == FilterBottomDialog.TYPE_5) {
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_HOME_CLASS_FILTER_PRICE");
      } else if (mType == FilterBottomDialog.TYPE_6) {
        // TYPE_6 reads the same category price key as TYPE_4.
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_CATEGORY_FILTER_PRICE");
      } else if (mType == FilterBottomDialog.TYPE_7) {
        mSelectIndex = (int) Pref.load(mContext, "KEY_INTEGER_TICKET_FILTER_PRICE");
      }

      // A stored index outside 0..4 marks no entry, while mSelectIndex keeps that value and Apply
      // saves it unchanged unless a row is tapped.
      for (int i = 0; i < clickArr.length; i++) {
        if (i == mSelectIndex) clickArr[i] = true;
        else clickArr[i] = false;
      }
    }

    /**
     * Resets to the first band, index 0, both for drawing and for saving.
     */
    public void initData() {
      clickArr = new Boolean[]{true, false, false, false, false};
      mSelectIndex = 0;
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
      return new ViewHolder(mInflater.inflate(R.layout.adapter_filter_price_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
      final ViewHolder viewHolder = (ViewHolder) viewHolder1;

      viewHolder.textViewTitle.setText(title[position]);

      if(clickArr[position]) viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
      else viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
    }

    @Override
    public int getItemCount() {
      return title.length;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
      public  TextView textViewTitle;
      public  ImageView imageViewSelected;


      public ViewHolder(@NonNull View itemView) {
        super(itemView);

        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        imageViewSelected = itemView.findViewById(R.id.imageViewSelected);

        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Radio behaviour: the tapped row becomes the only true entry and its position becomes
            // mSelectIndex, e.g. tapping the third row leads Apply to save 2.
            for (int i=0; i<title.length; i++) {
              if(i == getAdapterPosition()) {
                clickArr[i] = true;
                mSelectIndex = i;
              } else clickArr[i] = false;
            }

            notifyDataSetChanged();
          }
        });
      }
    }
  }
}
