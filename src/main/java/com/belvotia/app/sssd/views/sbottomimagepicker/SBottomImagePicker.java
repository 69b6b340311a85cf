/*
 * Shows the device's photos, newest first, in a three-column grid inside a bottom sheet and
 * returns the chosen photo Uris through a listener. The Builder copies listeners, peek height and
 * a selection limit onto a new fragment, and which listener is set decides the mode. onCreateView
 * queries MediaStore into mImageUriList and builds the views in code. Cell taps go through
 * onImageClicked, which either returns one Uri and closes, or toggles it in mSelectedUriList. That
 * ordered list drives both the adapter's number badges and the done button's count, so both are
 * refreshed after each change.
 */
package com.belvotia.app.sssd.views.sbottomimagepicker;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.utility.DisplayHelper;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * 기기의 사진(MediaStore)을 격자로 보여주는 바텀 시트 이미지 선택기.
 * 한 장 모드 (OnImageSelectedListener): 사진을 누르면 그 Uri 를 넘기고 닫힌다.
 * 여러 장 모드 (OnMultiImageSelectedListener): selectMaxCount 장까지 골라 "완료" 를 누르면 고른
 * 순서대로 Uri 목록을 넘기고 닫힌다.
 */
public class SBottomImagePicker extends BottomSheetDialogFragment {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(ArrayList<Uri> uriList);
    }

    /**
     * Grid columns; it also divides the width to size the cells.
     */
    private static final int SPAN_COUNT = 3;

    private OnImageSelectedListener mOnImageSelectedListener;
    private OnMultiImageSelectedListener mOnMultiImageSelectedListener;
    private int mPeekHeight;
    /**
     * Cap on multi-select picks; the default leaves it effectively unlimited.
     */
    private int mSelectMaxCount = Integer.MAX_VALUE;

    /**
     * Every photo Uri in display order, rebuilt by loadImages.
     */
    private final ArrayList<Uri> mImageUriList = new ArrayList<>();
    /**
     * Chosen Uris in tap order; an entry's index plus one is its badge number, and this order is
     * what onImagesSelected receives.
     */
    private final ArrayList<Uri> mSelectedUriList = new ArrayList<>();
    /**
     * Created only in multi-select mode and otherwise left null, which updateDoneButton checks
     * for.
     */
    private TextView mTextViewDone;

    /**
     * Collects settings and copies them onto a fresh picker in create(); the Context argument and
     * showTitle keep nothing.
     */
    public static class Builder {
        private OnImageSelectedListener mOnImageSelectedListener;
        private OnMultiImageSelectedListener mOnMultiImageSelectedListener;
        private int mPeekHeight;
        private int mSelectMaxCount = Integer.MAX_VALUE;

        public Builder(Context context) {
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener listener) {
            mOnImageSelectedListener = listener;
            return this;
        }

        public Builder setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
            mOnMultiImageSelectedListener = listener;
            return this;
        }

        /**
         * 처음 펼쳐지는 높이 (px)
         */
        public Builder setPeekHeight(int peekHeight) {
            mPeekHeight = peekHeight;
            return this;
        }

        /**
         * 제목은 보이지 않는다 (부르는 곳 모두 false)
         */
        public Builder showTitle(boolean show) {
            return this;
        }

        /**
         * With a value of zero or less, every tap on an unchosen photo shows the limit toast.
         */
        public Builder setSelectMaxCount(int selectMaxCount) {
            mSelectMaxCount = selectMaxCount;
            return this;
        }

        /**
         * If both listeners are set, the picker runs in multi-select mode, since isMultiSelect
         * checks only the multi listener.
         */
        public SBottomImagePicker create() {
            SBottomImagePicker picker = new SBottomImagePicker();
            picker.mOnImageSelectedListener = mOnImageSelectedListener;
            picker.mOnMultiImageSelectedListener = mOnMultiImageSelectedListener;
            picker.mPeekHeight = mPeekHeight;
            picker.mSelectMaxCount = mSelectMaxCount;
            return picker;
        }
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    private boolean isMultiSelect() {
        return mOnMultiImageSelectedListener != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system without the caller's listeners, the sheet has no one to hand the
        // chosen photos to, so it closes.
        if (savedInstanceState != null && mOnImageSelectedListener == null && mOnMultiImageSelectedListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // A value of zero or less keeps the sheet's default peek height.
        if (mPeekHeight > 0) {
            dialog.getBehavior().setPeekHeight(mPeekHeight);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // The MediaStore query runs here on the main thread, before the adapter that reads its
        // results is created.
        loadImages(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        int padding = DisplayHelper.pxFromDp(context, 12);
        if (isMultiSelect()) {
            FrameLayout header = new FrameLayout(context);
            header.setPadding(padding, padding, padding, padding);
            mTextViewDone = new TextView(context);
            mTextViewDone.setTextColor(Color.BLACK);
            mTextViewDone.setOnClickListener(v -> {
                // Done does nothing until at least one photo is picked.
                if (mSelectedUriList.isEmpty()) {
                    return;
                }
                // Hands over a copy, so later changes to mSelectedUriList do not reach the
                // caller's list.
                mOnMultiImageSelectedListener.onImagesSelected(new ArrayList<>(mSelectedUriList));
                dismissAllowingStateLoss();
            });
            // Sets the plain label before any photo is chosen.
            updateDoneButton();
            header.addView(mTextViewDone, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setAdapter(new ImageAdapter());
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * 기기의 사진을 최근 것부터 읽는다
     */
    private void loadImages(Context context) {
        // Cleared first, so a repeated call does not append the same photos again.
        mImageUriList.clear();
        String[] projection = {MediaStore.Images.Media._ID};
        // Reads only the _ID column, sorted newest first by DATE_ADDED; each id is appended to the
        // external images Uri to form the content Uri passed to Glide and the listeners.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        while (cursor.moveToNext()) {
            mImageUriList.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn)));
        }
        cursor.close();
    }

    private void updateDoneButton() {
        if (mTextViewDone == null) {
            return;
        }
        // Shows the count once something is chosen; for example, two picks read "완료 (2)".
        mTextViewDone.setText(mSelectedUriList.isEmpty() ? "완료" : "완료 (" + mSelectedUriList.size() + ")");
    }

    private void onImageClicked(Uri uri, RecyclerView.Adapter<?> adapter) {
        // Single mode: reports the Uri if a listener is set and closes without touching the
        // selection.
        if (!isMultiSelect()) {
            if (mOnImageSelectedListener != null) {
                mOnImageSelectedListener.onImageSelected(uri);
            }
            dismissAllowingStateLoss();
            return;
        }
        // A chosen photo is removed on tap, and a new one is added only below the limit; otherwise
        // a toast shows and nothing changes. With limit 2 and [A, B] chosen, tapping C shows the
        // toast, and tapping A leaves [B], with B now badged 1.
        if (mSelectedUriList.contains(uri)) {
            mSelectedUriList.remove(uri);
        } else if (mSelectedUriList.size() < mSelectMaxCount) {
            mSelectedUriList.add(uri);
        } else {
            Toast.makeText(getContext(), "사진은 최대 " + mSelectMaxCount + "장까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        updateDoneButton();
        // The whole list is refreshed because removing one entry renumbers every badge after it.
        adapter.notifyDataSetChanged();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Cells are a third of the list width, or of the screen width before the list is laid
            // out, so they are about square; 1080px gives 360px cells.
            int size = parent.getWidth() > 0 ? parent.getWidth() / SPAN_COUNT : DisplayHelper.getDeviceWidth(context) / SPAN_COUNT;
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // 1dp padding on every side leaves a 2dp gap between neighbouring photos.
            int gap = DisplayHelper.pxFromDp(context, 1);
            cell.setPadding(gap, gap, gap, gap);

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView order = new TextView(context);
            order.setTextColor(Color.WHITE);
            order.setBackgroundColor(Color.parseColor("#99000000"));
            order.setGravity(Gravity.CENTER);
            int badge = DisplayHelper.pxFromDp(context, 24);
            FrameLayout.LayoutParams orderParams = new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END);
            cell.addView(order, orderParams);
            return new ImageHolder(cell, imageView, order);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            Uri uri = mImageUriList.get(position);
            Glide.with(holder.imageView).load(uri).centerCrop().into(holder.imageView);
            // indexOf doubles as the tap order and returns -1 for unchosen photos.
            int selectedIndex = mSelectedUriList.indexOf(uri);
            // Holders are reused for other positions, so both branches set the badge and the
            // opacity.
            if (selectedIndex >= 0) {
                holder.textViewOrder.setVisibility(View.VISIBLE);
                holder.textViewOrder.setText(String.valueOf(selectedIndex + 1));
                holder.imageView.setAlpha(0.6f);
            } else {
                holder.textViewOrder.setVisibility(View.GONE);
                holder.imageView.setAlpha(1.0f);
            }
            // The click listener is set again on each bind, so a reused holder reports the Uri it
            // currently shows.
            holder.itemView.setOnClickListener(v -> onImageClicked(uri, this));
        }

        @Override
        public int getItemCount() {
            return mImageUriList.size();
        }
    }

    /**
     * Holds the cell's image and badge views so binding needs no view lookups.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textViewOrder;

        ImageHolder(View itemView, ImageView imageView, TextView textViewOrder) {
            super(itemView);
            this.imageView = imageView;
            this.textViewOrder = textViewOrder;
        }
    }
}
