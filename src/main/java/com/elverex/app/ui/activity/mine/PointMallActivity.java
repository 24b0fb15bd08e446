/*
 * Shows the point mall: a grid of gift items under a header that holds an ad banner pager.
 * onCreate builds the header, attaches both adapters and starts the GIFT_LIST and HOME_AD
 * requests, which may return in either order. onSuccess routes each response to its adapter by
 * TaskMethod. Tapping a banner that has a URL opens it in WebViewActivity, and tapping a gift
 * opens its detail screen by pgid. The action bar's publish item shows a dialog that opens
 * PublishBuyActivity or PublishScaleActivity.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.view.PagerLanchWidget;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.net.model.home.HomePic;
import com.elverex.app.net.model.login.UserGift;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.WebViewActivity;
import com.elverex.app.ui.activity.product.PublishBuyActivity;
import com.elverex.app.ui.activity.product.PublishScaleActivity;
import com.elverex.app.ui.adapter.BasePagerAdapter;
import com.elverex.app.ui.adapter.ItemGiftAdapter;
import com.elverex.app.ui.view.GridView;
import com.elverex.app.ui.view.PublishDialog;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class PointMallActivity extends BaseActivity implements
		IRequestCallback, AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView grdGoods;
	private ItemGiftAdapter mAdapter;
	private BasePagerAdapter<HomePic> mAdapterPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_point);
		grdGoods = (GridView) findViewById(R.id.id_gridView);
		grdGoods.setOnItemClickListener(this);
		// Inflated without a parent because it is attached to the grid as a header view below.
		View view = View.inflate(this, R.layout.activity_point_mall, null);

		mAdapterPic = new BasePagerAdapter<HomePic>(this) {
			@Override
			protected View getView(int position, View convertView,
					ViewGroup parent) {
				ImageView image;
				// A recycled view is reused as it is, and only a missing one is created. Either
				// way, this position's picture is loaded into it.
				if (convertView == null) {
					image = new ImageView(PointMallActivity.this);
					convertView = image;
				}
				PictureLoader.getInstance().loadMiddleImage(
						getItem(position).getPicsrc(), (ImageView) convertView);
				return convertView;
			}
		};
		mAdapterPic.setOnItemClickListener(new BasePagerAdapter.onItemClickListener() {

			@Override
			public void onItemClick(ViewPager pager, int position) {
				String url = mAdapterPic.getItem(position).getUrl();
				// Banners without a link do nothing when tapped.
				if (!TextUtils.isEmpty(url)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					ActivityTrans.startActivity(PointMallActivity.this,
							WebViewActivity.class, 0, bundle);
				}
			}
		});
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager_banner);
		pager.setAdapter(mAdapterPic);
		// Sets the banner height to half the screen width in pixels. For example, a width of 1080
		// gives 1080 * 320 / 640 = 540. Multiplying first keeps integer division from cutting the
		// ratio to zero.
		pager.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 320 / 640;
		PagerLanchWidget lanch = (PagerLanchWidget) view
				.findViewById(R.id.lanch);
		lanch.setViewPager(pager);
		grdGoods.addHeaderView(view);
		mAdapter = new ItemGiftAdapter(this);

		grdGoods.setAdapter(mAdapter);
		// Each response is told apart in onSuccess by its TaskMethod, so the two requests need no
		// fixed order.
		TaskMethod.GIFT_LIST.newRequest(null, this, this).execute();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apid", "2002");
		// The banner is filled from this HOME_AD response, and onSuccess casts that response to a
		// ListModel of HomePic.
		TaskMethod.HOME_AD.newRequest(params, this, this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_cart_publish, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Only the publish item is consumed here; every other item is passed to the superclass.
		if (item.getItemId() == R.id.action_publish) {
			PublishDialog.show(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_buy:
						PointMallActivity.this
								.startActivityByClass(PublishBuyActivity.class);
						break;
					case R.id.btn_scale:
						PointMallActivity.this
								.startActivityByClass(PublishScaleActivity.class);
						break;
					default:
						break;
					}
				}
			});
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onPreExe(TaskMethod action) {
	}

	@Override
	public void onSuccess(TaskMethod action, Object obj, String msg) {
		switch (action) {
		case GIFT_LIST:
			// Gifts are appended without clearing, so each GIFT_LIST success adds its rows after
			// any existing ones.
			mAdapter.addAll(ModelUtils.getModelListFromResponse(obj,
					UserGift.class));
			break;
		case HOME_AD:
			ListModel<HomePic> list = (ListModel<HomePic>) obj;
			// The banner is cleared before adding, so each HOME_AD response fully replaces the
			// pictures.
			mAdapterPic.clear();
			mAdapterPic.addAll(list.getList());
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod action, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions below 2 are ignored, and the rest are shifted down by 2 to index into
		// mAdapter, so position 2 maps to the first gift.
		if (position >= 2) {
			UserGift gift = mAdapter.getItem(position - 2);
			Bundle bundle = new Bundle();
			bundle.putString("pgid", gift.getPgid());
			ActivityTrans.startActivity(this,
					ActivityPointDetailActivity.class, 0, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exchange:
			startActivityByClass(ExchangeHistoryActivity.class);
			break;
		default:
			break;
		}
	}
}
