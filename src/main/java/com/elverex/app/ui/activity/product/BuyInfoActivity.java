/*
 * Shows one purchase order and the buyer store's profile, and lets the user offer supply, follow
 * the store or open its page. The order comes either as a serialized "product" extra or is fetched
 * with ORDER_DETAIL from an "oid" extra, and both paths end in setOrder. setOrder fills the text
 * fields, inflates a category-specific detail layout and then requests STORE_INFO for the buyer
 * bid. onSuccess dispatches on the TaskMethod, and mOid, mBid and mStoreInfo are filled in as
 * responses arrive and are read by the click handlers.
 */
package com.elverex.app.ui.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.net.model.base.Product;
import com.elverex.app.net.model.base.StoreInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.PublishDialog;
import com.elverex.app.utils.DisplayUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class BuyInfoActivity extends BaseActivity implements View.OnClickListener,
		IRequestCallback {

	private TextView txtCategory;
	private TextView txtOrigen;
	private TextView txtGrade;
	private TextView txtPrice;
	private TextView txtReceive;
	private TextView txtStore;
	private TextView txtYear;
	private TextView txtOtherNeed;
	private TextView txtWater;
	private TextView txtMildew;
	private TextView txtUnit;
	private TextView txtAddress;
	private ImageView imgVerry;
	private TextView txtTime;
	private TextView txtMoney;
	private TextView txtQuality;
	private ViewGroup mCategoryView;
	private TextView txtKeli;
	private TextView txtZazhi;
	private TextView txtChucao;
	private TextView txtSuimi;
	private TextView txtJingdu;
	private StoreInfo mStoreInfo;
	private View btnFavorite;
	private String mOid;
	private String mBid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_info);
		// mCategoryView is the container that changeCategoryView appends the category layout to.
		mCategoryView = (ViewGroup) findViewById(R.id.ll_detail);

		txtCategory = (TextView) findViewById(R.id.txt_category);
		txtOrigen = (TextView) findViewById(R.id.txt_origen);
		txtGrade = (TextView) findViewById(R.id.txt_grade);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtReceive = (TextView) findViewById(R.id.txt_receive);
		txtYear = (TextView) findViewById(R.id.txt_year);
		txtOtherNeed = (TextView) findViewById(R.id.txt_other_need);
		// findEdit looks these three ids up again after the category layout is inflated, so these
		// references are replaced then.
		txtMildew = (TextView) findViewById(R.id.txt_mildew);
		txtWater = (TextView) findViewById(R.id.txt_water);
		txtUnit = (TextView) findViewById(R.id.txt_unit);

		findViewById(R.id.btn_provider).setOnClickListener(this);
		txtStore = (TextView) findViewById(R.id.txt_store);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		btnFavorite = findViewById(R.id.btn_subscrib);
		btnFavorite.setOnClickListener(this);
		imgVerry = (ImageView) findViewById(R.id.img_verry);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtMoney = (TextView) findViewById(R.id.txt_money);
		txtQuality = (TextView) findViewById(R.id.txt_qu);
		findViewById(R.id.btn_store).setOnClickListener(this);

		// With the extra, the order shows at once; without it, nothing is filled until
		// ORDER_DETAIL succeeds for the "oid" extra.
		OrderInfo order = (OrderInfo) getIntent().getSerializableExtra(
				"product");
		if (order == null) {
			mOid = getIntent().getStringExtra("oid");
			requestOrder(mOid);
		} else {
			setOrder(order);
		}
	}

	private void requestOrder(String id) {
		HashMap<String, String> params = new HashMap<>();
		params.put("oid", id);
		TaskMethod.ORDER_DETAIL.newRequest(params, this, this).execute();
	}

	private void setOrder(OrderInfo order) {
		// mOid is taken from the order so that the supply request uses the same id on both paths.
		mOid = order.getOid();
		txtCategory.setText(order.getProductName());
		txtOrigen.setText(order.getOriginprovince());
		txtGrade.setText(order.getGradestr());
		// Units are appended to the raw values, so a price of "2300" displays as "2300元", and the
		// year and amount get 年 and 吨.
		txtPrice.setText(String.format("%s元", order.getPrice()));
		txtReceive.setText(order.getReceiver());
		txtAddress.setText(order.getAddress());
		txtYear.setText(String.format("%s年", order.getOrigintime()));
		txtStore.setText(order.getBizname());
		txtOtherNeed.setText(String.format("%s吨", order.getTotalamount()));
		txtQuality.setText(order.getQuality());

		changeCategoryView(order);
		// The store request can only start here because the buyer bid comes from the order.
		getBizInfo(order.getBuybid());
	}

	/**
	 * It is called with an OrderInfo, so OrderInfo must be a Product subtype.
	 */
	private void changeCategoryView(Product order) {
		String category = order.getCategoryName();
		// info_yumi is the fallback for any code that no case matches, and codes 1 and 3 also
		// choose it explicitly.
		int id = R.layout.info_yumi;
		// category codes as returned by DisplayUtils.getCategoryByName
		switch (DisplayUtils.getCategoryByName(category)) {
		case 1:
		case 3:
			id = R.layout.info_yumi;
			break;
		case 2:
			id = R.layout.info_daogu;
			break;
		case 4:
			id = R.layout.info_dami;
			break;
		}
		// View.inflate with a non-null root attaches the new layout to mCategoryView, appending it
		// after any existing children rather than replacing them.
		View.inflate(this, id, mCategoryView);
		// findEdit must run after the inflate so that ids from the category layout resolve; each
		// null check below skips a field the chosen layout lacks.
		findEdit();
		if (txtUnit != null) {
			String unit = order.getUnitweight();
			txtUnit.setText(unit);
		}

		if (txtWater != null)
			txtWater.setText(String.format("%s", order.getWater()));

		if (txtMildew != null)
			txtMildew.setText(String.format("%s", order.getMildew()));

		if (txtKeli != null)
			txtKeli.setText(String.format("%s", order.getUnsoundkernel()));

		if (txtChucao != null)
			txtChucao.setText(String.format("%s", order.getHuskedrate()));

		if (txtSuimi != null)
			txtSuimi.setText(String.format("%s", order.getBrokenrate()));

		if (txtZazhi != null)
			txtZazhi.setText(String.format("%s", order.getImpurityrate()));

		// The milling level is shown only when it is non-empty and not "0", so "2" becomes "2级",
		// while "0" leaves the layout's own text.
		if (txtJingdu != null) {
			String level = order.getMillingdegree();
			if (!TextUtils.isEmpty(level) && !TextUtils.equals("0", level))
				txtJingdu.setText(String.format("%s级", level));
		}
	}

	/**
	 * Lookups go through the activity, so they search the whole hierarchy, including the layout
	 * just attached.
	 */
	private void findEdit() {
		txtMildew = (TextView) findViewById(R.id.txt_mildew);
		txtWater = (TextView) findViewById(R.id.txt_water);
		txtUnit = (TextView) findViewById(R.id.txt_unit);

		txtKeli = (TextView) findViewById(R.id.txt_keli);
		txtZazhi = (TextView) findViewById(R.id.txt_zazhi);
		txtChucao = (TextView) findViewById(R.id.txt_chucao);
		txtSuimi = (TextView) findViewById(R.id.txt_suimi);
		txtJingdu = (TextView) findViewById(R.id.txt_jingdu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_provider:
			HashMap<String, String> params = new HashMap<>();
			// mOid comes from the "oid" extra or from setOrder.
			params.put("oid", mOid);
			TaskMethod.ORDER_SUPPLY.newRequest(params, this, this).execute();
			break;
		case R.id.btn_subscrib:
			// mBid is only set by getBizInfo, so taps are ignored until an order has loaded.
			if (!TextUtils.isEmpty(mBid)) {
				HashMap<String, String> params2 = new HashMap<>();
				params2.put("bid", mBid);
				// A selected button sends action "2" and an unselected one sends "1"; a SUBSCRIBE
				// success then flips the selection.
				params2.put("action", v.isSelected() ? "2" : "1");
				TaskMethod.SUBSCRIBE.newRequest(params2, this, this).execute();
			}
			break;
		case R.id.btn_store:
			// store info is loaded asynchronously
			if (mStoreInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("store", mStoreInfo.getBid());
				ActivityTrans.startActivity(this, StoreInfoActivity.class, 0,
						bundle);
			}
			break;
		}
	}

	private void getBizInfo(String bid) {
		// mBid is recorded before the request, so following works whether or not STORE_INFO
		// succeeds.
		mBid = bid;
		HashMap<String, String> params = new HashMap<>();
		params.put("bid", bid);
		TaskMethod.STORE_INFO.newRequest(params, this, this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_cart_publish, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.action_publish:
			// The dialog routes btn_scale to PublishScaleActivity and btn_buy to
			// PublishBuyActivity, and returning true marks the menu item handled.
			PublishDialog.show(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_scale:
						startActivityByClass(PublishScaleActivity.class);
						break;
					case R.id.btn_buy:
						startActivityByClass(PublishBuyActivity.class);
						break;
					}
				}
			});
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case STORE_INFO:
			StoreInfo store = ModelUtils.getModelFromResponse(result,
					StoreInfo.class);
			imgVerry.setImageResource(store.getAuditflag() == 1 ? R.drawable.ic_regist : R.drawable.ic_unregist);
			txtMoney.setText(store.getCapital());
			txtTime.setText(store.getCreatedate());
			// A favorite flag of 1 marks the button selected, and onClick reads that state to pick
			// the action.
			btnFavorite.setSelected(store.getFavorite() == 1);
			// mStoreInfo is stored last; until then btn_store does nothing.
			mStoreInfo = store;
			break;
		case SUBSCRIBE:
			// The button is toggled locally on success rather than by re-reading the store's
			// favorite flag.
			btnFavorite.setSelected(!btnFavorite.isSelected());
			break;
		case ORDER_SUPPLY:
			showSuccess(message);
			break;
		case ORDER_DETAIL:
			OrderInfo order = ModelUtils.getModelFromResponse(result,
					OrderInfo.class);
			setOrder(order);
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}
}
