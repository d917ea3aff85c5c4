/*
 * Gathers device and environment facts through a lazily created shared instance: phone number,
 * device ID, model, SDK version, locale country and language, and current network type. It also
 * offers a static helper that downloads an image over HTTP. setActivity must run before the
 * instance methods, because it stores the activity, its locale and the telephony service that they
 * read.
 */
package com.dalritra.gof2d.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalritra.gof2d.sys.IFunterMain;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class GofBridge {

	public static final int NET_ENV_NONE	 	 = 0;
	public static final int NET_ENV_READY		 = 1;
	public static final int NET_ENV_AIR		 	 = 2;
	public static final int NET_ENV_WIFI	 	 = 4;

	/**
	 * Created on the first call to instance() and returned by every later call.
	 */
	static GofBridge							 _instance	= null;

	Activity									 m_Context;
	TelephonyManager							 teleMgr;
	Locale										 m_locale;

	public static GofBridge instance() {

		if(_instance == null)	{

			_instance = new GofBridge();


		}

		return _instance;
	}

	public void setActivity(Activity context) {

		m_Context = context;
		m_locale = m_Context.getResources().getConfiguration().locale;

		teleMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Returns the second fixed string when the telephony service reports no SIM, and the reported
	 * line number otherwise. If either call throws, for example when setActivity never set
	 * teleMgr, the initial fixed string is returned.
	 */
	public String getPhoneNumber () {

		String ret = "99876004330";

		try {
			if(teleMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT)	{

				// 유심이 없는 단말기의 경우 고정값을 사용
				ret = "99976004330";
			}
			else	{

				ret = teleMgr.getLine1Number();
			}
		} catch (Exception e) {}

		return ret;
	}

	/**
	 * Falls back to a fixed marker string when the telephony service reports no device ID.
	 */
	public String getEsnNumber () {
		String ret = teleMgr.getDeviceId();
		if (ret == null)
		{
			ret = "NotFoundEsnNumber";
		}

		return ret;
	}

	public String getModelName() {
		String ret = Build.MODEL;

		if (ret == null)
		{
			ret = "Unknown Model";
		}

		return ret;
	}

	public String getOSVersion(){
		String ret = Build.VERSION.SDK;

		if (ret == null){
			ret = "0";
		}

		return ret;
	}

	/**
	 * Returns the lowercased country code of the locale captured in setActivity, or an empty
	 * string when no locale was stored, since the exception is swallowed.
	 */
	public String getCountry() {

		String strCountry = "";

		try	{

			strCountry = m_locale.getCountry();
			strCountry = strCountry.toLowerCase();
		}
		catch(Exception e) {}

		return strCountry;
	}

	public String getLanguage() {

		String strLang = "";

		try	{

			strLang = m_locale.getLanguage();
			strLang = strLang.toLowerCase();
		}
		catch(Exception e) {}

		return strLang;
	}

	/**
	 * Builds a bit set from the NET_ENV flags: READY whenever Wi-Fi or mobile is connected, then
	 * WIFI if Wi-Fi is up, else AIR. Wi-Fi only gives 1|4 = 5, mobile only gives 1|2 = 3, both
	 * give 5 because Wi-Fi wins, and neither gives 0.
	 */
	public int getNetEnv () {

		int t_env = NET_ENV_NONE;

		ConnectivityManager cm = (ConnectivityManager)m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo	wifi_ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean isWifiConn = wifi_ni != null && wifi_ni.isConnected();

		NetworkInfo	air_ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isAirConn = false;

		if(air_ni != null)	{

			isAirConn = air_ni.isConnected();
		}

		if(isWifiConn || isAirConn)	{

			t_env |= NET_ENV_READY;

			if(isWifiConn)	t_env |= NET_ENV_WIFI;
			else			t_env |= NET_ENV_AIR;
		}

		return t_env;
	}

	/**
	 * Downloads and decodes an image on the calling thread with a 5000 ms read timeout, returning
	 * null on any IOException. BitmapFactory also returns null when the bytes are not a decodable
	 * image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
			try {
		        URL url = new URL(src);
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		        connection.setReadTimeout(5000);
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input = connection.getInputStream();
		        Bitmap bitmap = BitmapFactory.decodeStream(input);
		        input.close();
		        connection.disconnect();
		        return bitmap;
		    } catch (IOException e) {
		    	return null;
		    }
	    }

	public GofBridge() {}

	public Activity	getActivity() {		return m_Context;	}

	/**
	 * Assumes the activity passed to setActivity implements IFunterMain, otherwise the cast throws
	 * ClassCastException.
	 */
	public IFunterMain	getAppMain() {

		return (IFunterMain)m_Context;
	}

}
