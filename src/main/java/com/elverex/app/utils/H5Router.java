/*
 * Turns special links from a web page into native screen launches. loadUrl has Html5Utils.parseUrl
 * extract the JSON text after the "#ml#" marker and reads its numeric "action". It then starts the
 * matching activity through ActivityTrans, passing an id from the JSON in a Bundle for the three
 * detail screens. The result is true once the JSON parses and false otherwise.
 */
package com.elverex.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.login.ActivityCompany;
import com.elverex.app.ui.activity.mine.InviteActivity;
import com.elverex.app.ui.activity.mine.MineLayoutActivity;
import com.elverex.app.ui.activity.mine.PointMallActivity;
import com.elverex.app.ui.activity.product.BuyInfoActivity;
import com.elverex.app.ui.activity.product.PublishBuyActivity;
import com.elverex.app.ui.activity.product.PublishScaleActivity;
import com.elverex.app.ui.activity.product.ScaleInfoActivity;
import com.elverex.app.ui.activity.product.StoreInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Router {
    /**
     * The context every launch starts from; it is kept for the router's lifetime.
     */
    private Context mActivity;

    public H5Router(Context activity) {
        mActivity = activity;
    }

    /**
     * Example: a link ending in "#ml#{"action":8,"oid":"7"}" yields that JSON and action 8, so
     * BuyInfoActivity opens with "oid" set to "7".
     */
    public boolean loadUrl(String url) {
        boolean bIntercept = false;
        String jsonString = null;

        // A decoding failure is logged and leaves jsonString null, so the link is not intercepted.
        try {
            jsonString = Html5Utils.parseUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonString != null) {// 拦截本地链接
            try {
                JSONObject h5Model = new JSONObject(jsonString);
                // optInt gives 0 when "action" is missing or not numeric, and 0 lands in the
                // default branch.
                int action = h5Model.optInt("action");
                switch (action) {
                // 发布求购信息页面
                    case 1:
                        ActivityTrans.startActivity(mActivity,
                                PublishBuyActivity.class, 0);
                        break;

                    // 发布挂牌页面
                    case 2:
                        ActivityTrans.startActivity(mActivity,
                                PublishScaleActivity.class, 0);
                        break;
                    // 积分兑换页面
                    case 3:
                        ActivityTrans.startActivity(mActivity,
                                PointMallActivity.class, 0);
                        break;

                    // 认证页面
                    case 4:
                        ActivityTrans.startActivity(mActivity,
                                ActivityCompany.class, 0);
                        break;

                    // 店铺详情页面
                    case 5:
                        Bundle store = new Bundle();
                        // optString gives "" for a missing "bid", so the screen receives an empty
                        // string rather than null; the Bundle key is "store", not "bid".
                        store.putSerializable("store", h5Model.optString("bid"));
                        ActivityTrans.startActivity(mActivity,
                                StoreInfoActivity.class, 0, store);
                        break;

                    // 邀请好友页面
                    case 6:
                        ActivityTrans.startActivity(mActivity,
                                InviteActivity.class, 0);
                        break;

                    // 我的页面
                    case 7:
                        ActivityTrans.startActivity(mActivity,
                                MineLayoutActivity.class, 0);
                        break;

                    // 求购详情页面
                    case 8:
                        Bundle oid = new Bundle();
                        oid.putSerializable("oid", h5Model.optString("oid"));
                        ActivityTrans
                                .startActivity(mActivity, BuyInfoActivity.class,
                                        0, oid);
                        break;

                    // 挂牌详情页面
                    case 9:
                        Bundle pid = new Bundle();
                        pid.putSerializable("pid", h5Model.optString("pid"));
                        ActivityTrans
                                .startActivity(mActivity,
                                        ScaleInfoActivity.class, 0, pid);
                        break;

                    // Unknown actions open nothing yet still count as intercepted.
                    default:
                        break;
                }
                // Set after the switch, so any parseable JSON object returns true whatever its
                // action; only a JSONException leaves false.
                bIntercept = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bIntercept;
    }
}
