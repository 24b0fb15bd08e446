/*
 * Runs a form for creating or editing a grain purchase request and sends it to the server.
 * Category, origin, storage province, year and grade are picked through ChoiceActivity, and the
 * text fields are typed in. Origin, storage, year and grade lists are fetched the first time their
 * row is tapped. Once the list arrives, onSuccess taps the row again so the chooser opens. Picking
 * a category also fetches the allowed water, mildew and unit-weight ranges. On publish, checkInput
 * checks the fields in order and copies them into mParams, which is then sent as the purchase
 * request.
 */
package com.elverex.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.ChoiceActivity;
import com.elverex.app.ui.view.RangeEdit;
import com.elverex.app.utils.ArrayUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class EditBuyActivity extends BaseActivity implements View.OnClickListener,
        IRequestCallback {
    /**
     * Fixed category list; a category's position here, plus one, is the value sent as "category"
     * in requests.
     */
    private String[] mCategorys = {
            "玉米",
            "稻谷",
            "小麦",
            "大米" };
    private TextView llCategory, llOrigen, llStore, llYear, llGrade;
    private EditText edtPrice;
    private EditText edtCount;
    private RangeEdit edtWater;
    private RangeEdit edtMildew;
    private RangeEdit edtUnitweight;
    private EditText edtOther;
    /**
     * These arrays stay null until their list request succeeds; getOrigen, getStore, getYear and
     * getGrade return -1 while they are null.
     */
    private String[] mOrigenProvince;
    private String[] mStoreProvince;
    private String[] mYears;
    /**
     * Grades depend on the category, so setCategory clears this array whenever the category
     * changes.
     */
    private Grade[] mGrade;
    /**
     * Request body for publishing, filled step by step by checkCategory and checkInput. It also
     * holds "oid" when an existing order is being edited. Because the map is reused, a retry
     * overwrites keys from an earlier failed attempt rather than starting empty.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();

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
        edtWater = (RangeEdit) findViewById(R.id.edt_water);
        edtMildew = (RangeEdit) findViewById(R.id.edt_mildew);
        edtUnitweight = (RangeEdit) findViewById(R.id.edt_unitweight);
        edtOther = (EditText) findViewById(R.id.edt_other);
        // A request opened from the published list comes filled in with its values.
        OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("order");
        if (order != null) {
            // Going through setCategory, rather than setting the text directly, also starts the
            // range request for that category.
            setCategory(order.getCategoryName());
            llOrigen.setText(order.getOriginprovince());
            llStore.setText(order.getStoreprovince());
            llYear.setText(order.getOrigintime());
            llGrade.setText(order.getGradestr());
            edtPrice.setText(order.getPrice());
            edtCount.setText(order.getTotalamount());
            // Dashes and percent signs are removed from the stored range strings before they go
            // into the range editors.
            edtWater.setText(order.getWater().replace("-", "").replace("%", ""));
            edtMildew.setText(order.getMildew().replace("-", "").replace("%", ""));
            edtUnitweight.setText(order.getUnitweight().replace("-", "").replace("%", ""));
            edtOther.setText(order.getQuality());
            // With "oid" present, the same publish call carries the id of the order being edited.
            mParams.put("oid", order.getOid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The position indexes the same array that was passed to ActivityTrans.choice. That
            // array is non-null, because the chooser is only opened after its list has loaded.
            int selectPosition = ChoiceActivity.getSelectPosition(data);
            // request codes match those passed to ActivityTrans.choice in onClick
            switch (requestCode) {
            case 1:
                setCategory(mCategorys[selectPosition]);
                break;
            case 2:
                llOrigen.setText(mOrigenProvince[selectPosition]);
                break;
            case 3:
                llStore.setText(mStoreProvince[selectPosition]);
                break;
            case 4:
                llYear.setText(mYears[selectPosition]);
                break;
            case 5:
                llGrade.setText(mGrade[selectPosition].getName());
                break;
            }
        }
    }

    private void setCategory(String category) {
        // Nothing is cleared or requested when the same category is chosen again, so a grade
        // already picked for it is kept.
        String old = llCategory.getText().toString();

        if (!TextUtils.equals(category, old)) {
            llCategory.setText(category);
            mGrade = null;
            llGrade.setText("");

            HashMap<String, String> params = new HashMap<String, String>();
            // getCategory reads the label that was just set, so this sends the new category. For
            // example, the third entry (index 2) is sent as "3".
            params.put("category", String.valueOf(getCategory() + 1));
            TaskMethod.PARAM_RANGE.newRequest(params, this, this).execute();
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
        case R.id.ll_category:
            // In every case below, the chooser title comes from the row's first child. So each
            // tapped row must be a ViewGroup whose first child is a TextView. The current index is
            // passed along so the chooser can mark the selection.
            ActivityTrans.choice(EditBuyActivity.this,
                    ((TextView) ((ViewGroup) v).getChildAt(0)).getText()
                            .toString(), mCategorys, getCategory(),
                    1);
            break;
        case R.id.ll_origen:
            if (mOrigenProvince == null) {
                // First tap only: the request's onSuccess stores the list and calls onClick again
                // with this row, which then takes the else branch.
                TaskMethod.ORIGIN_PROVINCE.newRequest(null, this, this)
                        .execute();
            } else {
                ActivityTrans.choice(EditBuyActivity.this,
                        ((TextView) ((ViewGroup) v).getChildAt(0)).getText()
                                .toString(), mOrigenProvince, getOrigen(),
                        2);
            }
            break;
        case R.id.ll_store:
            if (mStoreProvince == null) {
                TaskMethod.STORE_PROVINCE.newRequest(null, this, this)
                        .execute();
            } else {
                ActivityTrans.choice(EditBuyActivity.this,
                        ((TextView) ((ViewGroup) v).getChildAt(0)).getText()
                                .toString(), mStoreProvince, getStore(),
                        3);
            }
            break;
        case R.id.ll_year:
            if (mYears == null) {
                TaskMethod.YEAR.newRequest(null, this, this).execute();
            } else {
                ActivityTrans.choice(EditBuyActivity.this,
                        ((TextView) ((ViewGroup) v).getChildAt(0)).getText()
                                .toString(), mYears, getYear(),
                        4);
            }
            break;
        case R.id.ll_grade:
            // Grades need a category first. checkCategory shows an error when there is none, and
            // it also records the category in mParams.
            if (checkCategory()) {
                if (mGrade == null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("category", String.valueOf(getCategory() + 1));
                    TaskMethod.GRADE.newRequest(params, this, this).execute();
                } else {
                    ActivityTrans.choice(EditBuyActivity.this,
                            ((TextView) ((ViewGroup) v).getChildAt(0))
                                    .getText().toString(), mGrade, getGrade(),
                            5);
                }
            }
            break;
        }
    }

    private boolean checkCategory() {
        // A negative index means the label text is not one of mCategorys, which includes the empty
        // label before any choice.
        if (getCategory() < 0) {
            showError("请先选择商品分类");
            return false;
        }

        // This check has a side effect: it writes the category into mParams, and checkInput relies
        // on that.
        mParams.put("category", String.valueOf(getCategory() + 1));
        return true;
    }

    private int getCategory() {
        String text = llCategory.getText().toString();
        int index = ArrayUtils.search(mCategorys, text);
        return index;
    }

    private int getOrigen() {
        int index = -1;
        if (mOrigenProvince == null) {
            index = -1;
        } else {
            String text = llOrigen.getText().toString();
            index = ArrayUtils.search(mOrigenProvince, text);
        }
        return index;
    }

    private int getStore() {
        int index = -1;
        if (mStoreProvince == null) {
            index = -1;
        } else {
            String text = llStore.getText().toString();
            index = ArrayUtils.search(mStoreProvince, text);
        }
        return index;
    }

    private int getYear() {
        int index = -1;
        if (mYears == null) {
            index = -1;
        } else {
            String text = llYear.getText().toString();
            index = ArrayUtils.search(mYears, text);
        }
        return index;
    }

    private int getGrade() {
        int index = -1;
        if (mGrade == null) {
            index = -1;
        } else {
            // The grade label is matched against the Grade array. The resulting index is reused in
            // checkInput to look up the grade id.
            index = ArrayUtils.search(mGrade, llGrade.getText().toString());
        }
        return index;
    }

    private String getPrice() {
        String text = edtPrice.getText().toString();
        return text;
    }

    private String getCount() {
        String text = edtCount.getText().toString();
        return text;
    }

    private String getWater() {
        String text = edtWater.getText().toString();
        return text;
    }

    private String getMildew() {
        String text = edtMildew.getText().toString();
        return text;
    }

    private String getUnit() {
        String text = edtUnitweight.getText().toString();
        return text;
    }

    private String getOther() {
        String text = edtOther.getText().toString();
        return text;
    }

    private void publish() {
        // mParams must already be filled by a successful checkInput. onClick only calls this after
        // one.
        TaskMethod.ORDER_ADDPURCHASE.newRequest(mParams, this, this)
                .execute();
    }

    private boolean checkInput() {
        // Fields are checked in this order, and only the first problem found is reported. Each
        // field is written into mParams only after it passes.
        if (!checkCategory()) {
            return false;
        }

        if (getStore() == -1) {
            showError("请选择库存地");
            return false;
        }
        mParams.put("storeprovince", llStore.getText().toString());

        if (getOrigen() == -1) {
            showError("请选择商品产地");
            return false;
        }
        mParams.put("originprovince", llOrigen.getText().toString());

        if (getYear() == -1) {
            showError("请选择年份");
            return false;
        }
        mParams.put("origintime", llYear.getText().toString());

        if (getGrade() == -1) {
            showError("请选择等级");
            return false;
        }
        // The server gets the grade's id, not the name shown in the label.
        mParams.put("grade", mGrade[getGrade()].getId());

        String input = getPrice();
        if (TextUtils.isEmpty(input)) {
            showError("请填写价格");
            return false;
        }
        mParams.put("price", input);

        // Price and amount are only checked for being non-empty here; the text is sent as typed.
        input = getCount();
        if (TextUtils.isEmpty(input)) {
            showError("请选择可售数量");
            return false;
        }
        mParams.put("amount", input);

        // The text is read before validation, but it is stored only if the RangeEdit accepts it.
        input = getWater();
        if (!edtWater.checkInput()) {
            showError("请填写水分");
            return false;
        }
        mParams.put("water", input);

        input = getMildew();
        if (!edtMildew.checkInput()) {
            showError("请填写霉变");
            return false;
        }
        mParams.put("mildew", input);

        // Unit weight and the free-text quality field are not validated, so they may be sent
        // empty.
        input = getUnit();
        mParams.put("unitweight", input);

        input = getOther();
        mParams.put("quality", input);

        return true;
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
        case ORDER_ADDPURCHASE:
            // Tells the activity that opened this form that the request was saved.
            setResult(Activity.RESULT_OK);
            finish();
            break;
        case GRADE:
            mGrade = ModelUtils.getModelListFromResponse(result, Grade.class);
            // Re-running the row click now that the list is loaded opens the grade chooser without
            // a second tap. The same pattern is used for year, origin and storage below.
            onClick(findViewById(R.id.ll_grade));
            break;
        case YEAR:
            ListModel<String> listModel = (ListModel<String>) result;
            mYears = listModel.getList();
            onClick(findViewById(R.id.ll_year));
            break;
        case ORIGIN_PROVINCE:
            ListModel<String> listModel2 = (ListModel<String>) result;
            mOrigenProvince = listModel2.getList();
            onClick(findViewById(R.id.ll_origen));
            break;
        case STORE_PROVINCE:
            ListModel<String> listModel3 = (ListModel<String>) result;
            mStoreProvince = listModel3.getList();
            onClick(findViewById(R.id.ll_store));
            break;
        case PARAM_RANGE:
            ListModel<Range> modelList = (ListModel<Range>) result;
            Range[] list = modelList.getList();
            // The loop tolerates a null list. Range type 1 goes to water, 2 to mildew and 3 to
            // unit weight; any other type is ignored.
            for (int i = 0; list != null && i < list.length; i++) {
                Range range = list[i];
                if (range.getType() == 1) {
                    edtWater.setRange(range);
                }
                if (range.getType() == 2) {
                    edtMildew.setRange(range);
                }
                if (range.getType() == 3) {
                    edtUnitweight.setRange(range);
                }
            }
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
        // Returns false for every failed request; the form keeps its input and mParams as they
        // were.
        return false;
    }
}
