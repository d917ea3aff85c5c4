/*
 * Static helpers: query-string parsing and URL encoding, HMAC-SHA1 Mac setup, lenient JSON access,
 * resource id lookup, dp-to-pixel conversion, and intents for dialing, mail, launching other apps,
 * the store page and a browser. Several helpers turn checked failures into null, false or a silent
 * no-op instead of throwing, so callers must check what they get back.
 */
package com.dalritra.gof2d.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalritra.gof2d.device.GofBridge;
import com.dalritra.gof2d.sys.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GofUtil {
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
	    
	public static HashMap<String,String> ab_parseURLQueryString(String query)
	{
	    // A null query is treated as empty: "".split("&") yields one empty string, which fails the
	    // length check, so the result is an empty map.
	    if(query==null) query = "";
        HashMap<String,String> dict = new HashMap<String, String>();
        
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // A pair must contain exactly one "=". For example, "a=1" is kept, while "a", "a=b=c"
            // and "a=" are dropped, since split removes the trailing empty string. Only the value
            // is URL-decoded, and a later duplicate key overwrites an earlier one.
            String[] kv = pair.split("=");
            if (kv.length != 2) continue;
            String key = kv[0];
            String value = GofUtil.urldecode(kv[1]);
            if (key == null || value == null) continue;
            dict.put(key, value);
        }
        return dict;
	}

	/** returns null on a malformed uri
	 */
	public static URI newURI(String uri)
	{
		URI _uri = null;
		try {
			_uri = new URI(uri);
		}
		catch (URISyntaxException use) {
			// The assert fires only when assertions are enabled; otherwise a malformed string
			// quietly returns null.
			assert false : use.getMessage();
		}
		return _uri;
	}

	public static Mac Sha1Mac(String key) 
	{
		Mac mac = null;
		
		try {
			mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			// Returns a Mac that is ready for update and doFinal; any exception during setup
			// returns null instead.
			SecretKeySpec signingKey = new SecretKeySpec(GofStringUtil.utf8bytes(key), HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
		}
		catch (Exception e) {
			// this should never happen
			assert false;
			mac = null;
		}

		return mac;
	}
	
	public static Object jsonobject(String json) 
	{
		Object v = null;
		try {
			// nextValue can give a JSONObject, JSONArray, String, Number, Boolean or
			// JSONObject.NULL, and a parse error gives null, so callers must check the type.
			v = new JSONTokener(json).nextValue();
		} catch (JSONException e) {}
		return v;
	}
	
    public static String urlencode(String in_value) {
        String out_value = null;
        try {
			if(in_value.regionMatches(true, 0, "http://", 0, 7))
			{
				out_value = "http://"+URLEncoder.encode(in_value.substring(7), "UTF-8");
			}
			else if(in_value.regionMatches(true, 0, "https://", 0, 8))
			{
				out_value = "https://"+URLEncoder.encode(in_value.substring(8), "UTF-8");
			}
			else
			{
				out_value = URLEncoder.encode(in_value, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
		}
        return out_value;
    } 
    
	public static String urldecode(String in_value) {
		String out_value = null;
		try {
			out_value = URLDecoder.decode(in_value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return out_value;
	}
    
  	/**
  	 * A missing field makes JSONObject.get throw, which is caught here and returned as null.
  	 */
  	public static Object jsonget(JSONObject json, String field) 
	{
		Object v = null;
		try {
			v = json.get(field);
		} catch (JSONException e) {}
		return v;
	}
    
    public static void fixEclairFrameLayout(View view) {
    	// Android 2.1 (API 7) only: doubles the left margin of
    	// horizontally centered children of a FrameLayout.
    	if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1)
    			&& (view instanceof FrameLayout)) {
    		FrameLayout frameLayout = (FrameLayout) view;
    		int childCount = frameLayout.getChildCount();
    		for (int i = 0; i < childCount; i += 1) {
    			View child = frameLayout.getChildAt(i);
    			FrameLayout.LayoutParams params =
    					(FrameLayout.LayoutParams) child.getLayoutParams();
    			// Only an exact CENTER_HORIZONTAL match is changed; for example, CENTER_HORIZONTAL
    			// | TOP is skipped.
    			if (params.gravity == Gravity.CENTER_HORIZONTAL) {
    				params.leftMargin *= 2;
    			}
    		}
    		frameLayout.requestLayout();
    	}    	
    }
    
	public static int getResId(Context context, String clzname, String fldname) {
		// clzname is the resource type and fldname the resource name, both looked up in the app's
		// own package. getIdentifier returns 0 when nothing matches.
		return context.getResources().getIdentifier(fldname, clzname, context.getPackageName());
	}	


	public static void MakeCall(Activity activity, String phoneNum )
	{
		// The prefix check covers only two spellings, and afterwards the whole string is
		// lowercased; for example, "TEL:123" becomes "tel:123". ACTION_DIAL opens the dialer
		// without placing the call.
		if( !phoneNum.contains("tel:") && !phoneNum.contains("TEL:") )
			phoneNum = "tel:"+phoneNum;
		phoneNum = phoneNum.toLowerCase();

		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(phoneNum));
		activity.startActivity(intent);
	}
	
	public static void SendMail(Activity activity, String mailaddr, String header, String body)
	{

		// Removes either spelling of the prefix wherever it appears; the single address that
		// remains goes into the EXTRA_EMAIL array.
		String addr = mailaddr.replace("mailto:", "");
		addr = addr.replace("MAILTO:", "");
		String addrs[] = {addr};

		Intent it = new Intent(Intent.ACTION_SEND);
		if(header!=null) it.putExtra(Intent.EXTRA_SUBJECT, header);
		if(body!=null) it.putExtra(Intent.EXTRA_TEXT , body);
		it.setType("plain/text");
		it.putExtra(Intent.EXTRA_EMAIL, addrs);
		activity.startActivity(Intent.createChooser(it, "Send email"));
	}
	
	public static void SendMail(Activity activity, String mailaddr)
	{
		SendMail(activity, mailaddr, null, null);
	}
	
	public static int dipToPixel(Context ctx, float dipValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
		// example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static boolean isPackageInstalled(Context ctx, String packagename) {
		boolean result = false;
		try {
	        // 전달 받은 패키지 명에 해당하는 패키지를 찾아서 가져오는 함수
			MyLog.d("[GofUtil] isPackageInstalled start. packagename = " + packagename);
			PackageManager pkmanager = ctx.getPackageManager();
	        // Used only as an existence test; getPackageInfo throws NameNotFoundException when the
	        // package is absent.
	        pkmanager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        result = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        // 현재 안드로이드 시스템에 packagename에 해당하는 패키지가 없는 경우
	    	MyLog.d("[GofUtil] isPackageInstalled. package not found.");
	        result = false;
	    }
		return result;
	}

	public static void launchOtherApp(final Activity activity, String pkg, String cls) {
		Intent i = new Intent();
		// 다른 애플리케이션의 패키지명과 해당 패키지에 있는 액티비티명을 적어주시면 됩니다.
		i.setClassName(pkg, pkg+"."+cls);
		// The activity name is built as pkg + "." + cls, so cls must be relative; for example, pkg
		// "a.b" with cls "Main" targets "a.b.Main". If no such activity exists, nothing happens.
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {}
	}
	
	public static void launchOtherApp(final Activity activity, String pkg) {
	    // 패키지에 해당하는 기본 activity를 실행하는 방법입니다.
	    Intent i = activity.getPackageManager().getLaunchIntentForPackage(pkg);
	    // getLaunchIntentForPackage returns null when the package is not installed or has no
	    // launcher activity; in that case nothing is started.
	    if(i != null) activity.startActivity(i);
	}
	
	// 특정 어플리케이션의 마켓 페이지로 이동. Deep linking transit launching to google play.
	public static void launchAppStore(Activity activity, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + "details?id=" + pkg));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {}
	}
	
	////////////////////////////////////////////////////////////////////////////
	public static void openUrlWithBrowser(String in_url)
	{
		// There is no catch here, so a URL that no app can open throws ActivityNotFoundException
		// to the caller.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(in_url));
		GofBridge.instance().getActivity().startActivity(i);
	}
}
