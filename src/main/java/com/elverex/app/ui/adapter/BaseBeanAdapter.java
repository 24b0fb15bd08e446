package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * List adapter over a list of beans; subclasses only build the row views. Every change of the list
 * notifies the list view.
 */
public abstract class BaseBeanAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList<T> mData = new ArrayList<T>();

	public BaseBeanAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null array (a page without data) adds nothing.
	 */
	public void addAll(T[] items) {
		if (items != null) {
			Collections.addAll(mData, items);
		}
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		mData.addAll(items);
		notifyDataSetChanged();
	}
}
