/*
 * Edits an existing product listing: the Product passed in the intent fills the form, and the
 * edited fields are sent back to the server through PRODUCT_MODIFY. Choosing a category swaps in a
 * category-specific layout of range fields, refills them from the product and requests their
 * allowed ranges with PARAM_RANGE. Picker rows fetch their option lists on the first tap, and
 * onSuccess then calls onClick again to open ChoiceActivity, whose result returns to
 * onActivityResult keyed by request codes. mParams is shared state filled by checkCategory and
 * checkInput and sent whole, so keys from an earlier attempt stay until overwritten.
 */
package com.elverex.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.elverex.app.net.model.base.Product;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.ChoiceActivity;
import com.elverex.app.ui.view.RangeEdit;
import com.elverex.app.utils.ArrayUtils;
import com.elverex.app.utils.DisplayUtils;
import com.elverex.app.utils.FormatCheck;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class EditScaleActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {
    /**
     * These views show the current selections; their text is both the value sent and the key used
     * to find the selected index in the option arrays.
     */
    private TextView llCategory, llOrigen, llStore, llYear, llGrade;
    private EditText edtPrice, edtCount;
    /**
     * mCategory holds the category name now shown; setCategory compares against it to skip a
     * reload, and mSubCategory is copied from the product on every layout switch.
     */
    private String mCategory, mSubCategory, mTmpCategory;
    /**
     * Indexed by the position returned for request code 1.
     */
    private String[] mCategorys = new String[] {"玉米", "稻谷", "小麦"};
    /**
     * Request body for PRODUCT_MODIFY; "pid" is put once in onCreate and the other keys are
     * rewritten by checkCategory and checkInput on each publish attempt.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * Null until a GRADE response arrives, and reset to null on every category change because the
     * grade list is requested per category.
     */
    private Grade[] mGrade;
    /**
     * The three server lists stay null until loaded; mJingdu is fixed, and checkInput relies on
     * each entry starting with its one-digit level.
     */
    private String[] mOrigenProvince, mStoreProvince, mYears, mJingdu = new String[] {"1级", "2级", "3级",
            "4级"};
    private Product mProduct;
    private RangeEdit edtWater, edtMildew, edtKeli, edtChucao, edtZazhi, edtSuimi, edtUnitweight;
    /**
     * Selected milling degree in the same form as an mJingdu entry, or empty when the product's
     * value has no match.
     */
    private String jingdu;
    private TextView txtJingdu;
    private EditText edtOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale);
        llCategory = (TextView)findViewById(R.id.txt_category);
        llOrigen = (TextView)findViewById(R.id.txt_origen);
        llStore = (TextView)findViewById(R.id.txt_store);
        llYear = (TextView)findViewById(R.id.txt_year);
        llGrade = (TextView)findViewById(R.id.txt_grade);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        edtPrice = (EditText)findViewById(R.id.edt_price);
        edtCount = (EditText)findViewById(R.id.edt_count);
        // The whole screen works on this product, so without it the activity finishes; the else
        // branch keeps the rest of onCreate from touching a null product.
        mProduct = (Product)getIntent().getSerializableExtra("product");
        if (mProduct == null) {
            finish();
        } else {
            // Must be found before setCategory, because changeCategoryView inflates the category
            // layout into this container.
            mCategoryView = (ViewGroup) findViewById(R.id.fl_category);
            // With mCategory still null this always differs, so the layout is inflated, the fields
            // are filled and ranges are requested; a null category name equals the null mCategory
            // and does none of this.
            setCategory(mProduct.getCategoryName());
            llOrigen.setText(mProduct.getOriginprovince());
            llStore.setText(mProduct.getStoreprovince());
            llYear.setText(mProduct.getOrigintime());
            llGrade.setText(mProduct.getGradestr());
            edtPrice.setText(mProduct.getPrice());
            // The %s format turns the amount into text whatever its type.
            edtCount.setText(String.format("%s", mProduct.getAmount()));
            // Identifies which product the server should modify; it is never removed from mParams.
            mParams.put("pid", mProduct.getPid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The position indexes whichever array matches the request code; each picker is opened
            // only after its array is loaded.
            int position = ChoiceActivity.getSelectPosition(data);
            switch (requestCode) {
                case 1:
                    setCategory(mCategorys[position]);
                    break;
                case 2:
                    llOrigen.setText(mOrigenProvince[position]);
                    break;
                case 3:
                    llStore.setText(mStoreProvince[position]);
                    break;
                case 4:
                    llYear.setText(mYears[position]);
                    break;
                case 5:
                    llGrade.setText(mGrade[position].getName());
                    break;
                case 101:
                    // Reads the "choice" extra directly with a default of 0, so a missing extra
                    // selects the first level.
                    jingdu = mJingdu[data.getIntExtra("choice", 0)];
                    txtJingdu.setText(jingdu);
                    break;
                default:
                    break;
            }
        }
    }

    private void setCategory(String category) {
        // Picking the same category again does nothing, so the fields are not refilled and no
        // range request is sent.
        if (!TextUtils.equals(category, mCategory)) {
            mCategory = category;
            int id = 0;
            // Category ids 1 and 3 share the first layout, 2 and 4 get their own, and any other id
            // falls back to the first layout.
            switch (DisplayUtils.getCategoryByName(category)) {
                case 1:
                case 3:
                    id = R.layout.layout_publish_yumi;
                    break;
                case 2:
                    id = R.layout.layout_publish_daogu;
                    break;
                case 4:
                    id = R.layout.layout_publish_dami;
                    break;
                default:
                    id= R.layout.layout_publish_yumi;
                    break;
            }
            llCategory.setText(category);
            changeCategoryView(id);
            // Grades differ per category, so the cached list and the shown grade are cleared; the
            // next tap on the grade row fetches a fresh list.
            mGrade = null;
            llGrade.setText("");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("category", String.valueOf(DisplayUtils.getCategoryByName(mCategory)));
            // The response is applied in onSuccess to whichever RangeEdit fields the new layout
            // contains.
            TaskMethod.PARAM_RANGE.newRequest(params, this, this).execute();
        }
    }

    /**
     * Container that receives the category-specific layout.
     */
    private ViewGroup mCategoryView;

    private void changeCategoryView(int id) {
        // Views are dropped before inflating, so findEdit must run right after; the old RangeEdit
        // references point at removed views, and fields absent from the new layout become null.
        mCategoryView.removeAllViewsInLayout();
        View.inflate(this, id, mCategoryView);
        findEdit();
        // Refilled from the product on every switch, so values typed into the old layout are not
        // carried over.
        fullText();
        mSubCategory = mProduct.getSubName();
        if (mSubCategory != null) {
            // With mCategory "玉米" the grey span covers characters 0 to 2, so only the category
            // name is grey and the space and subcategory keep the default colour; with no
            // subcategory the plain text set in setCategory stays.
            SpannableStringBuilder builder = new SpannableStringBuilder(mCategory).append(" ")
                    .append(mSubCategory);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey)), 0,
                    mCategory.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            llCategory.setText(builder);
        }
    }

    private void findEdit() {
        edtWater = (RangeEdit)findViewById(R.id.edt_water);
        edtMildew = (RangeEdit) findViewById(R.id.edt_mildew);
        edtKeli = (RangeEdit) findViewById(R.id.edt_keli);
        edtChucao = (RangeEdit) findViewById(R.id.edt_chucao);
        edtZazhi = (RangeEdit) findViewById(R.id.edt_zazhi);
        edtSuimi = (RangeEdit) findViewById(R.id.edt_suimi);
        edtUnitweight = (RangeEdit) findViewById(R.id.edt_unitweight);
        edtOther = (EditText)findViewById(R.id.edt_other);
        // Only some layouts contain the milling degree row, so the listener is attached only when
        // the row exists.
        View view = findViewById(R.id.ll_jingdu);
        if (view != null) {
            view.setOnClickListener(this);
        }
        // Stays null in layouts without the milling degree field, which fullText uses to decide
        // whether to match the value.
        txtJingdu = (TextView) findViewById(R.id.txt_jingdu);
    }

    private void fullText() {
        if (edtWater != null) {
            // Every "-" and "%" is removed before display, so a stored "14%" shows as "14".
            edtWater.setText(mProduct.getWater().replace("-", "").replace("%", ""));
        }
        if (edtMildew != null) {
            edtMildew.setText(mProduct.getMildew().replace("-", "").replace("%", ""));
        }
        if (edtUnitweight != null) {
            edtUnitweight.setText(mProduct.getUnitweight().replace("-", "").replace("%", ""));
        }
        if (edtKeli != null) {
            edtKeli.setText(mProduct.getUnsoundkernel().replace("-", "").replace("%", ""));
        }
        if (edtChucao != null) {
            edtChucao.setText(mProduct.getHuskedrate().replace("-", "").replace("%", ""));
        }
        if (edtSuimi != null) {
            edtSuimi.setText(mProduct.getBrokenrate().replace("-", "").replace("%", ""));
        }
        if (edtZazhi != null) {
            edtZazhi.setText(mProduct.getImpurityrate().replace("-", "").replace("%", ""));
        }
        if (edtOther != null) {
            edtOther.setText(mProduct.getQuality());
        }
        // The stored milling degree is kept as a bare level and gets the "级" suffix so it can
        // match an mJingdu entry. A value with no match is shown as blank and will not be sent.
        jingdu = mProduct.getMillingdegree();
        if (txtJingdu != null) {
            // The suffix is added only when the field exists; "2" becomes "2级" and matches the
            // second entry, while "5" or a null value ("null级") matches nothing and shows as
            // blank.
            jingdu += "级";
            if (ArrayUtils.search(mJingdu, jingdu) < 0) {
                jingdu = "";
            }
            txtJingdu.setText(jingdu);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // Publishing happens only after checkInput has filled and validated mParams.
                if (checkInput()) {
                    publish();
                }
                break;
            case R.id.ll_origen:
                // The first tap only starts the request; onSuccess stores the list and calls
                // onClick with this row again, which then takes the else branch and opens the
                // picker.
                if (mOrigenProvince == null) {
                    TaskMethod.ORIGIN_PROVINCE.newRequest(null, this, this).execute();
                } else {
                    ActivityTrans.choice(this, getChoiceTitle(v), mOrigenProvince, getOrigen(), 2);
                }
                break;
            case R.id.ll_year:
                if (mYears == null) {
                    TaskMethod.YEAR.newRequest(null, this, this).execute();
                } else {
                    ActivityTrans.choice(this, getChoiceTitle(v), mYears, getYear(), 4);
                }
                break;
            case R.id.ll_grade:
                // checkCategory puts the category id into mParams first, and the grade request
                // reuses that value.
                if (checkCategory()) {
                    if (mGrade == null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("category", mParams.get("category"));
                        TaskMethod.GRADE.newRequest(params, this, this).execute();
                    } else {
                        ActivityTrans.choice(this, getChoiceTitle(v), mGrade, getGrade(), 5);
                    }
                }
                break;
            case R.id.ll_store:
                if (mStoreProvince == null) {
                    TaskMethod.STORE_PROVINCE.newRequest(null, this, this).execute();
                } else {
                    ActivityTrans.choice(this, getChoiceTitle(v), mStoreProvince, getStore(), 3);
                }
                break;
            case R.id.ll_jingdu:
                // The levels are local, so no request is needed before opening the picker.
                ActivityTrans.choice(this, getChoiceTitle(v), mJingdu, getJingdu(), 101);
                break;
            default:
                break;
        }
    }

    private int getJingdu() {
        // A return of -1 means nothing is preselected in the picker.
        return jingdu == null ? -1 : ArrayUtils.search(mJingdu, jingdu);
    }

    private String getChoiceTitle(View v) {
        // Expects the row to be a ViewGroup whose first child is the TextView label, which becomes
        // the picker title.
        return ((TextView) ((ViewGroup)v).getChildAt(0)).getText().toString();
    }

    private boolean checkCategory() {
        if (TextUtils.isEmpty(mCategory)) {
            showError("请选择商品分类");
            return false;
        }
        // Writes the category id on every call; the subcategory key is added only when non-empty,
        // so an earlier value is never removed.
        mParams.put("category", String.valueOf(DisplayUtils.getCategoryByName(mCategory)));
        if (!TextUtils.isEmpty(mSubCategory)) {
            mParams.put("subcategory", String.valueOf(DisplayUtils.getSubCategoryInt(mSubCategory)));
        }
        return true;
    }

    private int getOrigen() {
        // Finds the shown text in the loaded list to preselect it, or -1 while the list is not
        // loaded.
        return mOrigenProvince == null ? -1 : ArrayUtils.search(mOrigenProvince, llOrigen.getText()
                .toString());
    }
    
    private int getStore() {
        return mStoreProvince == null ? -1 : ArrayUtils.search(mStoreProvince, llStore.getText()
                .toString());
    }
    
    private int getYear() {
        return mYears == null ? -1 : ArrayUtils.search(mYears, llYear.getText().toString());
    }

    private int getGrade() {
        // Matches the shown grade name against the loaded grades; -1 while none are loaded or
        // after a category change clears the text.
        return mGrade == null ? -1 : ArrayUtils.search(mGrade, llGrade.getText().toString());
    }

    private String getPrice() {
        return edtPrice.getText().toString();
    }

    private String getCount() {
        return edtCount.getText().toString();
    }

    private String getWater() {
        return edtWater.getText().toString();
    }

    private String getMildew() {
        return edtMildew.getText().toString();
    }

    private String getUnit() {
        return edtUnitweight.getText().toString();
    }

    private void publish() {
        TaskMethod.PRODUCT_MODIFY.newRequest(mParams, this, this).execute();
    }

    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure with its message; values put
        // into mParams before that point stay there.
        if (checkCategory()) {
            mParams.put("storeprovince", llStore.getText().toString());
            mParams.put("originprovince", llOrigen.getText().toString());
            mParams.put("origintime", llYear.getText().toString());
            // Falls back to the product's stored grade id unless the shown grade matches a loaded
            // grade, so after a category change clears the grade the original id is still sent.
            String id = mProduct.getGrade();
            if (getGrade() >= 0) {
                id = mGrade[getGrade()].getId();
            }
            mParams.put("grade", id);
            String input = getPrice();
            if (TextUtils.isEmpty(input)) {
                showError("商品价格不能为空");
                return false;
            } else if (!FormatCheck.isPositive(input)){
                showError("商品价格不能为0");
                return false;
            }
            mParams.put("price", input);

            input = getCount();
            if (TextUtils.isEmpty(input)) {
                showError("可售数量不能为空");
                return false;
            } else if (!FormatCheck.isPositive(input)){
                showError("可售数量不能为0");
                return false;
            }
            mParams.put("amount", input);
            // Each RangeEdit exists only in some layouts, so missing ones are skipped; the rest
            // are checked against the range set from PARAM_RANGE.
            if (edtWater != null) {
                if (edtWater.checkInput()) {
                    mParams.put("water", edtWater.getText().toString());
                } else {
                    showError("水份超出范围");
                    return false;
                }
            }
            if (edtMildew != null) {
                if (edtMildew.checkInput()) {
                    mParams.put("mildew", edtMildew.getText().toString());
                } else {
                    showError("霉变超出范围");
                    return false;
                }
            }
            if (edtKeli != null) {
                if (edtKeli.checkInput()) {
                    mParams.put("unsoundkernel", edtKeli.getText().toString());
                } else {
                    showError("不完善粒超出范围");
                    return false;
                }
            }
            if (edtChucao != null) {
                if (edtChucao.checkInput()) {
                    mParams.put("huskedrate", edtChucao.getText().toString());
                } else {
                    showError("出糙率超出范围");
                    return false;
                }
            }
            if (edtZazhi != null) {
                if (edtZazhi.checkInput()) {
                    mParams.put("impurityrate", edtZazhi.getText().toString());
                } else {
                    showError("杂质超出范围");
                    return false;
                }
            }
            if (edtSuimi != null) {
                if (edtSuimi.checkInput()) {
                    mParams.put("brokenrate", edtSuimi.getText().toString());
                } else {
                    showError("碎米粒超出范围");
                    return false;
                }
            }
            if (!TextUtils.isEmpty(jingdu)) {
                // Sends only the level digit, the reverse of the suffix added in fullText: "3级" is
                // sent as "3".
                mParams.put("millingdegree", jingdu.substring(0, 1));
            }
            if (edtUnitweight != null) {
                if (edtUnitweight.checkInput()) {
                    mParams.put("unitweight", edtUnitweight.getText().toString());
                } else {
                    showError("容重超出范围");
                    return false;
                }
            }
            input = getOther();
            // Sent even when empty, so it can overwrite the stored quality with blank text.
            mParams.put("quality", input);
            return true;
        }
        return false;
    }

    private String getOther() {
        return edtOther.getText().toString();
    }

    @Override
    public void onPreExe(TaskMethod method) { }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case PRODUCT_MODIFY:
                // Marks the result OK so the caller can tell the product was changed.
                setResult(Activity.RESULT_OK);
                showSuccess(message);
                break;
            case GRADE:
                // The grade list is only stored here and no picker opens; the user taps the grade
                // row again to choose.
                mGrade = ModelUtils.getModelListFromResponse(result, Grade.class);
                break;
            case YEAR:
                ListModel<String> model = (ListModel<String>) result;
                mYears = model.getList();
                // Runs the row's click again now that the list is set, so the picker opens without
                // a second tap.
                onClick(findViewById(R.id.ll_year));
                break;
            case ORIGIN_PROVINCE:
                ListModel<String> model2 = (ListModel<String>) result;
                mOrigenProvince = model2.getList();
                onClick(findViewById(R.id.ll_origen));
                break;
            case STORE_PROVINCE:
                ListModel<String> model3 = (ListModel<String>) result;
                mStoreProvince = model3.getList();
                onClick(findViewById(R.id.ll_store));
                break;
            case PARAM_RANGE: {
                ListModel<Range> rangeListModel = (ListModel<Range>) result;
                Range[] ranges = rangeListModel.getList();
                // Skips a null list; type codes map 1 water, 2 mildew, 3 unit weight, 4 husked
                // rate, 5 impurity, 6 broken rate, 7 unsound kernel, and unknown types or fields
                // missing from the layout are ignored.
                for (int i = 0; ranges != null && i < ranges.length; i++) {
                    Range range = ranges[i];
                    switch (range.getType()) {
                        case 1:
                            if (edtWater != null) {
                                edtWater.setRange(range);
                            }
                            break;
                        case 2:
                            if (edtMildew != null) {
                                edtMildew.setRange(range);
                            }
                            break;
                        case 3:
                            if (edtUnitweight != null) {
                                edtUnitweight.setRange(range);
                            }
                            break;
                        case 4:
                            if (edtChucao != null) {
                                edtChucao.setRange(range);
                            }
                            break;
                        case 5:
                            if (edtZazhi != null) {
                                edtZazhi.setRange(range);
                            }
                            break;
                        case 6:
                            if (edtSuimi != null) {
                                edtSuimi.setRange(range);
                            }
                            break;
                        case 7:
                            if (edtKeli != null) {
                                edtKeli.setRange(range);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
        return false;
    }

}
