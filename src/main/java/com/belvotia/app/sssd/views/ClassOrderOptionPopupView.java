/*
 * Builds the rows of a class-order option popup from option models received over the network,
 * filling a main-option container and an add-option container with inflated row layouts. The array
 * form of setSelectedClassOptionInfo does the whole job in one call, including its own trimming.
 * setSelectOptionView instead adds one main option per call; its titles end in ", " and
 * setTitleCountSubString strips the last two characters from the last row afterwards. An oNumber
 * of "S" selects one layout of rows; any other value folds the add options into a single main row.
 * The containers are only found, and initView only clears them, in the three-argument constructor.
 */
package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

public class ClassOrderOptionPopupView extends FrameLayout {
    /**
     * Incremented at the end of each array-form setSelectedClassOptionInfo call that does not
     * return early.
     */
    private int mTotalCnt = 0;
    /**
     * Incremented once per call of the StoreItemOrderInfo form of setSelectOptionView.
     */
    private int mMainOptionCnt = 0;

    /**
     * Rows for main and sub options are added here.
     */
    public LinearLayout layoutClassMainOptionContainer;
    /**
     * Shown or hidden as a whole, depending on whether any add options were passed.
     */
    public LinearLayout layoutClassAddOptionContainer;
    /**
     * Add-option rows are added here, and its visibility follows layoutClassAddOptionContainer.
     */
    private LinearLayout layoutSelectAddOptionContainer;
    private TextView textViewMainOptionTitle;

    public ClassOrderOptionPopupView(Context context) {
        super(context);
    }

