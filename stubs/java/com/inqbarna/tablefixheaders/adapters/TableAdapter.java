// Stand-in for the TableFixHeaders library's TableAdapter: the data source of a table with a fixed
// header row (row -1) and a fixed first column (column -1).
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	int getRowCount();

	int getColumnCount();

	/**
	 * row -1 is the header row and column -1 the first column; convertView is an old cell of the
	 * same view type or null.
	 */
	View getView(int row, int column, View convertView, ViewGroup parent);

	int getWidth(int column);

	int getHeight(int row);

	int getItemViewType(int row, int column);

	int getViewTypeCount();
}
