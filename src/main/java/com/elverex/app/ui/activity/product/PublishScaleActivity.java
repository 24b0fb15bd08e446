/*
 * Runs the form for publishing a grain listing and sends the collected values to the server. Each
 * selection row opens a choice screen through ActivityTrans.choice with a request code, and
 * onActivityResult applies the picked item. A row whose option list is not loaded yet first
 * fetches it; onSuccess stores the list and re-dispatches the same click so the choice then opens.
 * Choosing a category inflates a category-specific block of quality editors and requests their
 * allowed ranges, which onSuccess hands to the editors. Publishing validates the form into mParams
 * and, on server success, closes the form and opens ScalePublishedActivity.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Form screen for publishing a grain listing: validation copies field values into mParams, and
 * publish sends the whole map. Each check starts from an empty map, so a key set by an earlier
 * attempt is not sent when a later check skips it.
 */
public class PublishScaleActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

	/**
	 * Shared by checkCategory, checkInput and publish; the grade request also reads "category"
	 * from here, so checkCategory must run before it.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();

	private ViewGroup mCategoryView;
	private LinearLayout mLinearLayout;
	private String mCategory;
	private String mSubCategory;
	/**
	 * The quality editors are null until a category layout is inflated, and findEdit reassigns
	 * them each time; an editor whose id is absent from the current layout stays null and
	 * checkInput skips that field.
	 */
	private RangeEdit edtWater;
	private RangeEdit edtMildew;
	private RangeEdit edtKeli;
	private RangeEdit edtChucao;
	private RangeEdit edtZazhi;
	private RangeEdit edtSuimi;
	private RangeEdit edtUnitweight;
	private EditText edtOther;
	private TextView txtJingdu;
	private String[] mYears;
	private String[] mOrigenProvince;
	private String[] mStoreProvince;
	/**
	 * province holds the pending pick from the province choice, while mCurrentprovince is set only
	 * once a city is chosen, so leaving the city choice keeps the previous province and city.
	 */
	private String mCurrentprovince;
	private String province;
	private String jingdu;
	private String mTmpCategory;

	private Grade[] mGrade;
	private String[] mCitys;
	private String city;

	private TextView llYear;
	private TextView llGrade;
	private TextView llStore;
	private TextView llCategory;
	private TextView llOrigen;
	private EditText edtPrice;
	private EditText edtCount;

	/**
	 * Milling degree options; checkInput sends only the first character of the chosen label, so
	 * "3级" is sent as "3".
	 */
	private String[] mJingdu = new String[] { "1级", "2级", "3级", "4级" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scale);
		llCategory = (TextView) findViewById(R.id.txt_category);
		llOrigen = (TextView) findViewById(R.id.txt_origen);
		llStore = (TextView) findViewById(R.id.txt_store);
		llYear = (TextView) findViewById(R.id.txt_year);
		llGrade = (TextView) findViewById(R.id.txt_grade);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		edtCount = (EditText) findViewById(R.id.edt_count);
		mCategoryView = (ViewGroup) findViewById(R.id.fl_category);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed choices are applied; a cancelled choice leaves every field as it was.
		if (resultCode == RESULT_OK) {
			int selectPosition = ChoiceActivity.getSelectPosition(data);

			switch (requestCode) {
			case 3:// store province result
				llStore.setText(mStoreProvince[selectPosition]);
				break;
			case 101:
				// Reads the "choice" extra directly, falling back to index 0 when it is absent.
				jingdu = mJingdu[data.getIntExtra("choice", 0)];
				txtJingdu.setText(jingdu);
				break;
			case 4:// year result
				llYear.setText(mYears[selectPosition]);
				break;
			case 5:// grade result
				llGrade.setText(mGrade[selectPosition].getName());
				break;
			case 2:// origin province result
				province = mOrigenProvince[data.getIntExtra("choice", 0)];
				// Cities are cached for the committed province; picking the same province again
				// reuses mCitys, so startCityChoice opens the city list at once instead of
				// requesting it.
				if (!TextUtils.equals(mCurrentprovince, province)) {
					mCitys = null;
				}
				startCityChoice();
				break;
			case 6:// city result
				city = mCitys[data.getIntExtra("choice", 0)];
				// Committing the province only here keeps mCurrentprovince and city consistent
				// with each other.
				mCurrentprovince = province;
				llOrigen.setText(String.format("%s%s", mCurrentprovince, city));
				break;
			case 201://choice category
				// The picked category is held in mTmpCategory and applied at once only when it has
				// no subcategories; otherwise it waits for the subcategory result under request
				// 202.
				mTmpCategory = DisplayUtils.getCategorys()[selectPosition];
				String[] subCategorys = DisplayUtils.getSubCategorys(mTmpCategory);
				if(subCategorys == null) {//has no sub category
					mSubCategory = null;
					setCategory(mTmpCategory);
				} else {
					ActivityTrans.choice(this, "选择类别", subCategorys, -1, 202);
				}
				break;
			case 202://choice sub category
				// The subcategory is cleared before setCategory so that a stale one is never
				// combined with the new category if nothing is picked.
				mSubCategory = null;//reset first
				setCategory(mTmpCategory);
				if(selectPosition > -1) {
					mSubCategory = DisplayUtils.getSubCategorys(mCategory)[selectPosition];
					SpannableStringBuilder b = new SpannableStringBuilder(mCategory).append(" ").append(mSubCategory);
			        // The category part of the label is grey: for a two-character category the
			        // span covers characters 0 to 2, and the appended subcategory keeps the
			        // default color.
			        b.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey)), 0, mCategory.length(),
			                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			        llCategory.setText(b);
				}
				break;
			}
		}
	}

	private void changeCategoryView(int layoutId) {
		// The old editors are removed here, so findEdit must follow the inflate or the fields
		// would still point at views no longer on screen.
		mCategoryView.removeAllViewsInLayout();
		View.inflate(this, layoutId, mCategoryView);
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
		edtOther = (EditText) findViewById(R.id.edt_other);
		// Only some category layouts have a milling-degree row, so the listener is attached only
		// when it exists; txtJingdu is null otherwise.
		View view = findViewById(R.id.ll_jingdu);
		if(view != null) {
			view.setOnClickListener(this);
		}
		txtJingdu = (TextView) findViewById(R.id.txt_jingdu);
	}

	private void startCityChoice() {
		// With no cached cities, the CITY_LIST request's onSuccess stores the list and calls back
		// into this method, which then opens the choice with request 6.
		if (mCitys == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("province", province);
			TaskMethod.CITY_LIST.newRequest(params, this, this).execute();
		} else
			ActivityTrans.choice(this, "选择市", mCitys, getCityIndex(),
					6);
	}

	private int getCityIndex() {
		// Index of the current city, used to preselect it in the choice list.
		return mCitys == null ? -1: ArrayUtils.search(mCitys, city);
	}

	/**
	 * 设置商品分类
	 * 
	 * @param category
	 *            商品分类
	 */
	private void setCategory(String category) {
		// Re-selecting the same category does nothing, so entered quality values, loaded grades
		// and the milling degree survive.
		if (!TextUtils.equals(category, mCategory)) {
			mCategory = category;
			// Categories 1 and 3, and any code not listed, use the yumi layout.
			int layoutId = R.layout.layout_publish_yumi;
			switch (DisplayUtils.getCategoryByName(category)) {
			case 1:
			case 3:
				layoutId = R.layout.layout_publish_yumi;
				break;
			case 2:
				layoutId = R.layout.layout_publish_daogu;
				break;
			case 4:
				layoutId = R.layout.layout_publish_dami;
				break;
			}
			changeCategoryView(layoutId);
			llCategory.setText(category);
			// 清空产品等级
			mGrade = null;
			llGrade.setText("");
			// The new layout shows no milling degree, so the old one is not sent either.
			jingdu = null;
			HashMap<String, String> params = new HashMap<String, String>();
			
			//获取参数范围
			params.put("category", String.valueOf(DisplayUtils.getCategoryByName(mCategory)));
			// The reply is handled under PARAM_RANGE in onSuccess and applied to the editors just
			// bound by findEdit.
			TaskMethod.PARAM_RANGE.newRequest(params, PublishScaleActivity.this, PublishScaleActivity.this).execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_publish:
			// checkInput fills mParams, so publish sends exactly the values validated here.
			if (checkInput()) {
				publish();
			}
			break;
		case R.id.ll_origen:
			// A missing list is fetched and the break skips opening a choice over null; onSuccess
			// repeats this click once the list arrives.
			if (mOrigenProvince == null) {
				TaskMethod.ORIGIN_PROVINCE.newRequest(null, this, this)
						.execute();
				break;
			}
			ActivityTrans
					.choice(this, getChoiceTitle(view), mOrigenProvince, getOrigen(), 2);
			break;
		case R.id.ll_category:
			// Passes the current category's index so the choice screen can preselect it.
			ActivityTrans.choice(this, getChoiceTitle(view), DisplayUtils.getCategorys(), ArrayUtils.search(DisplayUtils.getCategorys(), mCategory), 201);
			break;
		case R.id.ll_grade:
			// The grade request needs the category code, which checkCategory writes into mParams.
			if (!checkCategory())
				break;
			if (mGrade == null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("category", mParams.get("category"));
				TaskMethod.GRADE.newRequest(params, this, this).execute();
			} else
				ActivityTrans.choice(this, getChoiceTitle(view), mGrade, getGrade(), 5);
			break;
		case R.id.ll_year:
			if (mYears == null) {
				TaskMethod.YEAR.newRequest(null, this, this).execute();
				break;
			}
			ActivityTrans
					.choice(this, getChoiceTitle(view), mYears, getYear(), 4);
			break;
		case R.id.ll_store:
			if (mStoreProvince == null) {
				TaskMethod.STORE_PROVINCE.newRequest(null, this, this)
						.execute();
				break;
			}
			ActivityTrans
					.choice(this, getChoiceTitle(view), mStoreProvince, getStore(), 3);
			break;
		case R.id.ll_jingdu:
			ActivityTrans.choice(this, getChoiceTitle(view), mJingdu, getJingdu(), 101);
			break;
		}
	}

	private String getChoiceTitle(View view) {
		// Expects the clicked row to be a ViewGroup whose first child is a TextView, and uses that
		// label as the choice screen's title.
		return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
	}

	/**
	 * 检查商品分类
	 * 
	 * @return true:商品分类合法
	 */
	private boolean checkCategory() {
		boolean check;
		if (TextUtils.isEmpty(mCategory)) {
			showError("请选择商品分类");
			check = false;
		} else {
			check = true;
			// The category is sent as its numeric code, and a subcategory code is added only when
			// one was picked.
			mParams.put("category", String.valueOf(DisplayUtils.getCategoryByName(mCategory)));
			if (!TextUtils.isEmpty(mSubCategory))
				mParams.put("subcategory", String.valueOf(DisplayUtils.getSubCategoryInt(mSubCategory)));
		}
		return check;
	}

	/**
	 * Searches for the committed province, so a province chosen without a city yet counts as not
	 * chosen.
	 */
	private int getOrigen() {
		return mOrigenProvince == null ? -1 : ArrayUtils.search(
				mOrigenProvince, mCurrentprovince);
	}
	
	private int getJingdu() {
		return jingdu == null ? -1 : ArrayUtils.search(
				mJingdu, jingdu);
	}

	/**
	 * A row counts as chosen by finding its shown text in the loaded list; when the list was never
	 * loaded the result is -1, which checkInput treats as unselected.
	 */
	private int getStore() {
		return mStoreProvince == null ? -1 : ArrayUtils.search(mStoreProvince,
				llStore.getText().toString());
	}

	private int getYear() {
		return mYears == null ? -1 : ArrayUtils.search(mYears, llYear.getText()
				.toString());
	}

	private int getGrade() {
		return mGrade == null ? -1 : ArrayUtils.search(mGrade, llGrade
				.getText().toString());
	}

	private String getPrice() {
		return edtPrice.getText().toString();
	}

	private String getCount() {
		return edtCount.getText().toString();
	}

	private String getOther() {
		return edtOther.getText().toString();
	}

	private void publish() {
		TaskMethod.PRODUCT_PUBLISH.newRequest(mParams, this, this).execute();
	}

	/**
	 * Checks run in form order and stop at the first failure with a message. mParams is cleared
	 * first, then each passing field is written into it as it is checked.
	 */
	private boolean checkInput() {
		mParams.clear();
		if (!checkCategory()) {
			return false;
		}
		if (getStore() == -1) {
			showError("请选择库存地");
			return false;
		} else
			mParams.put("storeprovince", llStore.getText().toString());
		if (getOrigen() == -1) {
			showError("请选择商品产地");
			return false;
		} else {
			mParams.put("originprovince", mCurrentprovince);
			mParams.put("origincity", city);
		}
		if (getYear() == -1) {
			showError("请选择生产年份");
			return false;
		} else
			mParams.put("origintime", llYear.getText().toString());
		if (getGrade() == -1) {
			showError("请选择商品等级");
			return false;
		} else
			mParams.put("grade", mGrade[getGrade()].getId());
		// checkPrice
		String stringTmp = getPrice();
		if (TextUtils.isEmpty(stringTmp)) {
			showError("商品价格不能为空");
			return false;
		}
		// Emptiness is checked first so each case gets its own message; FormatCheck.isPositive
		// decides the zero message.
		if (!FormatCheck.isPositive(stringTmp)) {
			showError("商品价格不能为0");
			return false;
		} else
			mParams.put("price", stringTmp);

		// checkCount
		stringTmp = getCount();
		if (TextUtils.isEmpty(stringTmp)) {
			showError("可售数量不能为空");
			return false;
		}
		if (!FormatCheck.isPositive(stringTmp)) {
			showError("可售数量不能为0");
			return false;
		} else
			mParams.put("amount", stringTmp);

		/*
		 * 水份
		 */
		if (edtWater != null && edtWater.checkInput()) {
			mParams.put("water", edtWater.getText().toString());
		} else if(edtWater != null) {
			showError("水份超出范围");
			return false;
		}

		/*
		 * 霉变
		 */
		if (edtMildew != null && edtMildew.checkInput()) {
			mParams.put("mildew", edtMildew.getText().toString());
		} else if(edtMildew != null) {
			showError("霉变超出范围");
			return false;
		}

		/*
		 * 不完善粒
		 */
		if (edtKeli != null && edtKeli.checkInput()) {
			mParams.put("unsoundkernel", edtKeli.getText().toString());
		} else if(edtKeli != null) {
			showError("不完善粒超出范围");
			return false;
		}

		/*
		 * 出糙率
		 */
		if (edtChucao != null && edtChucao.checkInput()) {
			mParams.put("huskedrate", edtChucao.getText().toString());
		} else if(edtChucao != null) {
			showError("出糙率超出范围");
			return false;
		}

		/*
		 * 杂质
		 */
		if (edtZazhi != null && edtZazhi.checkInput()) {
			mParams.put("impurityrate", edtZazhi.getText().toString());
		} else if(edtZazhi != null) {
			showError("杂质超出范围");
			return false;
		}

		/*
		 * 碎米粒
		 */
		if (edtSuimi != null && edtSuimi.checkInput()) {
			mParams.put("brokenrate", edtSuimi.getText().toString());
		} else if(edtSuimi != null) {
			showError("碎米粒超出范围");
			return false;
		}
		
		// jingdu is null until a degree is chosen and is cleared on category change, so the key is
		// sent only for a current choice.
		if(jingdu != null) {
			mParams.put("millingdegree", jingdu.substring(0, 1));
		}

		/*
		 * 容重
		 */
		if (edtUnitweight != null && edtUnitweight.checkInput()) {
			mParams.put("unitweight", edtUnitweight.getText().toString());
		} else if(edtUnitweight != null) {
			showError("容重超出范围");
			return false;
		}

		stringTmp = getOther();
		// Free-text quality notes are always sent, even when empty.
		mParams.put("quality", stringTmp);
		return true;
	}

	@Override
	public void onPreExe(TaskMethod taskMethod) {
		
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object result, String successMsg) {
		ListModel<String> listModel;
		switch (taskMethod) {
		case PRODUCT_PUBLISH:
			// The form closes and the published screen opens only after the server confirms the
			// listing.
			finish();
			startActivityByClass(ScalePublishedActivity.class);
			break;
		case YEAR://生产年份
			listModel = (ListModel<String>) result;
			mYears = listModel.getList();
			// Re-dispatching the row click opens the year choice now that mYears is set, so the
			// null branch is not taken again.
			onClick(findViewById(R.id.ll_year));
			break;
		case ORIGIN_PROVINCE://商品产地（省）
			listModel = (ListModel<String>) result;
			mOrigenProvince = listModel.getList();
			onClick(findViewById(R.id.ll_origen));
			break;
		case STORE_PROVINCE://库存省
			listModel = (ListModel<String>) result;
			mStoreProvince = listModel.getList();
			onClick(findViewById(R.id.ll_store));
			break;
		case CITY_LIST://城市
			// City and grade replies go through ModelUtils instead of the ListModel cast used for
			// the other lists.
			mCitys = ModelUtils.getModelListFromResponse(result, String.class);
			startCityChoice();
			break;
		case GRADE://商品等级
			mGrade = ModelUtils.getModelListFromResponse(result, Grade.class);
			onClick(findViewById(R.id.ll_grade));
			break;
		case PARAM_RANGE://商品参数范围
			ListModel<Range> modelRange;
			modelRange = (ListModel<Range>) result;
			Range[] modelRanges = modelRange.getList();
			// The loop tolerates a null list; each range type goes to its editor, types not listed
			// are ignored, and editors absent from the current layout simply miss their range.
			for(int i= 0;modelRanges != null && i < modelRanges.length;i++) {
				Range range = modelRanges[i];
				switch (range.getType()) {
				case 2://霉变
					if (edtMildew != null)
						edtMildew.setRange(range);
					break;
				case 1://水分
					if (edtWater != null)
						edtWater.setRange(range);
					break;
				case 6://碎米粒
					if (edtSuimi != null)
						edtSuimi.setRange(range);
					break;
				case 3://容重
					if (edtUnitweight != null)
						edtUnitweight.setRange(range);
					break;
				case 4://出糙率
					if (edtChucao != null)
						edtChucao.setRange(range);
					break;
				case 7://不完善粒
					if (edtKeli != null)
						edtKeli.setRange(range);
					break;
				case 5://杂质
					if (edtZazhi != null)
						edtZazhi.setRange(range);
					break;
				}
			}
			
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int errorCode, String errorMsg) {
		return false;
	}

}
