/*
 * Runs the form for posting a purchase request. The user picks category, origin, year, grade and
 * receiving province through ChoiceActivity lists, types price, amount, address and quality
 * indicators, and the form goes out as one ORDER_ADDPURCHASE request. The origin, year,
 * store-province and grade lists load lazily: a click with no list starts a request, and onSuccess
 * stores the list and replays the click to open the chooser. Choosing a category inflates that
 * category's indicator layout into mCategoryView, rebinds the RangeEdit fields and requests
 * PARAM_RANGE, whose ranges are pushed into those fields. Choices come back through
 * onActivityResult by request code, and checkInput rebuilds mParams from the screen before publish
 * sends it.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.Range;
import com.elverex.app.net.model.base.Grade;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.ChoiceActivity;
import com.elverex.app.ui.view.RangeEdit;
import com.elverex.app.utils.ArrayUtils;
import com.elverex.app.utils.DisplayUtils;
import com.elverex.app.utils.FormatCheck;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

/**
 * Serves as the click listener for the form rows and as the callback for every request it starts,
 * switching on the view id or the TaskMethod.
 */
public class PublishBuyActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {
	/**
	 * Holds the purchase parameters. checkInput clears and refills it, and checkCategory also
	 * writes the category keys so the grade request can read them.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private TextView llCategory, llOrigen, llStore, llYear, llGrade;
	private EditText edtPrice, edtCount, edtOther, edtAddress;
	/**
	 * mJingdu is the fixed list of milling-degree labels. The other three arrays stay null until
	 * their request succeeds, and null is what marks them as not loaded.
	 */
	private String[] mOrigenProvince, mStoreProvince, mYears,mJingdu = {
			"1级", "2级", "3级", "4级" };
	/**
	 * Grade options for the current category. setCategory resets this to null, so the next grade
	 * click loads them again.
	 */
	private Grade[] mGrade;
	/**
	 * mTmpCategory holds the category picked with code 201 until the subcategory step (code 202)
	 * returns. mCategory is the category actually applied through setCategory.
	 */
	private String mCategory, mSubCategory,mTmpCategory;
	/**
	 * Selected label from mJingdu, or null when none is chosen or the current layout has no
	 * milling-degree row.
	 */
	private String jingdu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		llCategory = (TextView) findViewById(R.id.txt_category);
		llOrigen = (TextView) findViewById(R.id.txt_origen);
		llStore = (TextView) findViewById(R.id.txt_store);
		llYear = (TextView) findViewById(R.id.txt_year);
		llGrade = (TextView) findViewById(R.id.txt_grade);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		edtCount = (EditText) findViewById(R.id.edt_count);
		edtOther = (EditText) findViewById(R.id.edt_other);
		edtAddress = (EditText) findViewById(R.id.edt_address);
		// Container that setCategory fills with the indicator layout for each category.
		mCategoryView = (ViewGroup) findViewById(R.id.fl_category);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves every field as it was.
		if (resultCode == RESULT_OK) {
			int result = ChoiceActivity.getSelectPosition(data);
			switch (requestCode) {
			// Top-level category. If it has subcategories, a second chooser opens with code 202,
			// and the category is applied only when that chooser returns.
			case 201:
				mTmpCategory = DisplayUtils.getCategorys()[result];
				String[] subCategorys = DisplayUtils.getSubCategorys(mTmpCategory);
				if (subCategorys == null) {
					mSubCategory = null;
					setCategory(mTmpCategory);
				} else {
					// Passing -1 opens the chooser with no entry preselected.
					ActivityTrans.choice(this, "选择类别", subCategorys, -1, 202);
				}
				break;
			case 202:
				// Applies the category first, so mCategory is the new one when the subcategory
				// array is looked up by it below.
				mSubCategory = null;
				setCategory(mTmpCategory);
				// Only a non-negative index adds the subcategory; otherwise the plain label set by
				// setCategory stays.
				if (result>-1) {
					mSubCategory = DisplayUtils.getSubCategorys(mCategory)[result];
					SpannableStringBuilder categoryBuilder = new SpannableStringBuilder(
							mCategory).append(" ").append(mSubCategory);
					// Greys only the category part. For a 3-character category the span covers 0
					// to 3, so the space and the subcategory keep the default colour.
					categoryBuilder.setSpan(new ForegroundColorSpan(
							getResources().getColor(R.color.grey)), 0,
							mCategory.length(),SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
					llCategory.setText(categoryBuilder);
				}
				break;
			case 101:
				// Takes the index from the "choice" extra, defaulting to 0, the first label.
				jingdu = mJingdu[data.getIntExtra("choice",0)];
				txtJingdu.setText(jingdu);
				break;
			case 2:

				llOrigen.setText(mOrigenProvince[result]);
				break;
			case 3:
				// The detail address field appears once a receiving province is picked.
				edtAddress.setVisibility(View.VISIBLE);
				llStore.setText(mStoreProvince[result]);
				break;
			case 4:
				llYear.setText(mYears[result]);
				break;
			case 5:
				llGrade.setText(mGrade[result].getName());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Acts only on a real change, so picking the same category again keeps the inflated fields and
	 * what was typed in them.
	 */
	private void setCategory(String category) {
		if (!TextUtils.equals(category, mCategory)) {
			mCategory = category;
			// Default layout for a category code that the switch below does not list.
			int layoutId  = R.layout.layout_publish_yumi;
			switch (DisplayUtils.getCategoryByName(mCategory)) {
			case 1:
			case 3:
				layoutId  = R.layout.layout_publish_yumi;
				break;
			case 4:
				layoutId = R.layout.layout_publish_dami;
				break;
			case 2:
				layoutId = R.layout.layout_publish_daogu;
				break;
			}
			changeCategoryView(layoutId);
			llCategory.setText(category);
			// Grades depend on the category, so the cached list and the shown grade are dropped.
			mGrade = null;
			llGrade.setText("");
			// The new layout shows no milling degree, so the old one is not sent either.
			jingdu = null;
			// Asks for the indicator ranges of the new category. onSuccess applies the response
			// under PARAM_RANGE to whichever fields the new layout has.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("category", String.valueOf(DisplayUtils
					.getCategoryByName(mCategory)));
			TaskMethod.PARAM_RANGE.newRequest(params, this, this).execute();
		}
	}

	private TextView txtJingdu;
	private ViewGroup mCategoryView;
	/**
	 * Indicator fields from the current category layout. A field is null when that layout lacks
	 * it, and both checkInput and the PARAM_RANGE handling skip null fields.
	 */
	private RangeEdit edtWater, edtMildew, edtKeli, edtChucao, edtZazhi,
			edtSuimi,edtUnitweight;

	private void changeCategoryView(int layoutId) {
		mCategoryView.removeAllViewsInLayout();
		View.inflate(this, layoutId, mCategoryView);
		// Rebinding is needed after every inflate, because the old references point to views that
		// were just removed.
		findEdit();
	}

	private void findEdit() {
		edtWater = (RangeEdit) findViewById(R.id.edt_water);
		edtMildew = (RangeEdit) findViewById(R.id.edt_mildew);
		edtKeli = (RangeEdit) findViewById(R.id.edt_keli);
		edtChucao = (RangeEdit) findViewById(R.id.edt_chucao);
		edtZazhi = (RangeEdit) findViewById(R.id.edt_zazhi);
		edtSuimi = (RangeEdit) findViewById(R.id.edt_suimi);
		edtUnitweight = (RangeEdit) findViewById(R.id.edt_unitweight);
		// edtOther is looked up again after each inflate, so it refers to the view in the current
		// hierarchy.
		edtOther = (EditText) findViewById(R.id.edt_other);
		// Only layouts that contain a milling-degree row get the click handler.
		View view = findViewById(R.id.ll_jingdu);
		if (view != null) {
			view.setOnClickListener(this);
		}
		txtJingdu = (TextView) findViewById(R.id.txt_jingdu);
	}

	@Override
	public void onPreExe(TaskMethod taskMethod) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			if (checkInput()) {
				publish();
			}
			break;
		case R.id.ll_category:
			ActivityTrans.choice(this, getChoiceTitle(v),
					DisplayUtils.getCategorys(),
					ArrayUtils.search(DisplayUtils.getCategorys(), mCategory),
					201);
			break;
		case R.id.ll_origen:
			// The first click fetches the list. onSuccess stores it and calls onClick again, which
			// then takes the else branch.
			if (mOrigenProvince == null) {
				TaskMethod.ORIGIN_PROVINCE.newRequest(null, this, this)
						.execute();
			} else {
				ActivityTrans.choice(this, getChoiceTitle(v), mOrigenProvince,
						getOrigen(), 2);
			}
			break;
		case R.id.ll_year:
			if (mYears == null) {
				TaskMethod.YEAR.newRequest(null, this, this).execute();
			} else {
				ActivityTrans.choice(this, getChoiceTitle(v), mYears,
						getYear(), 4);
			}
			break;
		case R.id.ll_grade:
			// A category must be chosen first, because the grade list is per category.
			// checkCategory also stores the category code that the request below reads from
			// mParams.
			if (checkCategory()) {
				if (mGrade == null) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("category", mParams.get("category"));
					TaskMethod.GRADE.newRequest(params, this, this).execute();
				} else {
					ActivityTrans.choice(this, getChoiceTitle(v), mGrade,
							getGrade(), 5);
				}
			}
			break;
		case R.id.ll_store:
			if (mStoreProvince == null) {
				TaskMethod.STORE_PROVINCE.newRequest(null, this, this)
						.execute();
			} else {
				ActivityTrans.choice(this, getChoiceTitle(v),
						mStoreProvince, getStore(), 3);
			}
			break;
		case R.id.ll_jingdu:
			ActivityTrans.choice(this, getChoiceTitle(v), mJingdu, getJingdu(), 101);
			break;

