package com.belvotia.app.sssd.adapter.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 항목 타입 T 를 다루는 ViewHolder. 어댑터는 onBindViewHolder 에서 bind(position) 만 부른다.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
