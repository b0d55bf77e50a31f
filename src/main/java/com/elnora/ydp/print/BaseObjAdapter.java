/*
 * Base class for ListView adapters backed by one list. The count, the items and the ids come from
 * that list, and an item's id is its position. None of the mutators calls notifyDataSetChanged, so
 * callers must refresh the view themselves after a change.
 */
package com.elnora.ydp.print;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 的列表适配器基类：数据为调用方传入的列表对象本身（不复制），子类实现 getView
 */
public abstract class BaseObjAdapter<T> extends BaseAdapter {

    private List<T> listData = new ArrayList<>();

    public void setListData(ArrayList<T> listData) {
        // The list must not be null, since getCount reads its size.
        this.listData = listData;
    }

    public List<T> getListData() {
        return listData;
    }

    public void addItem(int index, T item) {
        listData.add(index, item);
    }

    public void deleteItem(T item) {
        // Removes the first element equal to item; if there is none, the list is unchanged.
        listData.remove(item);
    }

    /**
     * 用同一对象替换列表中的该项
     */
    public void replaceItem(T item) {
        // indexOf matches by equals, so an item that is equal but a different object replaces the
        // stored one. With no match the list is unchanged.
        int index = listData.indexOf(item);
        if (index >= 0) {
            listData.set(index, item);
        }
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
