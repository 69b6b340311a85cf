/*
 * Builds small styled Android views, mostly rounded text tags and schedule cells, from server
 * label and schedule models, and recolors the backgrounds of existing views. The tag builders
 * create one TextView per LabelInfo, apply padding, a 10 text size and a drawable resource, then
 * pass the view to the recoloring helpers in this class, which mutate whichever drawable the
 * resource produced. A tag's background comes from its gradient colors first, then its line color,
 * then its fill color. Some builders return a new FlowLayout or LinearLayout that the caller must
 * attach; others fill a container the caller passes in. All methods are static and share no state,
 * and they must run on the UI thread because they create and change views.
 */
package com.belvotia.app.sssd.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;

import java.util.List;

/**
 * Static helpers only; every tag builder depends on the drawable resources it sets being a
 * GradientDrawable, ShapeDrawable or ColorDrawable so that the recoloring helpers below have
 * something to change.
 */
public class ImageHelper {

    /**
     * Stroke width passed through DisplayHelper.pxFromDp by the String overload of setStrokeColor,
     * so border tags get a width scaled for the screen rather than a raw pixel count.
     */
    public static final int SHAPE_ROUNDER_STROKE_WIDTH_1 = 1;      // 1dp
    public static final int SHAPE_ROUNDER_STROKE_WIDTH_2 = 2;

    public ImageHelper() {
    }

