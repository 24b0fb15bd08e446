/*
 * Lists the server endpoints as enum constants, each pairing a path with the model class passed to
 * its request, or null where none is given. newRequest turns a constant plus parameters into a
 * CustomerHttpRequest, using the HttpGet constructor for a fixed list of constants and another
 * constructor for the rest. newUploadRequest wraps a bitmap into a CustomerUpload. Every request
 * is handed the constant itself together with the IRequestCallback, so callbacks learn which
 * endpoint answered.
 */
package com.elverex.app.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.obnonia.commonlibs.net.AsyncBeanRequest;
import com.obnonia.commonlibs.net.HttpMethod;
import com.elverex.app.net.model.Address;
import com.elverex.app.net.model.AuthArray;
import com.elverex.app.net.model.BankInfo;
import com.elverex.app.net.model.ExchangeHistory;
import com.elverex.app.net.model.InviteUser;
import com.elverex.app.net.model.MyMessage;
import com.elverex.app.net.model.Range;
import com.elverex.app.net.model.Version;
import com.elverex.app.net.model.base.CartInfo;
import com.elverex.app.net.model.base.Grade;
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.net.model.base.Product;
import com.elverex.app.net.model.base.StoreInfo;
import com.elverex.app.net.model.home.HomeCount;
import com.elverex.app.net.model.home.HomePic;
import com.elverex.app.net.model.login.GiftInfo;
import com.elverex.app.net.model.login.LoginModel;
import com.elverex.app.net.model.login.UserExist;
import com.elverex.app.net.model.login.UserGift;
import com.elverex.app.net.model.login.UserPoint;
import com.elverex.app.net.model.login.UserProfile;
import com.elverex.app.utils.UIUtil;

import java.util.Map;

public enum TaskMethod {
	
	VERSION("/common/appversion",						Version.class), //检测新版本
	
	LOGIN     ("/member/dologin",						LoginModel.class),		// 登录
	/**
	 * A null class reaches the request unchanged as its model class.
	 */
	LOGOUT    ("/member/logout",						null),					// 登出
	REGISTER  ("/member/doregister",					LoginModel.class),		// 注册
	ADD_TOKEN  ("/member/deviceinfo",					null),					// 注册设备推送token
	PICTURE_DEL("/member/delimage",						null),					// 删除图片
	
	GET_REGIST_CODE	("/member/sendmobilecode",			null),					// 获取验证码
	/**
	 * GET_REGIST_CODE and GET_CODE share a path, but as separate constants they still arrive at
	 * callbacks as different TaskMethod values.
	 */
	GET_CODE	("/member/sendmobilecode",				null),					// 获取验证码
	CHECK_INVITE_CODE("/member/validatecpscode",		null),					// 验证协同码
	CHECK_CODE	("/member/validatemobilecode",			null),					// 验证手机和验证码
	CHECK_USER_EXIST("/member/userexist",				UserExist.class),		// 判断手机号是否已经注册
	UPLOAD_IMAGE("/member/uploadauthimg",				Pic.class),		// 上传图片
	
	/**
	 * Some lists use String.class as the model class rather than a dedicated type.
	 */
	ORIGIN_PROVINCE("/common/originprovincelist",		String.class),			// 产地列表
	STORE_PROVINCE("/common/storeprovincelist",			String.class),			// 库存省份列表
	GRADE("/common/gradelist",							Grade.class),			// 等级列表
	YEAR("/common/yearlist",							String.class),					// 年份列表
	PARAM_RANGE("/common/paramrange",					Range.class),					// 通用字段数值列表
	/**
	 * Shares its path with ADD_TOKEN, and neither one is in newRequest's GET list.
	 */
	PUSH_ID("/member/deviceinfo",						null),
	PWD_MODIFY("/member/modifypasswd",					null),
	PWD_RESET("/member/dofindpasswd",					LoginModel.class),
	
	HOME_AD("/home/advertisement",						HomePic.class), 	// 首页广告
	INDEXPURCHASE("/home/indexpurchase",				HomePic.class), 	// 首页求购
	HOME_PRODUCT("/home/indexproduct1",					Product.class),   	// 首页比价
	HOME_MESSAGE("/home/unreadmessage",					HomeCount.class),   //首页未读消息和浏览历史

	HOME_INDEXPURCHASE("/home/indexpurchase1",			OrderInfo.class),   	

	PRODUCT_SEARCH("/product/search1",					Product.class),			// 商品搜索
	PRODUCT_USER_LIST("/product/searchbyuid1",			Product.class),			// 用户商品列表
	PRODUCT_STORE_LIST("/product/searchbybid1",			Product.class),			// 商家商品列表
	PRODUCT_PUBLISH("/product/addproduct",				null),					// 商品发布
	PRODUCT_MODIFY("/product/modifyproduct",			null),					// 修改商品
	PRODUCT_DELETE("/product/delproduct",				null),					// 删除发布列表中商品
	PRODUCT_UP("/product/reshelfproduct",				null),					// 商品重新上架
	
	/**
	 * PictureLoader reaches getHost through this constant.
	 */
	CART_ADD("/cart/addcart",							null),					// 添加购物车
	CART_DEL("/cart/delcart",							null),					// 删除购物车中商品
	CART_UPDATE("/cart/setcart",						null),					// 修改购物车中商品
	CART_LIST("/cart/mycart",							CartInfo.class),		// 购物车商品列表 list
	
