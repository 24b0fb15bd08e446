/*
 * Collects filters for a storage search and opens the storage results screen with them. The
 * category is chosen from a fixed set of four names. Province, year and grade lists are requested
 * the first time their row is tapped; once a list arrives it is kept, and the tap is replayed so
 * the chooser opens. onActivityResult maps request codes 1 to 5 back to those arrays. The publish
 * button runs checkInput to refill mParams and then passes the map on unchanged, with no paging
 * keys.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.Grade;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.ChoiceActivity;
import com.elverex.app.utils.ArrayUtils;
import com.elverex.app.utils.DisplayUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class FindStoreActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

	/**
	 * Request code 1 results index this array, so its order must match the list passed to the
	 * chooser. The names are turned into codes by DisplayUtils in checkCategory.
	 */
	private String[] mCategorys = { "玉米", "稻谷", "大米", "小麦" };

	/**
	 * Null until the YEAR request succeeds. The two province lists below follow the same rule, and
	 * null is what makes a tap fetch instead of choose.
	 */
	private String[] mYears;

	private String[] mStoreProvince;

	private String[] mOrigenProvince;
	private TextView llCategory;
	private TextView llOrigen;
	private TextView llStore;
	private TextView llYear;
	private TextView llGrade;

	/**
	 * Grades for the category that was shown when they were fetched. Only getName is displayed,
	 * and getId goes into the search.
	 */
	private Grade[] mGrade;

	/** 搜索参数 */
	private HashMap<String, String> mParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_store);
		// These are the value TextViews inside each row. onClick takes each row's label from the
		// row's first child.
		llCategory = (TextView) findViewById(R.id.txt_category);
		llOrigen = (TextView) findViewById(R.id.txt_origen);
		llStore = (TextView) findViewById(R.id.txt_store);
		llYear = (TextView) findViewById(R.id.txt_year);
		llGrade = (TextView) findViewById(R.id.txt_grade);
		findViewById(R.id.btn_publish).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The position indexes the array handed to the chooser with the same request code. For
		// example, request code 2 with position 0 shows mOrigenProvince[0].
		int selectPos = ChoiceActivity.getSelectPosition(data);
		switch (requestCode) {
		case 1:
			// Category goes through setCategory, so a changed category also resets the grade.
			setCategory(mCategorys[selectPos]);
			break;
		case 2:
			llOrigen.setText(mOrigenProvince[selectPos]);
			break;
		case 3:
			llStore.setText(mStoreProvince[selectPos]);
			break;
		case 4:
			llYear.setText(mYears[selectPos]);
			break;
		case 5:
			llGrade.setText(mGrade[selectPos].getName());
			break;
		default:
			break;
		}
	}

	/**
	 * Grades depend on the category, so a changed category drops the cached grade list and the
	 * shown grade, and the next grade tap fetches the list again.
	 */
	private void setCategory(String category) {
		String oldCategory = llCategory.getText().toString();
		// Choosing the category already shown keeps the loaded grades and the grade text.
		if (!TextUtils.equals(category, oldCategory)) {
			llCategory.setText(category);
			// 设置分类后重置品级选择
			mGrade = null;
			llGrade.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			if (checkInput()) {
				publish();
			}
			break;
		case R.id.ll_category: // 分类
			// The label from the row's first child, the fixed categories, the current index and
			// request code 1 go to the chooser.
			ActivityTrans.choice(this, ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString(), mCategorys,
					getCategory(), 1);
			break;
		case R.id.ll_origen: // 产地
			// The first tap only requests the list. onSuccess caches it and calls onClick with
			// this same row.
			if (mOrigenProvince == null) {
				// 没有则请求默认
				TaskMethod.ORIGIN_PROVINCE.newRequest(null, this, this).execute();
			} else {
				// A value already in the list is cleared on tap, so tapping twice removes the
				// filter. Otherwise the chooser opens with the current index.
				if (getOrigen() > -1) {
					llOrigen.setText("");
				} else {
					ActivityTrans.choice(this, ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString(),
							mOrigenProvince, getOrigen(), 2);
				}
			}
			break;
		case R.id.ll_year: // 年份
			if (mYears == null) {
				// 没有则请求默认
				TaskMethod.YEAR.newRequest(null, this, this).execute();
			} else {
				if (getYear() > -1) {
					llYear.setText("");
				} else {
					ActivityTrans.choice(this, ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString(), mYears,
							getYear(), 4);
				}
			}
			break;
		case R.id.ll_grade: // 品级
			// Grades need a recognised category. checkCategory fails on an unmatched name and
			// otherwise writes the category code into mParams, which the request below reuses.
			if (checkCategory()) {
				if (mGrade == null) {
					// A separate map sends only the category code and does not touch mParams.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("category", mParams.get("category"));
					// 没有则请求默认
					TaskMethod.GRADE.newRequest(params, this, this).execute();
				} else {
					if (getGrade() > -1) {
						llGrade.setText("");
					} else {
						ActivityTrans.choice(this, ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString(),
								mGrade, getGrade(), 5);
					}
				}
			}
			break;
		case R.id.ll_store: // 存储地
			if (mStoreProvince == null) {
				// 没有则请求默认
				TaskMethod.STORE_PROVINCE.newRequest(null, this, this).execute();
			} else {
				if (getStore() > -1) {
					llStore.setText("");
				} else {
					ActivityTrans.choice(this, ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString(),
							mStoreProvince, getStore(), 3);
				}
			}
			break;
		}
	}

	/**
	 * A code of 0 from DisplayUtils means there is no category, as with the empty field before a
	 * choice. Any other code is put into mParams under category as a side effect.
	 */
	private boolean checkCategory() {
		String category = llCategory.getText().toString();
		int value = DisplayUtils.getCategoryByName(category);
		if (value == 0) {
			return false;
		} else {
			mParams.put("category", String.valueOf(value));
			return true;
		}
	}

	private int getCategory() {
		String text = llCategory.getText().toString();
		int value = ArrayUtils.search(mCategorys, text);
		return value;
	}

	/**
	 * -1 while the list is unloaded, otherwise the search position of the shown text. The store,
	 * year and grade lookups do the same, and a value above -1 counts as a valid selection.
	 */
	private int getOrigen() {
		if (mOrigenProvince == null) {
			return -1;
		} else {
			String text = llOrigen.getText().toString();
			int value = ArrayUtils.search(mOrigenProvince, text);
			return value;
		}
	}

	private int getStore() {
		if (mStoreProvince == null) {
			return -1;
		} else {
			String text = llStore.getText().toString();
			int value = ArrayUtils.search(mStoreProvince, text);
			return value;
		}
	}

	private int getYear() {
		if (mYears == null) {
			return -1;
		} else {
			String text = llYear.getText().toString();
			int value = ArrayUtils.search(mYears, text);
			return value;
		}
	}

	private int getGrade() {
		if (mGrade == null) {
			return -1;
		} else {
			String text = llGrade.getText().toString();
			int value = ArrayUtils.search(mGrade, text);
			return value;
		}
	}

	private void publish() {
		// mParams is passed exactly as checkInput left it, with no paging keys added.
		ActivityTrans.startFindStoreActivity(this, mParams);
	}

	/**
	 * Starts from an empty mParams and adds only the filters that match an entry of a loaded list,
	 * so a cleared filter is not sent again. It always returns true.
	 */
	private boolean checkInput() {
		mParams.clear();
		// The result is ignored, so an unknown category simply leaves that key out.
		checkCategory();
		if (this.getStore() > -1) {
			mParams.put("storeprovince", llStore.getText().toString());
		}
		if (this.getOrigen() > -1) {
			mParams.put("originprovince", llOrigen.getText().toString());
		}
		if (this.getYear() > -1) {
			mParams.put("origintime", llYear.getText().toString());
		}
		if (this.getGrade() > -1) {
			// The matched Grade's id is sent, not the name shown on screen.
			mParams.put("grade", mGrade[getGrade()].getId());
		}

		return true;
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String successMessage) {
		// Each list response is stored and the row's onClick is replayed, so one tap loads the
		// list and opens its chooser.
		switch (method) {
		case ORDER_ADDPURCHASE:
			finish();
			break;
		case ORIGIN_PROVINCE:
			@SuppressWarnings("unchecked")
			ListModel<String> listModel = (ListModel<String>) result;
			mOrigenProvince = listModel.getList();
			// 获取到产地后点击
			onClick(findViewById(R.id.ll_origen));
			break;
		case GRADE:
			// The grade response is read through ModelUtils into a Grade array rather than through
			// a ListModel.
			Grade[] grade = ModelUtils.getModelListFromResponse(result, Grade.class);
			this.mGrade = grade;
			onClick(findViewById(R.id.ll_grade));
			break;
		case STORE_PROVINCE:
			@SuppressWarnings("unchecked")
			ListModel<String> listModel1 = (ListModel<String>) result;
			mStoreProvince = listModel1.getList();
			// 获取到存储地后点击
			onClick(findViewById(R.id.ll_store));
			break;
		case YEAR:
			@SuppressWarnings("unchecked")
			ListModel<String> listModel2 = (ListModel<String>) result;
			mYears = listModel2.getList();
			// 获取到年份后点击
			onClick(findViewById(R.id.ll_year));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}
}
