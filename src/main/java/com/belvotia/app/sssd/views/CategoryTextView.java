/*
 * Text view that carries the category it displays, so code holding the view can read the category
 * back with getCategoryInfo.
 */
package com.belvotia.app.sssd.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

/**
 * 카테고리 태그 텍스트. 보여주는 카테고리 정보를 같이 가지고 있다.
 */
public class CategoryTextView extends AppCompatTextView {

    /**
     * Null until setCategoryInfo is called; only the code-only constructor exists, so the view is
     * created in code.
     */
    private ClassCategoryInfo mCategoryInfo;

    public CategoryTextView(Context context) {
        super(context);
    }

    public ClassCategoryInfo getCategoryInfo() {
        return mCategoryInfo;
    }

    public void setCategoryInfo(ClassCategoryInfo categoryInfo) {
        mCategoryInfo = categoryInfo;
    }
}
