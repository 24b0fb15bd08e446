/*
 * Fills a TaskTableView with InviteUser rows: each constructor creates the InviteAdapter and hands
 * it to setRows, clearRows empties it, and addRows parses a response page and appends it.
 */
package com.elverex.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elverex.app.net.model.InviteUser;
import com.elverex.app.ui.adapter.InviteAdapter;
import com.elverex.app.utils.ModelUtils;

/**
 * Table of invited users loaded page by page through its TaskMethod.
 */
public class InviteTableView extends TaskTableView {

	private final InviteAdapter mAdapter;

	public InviteTableView(Context context) {
		super(context);
		mAdapter = new InviteAdapter(context);
		setRows(mAdapter);
	}

	public InviteTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new InviteAdapter(context);
		setRows(mAdapter);
	}

	@Override
	protected void clearRows() {
		mAdapter.clear();
	}

	@Override
	protected void addRows(Object result) {
		InviteUser[] users = ModelUtils.getModelListFromResponse(result, InviteUser.class);
		// A null parse result adds no rows and leaves those already shown.
		if (users != null) {
			mAdapter.addAll(users);
		}
	}
}
