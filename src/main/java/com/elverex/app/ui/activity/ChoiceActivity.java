/*
 * Shows a single-choice list built from the "adapter" array, prechecks the "choice" index and
 * returns the tapped position as "choice". When a "subadapter" array is present, a tap opens a
 * second ChoiceActivity on that array with request code 1. When that returns OK, this screen
 * returns its own checked row as "choice" and the inner row as "subchoice".
 */
package com.elverex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);
		
		setContentView(mListView);
		
		Object[] adapter = (Object[])getIntent().getSerializableExtra("adapter");
		int select = getIntent().getIntExtra("choice", -1);
		mListView.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_single_choice, adapter));
		// An absent or negative index leaves every row unchecked.
		if(select>=0){
			mListView.setItemChecked(select, true);
		}
		
		setTitle(getIntent().getStringExtra("title"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(getIntent().getSerializableExtra("subadapter")==null){
			Intent intent = new Intent();
			intent.putExtra("choice", position);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			int subSelect = getIntent().getIntExtra("subchoice", -1);
			// The old sub index is prechecked only when the tapped row is the old main choice.
			subSelect = (getIntent().getIntExtra("choice", -1)==position)?subSelect:-1;
			ActivityTrans.choice(this, getIntent().getStringExtra("title"),
					(Object[])getIntent().getSerializableExtra("subadapter"),subSelect, 1);
		}
	}
	
	public static int getSelectPosition(Intent intent){
		// Falls back to 0, not -1, when the extra is missing.
		return intent.getIntExtra("choice", 0);
	}
	
	public static int getSubSelectPosition(Intent intent){
		return intent.getIntExtra("subchoice", -1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled inner list leaves this screen open for another tap.
		if(resultCode==RESULT_OK){
			Intent intent = new Intent();
			// The row tapped before the inner list opened, checked by CHOICE_MODE_SINGLE.
			intent.putExtra("choice", mListView.getCheckedItemPosition());
			intent.putExtra("subchoice", getSelectPosition(data));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
}
