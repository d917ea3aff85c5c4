/*
 * Shared constants with no logic: debug flags, id ranges for activities, GUI keys, preference keys
 * for purchase and push registration data, push message field names, and the bit layout of the
 * push command value. A push command packs two fields into one int: the action in the low nibble,
 * read with GCM_ACTION_MASK, and the button layout in the next nibble, read with
 * GCM_ACTION_RESULT_MASK. For example, 0x12 gives action 0x12 & 0x0F = 2 (GCM_ACTION_POPUP) and
 * result 0x12 & 0xF0 = 0x10 (GCM_ACTION_RESULT_OK_CANCEL).
 */
package com.dalritra.gof2d.sys;

public class GofDefine {

	public final static boolean DEBUG=false;

	public final static boolean DEVICE_DEBUG=false;
	
	
	public final static String RES_DRAWABLE_WEBVIEW_CLOSE = "close"; //res/drawable/~~

	
	//make sure  ACTIVITY_HID_***  <= ACTIVITY_HID_BASE_FOR_APP
	public final static int ACTIVITY_HID_MIN_FOR_LIBRARY = 1000;
	/**
	 * Library ids start at 1000 and must stay at or below this base; the largest one declared here
	 * is 1000 + 901 = 1901.
	 */
	public final static int ACTIVITY_HID_BASE_FOR_APP = 2000;

	public final static int  ACTIVITY_HID_ADDRESSBOOK = ACTIVITY_HID_MIN_FOR_LIBRARY+1;
	public final static int  ACTIVITY_HID_IAP = ACTIVITY_HID_MIN_FOR_LIBRARY+2;

	public final static int ACTIVITY_HID_KAKAO = ACTIVITY_HID_MIN_FOR_LIBRARY+900;
	public final static int ACTIVITY_HID_NAVER_LINE = ACTIVITY_HID_MIN_FOR_LIBRARY+901;
	
	public final static int GUIKEY_NATIVE_BASE = 1000;

	
	
	public final static int GUIKEY_DEFAULT_WEBVIEW = 1; //basis ui w/ webview
	
	//////////////////////////////////////////////////////////////////////////////////////
	//media(IAP)
	public static final String PREF_IAP_CATEGORY = "fttiap";
	public static final String PREF_IAP_KEY_TID = "tid-";
	public static final String PREF_IAP_KEY_SIGNED_DATA = "sd-";
	public static final String PREF_IAP_KEY_SIGNATURE = "sig-";
	
	
	/////////////////////////////////////////////////////////////////////////
	//GCM
	public static final String PREF_GCM_sREGID = "xx_gcmid"; // system preference
	public static final String PREF_APP_iVERCODE = "xx_avc"; // system preference
	public static final String PREF_GCM_iVERCODE = "xx_gcmvc"; // system preference

	/////////////////////////////////////////////////////////////////////////
	
	
	//----------------------------------------------------------------------------
	// intent
	public static final String GOF_INTENT_ID_PUSHMSG = "gofpush";
	public static final String DESKTOP_TASK_NAME = "com.sec.android.app.launcher";

	
	
	
	
	// fttcmd - gof push command
    public static final String GCMFIELD_GOF_CMD="fttcmd"; 
    public static final String GCMFIELD_GOF_DATA="fttdata";    
    public static final String GCMFIELD_GOF_STYLE="fttstyle";    
    public static final String GCMFIELD_GOF_STYLE_TITLE_COLOR="bc:"; //"bc:<fftcolor in ARGB>"
    public static final String GCMFIELD_GOF_STYLE_TEXT_COLOR="tc:"; //"tc:<fftcolor in ARGB>"
    public static final String GCMFIELD_GOF_TITLE="fttbar";
    public static final String GCMFIELD_GOF_IMAGE_URL="fttimagesrc";
    public static final String GCMFIELD_ALERT="alert";
    public static final String GCMFIELD_GOF_SOUND="sound";
    public static final String GCMFIELD_BADGE="badge";

    public static final int NOTIFICATION_ID_FOR_GOF_APP = 1234;

    
    
    
    public static final String GCM_OPTKEY_FROM_NOTIFICATION = "from_noti";

    
    public static final String GCMFIELD_GAME4U_CMD="_cmd";

    
    
    
    
    
    
    
    
    // gcmaction_xxx : one of fttcmd field formats.
	public final static int GCM_ACTION_MASK = 0x0F;
	/**
	 * Action codes that are read from the low nibble after masking. POPUP_WITH_URLLINK is 3 and
	 * POPUP_WITH_DATA is 4, so the order of the declarations does not follow the values.
	 */
	public final static int GCM_ACTION_TOAST = 1;
	public final static int GCM_ACTION_POPUP = 2;
	public final static int GCM_ACTION_POPUP_WITH_DATA = 4;
	public final static int GCM_ACTION_POPUP_WITH_URLLINK = 3;
	
	public final static int GCM_ACTION_GHOST = 5;
	/**
	 * These two values, 16 (0x10) and 32 (0x20), use bits above the low nibble, so GCM_ACTION_MASK
	 * reads both as 0. They sit on the same bits as GCM_ACTION_RESULT_OK_CANCEL and
	 * GCM_ACTION_RESULT_CANCEL_OK.
	 */
	public final static int GCM_ACTION_GHOST_INSTALLCHECK = 16;
	public final static int GCM_ACTION_GHOST_REPORT_APP = 32;
	
    //CallbackResult Action ;// (fttcmd & 0xf0) == 00(OK),10(OK_CANCEL), 20(CANCEL_OK)
	public final static int GCM_ACTION_RESULT_MASK = 0xF0;
	/**
	 * Shifted right by 4, these give 0, 1 and 2, the same numbers as GofDialog.RESULT_TYPE_OK,
	 * RESULT_TYPE_OK_CANCEL and RESULT_TYPE_CANCEL_OK.
	 */
	public final static int GCM_ACTION_RESULT_OK = 0x00;
	public final static int GCM_ACTION_RESULT_OK_CANCEL = 0x10;
	public final static int GCM_ACTION_RESULT_CANCEL_OK = 0x20;	
	
	//ghost app support
	public final static String GCM_GHOSTFIELD_APP = "app"; 
}
