/*
 * Adapter base that keeps its items in one internal list. onCreateViewHolder() inflates the layout
 * chosen by getLayoutId(viewType) and wraps it with getViewHolder(). onBindViewHolder() hands the
 * item at that position to convert().
 */
package com.soldevel.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：按 getLayoutId(viewType) 加载条目，由子类在 convert 中绑定数据
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> data = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * 返回的就是适配器内部的列表，修改后需调用 notifyDataSetChanged
     */
    public List<T> getData() {
        return data;
    }

    public void updateAll(List<T> list) {
        // Replaces the whole list; a null argument leaves it empty, and the full refresh follows
        // either way.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attach lets RecyclerView add the view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract VH getViewHolder(View view, int viewType);

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(VH holder, int position, T item);
}
