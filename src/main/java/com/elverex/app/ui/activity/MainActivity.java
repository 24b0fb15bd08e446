/*
 * Home screen: a banner pager filled by the HOME_AD request, two ProductTableView tables swapped
 * by a switch, buttons opening the table, order, cart and profile screens, and badges on the cart
 * and profile buttons. onCreate builds the views and asks for banners once. onResume gives the buy
 * table its data source if it has none and refreshes the badge counts on each resume. onSuccess
 * routes each TaskMethod result to the banner adapter or to the badges. An intent with "type" 1
 * closes this screen and opens login instead.
 */
package com.elverex.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerLanchWidget;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.net.model.home.HomeCount;
import com.elverex.app.net.model.home.HomePic;
import com.elverex.app.ui.activity.login.ActivityLoginActivity;
import com.elverex.app.ui.activity.mine.ActivityCartList;
import com.elverex.app.ui.activity.mine.ActivityOrderList;
import com.elverex.app.ui.activity.mine.MineLayoutActivity;
import com.elverex.app.ui.activity.product.BuyTableActivity;
import com.elverex.app.ui.activity.product.PublishBuyActivity;
import com.elverex.app.ui.activity.product.PublishScaleActivity;
import com.elverex.app.ui.activity.product.ScaleTableActivity;
import com.elverex.app.ui.adapter.BasePagerAdapter;
import com.elverex.app.ui.view.BadgeView;
import com.elverex.app.ui.view.ProductTableView;
import com.elverex.app.ui.view.PublishDialog;
import com.elverex.app.ui.view.SwitchCompat;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener,IRequestCallback,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * The banner adapter is attached only once HOME_AD succeeds, so the pager is empty until then.
	 */
	ViewPager pager;
	private BasePagerAdapter<HomePic> mAdapterPic;
	/**
	 * Only one table is visible at a time; each gets its TaskMethod the first time it is shown.
	 */
	private ProductTableView tableBuy;
	private ProductTableView tableScale;
	private BadgeView txtCountCart;
	private BadgeView txtCountMy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 关闭首页
		if (getIntent().getIntExtra("type", 0) == 1) {
			// finish() within onCreate makes the platform skip onResume, so the view fields left
			// null in this branch are never read.
			finish();
			startActivityByClass(ActivityLoginActivity.class);
		} else {
			setContentView(R.layout.activity_main);
			
			// 重写了Logo
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			// A centered ImageView becomes the action bar's custom view in the title area.
			ImageView img = new ImageView(this);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.CENTER);
			getSupportActionBar().setCustomView(img, lp);
			img.setImageResource(R.drawable.ic_main_title);

			// Badges attach to the cart and profile buttons; HOME_MESSAGE results fill them and
			// show or hide them.
			txtCountCart = new BadgeView(this, findViewById(R.id.btn_cart));
			txtCountMy = new BadgeView(this, findViewById(R.id.btn_my));
			
			findViewById(R.id.btn_buy).setOnClickListener(this);
			findViewById(R.id.btn_scale).setOnClickListener(this);
			findViewById(R.id.btn_order).setOnClickListener(this);
			findViewById(R.id.btn_publish).setOnClickListener(this);
			findViewById(R.id.btn_cart).setOnClickListener(this);
			findViewById(R.id.btn_my).setOnClickListener(this);
			
			((SwitchCompat)findViewById(R.id.rag_product)).setOnCheckedChangeListener(this);
			
			tableBuy = (ProductTableView) findViewById(R.id.table_buy);
			tableScale = (ProductTableView) findViewById(R.id.table_scale);
			
			// Data sources are assigned later, in onResume and onCheckedChanged, not here.
			tableBuy.setAuto(false);
			tableScale.setAuto(false);
			
			mAdapterPic = new BasePagerAdapter<HomePic>(MainActivity.this) {
				@Override
				protected View getView(int position, View convertView,
						ViewGroup parent) {
					// Page views are recycled: only a null convertView creates a new
					// center-cropped ImageView, but the picture is reloaded on every call.
					if (convertView == null) {
						ImageView img = new ImageView(MainActivity.this);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						convertView = img;
					} 
					PictureLoader.getInstance().loadMiddleImage(getItem(position).getPicsrc(),(ImageView) convertView);
					return convertView;
				}
			};
			mAdapterPic
					.setOnItemClickListener(new BasePagerAdapter.onItemClickListener() {
						@Override
						public void onItemClick(ViewPager parent,
								int position) {
							String url = mAdapterPic.getItem(position).getUrl();
							// A banner with an empty or null URL ignores the tap; otherwise the
							// URL opens in WebViewActivity with request code 0.
							if (!TextUtils.isEmpty(url)) {
								Bundle bundle = new Bundle();
								bundle.putString("url", url);
								ActivityTrans.startActivity(MainActivity.this, WebViewActivity.class, 0,bundle);
							}
						}
					});
			pager = (ViewPager) findViewById(R.id.pager_banner);
			// Height is half the screen width, e.g. 1080 px wide gives 1080*320/640 = 540 px;
			// multiplying first avoids losing integer precision.
			pager.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 320 / 640;

			((PagerLanchWidget) findViewById(R.id.lanch)).setViewPager(pager);

			// Banners are requested once per creation, not on each resume.
			getHotPic();
			tableScale.setIsBuy(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// true marks the call item as handled; every other item takes the superclass's result.
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.action_call:
			Uri uri = Uri.parse("tel:4001234567");
			Intent it = new Intent();
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
			it.setAction(Intent.ACTION_CALL);
			it.setData(uri);
			startActivity(it);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	private void getHotPic() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apid", "2001");
		// This activity is the callback, so the banners come back to onSuccess under HOME_AD.
		TaskMethod.HOME_AD.newRequest(params, this, this).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			// The dialog's buttons reuse the ids btn_buy and btn_scale, so this inner listener
			// opens the publish screens while the outer switch opens the table screens for the
			// same ids.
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
					default:
						break;
					}
				}
			});
			break;
		case R.id.btn_buy:
			startActivityByClass(BuyTableActivity.class);
			break;
		case R.id.btn_scale:
			startActivityByClass(ScaleTableActivity.class);
			break;
		case R.id.btn_order:
			startActivityByClass(ActivityOrderList.class);
			break;
		case R.id.btn_cart:
			startActivityByClass(ActivityCartList.class);
			break;
		case R.id.btn_my:
			startActivityByClass(MineLayoutActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The null check means setTaskMethod runs only on the first resume, unless the switch has
		// already set it.
		if (tableBuy.getTaskMethod() == null) {
			tableBuy.setTaskMethod(TaskMethod.HOME_PRODUCT);
		}

		// Counts are fetched on every resume, so the badges reflect changes made on other screens,
		// such as the cart.
		TaskMethod.HOME_MESSAGE.newRequest(null, this, this)
				.execute(1);

	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object pojo, String msg) {
		switch (method) {
		case HOME_AD:
			// The unchecked cast assumes a HOME_AD response is a ListModel of HomePic; each
			// success clears the adapter and refills it, replacing earlier banners.
			ListModel<HomePic> homeHotModelListModel = (ListModel<HomePic>) pojo;
			mAdapterPic.clear();
			mAdapterPic.addAll(homeHotModelListModel.getList());
			pager.setAdapter(mAdapterPic);
			break;
		case HOME_MESSAGE:
			HomeCount count = ModelUtils.getModelFromResponse(pojo,
					HomeCount.class);
			// The counts are also handed to LoginUtils.setCount before the badges are updated.
			LoginUtils.setCount(count);
			txtCountMy.setText(String.valueOf(count.getMy()));
			txtCountCart.setText(String.valueOf(count.getCart()));
			// A badge is shown only for a positive count; zero hides it, though its text is still
			// set.
			if(count.getMy()>0){
				txtCountMy.show();
			}else{
				txtCountMy.hide();
			}
			if(count.getCart()>0){
				txtCountCart.show();
			}else{
				txtCountCart.hide();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back asks first: only the ok button, which sits in the negative slot, calls the
		// superclass to leave; cancel, in the positive slot, only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("退出程序？").setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.super.onBackPressed();
			}
		}).setPositiveButton(R.string.cancel, null).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the table loaded with HOME_INDEXPURCHASE, unchecked the one loaded with
		// HOME_PRODUCT; each gets its data source on first display only.
		if (isChecked) {
			if (tableScale.getTaskMethod() == null) {
				tableScale.setTaskMethod(TaskMethod.HOME_INDEXPURCHASE);
			}
			tableBuy.setVisibility(View.GONE);
			tableScale.setVisibility(View.VISIBLE);
		}else{
			if (tableBuy.getTaskMethod() == null) {
				tableBuy.setTaskMethod(TaskMethod.HOME_PRODUCT);
			}
			tableBuy.setVisibility(View.VISIBLE);
			tableScale.setVisibility(View.GONE);
		}
	}

}