		default:
			break;
		}

	}
	
	private int getJingdu() {
		// Gives -1 when nothing is chosen, so the chooser opens with no preselected entry.
		return jingdu == null?-1:ArrayUtils.search(mJingdu, jingdu);
	}

	private String getChoiceTitle(View v) {
		// Expects v to be a ViewGroup whose first child is the row's label; that label's text
		// becomes the chooser title.
		TextView view = (TextView) ((ViewGroup) v).getChildAt(0);
		return view.getText().toString();
	}

	private boolean checkCategory() {
		if (TextUtils.isEmpty(mCategory)) {
			showError("请选择商品分类");
			return false;
		}
		// Stores the numeric category code, not the name.
		mParams.put("category", String.valueOf(DisplayUtils
				.getCategoryByName(mCategory)));
		// Subcategory is sent only when one was chosen.
		if (!TextUtils.isEmpty(mSubCategory)) {
			mParams.put("subcategory", String.valueOf(DisplayUtils.getSubCategoryInt(mSubCategory)));
		}
		return true;
	}

	/**
	 * Returns -1 while the list is not loaded. Otherwise it returns the position ArrayUtils.search
	 * gives for the shown text, which checkInput compares with -1 to detect a missing choice.
	 */
	private int getOrigen() {
		if (mOrigenProvince == null) {
			return -1;
		} else {
			String origen = llOrigen.getText().toString();
			return ArrayUtils.search(mOrigenProvince, origen);
		}
	}

	private int getStore() {
		if (mStoreProvince == null) {
			return -1;
		} else {
			String store = llStore.getText().toString();
			return ArrayUtils.search(mStoreProvince, store);
		}
	}

	private int getYear() {
		if (mYears == null) {
			return -1;
		} else {
			String year = llYear.getText().toString();
			return ArrayUtils.search(mYears, year);
		}
	}

	private int getGrade() {
		if (mGrade == null) {
			return -1;
		} else {
			String grade = llGrade.getText().toString();
			// Searches the Grade array with the displayed name string.
			return ArrayUtils.search(mGrade, grade);
		}
	}

	private String getPrice() {
		return edtPrice.getText().toString();
	}

	private String getCount() {
		return edtCount.getText().toString();
	}

	private String getAddress() {
		return edtAddress.getText().toString();
	}

	private String getOther() {
		return edtOther.getText().toString();
	}

	private void publish() {
		// Sends mParams as checkInput left it, so checkInput must run and pass right before this.
		TaskMethod.ORDER_ADDPURCHASE.newRequest(mParams, this, this).execute();
	}

	/**
	 * Checks fields in on-screen order and stops at the first failure with one error message.
	 * mParams is cleared first and filled as each check passes, so no value from an earlier
	 * attempt or category is sent.
	 */
	private boolean checkInput() {
		mParams.clear();
		// 商品分类
		if (!checkCategory()) {
			return false;
		}
		// 商品产地
		if (getOrigen() == -1) {
			showError("请选择商品产地");
			return false;
		}
		mParams.put("originprovince", llOrigen.getText().toString());
		// 生产年份
		if (getYear() == -1) {
			showError("请选择生产年份");
			return false;
		}
		mParams.put("origintime", llYear.getText().toString());
		// 商品等级
		if (getGrade() == -1) {
			showError("请选择商品等级");
			return false;
		}
		// Sends the grade id, not the shown name.
		mParams.put("grade", mGrade[getGrade()].getId());
		//商品价格
		String price = getPrice();
		if (TextUtils.isEmpty(price)) {
			showError("商品价格不能为空");
			return false;
		}
		// Rejects values that FormatCheck does not accept as positive, such as 0.
		if (!FormatCheck.isPositive(price)) {
			showError("商品价格不能为0");
			return false;
		}
		mParams.put("price", price);
		//商品数量
		String count = getCount();
		if (TextUtils.isEmpty(count)) {
			showError("求购数量不能为空");
			return false;
		}
		if (!FormatCheck.isPositive(count)) {
			showError("求购数量不能为0");
			return false;
		}
		mParams.put("amount", count);
		
		//指标项
		if(edtWater!=null && edtWater.checkInput()){
			mParams.put("water", edtWater.getText().toString());
		}else if(edtWater!=null){
			showError("水份超出范围");
			return false;
		}
		if(edtMildew!=null && edtMildew.checkInput()){
			mParams.put("mildew", edtMildew.getText().toString());
		}else if(edtMildew!=null){
			showError("霉变超出范围");
			return false;
		}
		if(edtKeli!=null && edtKeli.checkInput()){
			mParams.put("unsoundkernel", edtKeli.getText().toString());
		}else if(edtKeli!=null){
			showError("不完善粒超出范围");
			return false;
		}
		if(edtChucao!=null && edtChucao.checkInput()){
			mParams.put("huskedrate", edtChucao.getText().toString());
		}else if(edtChucao!=null){
			showError("出糙率超出范围");
			return false;
		}
		if(edtZazhi!=null && edtZazhi.checkInput()){
			mParams.put("impurityrate", edtZazhi.getText().toString());
		}else if(edtZazhi!=null){
			showError("杂质超出范围");
			return false;
		}
		if(edtSuimi!=null && edtSuimi.checkInput()){
			mParams.put("brokenrate", edtSuimi.getText().toString());
		}else if(edtSuimi!=null){
			showError("碎米粒超出范围");
			return false;
		}
		if(jingdu!=null){
			// Sends only the first character of the label, e.g. "3级" gives "3", so every mJingdu
			// entry must start with a single digit.
			mParams.put("millingdegree", jingdu.substring(0, 1));
		}
		//容重：
		if(edtUnitweight!=null && edtUnitweight.checkInput()){
			mParams.put("unitweight", edtUnitweight.getText().toString());
		}else if(edtUnitweight!=null){
			showError("容重超出范围");
			return false;
		}
		
		//收货地址
		if (getStore() == -1) {
			showError("请选择收货地");
			return false;
		}
		mParams.put("province", llStore.getText().toString());
		String address = getAddress();
		if (TextUtils.isEmpty(address)) {
			showError("详细地址不能为空");
			return false;
		}
		//详细地址
		mParams.put("address", address);
		
		// Sends the free-text edtOther value as quality, even when it is empty.
		address =  getOther();
		mParams.put("quality", address);
		
		return true;
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object t, String msg) {
		switch (taskMethod) {
		case ORDER_ADDPURCHASE:
			showSuccess(msg);
			startActivityByClass(BuyPublishedActivity.class);
			// Removes this form after opening BuyPublishedActivity, so it is not left on the back
			// stack.
			finish();
			break;
		case GRADE:
			mGrade = ModelUtils.getModelListFromResponse(t, Grade.class);
			// Replays the grade click, which now finds mGrade set and opens the chooser.
			onClick(findViewById(R.id.ll_grade));
			break;
		case YEAR:
			ListModel<String> model = (ListModel<String>) t;
			mYears = model.getList();
			onClick(findViewById(R.id.ll_year));
			break;
		case ORIGIN_PROVINCE:
			model = (ListModel<String>) t;
			mOrigenProvince = model.getList();
			onClick(findViewById(R.id.ll_origen));
			break;
		case STORE_PROVINCE:
			model = (ListModel<String>) t;
			mStoreProvince = model.getList();
			onClick(findViewById(R.id.ll_store));
			break;
		case PARAM_RANGE:
			ListModel<Range> rangeModel = (ListModel<Range>) t;
			Range[] ranges = rangeModel.getList();
			// A null list changes nothing. Types outside 1 to 7, and types whose field is missing
			// from the current layout, are skipped.
			for (int i = 0; ranges != null && i < ranges.length; i++) {
				Range range = ranges[i];
				switch (range.getType()) {
				case 1:// 水份
					if (edtWater != null) {
						edtWater.setRange(range);
					}
					break;
				case 2:// 霉变
					if (edtMildew != null) {
						edtMildew.setRange(range);
					}
					break;
				case 3:// 容重
					if (edtUnitweight != null) {
						edtUnitweight.setRange(range);
					}
					break;
				case 4:// 出糙率
					if (edtChucao != null) {
						edtChucao.setRange(range);
					}
					break;
				case 5:// 杂质
					if (edtZazhi != null) {
						edtZazhi.setRange(range);
					}
					break;
				case 6:// 碎米率
					if (edtSuimi != null) {
						edtSuimi.setRange(range);
					}
					break;
				case 7:// 不完善粒
					if (edtKeli != null) {
						edtKeli.setRange(range);
					}
					break;
				}
			}
			break;
		}
		
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int errorCode, String msg) {
		// Handles no failure here and leaves the cached lists null, so a later click on the same
		// row requests the list again.
		return false;
	}

}