    /**
     * Replaces the view's background with a new left-to-right two-color GradientDrawable with a
     * small corner radius. Both colors go straight to Color.parseColor, so they must already be
     * full color strings such as "#FF8800"; unlike the other tag colors, no "#" is added, and a
     * bad value throws IllegalArgumentException. A null context returns early and the background
     * is left as it was.
     */
    public static void setGradientBackground(Context ctx, View view, String startColor, String endColor) {
        if (ctx == null) return;
        // The start color is drawn at the left edge and the end color at the right, for example
        // "#FF0000" to "#0000FF" fades red into blue across the tag.
        GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {Color.parseColor(startColor),Color.parseColor(endColor)});
        gd.setCornerRadius(DisplayHelper.pxFromDp(ctx, 2));
        view.setBackground(gd);
    }

    /**
     * Recolors the view's current background in place rather than replacing it, so the shape,
     * corners and stroke set by the drawable resource are kept. A null background or any other
     * drawable type leaves the view unchanged, and colorCode must parse with Color.parseColor or
     * an IllegalArgumentException is thrown.
     */
    public static void setBackgroundColor(View view, String colorCode) {
        Drawable drawable = view.getBackground();
        // ShapeDrawable keeps its fill in its Paint, while GradientDrawable and ColorDrawable take
        // the color directly, hence three separate branches.
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(Color.parseColor(colorCode));
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(Color.parseColor(colorCode));
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(Color.parseColor(colorCode));
        }
    }

    /**
     * Same in-place recoloring as the String overload, but takes an already resolved ARGB int, so
     * no parsing can fail here.
     */
    public static void setBackgroundColor(View view, int color) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }
    }

    /**
     * Sets the border of a GradientDrawable background; width is used as given, in pixels, with no
     * dp conversion. A missing or non-gradient background is ignored.
     */
    public static void setStrokeColor(View v, int width, int color) {
        Drawable drawable = v.getBackground();
        if (drawable == null) return;

        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(width, color);
        }
    }

    /**
     * Gives a GradientDrawable background a border of SHAPE_ROUNDER_STROKE_WIDTH_1 passed through
     * DisplayHelper.pxFromDp using the view's own context. This is the path every border tag below
     * takes, after setting the border drawable resource.
     */
    public static void setStrokeColor(View v, String colorCode) {
        Drawable drawable = v.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(DisplayHelper.pxFromDp(v.getContext(), SHAPE_ROUNDER_STROKE_WIDTH_1), Color.parseColor(colorCode));
        }
    }

    /**
     * Unlike the public overloads, there is no type check: a non-null background that is not a
     * GradientDrawable makes the cast throw ClassCastException, so callers must set a gradient
     * shape first.
     */
    private static void setStrokeColor(View v, int width, String colorCode) {
        Drawable drawable = v.getBackground();
        if (drawable == null) return;
        ((GradientDrawable) drawable).setStroke(width, Color.parseColor(colorCode));
    }

    /**
     * Fills a caller-supplied FlowLayout with tags in a fixed order: server labels first, then
     * skill labels, then one delivery tag. Existing children are not removed, so calling it twice
     * on the same layout shows every tag twice.
     */
    public static void drawTagLabel(Context context, List<LabelInfo> labels, List<LabelInfo> skillLabels, Boolean isDelivery, FlowLayout v) {
        // The layout is shown when at least one of the three sources has something to draw; for
        // example an empty labels list, null skillLabels and isDelivery true still shows the
        // single delivery tag.
        boolean isShown = false;
        if (labels != null && labels.size() > 0) {
            isShown = true;
        }

        if (skillLabels != null && skillLabels.size() > 0) {
            isShown = true;
        }

        // isDelivery is a boxed Boolean, so the null check must come first; a null value means no
        // delivery tag, the same as false.
        if (isDelivery != null && isDelivery) {
            isShown = true;
        }

        if (!isShown) {
            // INVISIBLE rather than GONE keeps the row's space in the parent, so surrounding rows
            // keep their position when a row has no tags.
            v.setVisibility(View.INVISIBLE);
            return;
        } else {
            v.setVisibility(View.VISIBLE);
        }

        // ty sets the vertical padding and top margin, tx the horizontal padding, and r the gap to
        // the next tag; all pass through DisplayHelper.pxFromDp.
        int ty = DisplayHelper.pxFromDp(context, 4);
        int tx = DisplayHelper.pxFromDp(context, 6);
        int r = DisplayHelper.pxFromDp(context, 6);

        if (labels != null) {
            for (LabelInfo label : labels) {
                TextView h = new TextView(context);
                h.setText(label.title);
                h.setPadding(tx, ty, tx, ty);
                // Each tag gets its own params object here, unlike the tag builders below that
                // share one.
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.rightMargin = r;
                lp1.topMargin = ty;
                h.setLayoutParams(lp1);
                h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                // Server colors arrive without "#", so it is prepended before parsing; a null code
                // keeps the TextView's default text color.
                if (label.textColorCode != null) {
                    h.setTextColor(Color.parseColor("#" + label.textColorCode));
                }

                // The drawable resource must be set before setBackgroundColor, which only recolors
                // the background already on the view.
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);

                if (label.bgColorCode != null) {
                    setBackgroundColor(h, "#" + label.bgColorCode);
                }

                v.addView(h);
            }
        }

        // Skill tags ignore the colors in each LabelInfo and always use fixed red text on a light
        // pink fill; only the title is read.
        if (skillLabels != null) {
            for (LabelInfo skill : skillLabels) {
                TextView h = new TextView(context);
                h.setText(skill.title);
                h.setPadding(tx, ty, tx, ty);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.rightMargin = r;
                lp1.topMargin = ty;
                h.setLayoutParams(lp1);
                h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                h.setTextColor(Color.parseColor("#FF5862"));
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(h, "#FFF0F1");
                v.addView(h);
            }
        }

        // The delivery tag is built from fixed text and grey colors; no LabelInfo is involved.
        if (isDelivery != null && isDelivery) {
            TextView h = new TextView(context);
            h.setText("무료배송");
            h.setPadding(tx, ty, tx, ty);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.rightMargin = r;
            lp1.topMargin = ty;
            h.setLayoutParams(lp1);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            h.setTextColor(Color.parseColor("#555555"));
            h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
            h.setTypeface(Typeface.DEFAULT);
            setBackgroundColor(h, "#F4F4F4");
            v.addView(h);
        }

    }

    /**
     * Returns a new FlowLayout holding one tag per label with no limit on count, or null for a
     * null or empty list, so callers must null-check before adding it to a parent.
     */
    public static View drawDetailTagLabel(Activity act, List<LabelInfo> labels) {
        if (labels == null || labels.size() == 0) return null;

        int ty = DisplayHelper.pxFromDp(act, 4);
        int tx = DisplayHelper.pxFromDp(act, 6);
        int r = DisplayHelper.pxFromDp(act, 6);
        // d, a smaller value than ty, is used for the top margin, so rows of wrapped tags sit
        // closer together than in drawTagLabel with a Context.
        int d = DisplayHelper.pxFromDp(act, 3);

        FlowLayout v = new FlowLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);

        // One params object is shared by every tag in the loop. This is harmless because each tag
        // sets the same margins, but giving one tag a different margin here would change all of
        // them.
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (LabelInfo e : labels) {
            TextView h = new TextView(act);
            h.setText(e.title);
            h.setTypeface(Typeface.DEFAULT);
            h.setPadding(tx, ty, tx, ty);
            pt.rightMargin = r;
            pt.topMargin = d;
            h.setLayoutParams(pt);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            // textColorCode is accepted with or without "#": "#3366FF" is parsed as given and
            // "3366FF" becomes "#3366FF". When it is null, the text falls back to red.
            if (e.textColorCode != null) {
                if (e.textColorCode.contains("#")) {
                    h.setTextColor(Color.parseColor(e.textColorCode));
                } else {
                    h.setTextColor(Color.parseColor("#" + e.textColorCode));
                }
            } else {
                h.setTextColor(Color.parseColor("#ff0000"));
            }

            // Background order: a gradient needs both startColor and endColor, and these are
            // parsed without adding "#". If either is missing, lineColorCode gives a bordered tag,
            // then bgColorCode a filled tag. With none of them the tag has no background resource
            // at all.
            if (e.startColor != null && e.endColor != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setGradientBackground(act, h, e.startColor, e.endColor);
            } else if (e.lineColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_border_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                // For the border drawable only the stroke is recolored; the fill comes from the
                // resource.
                setStrokeColor(h, "#" + e.lineColorCode);
            } else if (e.bgColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(h, "#" + e.bgColorCode);
            }

            v.addView(h);
        }
        return v;
    }

    /**
     * Same tag building and background order as the FlowLayout version, but the tags go into the
     * caller's FlexboxLayout, and that same layout is returned. Existing children are kept, and
     * null or empty labels return null without touching the layout.
     */
    public static View drawDetailTagLabel(Activity act, List<LabelInfo> labels, FlexboxLayout v) {
        if (labels == null || labels.size() == 0) return null;

        int ty = DisplayHelper.pxFromDp(act, 4);
        int tx = DisplayHelper.pxFromDp(act, 6);
        int r = DisplayHelper.pxFromDp(act, 6);
        int d = DisplayHelper.pxFromDp(act, 3);

        // Shared by every tag, like the params in the FlowLayout version; all tags get the same
        // margins.
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (LabelInfo e : labels) {
            TextView h = new TextView(act);
            h.setText(e.title);
            h.setTypeface(Typeface.DEFAULT);
            h.setPadding(tx, ty, tx, ty);
            pt.rightMargin = r;
            pt.topMargin = d;
            h.setLayoutParams(pt);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            if (e.textColorCode != null) {
                if (e.textColorCode.contains("#")) {
                    h.setTextColor(Color.parseColor(e.textColorCode));
                } else {
                    h.setTextColor(Color.parseColor("#" + e.textColorCode));
                }
            } else {
                h.setTextColor(Color.parseColor("#ff0000"));
            }

            if (e.startColor != null && e.endColor != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setGradientBackground(act, h, e.startColor, e.endColor);
            } else if (e.lineColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_border_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setStrokeColor(h, "#" + e.lineColorCode);
            } else if (e.bgColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(h, "#" + e.bgColorCode);
            }

            v.addView(h);
        }
        return v;
    }

    /**
     * Builds the same kind of FlowLayout as drawDetailTagLabel, but with a counter that stops the
     * loop once 999 tags have been added.
     */
    public static View drawTagLabel(Activity act, List<LabelInfo> labels) {
        if (labels == null || labels.size() == 0) return null;

        int ty = DisplayHelper.pxFromDp(act, 4);
        int tx = DisplayHelper.pxFromDp(act, 6);
        int r = DisplayHelper.pxFromDp(act, 6);
        int d = DisplayHelper.pxFromDp(act, 3);

        FlowLayout v = new FlowLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);

        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int userType1Cnt = 0;
        for (LabelInfo e : labels) {
            // For example, a list of 1200 labels produces tags for the first 999 only; shorter
            // lists are drawn in full.
            if(userType1Cnt == 999) break;
            TextView h = new TextView(act);
            h.setText(e.title);
            h.setTypeface(Typeface.DEFAULT);
            h.setPadding(tx, ty, tx, ty);
            pt.rightMargin = r;
            pt.topMargin = d;
            h.setLayoutParams(pt);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            if (e.textColorCode != null) {
                if (e.textColorCode.contains("#")) {
                    h.setTextColor(Color.parseColor(e.textColorCode));
                } else {
                    h.setTextColor(Color.parseColor("#" + e.textColorCode));
                }
            } else {
                h.setTextColor(Color.parseColor("#ff0000"));
            }

            if (e.startColor != null && e.endColor != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setGradientBackground(act, h, e.startColor, e.endColor);
            } else if (e.lineColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_border_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setStrokeColor(h, "#" + e.lineColorCode);
            } else if (e.bgColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(h, "#" + e.bgColorCode);
            }

            v.addView(h);
            // The counter goes up only after a tag is added, so it equals the number of children
            // in v.
            userType1Cnt++;

        }
        return v;
    }

    /**
     * Wraps a single fixed-text tag in a new LinearLayout; returns null only for a null context.
     */
    public static View drawDeliveryLabel(Context context) {
        if (context == null) return null;

        int ty = DisplayHelper.pxFromDp(context, 4);
        int tx = DisplayHelper.pxFromDp(context, 6);
        // getDimension returns pixels as a float and the cast truncates, so a value of 10.5px
        // becomes 10.
        int r = (int)context.getResources().getDimension(R.dimen.value_4dp);
        int d = DisplayHelper.pxFromDp(context, 3);

        LinearLayout v = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView h = new TextView(context);
        h.setText("무료배송");
        // The grey border drawable is set first, and setBackgroundColor then changes only its fill
        // to "#f4f4f4", keeping the border.
        h.setBackgroundResource(R.drawable.shape_gray_delivery_border);
        h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        h.setTextColor(Color.parseColor("#555555"));
        h.setTypeface(Typeface.DEFAULT);
        h.setPadding(tx, ty, tx, ty);
        lp.rightMargin = r;
        lp.topMargin = d;
        setBackgroundColor(h, "#f4f4f4");
        // The margins are applied through addView's params argument, so they take effect on the
        // tag inside the wrapper.
        v.addView(h, lp);
        return v;
    }

    /**
     * Builds a horizontal LinearLayout with at most two outlined tags, all in the caller's
     * textColor. Only each label's title is read; its color fields are ignored.
     */
    public static View drawRankingTagLabel(Context context, List<LabelInfo> labels, int textColor) {
        if (context == null) return null;
        if (labels == null || labels.size() == 0) return null;


        // Padding and margin come from dimension resources, truncated to whole pixels, rather than
        // from DisplayHelper.
        int ty = (int)context.getResources().getDimension(R.dimen.value_4dp);
        int tx =  (int)context.getResources().getDimension(R.dimen.value_6dp);
        int r = (int)context.getResources().getDimension(R.dimen.value_6dp);

        LinearLayout v = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int userType1Cnt = 0;
        for (LabelInfo e : labels) {
            // Caps the row at two tags: with labels A, B, C only A and B are added, which keeps
            // the row on a single line since a LinearLayout does not wrap.
            if(userType1Cnt >= 2) break;
            TextView h = new TextView(context);
            h.setText(e.title);
            h.setPadding(tx, ty, tx, ty);
            // The same lp object is set on each tag; each assignment stores the same right margin.
            lp.rightMargin = r;
            h.setLayoutParams(lp);
            h.setTypeface(Typeface.DEFAULT);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            h.setTextColor(textColor);

            h.setBackgroundResource(R.drawable.shape_ranking_tag_border_3);

            v.addView(h);
            userType1Cnt++;
        }
        return v;
    }


    /**
     * Returns one white-text level badge wrapped in a LinearLayout, or null when level is null; an
     * empty string still produces an empty badge.
     */
    public static View drawUserLevelLabel(Activity act, String level) {
        if (level == null) return null;

        LinearLayout v = new LinearLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView h = new TextView(act);
        h.setText(level);
        int ty = (int) (act.getResources().getDimension(R.dimen.value_3dp));
        int tx = (int) (act.getResources().getDimension(R.dimen.value_5dp));
        h.setPadding(tx, ty, tx, ty);
        h.setLayoutParams(lp);
        h.setTypeface(Typeface.DEFAULT);
        h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        h.setTextColor(Color.WHITE);

        // The badge's background color comes from the drawable resource alone and is not
        // recolored.
        h.setBackgroundResource(R.drawable.shape_user_level_tag);
        v.addView(h);

        return v;
    }

    /**
     * Inflates one schedule cell per meeting into a horizontal LinearLayout, then appends that
     * layout to view. A null schedule or a null or empty meetingList adds nothing.
     * schedule.isSelected picks the layout mode: true shows every meeting as a cell, false
     * inflates every meeting but passes only the first cell to Const.visible and the rest to
     * Const.gone. Children already in view are kept.
     */
    public static void drawGatheringSchedule(Context context, ClassScheduleInfo schedule, List<MeetingScheduleInfo> meetingList, LinearLayout view, boolean isUpdate, int type) {
        if (schedule == null) return;

        int count;
        if (meetingList == null || meetingList.size() == 0) {
            return;
        } else {
            count = meetingList.size();
        }

        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Cells are inflated with listLayout as root and attachToRoot false, so each gets
        // LinearLayout layout params from the root without being added yet; the code below relies
        // on getLayoutParams() returning non-null.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        boolean isMulti = schedule.isSelected;
        if (meetingList == null) count = 0; else  count = meetingList.size();
        // No seats left (remainNum 0) marks every cell as closed: all texts turn grey and the
        // first cell's category shows the closed label.
        boolean isClosing = (schedule.remainNum == 0 ) ? true : false;

        if (isMulti) {
            int margin = DisplayHelper.pxFromDp(context, 15);

            // In multi mode only the first cell shows the selection check and gets left padding;
            // later cells keep their category slot INVISIBLE so their text lines up with the first
            // cell, and take right padding.
            for(int index = 0; index < count; index++) {
                View cellView = inflater.inflate(R.layout.adapter_cell_gathering_schedule_layout, listLayout, false);

                ImageView selcetCheckImg = (ImageView)cellView.findViewById(R.id.imageViewSelected);
                TextView category = (TextView)cellView.findViewById(R.id.textViewCategory);
                TextView title = (TextView)cellView.findViewById(R.id.textViewTitle);
                TextView dateTxt = (TextView)cellView.findViewById(R.id.textViewDateDay);
                TextView timeTxt = (TextView)cellView.findViewById(R.id.textViewDateTime);

                TextView viewTemp = (TextView)cellView.findViewById(R.id.textViewTemp);
                View textUpdate = cellView.findViewById(R.id.textViewUpdate);
                if(index == 0) {
                    selcetCheckImg.setVisibility(View.VISIBLE);
                    category.setVisibility(View.GONE);
                    cellView.setPadding(margin,0,0,0);
                } else {
                    selcetCheckImg.setVisibility(View.GONE);
                    category.setVisibility(View.INVISIBLE);
                    cellView.setPadding(0,0,margin,0);
                }
                if(isClosing) {
                    // The first cell swaps its check image for the visible category label so the
                    // closed state is shown where the check would be.
                    if(index == 0) {
                        category.setText("마감됨");
                        selcetCheckImg.setVisibility(View.GONE);
                        category.setVisibility(View.VISIBLE);
                    }

                    int gray = Color.parseColor("#bbbbbb");
                    category.setTextColor(gray);
                    title.setTextColor(gray);
                    dateTxt.setTextColor(gray);
                    timeTxt.setTextColor(gray);

                } else {
                    category.setText("모집중");
                }

                ViewGroup.LayoutParams params = cellView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;

                // The last cell hides its more-container, the part that appears to lead to the
                // next cell.
                if(index == (count-1)) {
                    cellView.findViewById(R.id.layoutMoreContainer).setVisibility(View.GONE);
                } else {
                    cellView.findViewById(R.id.layoutMoreContainer).setVisibility(View.VISIBLE);
                }
                // The update badge needs both the meeting's isUpdateYn flag and the caller's
                // isUpdate switch.
                if(meetingList.get(index).isUpdateYn && isUpdate) {
                    textUpdate.setVisibility(View.VISIBLE);
                } else {
                    textUpdate.setVisibility(View.GONE);
                }
                // A meeting flagged multiSchedule shows its own titleDesc, a "month + day" date
                // and a start–end time. Other meetings show seat numbers as the title, the time
                // range as the date line, and a description as the time line.
                if(meetingList.get(index).multiSchedule) {
                    if(StringUtils.isNotNull(meetingList.get(index).titleDesc)) {
                        title.setText(meetingList.get(index).titleDesc);
                    }
                    long callTime = meetingList.get(index).meetingStartTimeMillis;
                    long endTime = meetingList.get(index).meetingEndTimeMillis;

                    // One is added to DateUtils.getMonth before display; for example, a value of 2
                    // is shown as 3.
                    dateTxt.setText((DateUtils.getMonth(callTime)+1) + "월 " + DateUtils.getDay(callTime) + "일" );

                    timeTxt.setText(DateUtils.getStartAndEndTime(callTime, endTime));

                } else {
                    if(StringUtils.isNotNull(meetingList.get(index).titleDesc)) {
                        // titleDesc only decides whether the title is replaced; its text is not
                        // shown. type 1 shows seats left, for example remainNum 4 gives "4" plus
                        // the remaining-seats text, or the sold-out text when remainNum is 0. Any
                        // other type shows regNum/maxNum, for example 3/10 plus the person suffix.
                        if(type == 1) {
                            if(schedule.remainNum == 0) {
                                title.setText("매진");
                            } else {
                                title.setText(String.format("%s자리 남음", schedule.remainNum));
                            }
                        } else {
                            title.setText(schedule.regNum + "/" + schedule.maxNum + "명");
                        }
                    }
                    dateTxt.setText(DateUtils.getStartAndEndTime(meetingList.get(index).meetingStartTimeMillis, meetingList.get(index).meetingEndTimeMillis));
                    // The time line uses the meeting's scheduleDesc first, then the schedule-wide
                    // addOptionDesc. With neither, it is hidden when the update badge shows, and
                    // blanked otherwise.
                    if (meetingList.get(index).scheduleDesc != null ) {
                        timeTxt.setText(meetingList.get(index).scheduleDesc);
                    } else {
                        if(schedule.addOptionDesc != null) {
                            timeTxt.setText(schedule.addOptionDesc);
                        } else {
                            if(meetingList.get(index).isUpdateYn && isUpdate) {
                                timeTxt.setVisibility(View.GONE);
                            } else {
                                timeTxt.setText("");
                            }
                        }

                    }

                }

                // With two or more cells, the last one is fixed at 97 (through
                // DisplayHelper.pxFromDp) as both root width and minimum width; a single cell
                // keeps its wrapped width.
                if(count > 1) {
                    if (index == (count - 1)) {
                        View rootView = cellView.findViewById(R.id.rootView);
                        int mWidth = DisplayHelper.pxFromDp(context, 97);
                        // The cast requires rootView's parent in the cell layout to be a
                        // LinearLayout; any other parent type throws ClassCastException.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                        layoutParams.width = mWidth;
                        cellView.setMinimumWidth(mWidth);
                    }
                }

                // Cells are added with wrap-content width and match-parent height, so each cell
                // fills the height of the row.
                listLayout.addView(cellView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }

        } else {

            for(int index = 0; index < count; index++) {
                View cellView = inflater.inflate(R.layout.adapter_cell_gathering_schedule_layout, listLayout, false);
                ImageView selcetCheckImg = (ImageView)cellView.findViewById(R.id.imageViewSelected);
                TextView category = (TextView)cellView.findViewById(R.id.textViewCategory);
                TextView viewTemp = (TextView)cellView.findViewById(R.id.textViewTemp);
                cellView.findViewById(R.id.viewTempBottomLine);
                // Same no-seats rule as isClosing in the multi branch, computed again for each
                // cell.
                boolean isEnd = schedule.remainNum == 0 ;

                if(index == 0) {
                    category.setVisibility(View.VISIBLE);
                    selcetCheckImg.setVisibility((isEnd == true) ? View.GONE : View.GONE);
                } else {
                    category.setVisibility(View.GONE);
                    selcetCheckImg.setVisibility((isEnd == true) ? View.GONE : View.GONE);
                }
                // Single mode inflates and fills a cell for every meeting, but only the first one
                // is passed to Const.visible, so the row shows one meeting.
                if(index == 0 ) {
                    Const.visible(cellView);
                } else {
                    Const.gone(cellView);
                }

                TextView title = (TextView)cellView.findViewById(R.id.textViewTitle);
                TextView dateTxt = (TextView)cellView.findViewById(R.id.textViewDateDay);
                TextView timeTxt = (TextView)cellView.findViewById(R.id.textViewDateTime);
                if(isEnd) {
                    category.setText("마감됨");

                    int gray = Color.parseColor("#bbbbbb");
                    category.setTextColor(gray);
                    title.setTextColor(gray);
                    dateTxt.setTextColor(gray);
                    timeTxt.setTextColor(gray);
                } else {
                    category.setText("모집중");
                }
                // The title follows the same seat rules as the non-multiSchedule case in the multi
                // branch; addOptionDesc is not used as a fallback in this mode.
                if(StringUtils.isNotNull(meetingList.get(index).titleDesc)) {
                    if(type == 1) {
                        if(schedule.remainNum == 0) {
                            title.setText("매진");
                        } else {
                            title.setText(String.format("%s자리 남음", schedule.remainNum));
                        }
                    } else {
                        title.setText(schedule.regNum + "/" + schedule.maxNum + "명");
                    }
                }
                 dateTxt.setText(DateUtils.getStartAndEndTime(meetingList.get(index).meetingStartTimeMillis, meetingList.get(index).meetingEndTimeMillis));
                if (meetingList.get(index).scheduleDesc != null ) {
                    timeTxt.setText(meetingList.get(index).scheduleDesc);
                } else {
                    if(meetingList.get(index).isUpdateYn && isUpdate) {
                        timeTxt.setVisibility(View.GONE);
                    } else {
                        timeTxt.setText("");
                    }
                }
                View viewUpdate = cellView.findViewById(R.id.textViewUpdate);
                if(meetingList.get(index).isUpdateYn && isUpdate) {
                    viewUpdate.setVisibility(View.VISIBLE);
                } else {
                    viewUpdate.setVisibility(View.GONE);
                }
                listLayout.addView(cellView);

            }
        }
        // The finished row is appended with wrap-content width and match-parent height.
        view.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Like drawDetailTagLabel, but adds at most count tags. For example, five labels with count 3
     * give three tags, and a count of 0 or less returns an empty FlowLayout rather than null.
     */
    public static View drawHomeTagLabel(Activity act, List<LabelInfo> labels, int count) {
        if (labels == null || labels.size() == 0) return null;

        int ty = DisplayHelper.pxFromDp(act, 4);
        int tx = DisplayHelper.pxFromDp(act, 6);
        int r = DisplayHelper.pxFromDp(act, 6);
        int d = DisplayHelper.pxFromDp(act, 3);

        FlowLayout v = new FlowLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);


        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int alReadyCnt = 0;

        for (LabelInfo e : labels) {

            // The check runs before a tag is built, so alReadyCnt never exceeds count.
            if(alReadyCnt >= count) break;

            TextView h = new TextView(act);
            h.setText(e.title);
            h.setTypeface(Typeface.DEFAULT);
            h.setPadding(tx, ty, tx, ty);
            pt.rightMargin = r;
            pt.topMargin = d;
            h.setLayoutParams(pt);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            if (e.textColorCode != null) {
                if (e.textColorCode.contains("#")) {
                    h.setTextColor(Color.parseColor(e.textColorCode));
                } else {
                    h.setTextColor(Color.parseColor("#" + e.textColorCode));
                }
                // Bold is applied only when a text color is supplied, and each background branch
                // below resets the typeface to DEFAULT, so bold text remains only for tags with no
                // gradient, line or fill color.
                h.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                h.setTextColor(Color.parseColor("#ff0000"));
            }

            if (e.startColor != null && e.endColor != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setGradientBackground(act, h, e.startColor, e.endColor);
            } else if (e.lineColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_border_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setStrokeColor(h, "#" + e.lineColorCode);
            } else if (e.bgColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(h, "#" + e.bgColorCode);
            }

            v.addView(h);
            alReadyCnt++;
        }
        return v;
    }

    /**
     * Builds the same unlimited FlowLayout of tags as the FlowLayout version of
     * drawDetailTagLabel, with the same color fallbacks and background order.
     */
    public static View drawTagLabel(Activity act, List<LabelInfo> labels, int v) {
        if (labels == null || labels.size() == 0) return null;

        int ty = DisplayHelper.pxFromDp(act, 4);
        int tx = DisplayHelper.pxFromDp(act, 6);
        int r = DisplayHelper.pxFromDp(act, 6);
        int d = DisplayHelper.pxFromDp(act, 3);

        FlowLayout view = new FlowLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        // Shared params object, as in the other builders; all tags get the same margins.
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (LabelInfo e : labels) {
            TextView h = new TextView(act);
            h.setText(e.title);
            h.setTypeface(Typeface.DEFAULT);
            h.setPadding(tx, ty, tx, ty);
            pt.rightMargin = r;
            pt.topMargin = d;
            h.setLayoutParams(pt);
            h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            if (e.textColorCode != null) {
                if (e.textColorCode.contains("#")) {
                    h.setTextColor(Color.parseColor(e.textColorCode));
                } else {
                    h.setTextColor(Color.parseColor("#" + e.textColorCode));
                }
            } else {
                h.setTextColor(Color.parseColor("#ff0000"));
            }

            if (e.startColor != null && e.endColor != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setGradientBackground(act, h, e.startColor, e.endColor);
            } else if (e.lineColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_border_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setStrokeColor(h, "#" + e.lineColorCode);
            } else if (e.bgColorCode != null) {
                h.setBackgroundResource(R.drawable.shape_solide_tag_bg);
                h.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(h, "#" + e.bgColorCode);
            }

            view.addView(h);
        }

        return view;
    }

    /**
     * Rebuilds the FlowLayout with one tag per title. Earlier children are removed first, so
     * repeated calls replace the tags instead of adding to them. A null context or null array
     * returns early and leaves the old tags in place; an empty array just clears the layout.
     */
    public static void drawSatisfactionView(Context context, String[] titles, FlowLayout view) {
        if(context == null || titles == null) return;
        if(view.getChildCount() > 0) {
            view.removeAllViews();
        }
        for(String title : titles) {
            TextView tv = new TextView(context);
            tv.setText(title);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The dimension lookups sit inside the loop and return the same values for each title.
            int ty = (int)context.getResources().getDimension(R.dimen.value_4dp);
            int tx = (int)context.getResources().getDimension(R.dimen.value_8dp);

            tv.setPadding(tx, ty, tx, ty);
            int mx = (int)context.getResources().getDimension(R.dimen.value_8dp);
            int my = (int)context.getResources().getDimension(R.dimen.value_5dp);

            // Spacing comes from left and bottom margins, unlike the right and top margins used
            // for the other tags, so each row of satisfaction tags starts indented from the layout
            // edge.
            lp.leftMargin = mx;
            lp.bottomMargin = my;
            tv.setLayoutParams(lp);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setBackgroundResource(R.drawable.shape_class_detail_reply_tag);
            tv.setTextColor(Color.parseColor("#6a82ec"));

            view.addView(tv);
        }

   }

    // 평가tag  그려주기
    public static void drawReplyTag(Context context, List<String> labels, FlowLayout view) {

        // A null context or list hides the layout without clearing it, so stale children remain
        // underneath but are not visible.
        if(context == null || labels == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        // An empty list hides the layout, yet the clearing step below still runs, so the old tags
        // are removed as well.
        if(labels.size() > 0){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        if(view.getChildCount() > 0) {
            view.removeAllViews();
        }
        // Review tags are plain bold text with no background drawable, separated only by a right
        // margin.
        for(String str: labels) {
            TextView tv = new TextView(context);
            tv.setText(str);

            tv.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.rightMargin = (int)context.getResources().getDimension(R.dimen.value_5dp);
            tv.setLayoutParams(lp);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            tv.setTextColor(Color.parseColor("#6a82ec"));

            view.addView(tv);
        }
    }

    /**
     * Always starts from the red label drawable filled with "#f36666", so a null labelInfo still
     * gives a red label with the view's existing text.
     */
    public static void drawAuthorStateLabel(TextView view, LabelInfo labelInfo) {

        view.setBackgroundResource(R.drawable.shape_label_red);
        // The int overload is used, so the default fill needs no "#" handling; it recolors the
        // drawable just set on the line above.
        setBackgroundColor(view, Color.parseColor("#f36666"));

        if(labelInfo != null) {
            view.setText(labelInfo.title);

            // The server fill color replaces the default red only when present; the "#" is
            // prepended before parsing.
            if(labelInfo.bgColorCode != null) {
                setBackgroundColor(view, "#"+labelInfo.bgColorCode);
            }

            // An empty text code is skipped as well as null, since parsing "#" alone would throw
            // IllegalArgumentException.
            if(labelInfo.textColorCode != null && !labelInfo.textColorCode.isEmpty()) {
                view.setTextColor(Color.parseColor("#"+labelInfo.textColorCode));
            }

            if(labelInfo.title != null) {
                view.setText(labelInfo.title);
            }
        }

    }
}
