/*
 * Holds process-wide parameters: screen size, density, booking limits, device ID, account, token
 * and login flags. They live in a lazily created singleton that registers itself with
 * SingletonManager. It is Parcelable, so BaseActivity can save it in instance state and, after
 * recreation, copy the restored object into the singleton through resetAppParams. The parcel
 * constructor must read the fields back in the exact order and array lengths that writeToParcel
 * uses.
 */
package com.cn12306.assistant.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cn12306.assistant.interfaces.Singleton;
import com.cn12306.assistant.manager.SingletonManager;

/**
 * 	应用全局参数类
 */
public class AppParams implements Parcelable,Singleton {

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static AppParams instance;
	private int screenHeight;
	private int screenWidth;
	private float density;
	private int preSalePeriod;//表示可以预定的天数
	private int purchasingAmount;//表示用户一次能抢购的票数
	private String deviceId;//设备唯一ID
	private String nickname;//昵称
	private String token, account;//用户的token和帐号
	private boolean is12306Login;//判断用户是否在12306上登陆过
	private boolean isEasyPurchaseLogin;//判断用户是否登录快速购票
	private boolean hasNewOrder;//是否有新订单
	
	/**
	 * Private, so apart from CREATOR, getInstance is the only way to get an instance.
	 */
	private AppParams() {
		init();
	}

	/**
	 * Public, so calling it again resets the defaults and registers with SingletonManager again.
	 * It does not touch deviceId, which keeps its value (null on a new instance).
	 */
	public void init() {
		screenHeight = 800;
		screenWidth = 480;
		preSalePeriod = 20;//表示可以提前购票的天数
		purchasingAmount = 1000;
		density = 0;
		is12306Login = false;
		hasNewOrder = false;
		isEasyPurchaseLogin = false;
		nickname = "";
		token = "";
		account = "";
		SingletonManager.getInstance().registerSingleton(this);
	}

	/**
	 * Synchronized so that two threads making the first call cannot create two instances.
	 */
	public static synchronized AppParams getInstance() {
		if (instance == null) {
			instance = new AppParams();
		}
		return instance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void logout(Context context) {
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as four strings, four ints, one float, then three booleans; the parcel
		// constructor reads them back in this same order.
		dest.writeStringArray(new String[] { deviceId, nickname, token, account });
		dest.writeIntArray(new int[] { screenHeight, screenWidth, preSalePeriod, purchasingAmount });
		dest.writeFloat(density);
		dest.writeBooleanArray(new boolean[] { is12306Login, isEasyPurchaseLogin, hasNewOrder});
	}

	/**
	 * Builds a separate object rather than the singleton; BaseActivity copies it into the
	 * singleton with resetAppParams.
	 */
	public static final Parcelable.Creator<AppParams> CREATOR = new Parcelable.Creator<AppParams>() {
		public AppParams createFromParcel(Parcel in) {
			return new AppParams(in);
		}

		public AppParams[] newArray(int size) {
			return new AppParams[size];
		}
	};

	/**
	 * This constructor does not call init, so a restored copy is never registered with
	 * SingletonManager.
	 */
	private AppParams(Parcel in) {
		// Android's typed array reads require a destination of the written length, so these sizes
		// (3, 4, 4) must match writeToParcel.
		boolean[] boolValues = new boolean[3];
		int[] intValues = new int[4];
		String[] stringValues = new String[4];
		in.readStringArray(stringValues);
		in.readIntArray(intValues);
		density = in.readFloat();
		in.readBooleanArray(boolValues);
		deviceId = stringValues[0];
		nickname = stringValues[1];
		token = stringValues[2];
		account = stringValues[3];
		screenHeight = intValues[0];
		screenWidth = intValues[1];
		preSalePeriod = intValues[2];
		purchasingAmount = intValues[3];
		is12306Login = boolValues[0];
		isEasyPurchaseLogin = boolValues[1];
		hasNewOrder = boolValues[2];
	}

	/**
	 * Copies every field through the getters. The preSalePeriod getter maps 0 to 20, so a source
	 * holding 0 leaves 20 here.
	 */
	public void resetAppParams(AppParams other) {
		if (other == null) {
			return;
		}
		density = other.getDensity();
		screenHeight = other.getScreenHeight();
		screenWidth = other.getScreenWidth();
		preSalePeriod = other.getPreSalePeriod();
		purchasingAmount = other.getPurchasingAmount();
		deviceId = other.getDeviceId();
		nickname = other.getNickname();
		token = other.getToken();
		account = other.getAccount();
		is12306Login = other.is12306Login();
		isEasyPurchaseLogin = other.isEasyPurchaseLogin();
		hasNewOrder = other.isHasNewOrder();
	}

	/**
	 * 判断用户是否登录快速购票
	 * 
	 * @return
	 */
	public boolean isEasyPurchaseLogin() {
		return isEasyPurchaseLogin;
	}

	public void setEasyPurchaseLogin(boolean easyPurchaseLogin) {
		this.isEasyPurchaseLogin = easyPurchaseLogin;
	}

	/**
	 * 判断用户是否在12306上登陆过
	 * 
	 * @return
	 */
	public boolean is12306Login() {
		return is12306Login;
	}

	public void set12306Login(boolean loginInState) {
		this.is12306Login = loginInState;
	}

	@Override
	public void release() {

	}

	public void setHasNewOrder(boolean hasNewOrder) {
		this.hasNewOrder = hasNewOrder;
	}

	public boolean isHasNewOrder() {
		return hasNewOrder;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setPreSalePeriod(int preSalePeriod) {
		this.preSalePeriod = preSalePeriod;
	}

	public int getPreSalePeriod() {
		//如果未获得，则默认为20天
		return preSalePeriod == 0 ? 20 : preSalePeriod;
	}

	public int getPurchasingAmount() {
		return purchasingAmount;
	}

	public void setPurchasingAmount(int purchasingAmount) {
		this.purchasingAmount = purchasingAmount;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
}