	ORDER_ADD("/orders/addorder",						null),					// 添加订单和订金
	ORDER_SEARCH("/orders/search1",						OrderInfo.class),		// 订单查询
	ORDER_ADDPURCHASE("/orders/addpurchase",			null),					// 添加求购
	ORDER_DETAIL("/orders/getorderdetail1",				OrderInfo.class),		// 订单明细
	PRODUCT_DETAIL("/product/getproductbypid1",			Product.class),			// 查询指定商品
	ORDER_SUPPLY("/orders/supply",						null),					// 供应查询
	ORDER_USER_LIST("/orders/searchbyuid1",				OrderInfo.class),		// 用户求购和订单
	ORDER_STORE_LIST("/orders/searchbybid1",			OrderInfo.class),		// 商家求购和订单

	USER_PROFILE("/member/myprofile",					UserProfile.class),		// 获取自己的详情
	USER_PROFILE_EDIT("/member/modifyprofile",			null),					// 用户修改自己的详情
	USER_FAVORITE_EDIT("/member/setfavorite",			null),					// 用户修改自己的关注信息
	POINT_LIST("/member/mypoint",						UserPoint.class),		// 我的金币
	FAVORITE_STORE_LIST("/member/myfavoritebiz",		StoreInfo.class),		// 我的关注列表
	SUBSCRIBE("/biz/followbiz",							null),					// 关注

	MY_MESSAGE("/member/mymessage",						MyMessage.class),		// 查询消息
	/**
	 * Same path as MY_MESSAGE, but only MY_MESSAGE is in newRequest's GET list, so the two are
	 * built through different constructors.
	 */
	MY_UNREAD_MESSAGE("/member/mymessage",				MyMessage.class),				// 未读消息查询
	READ_MESSAGE("/member/readmessage",					null),					// 读取消息
	MY_MESSAGE_INFO("/member/messageinfo",				MyMessage.class),		// 消息详情查询
	
	BANK_INFO("/member/mybankinfo",						BankInfo.class),		// 查询银行卡信息
	BANK_SET("/member/setbankinfo",						null),					// 设置银行卡信息
	CITY_LIST("/common/citylist",						String.class),					// 城市列表
	ADDRESS("/orders/getlastaddress",					Address.class),			// 根据目的地选择最后的订单联系信息

	//我的好友
	INVITE_LIST("/member/inviteuser",					InviteUser.class),		// 邀请的好友
	
	PIC_LIST("/member/myauthpiclist",					AuthArray.class),		// 身份认证/营业资质查询
	PIC_AUTH_LIST("/member/myauthpic",					Pic.class),				// 单张图片认证信息
	
	//我的商城
	STORE_INFO("/biz/getbiz",							StoreInfo.class),			// 商家详情查询
	
	GIFT_LIST("/shop/giftlist",							UserGift.class),			// 金币商品查询
	GIFT_INFO("/shop/giftinfo",							GiftInfo.class),			// 金币商品详情
	GIFT_HISTORY("/shop/mygiftorder",					ExchangeHistory.class),		// 兑换历史查询
	GIFT_GET("/shop/addgiftorder",						null),						// 添加兑换
	;


	
	/**
	 * Both fields are set once in the constructor and only read afterwards.
	 */
	private String mstrUrl;
	private Class<?> mClass;

	/**
	 * Enum constructors are private by rule; each constant fixes its path and class once.
	 */
	private TaskMethod(String url, Class<?> cla) {
		mstrUrl = url;
		mClass = cla;
	}
	
	/**
	 * Returns only the path, which starts with a slash; the host comes from getHost.
	 */
	public String getUrl() {
		return mstrUrl;
	}
	
	public Class<?> getClassValue() {
		return mClass;
	}

	/**
	 * Ignores the constant, so every value returns the same host; the api.host system property is
	 * read on each call and overrides the built-in default.
	 */
	public String getHost() {
		return System.getProperty("api.host", "https://api.grainmarket.example");
	}
	
	public CustomerHttpRequest newRequest(Map<String, String> params, Context context,
			IRequestCallback callback) {
		// The cases fall through to one return: listed constants get the HttpGet constructor, and
		// everything else gets the constructor without an HttpMethod. For example, ORDER_DETAIL is
		// listed but PRODUCT_DETAIL is not, so a new endpoint takes the default branch unless it
		// is added here.
		switch (this) {
		case HOME_AD:
		case HOME_PRODUCT:
		case PRODUCT_SEARCH:
		case PRODUCT_USER_LIST:
		case PRODUCT_STORE_LIST:
		case CART_LIST:
		case ORDER_SEARCH:
		case ORDER_DETAIL:
		case USER_PROFILE:
		case ORDER_USER_LIST:
		case ORDER_STORE_LIST:
		case POINT_LIST:
		case FAVORITE_STORE_LIST:
		case VERSION:
		case CHECK_INVITE_CODE:
		case MY_MESSAGE:

		case HOME_MESSAGE:
		case HOME_INDEXPURCHASE:
		case MY_MESSAGE_INFO:
		case CITY_LIST:

		case BANK_INFO:
		case INVITE_LIST:
		case STORE_INFO:
		case GIFT_LIST:
		case GIFT_INFO:
			return new CustomerHttpRequest(HttpMethod.HttpGet, params, getClassValue(), context, this, callback);
		default:
			return new CustomerHttpRequest(params, getClassValue(), context, this, callback);
		}
	}
	
	public AsyncBeanRequest<?> newUploadRequest(Map<String, String> params, Context context,
			Bitmap bitmap, String filename, IRequestCallback callback) {
		// The bitmap is turned into a stream by UIUtil.bitmap2InputStream and sent under the name
		// userfile with the caller's filename; the constant's class, Pic for UPLOAD_IMAGE, becomes
		// the model class.
		return new CustomerUpload(context, this, callback, params, "userfile", filename, UIUtil.bitmap2InputStream(bitmap), getClassValue());
	}
}
