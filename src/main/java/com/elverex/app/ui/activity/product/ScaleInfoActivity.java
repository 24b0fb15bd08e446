/*
 * Shows one product's detail screen together with a summary of the seller's store. The product
 * comes from a serialized intent extra; when that extra is absent, the product is fetched by pid
 * through PRODUCT_DETAIL. Either way, setOrder fills the fields, inflates a category-specific
 * detail layout into ll_detail, and then sends a STORE_INFO request for the product's bid. Every
 * network reply arrives in onSuccess, which switches on the TaskMethod, including the cart-add and
 * subscribe requests sent from onClick. mBid and mStoreInfo are set only after setOrder and the
 * store reply have run, so the subscribe and store buttons do nothing before then.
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
import com.elverex.app.net.model.base.Product;
import com.elverex.app.net.model.base.StoreInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.PublishDialog;
import com.elverex.app.utils.DisplayUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ScaleInfoActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	/**
	 * The category-specific views, txtMildew through txtJingdu, are not bound in onCreate.
	 * findEdit binds them after the detail layout is inflated, and any view the chosen layout
	 * lacks stays null.
	 */
	private TextView txtCategory, txtOrigen, txtGrade, txtPrice, txtMildew,
			txtWater, txtUnit, txtKeli, txtZazhi, txtChucao, txtSuimi,
			txtJingdu, txtReceive, txtYear, txtOtherNeed, txtStore, txtAddress;

	private View btnFavorite;
	private ImageView imgVerry;

	private TextView txtTime, txtMoney, txtQuality;
	private ViewGroup mCategoryView;

	/**
	 * The product on screen, set either from the intent extra or from the PRODUCT_DETAIL reply;
	 * changeCategoryView reads it.
	 */
	private Product order;
	/**
	 * mPid holds the product pid. mBid holds the store id and stays null until getBizInfo runs,
	 * and the subscribe button checks it before sending anything.
	 */
	private String mPid, mBid;
	private StoreInfo mStoreInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scale_info);
		txtCategory = (TextView) findViewById(R.id.txt_category);
		txtOrigen = (TextView) findViewById(R.id.txt_origen);
		txtGrade = (TextView) findViewById(R.id.txt_grade);
		txtPrice = (TextView) findViewById(R.id.txt_price);

		mCategoryView = (ViewGroup) findViewById(R.id.ll_detail);
		txtReceive = (TextView) findViewById(R.id.txt_receive);
		txtYear = (TextView) findViewById(R.id.txt_year);
		txtOtherNeed = (TextView) findViewById(R.id.txt_other_need);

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
		
		// A product extra skips the detail request. Without one, the pid extra is sent to
		// PRODUCT_DETAIL and setOrder runs later from onSuccess.
		order = (Product) getIntent().getSerializableExtra("product");
		if (order == null) {
			mPid = getIntent().getStringExtra("pid");
			requestOrder(mPid);
		} else {
			setOrder(order);
		}

	}

	/**
	 * findViewById searches the whole content view, so this must run after changeCategoryView
	 * inflates the detail layout. Ids the inflated layout does not contain leave their field null,
	 * and the null checks in changeCategoryView rely on that.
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

	private void requestOrder(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", id);
		TaskMethod.PRODUCT_DETAIL.newRequest(params, this, this).execute();
	}

	/**
	 * Each String.format with %s appends a unit suffix to the getter's value, so a null value is
	 * shown as the text null followed by the suffix. getBizInfo runs last, so the store request
	 * goes out only once a product and its bid are known.
	 */
	private void setOrder(Product order) {
		this.order = order;
		mPid = order.getPid();
		txtCategory.setText(order.getProductName());
		// changeCategoryView reads this.order, so the assignment at the top of setOrder must come
		// before this call.
		changeCategoryView(order.getCategoryName());
		txtOrigen.setText(order.getOriginprovince());
		txtGrade.setText(order.getGradestr());
		txtOtherNeed.setText(String.format("%s吨", order.getAmount()));
		txtPrice.setText(String.format("%s元", order.getPrice()));
		txtReceive.setText(order.getStoreprovince());
		txtYear.setText(String.format("%s年", order.getOrigintime()));
		txtQuality.setText(order.getQuality());
		getBizInfo(order.getBid());
	}

	private void changeCategoryView(String category) {
		// Any category code outside 1 to 4 keeps this default layout.
		int id = R.layout.info_yumi;
		// Category codes 1 and 3 share the corn detail layout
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
		// Inflating with a parent attaches the new views to ll_detail, after whatever that group
		// already holds.
		View.inflate(this, id, mCategoryView);
		findEdit();
		if (txtUnit != null)
			txtUnit.setText(order.getUnitweight());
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

		// The milling degree is shown only when it is non-empty and not the string "0". Otherwise
		// the field keeps its layout text. For example, "2" is shown as 2 with the suffix
		// appended.
		if (txtJingdu != null
				&& !TextUtils.isEmpty(order.getMillingdegree())
				&& !TextUtils.equals("0", order.getMillingdegree()))
			txtJingdu.setText(String.format("%s级", order.getMillingdegree()));
	}

	@Override
	public void onClick(View v) {
		// The provider button sends the product's pid (known before the detail reply) to CART_ADD,
		// and onSuccess shows the server message.
		switch (v.getId()) {
		case R.id.btn_provider:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pid", mPid);
			TaskMethod.CART_ADD.newRequest(params, this, this).execute();
			break;
		case R.id.btn_subscrib:
			if (!TextUtils.isEmpty(mBid)) {
				params = new HashMap<String, String>();
				params.put("bid", mBid);
				// The action follows the button's selected state, which onSuccess sets from the
				// store's favorite flag: selected sends "2" and unselected sends "1". The state is
				// flipped only when SUBSCRIBE succeeds.
				params.put("action", v.isSelected() ? "2" : "1");
				TaskMethod.SUBSCRIBE.newRequest(params, this, this).execute();
			}
			break;
		case R.id.btn_store:
			if (mStoreInfo != null) {
				Bundle bundle = new Bundle();
				// StoreInfoActivity reads this value back with getStringExtra under the same
				// "store" key.
				bundle.putSerializable("store", mStoreInfo.getBid());
				ActivityTrans.startActivity(this, StoreInfoActivity.class, 0,
						bundle);
			}
			break;
		}
	}

	private void getBizInfo(String bid) {
		// The bid is recorded before the request, so the subscribe button can use it even before
		// the store reply arrives.
		mBid = bid;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bid", bid);
		TaskMethod.STORE_INFO.newRequest(params, this, this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_cart_publish, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.action_publish:
			// The dialog routes its buy and scale buttons to the two publish screens. Returning
			// true marks the menu item as handled.
			PublishDialog.show(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_buy:
						startActivityByClass(PublishBuyActivity.class);
						break;
					case R.id.btn_scale:
						startActivityByClass(PublishScaleActivity.class);
						break;
					}
				}
			});
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		// One callback serves all four requests this screen sends, dispatched by TaskMethod.
		switch (method) {
		case STORE_INFO:
			StoreInfo store = ModelUtils.getModelFromResponse(result,
					StoreInfo.class);
			// An audit flag of 1 picks the registered icon and any other value picks the
			// unregistered one. A favorite flag of 1 likewise preselects the subscribe button.
			imgVerry.setImageResource(store.getAuditflag() == 1 ? R.drawable.ic_regist
					: R.drawable.ic_unregist);
			txtMoney.setText(store.getCapital());
			txtTime.setText(store.getCreatedate());
			btnFavorite.setSelected(store.getFavorite() == 1);
			txtStore.setText(store.getName());
			txtAddress.setText(store.getAddress());
			// mStoreInfo is assigned last, so the store button opens StoreInfoActivity only after
			// the fields above are filled.
			mStoreInfo = store;
			break;
		case SUBSCRIBE:
			// The local state is flipped instead of re-reading the store, which keeps it in step
			// with the action sent from onClick.
			btnFavorite.setSelected(!btnFavorite.isSelected());
			break;
		case CART_ADD:
			showSuccess(message);
			break;
		case PRODUCT_DETAIL:
			Product orderInfo = ModelUtils.getModelFromResponse(result,
					Product.class);
			setOrder(orderInfo);
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// Errors are not handled here; false is returned for every method.
		return false;
	}
}