    public ClassOrderOptionPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassOrderOptionPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_class_order_options_popup, this);
        layoutClassMainOptionContainer = findViewById(R.id.layoutClassMainOptionContainer);
        layoutClassAddOptionContainer = findViewById(R.id.layoutClassAddOptionContainer);
        layoutSelectAddOptionContainer = findViewById(R.id.layoutSelectAddOptionContainer);
        // Runs after the lookups above, so its null checks pass and the containers start with no
        // children.
        initView();
    }

    public void setSelectedClassOptionInfo(ClassMainOptionInfo[] mainOptions, ClassAddOptionInfo[] addoptionList, String oNumber) {
        if ("S".equals(oNumber)) {
            if (addoptionList != null && addoptionList.length > 0) {
                layoutClassAddOptionContainer.setVisibility(VISIBLE);
                // The body runs once and builds a single row that joins every add option.
                for (int i = 0; i < 1; i++) {
                    View addOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option_popup, null);
                    TextView title = addOptionView.findViewById(R.id.textViewTitle);
                    TextView numberof = addOptionView.findViewById(R.id.textViewNumberOf);

                    String strAddoptionTitle = "";
                    // Each option adds "title n개, ", so [A×2, B×1] gives "A 2개, B 1개, ".
                    for (ClassAddOptionInfo op : addoptionList) {
                        if (addoptionList.length - 1 == 0) {
                            strAddoptionTitle += op.title + " " + op.numberOf + "개, ";
                        } else {
                            strAddoptionTitle += op.title + " " + op.numberOf + "개, ";
                        }
                    }
                    title.setText(strAddoptionTitle);
                    layoutSelectAddOptionContainer.addView(addOptionView);
                }
            } else {
                layoutClassAddOptionContainer.setVisibility(GONE);
            }

            // Needs a non-null mainOptions, since its length is read without a check.
            for (int i = 0; i < 1; i++) {
                View mainOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option_popup, null);
                TextView title = mainOptionView.findViewById(R.id.textViewTitle);

                String strMainOptionTitle = "";
                for (int k = 0; k < mainOptions.length; k++) {
                    ClassMainOptionInfo op = mainOptions[k];
                    // A main option with sub options gets one row per sub option, numbered from 1
                    // as 선택옵션1., 선택옵션2., …, and it is left out of the joined title. These rows are
                    // added before the joined row, so the joined row is always the container's
                    // last child.
                    if (op.classSubOptionInfos != null && op.classSubOptionInfos.length != 0) {  //subOption이 있는 경우
                        for (int j = 0; j < op.classSubOptionInfos.length; j++) {
                            View subOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_sub_option_opup, null);
                            TextView textViewSubOptionTitleCount = subOptionView.findViewById(R.id.textViewSubOptionTitleCount);
                            TextView textViewSubOptionTitle = subOptionView.findViewById(R.id.textViewSubOptionTitle);
                            TextView tvSubOptionNumberOf = subOptionView.findViewById(R.id.textViewNumberOf);

                            int num = j + 1;
                            textViewSubOptionTitleCount.setText(String.format("선택옵션%d.", num));
                            textViewSubOptionTitle.setText(op.classSubOptionInfos[j].title);
                            tvSubOptionNumberOf.setText(op.classSubOptionInfos[j].numberOf + "");

                            layoutClassMainOptionContainer.addView(subOptionView);
                        }
                    } else {
                        // Titles are joined by single spaces, and the last index gets none. If the
                        // last main option has sub options, the title before it keeps its trailing
                        // space.
                        if (k == mainOptions.length - 1) {
                            strMainOptionTitle += op.title;
                        } else {
                            strMainOptionTitle += op.title + " ";
                        }
                    }
                }
                title.setText(strMainOptionTitle);

                layoutClassMainOptionContainer.addView(mainOptionView);
            }
        } else {
            // With no main options the container is hidden and the method returns here, so add
            // options are not shown and mTotalCnt is not incremented.
            if (mainOptions == null || mainOptions.length == 0) {
                layoutClassMainOptionContainer.setVisibility(GONE);
                return;
            } else {
                for (int i = 0; i < 1; i++) {
                    View mainOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option_popup, null);
                    TextView textViewTitle = mainOptionView.findViewById(R.id.textViewTitle);
                    StringBuffer title = new StringBuffer();
                    if (mainOptions != null && mainOptions.length != 0) {
                        title.append("필수옵션 : ");
                    }
                    // Each main option adds its title directly followed by its count and a space.
                    // For example, X with 1 gives "필수옵션 : X1 ".
                    for (int k = 0; k < mainOptions.length; k++) {
                        ClassMainOptionInfo op = mainOptions[k];
                        if (k == mainOptions.length - 1) {
                            title.append(op.title + op.numberOf + " ");
                        } else {
                            title.append(op.title + op.numberOf + " ");
                        }

                        // The sub-option rows for each main option go into the main container
                        // ahead of the single combined row, which is added last at the end of the
                        // loop.
                        if (op.classSubOptionInfos != null) {
                            for (int j = 0; j < op.classSubOptionInfos.length; j++) {
                                View subOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_sub_option_opup, null);
                                TextView textViewSubOptionTitleCount = subOptionView.findViewById(R.id.textViewSubOptionTitleCount);
                                TextView textViewSubOptionTitle = subOptionView.findViewById(R.id.textViewSubOptionTitle);
                                TextView tvSubOptionNumberOf = subOptionView.findViewById(R.id.textViewNumberOf);

                                int num = j + 1;
                                textViewSubOptionTitleCount.setText(String.format("선택옵션%d.", num));
                                textViewSubOptionTitle.setText(op.classSubOptionInfos[j].title);
                                tvSubOptionNumberOf.setText(op.classSubOptionInfos[j].numberOf + "");

                                layoutClassMainOptionContainer.addView(subOptionView);
                            }
                        }
                    }

                    // In this branch the add container is always hidden, and the add options are
                    // appended to the combined main-row text instead.
                    layoutClassAddOptionContainer.setVisibility(GONE);
                    if (addoptionList != null && addoptionList.length > 0) {
                        // The last-element test compares references, so an object that appears
                        // more than once in the array gets no separator at each of its
                        // occurrences. Mains [X×1] with adds [A×2, B×1] give "필수옵션 : X1 A 2, B 1".
                        for (ClassAddOptionInfo op : addoptionList) {
                            // The last add option is appended without a trailing separator, so A×1
                            // gives "A 1".
                            if (op == addoptionList[addoptionList.length - 1]) {
                                title.append(op.title + " " + op.numberOf);
                            } else {
                                title.append(op.title + " " + op.numberOf + ", ");
                            }
                        }
                    } else {
                        layoutClassAddOptionContainer.setVisibility(GONE);
                    }

                    textViewTitle.setText(title.toString());

                    layoutClassMainOptionContainer.addView(mainOptionView);
                }
            }
        }

        // Trim the trailing separator from the last title in each container
        if (oNumber != null && oNumber.equalsIgnoreCase("S")) {
            // This uses equalsIgnoreCase, while the branch above matches "S" exactly. A lowercase
            // "s" therefore builds the non-S rows and still gets trimmed here.
            if (layoutClassMainOptionContainer.getChildCount() != 0) {
                int childCount = layoutClassMainOptionContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = layoutClassMainOptionContainer.getChildAt(i);
                    if (i == childCount - 1) {
                        TextView textViewTitle = childView.findViewById(R.id.textViewTitle);
                        if (textViewTitle != null) {
                            String s = textViewTitle.getText().toString();
                            // substring(0, length - 2) needs a title of at least two characters,
                            // or it throws StringIndexOutOfBoundsException.
                            textViewTitle.setText(s.substring(0, s.length() - 2));
                        }
                    }
                }
            }

            if (layoutClassAddOptionContainer.getChildCount() != 0) {
                int childCount = layoutClassAddOptionContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = layoutClassAddOptionContainer.getChildAt(i);
                    if (i == childCount - 1) {
                        TextView textViewTitle = childView.findViewById(R.id.textViewTitle);
                        if (textViewTitle != null) {
                            String s = textViewTitle.getText().toString();
                            textViewTitle.setText(s.substring(0, s.length() - 2));
                        }
                    }
                }
            }
        }

        mTotalCnt++;
    }

    /**
     * Single-main-option form: the main row is added only for "S", shows the main title and leaves
     * the count blank. Each add option gets its own row, with its count shown in the separate
     * count view.
     */
    public void setSelectedClassOptionInfo(ClassMainOptionInfo mainoption, ClassAddOptionInfo[] addoptionList, String oNumber) {
        if ("S".equals(oNumber)) {
            View mainOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option, null);
            TextView title = mainOptionView.findViewById(R.id.textViewTitle);
            TextView numberof = mainOptionView.findViewById(R.id.textViewNumberOf);
            title.setText(mainoption.title);
            numberof.setText("");

            layoutClassMainOptionContainer.addView(mainOptionView);
        }

        if (addoptionList != null && addoptionList.length > 0) {
            layoutClassAddOptionContainer.setVisibility(VISIBLE);

            for (ClassAddOptionInfo op : addoptionList) {
                View addOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option, null);
                TextView title = addOptionView.findViewById(R.id.textViewTitle);
                TextView numberof = addOptionView.findViewById(R.id.textViewNumberOf);
                title.setText(op.title);
                numberof.setText(op.numberOf + "");

                layoutSelectAddOptionContainer.addView(addOptionView);
            }
        } else {
            layoutClassAddOptionContainer.setVisibility(GONE);
        }
    }

    /**
     * The main row comes from defaultMathodMainOption. An add-option row is added only when
     * mainoptionInfo is the order's last main option. The title strings end in ", " until
     * setTitleCountSubString trims them.
     */
    public void setSelectOptionView(StoreItemOrderInfo storeItemOrderInfo, ClassMainOptionInfo mainoptionInfo, ClassAddOptionInfo[] classAddOptionInfo, String oNumber) {
        mMainOptionCnt++;

        defaultMathodMainOption(mainoptionInfo);

        defaultMathodAddOption(storeItemOrderInfo, mainoptionInfo, classAddOptionInfo);

    }

    /**
     * Like the StoreItemOrderInfo form, except that the caller supplies maxCidx. A single sub
     * option takes the main option's numberOf rather than the sub option's own count. Add titles
     * have no space before the count, so [A×2] gives "A2개, ".
     */
    public void setSelectOptionView(boolean maxCidx, ClassMainOptionInfo mainoptionInfo, ClassAddOptionInfo[] classAddOptionInfo, String oNumber) {
        // classSubOptionInfos must be non-null. If it is empty, both branches are skipped and the
        // row gets an empty title.
        int length = mainoptionInfo.classSubOptionInfos.length;
        String strMainTitle = "";
        if (length >= 2) {
            int a = 0;
            for (ClassSubOptionInfo op : mainoptionInfo.classSubOptionInfos) {
                // Sub-option titles are joined with ", ", and the main option's count follows only
                // the last one. Subs [A, B] with numberOf 2 give "A, B 2개, ".
                if (a == length - 1) {
                    strMainTitle += op.title + " " + mainoptionInfo.numberOf + "개, ";
                } else {
                    strMainTitle += op.title + ", ";
                }
                a++;
            }
        } else if (length == 1) {
            int optionNumberOf = mainoptionInfo.numberOf;
            strMainTitle = mainoptionInfo.classSubOptionInfos[0].title + " " + optionNumberOf + "개, ";
        }
        createMainOptionView(strMainTitle);

        if (classAddOptionInfo != null && maxCidx) {
            String strAddoptionTitle = "";
            int a = 0;
            for (ClassAddOptionInfo op : classAddOptionInfo) {
                if (a == classAddOptionInfo.length - 1) {
                    strAddoptionTitle += op.title + op.numberOf + "개, ";
                } else {
                    strAddoptionTitle += op.title + op.numberOf + "개, ";
                }
                a++;
            }
            createAddOptionView(strAddoptionTitle);
        } else {
            layoutClassAddOptionContainer.setVisibility(GONE);
        }


    }

    /**
     * Builds one main-option title from the sub options; classSubOptionInfos must be non-null. Two
     * or more subs give "A, B 2개, " using the main option's numberOf. One sub gives "A 3개, " using
     * that sub's own numberOf.
     */
    private void defaultMathodMainOption(ClassMainOptionInfo mainoptionInfo) {

        int length = mainoptionInfo.classSubOptionInfos.length;
        String strMainTitle = "";
        if (length >= 2) {
            int a = 0;
            for (ClassSubOptionInfo op : mainoptionInfo.classSubOptionInfos) {
                if (a == length - 1) {
                    strMainTitle += op.title + " " + mainoptionInfo.numberOf + "개, ";
                } else {
                    strMainTitle += op.title + ", ";
                }
                a++;
            }
        } else if (length == 1) {
            int optionNumberOf = mainoptionInfo.classSubOptionInfos[0].numberOf;
            strMainTitle = mainoptionInfo.classSubOptionInfos[0].title + " " + optionNumberOf + "개, ";
        }

        createMainOptionView(strMainTitle);
    }

    private void defaultMathodAddOption(StoreItemOrderInfo storeItemOrderInfo, ClassMainOptionInfo mainoptionInfo, ClassAddOptionInfo[] classAddOptionInfo) {
        // Add options are shown only together with the last main option of the order
        boolean maxCidx = mainoptionInfo.cIdx == storeItemOrderInfo.mainOptionList[storeItemOrderInfo.mainOptionList.length - 1].cIdx;
        if (classAddOptionInfo != null && maxCidx) {
            String strAddoptionTitle = "";
            int a = 0;
            // Every option, the last included, adds "title n개, ", so [A×2] gives "A 2개, ".
            for (ClassAddOptionInfo op : classAddOptionInfo) {
                if (a == classAddOptionInfo.length - 1) {
                    strAddoptionTitle += op.title + " " + op.numberOf + "개, ";
                } else {
                    strAddoptionTitle += op.title + " " + op.numberOf + "개, ";
                }
                a++;
            }
            createAddOptionView(strAddoptionTitle);
        } else {
            layoutClassAddOptionContainer.setVisibility(GONE);
        }
    }

    /**
     * The count view is cleared because the count is already part of the title string.
     */
    private void createMainOptionView(String strMainTitle) {
        View mainOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option, null);
        TextView title = mainOptionView.findViewById(R.id.textViewTitle);
        TextView numberof = mainOptionView.findViewById(R.id.textViewNumberOf);
        title.setText(strMainTitle);
        numberof.setText("");

        layoutClassMainOptionContainer.addView(mainOptionView);

    }

    /**
     * The count view is hidden because each count is already inside the joined title.
     */
    private void createAddOptionView(String strAddoptionTitle) {
        View addOptionView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_class_main_option, null);
        TextView titlte = addOptionView.findViewById(R.id.textViewTitle);
        TextView numberOf = addOptionView.findViewById(R.id.textViewNumberOf);
        titlte.setText(strAddoptionTitle);
        numberOf.setVisibility(GONE);

        layoutSelectAddOptionContainer.addView(addOptionView);
    }

    /**
     * Removes the last two characters, normally the trailing ", ", from the title of the last
     * child in each container. For example, "A 2개, " becomes "A 2개". Only the add container's trim
     * is wrapped in a catch that ignores any exception, such as a title shorter than two
     * characters. The main container must be non-null; the add container may be null.
     */
    public void setTitleCountSubString(LinearLayout layoutClassMainOption, LinearLayout layoutClassAddOption) {
        if (layoutClassMainOption.getChildCount() != 0) {
            int childCount = layoutClassMainOption.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = layoutClassMainOption.getChildAt(i);
                if (i == childCount - 1) {
                    TextView title = childView.findViewById(R.id.textViewTitle);
                    if (title != null) {
                        String s = title.getText().toString();
                        title.setText(s.substring(0, s.length() - 2));
                    }
                }
            }
        }
        if (layoutClassAddOption != null && layoutClassAddOption.getChildCount() != 0) {
            int childCount = layoutClassAddOption.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = layoutClassAddOption.getChildAt(i);
                if (i == childCount - 1) {
                    try {
                        TextView title = childView.findViewById(R.id.textViewTitle);
                        if (title != null) {
                            String s = title.getText().toString();
                            title.setText(s.substring(0, s.length() - 2));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Clears the main and add containers. layoutSelectAddOptionContainer is not cleared here, so
     * its rows stay until removed elsewhere.
     */
    public void initView() {
        if (layoutClassMainOptionContainer != null && layoutClassMainOptionContainer.getChildCount() != 0) {
            layoutClassMainOptionContainer.removeAllViews();
        }

        if (layoutClassAddOptionContainer != null && layoutClassAddOptionContainer.getChildCount() != 0) {
            layoutClassAddOptionContainer.removeAllViews();
        }
    }

}
