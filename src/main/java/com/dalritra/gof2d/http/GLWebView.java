/*
 * Shows a web page in a WebView added to a given root view group and reports page events,
 * JavaScript calls and dismissal to an IWebViewListener. launchImpl builds and configures the view
 * once. It reads option bits from GofWebViewSettings to decide back-button handling, JavaScript
 * bridging, link handling and whether the progress indicator can be cancelled. While the view
 * exists, further loads are ignored; Close removes the view on the UI thread and nulls it, so the
 * next load builds a fresh one. Pages reach the app through the GofJavaScriptBridge registered
 * under the name android, which calls jsOnClose and jsCallAppMethod.
 */
package com.dalritra.gof2d.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalritra.gof2d.device.GofBridge;
import com.dalritra.gof2d.sys.IBackButtonListener;
import com.dalritra.gof2d.sys.IFunterMain;
import com.dalritra.gof2d.sys.MyLog;
import com.dalritra.gof2d.utils.GofDialogProgress;
import com.dalritra.gof2d.utils.GofUtil;

public class GLWebView			 implements IJavaScriptBridge	{

	ViewGroup root						= null;
	WebView						 wv					= null;
	View						 child				= null;

	Activity					 ownerActivity		= null;
	IFunterMain					 appMain			= null;
	IWebViewListener			 mListener			= null;

	/**
	 * Decides both whether the android bridge is registered and whether jsCallAppMethod forwards
	 * calls; it is reassigned on every launchImpl call.
	 */
	boolean						 interactWithJavaScript = true;

	public static GLWebView createWebView( Activity in_owner, ViewGroup root_view, IWebViewListener listener, IFunterMain fm )	{

		return new GLWebView(in_owner, root_view, listener, fm);
	}

	/**
	 * Takes the app main from the GofBridge singleton, so setActivity must already have been
	 * called with an activity implementing IFunterMain.
	 */
	public	GLWebView( Activity in_owner, ViewGroup root_view, IWebViewListener listener )	{

		ownerActivity = in_owner;
		mListener = listener;
		appMain = GofBridge.instance().getAppMain();
		root = root_view;
	}

	public	GLWebView( Activity in_owner, ViewGroup root_view, IWebViewListener listener, IFunterMain fm )	{

		ownerActivity = in_owner;
		mListener = listener;
		appMain = fm;

		root = root_view;
	}

	public void		loadUrl(String e_url)	{

		launchImpl(e_url, null);
	}

	/**
	 * When is_encoded is false, the URL is passed through GofUtil.urlencode before loading.
	 */
	public void		loadUrl(String url, boolean is_encoded)	{

		if(is_encoded == false)	{

			url = GofUtil.urlencode(url);
		}

		launchImpl(url, null);
	}

	public void		loadUrl(String url, boolean is_encoded, GofWebViewSettings s)	{

		if(is_encoded == false)	{

			url = GofUtil.urlencode(url);
		}

		launchImpl(url, s);
	}

	/**
	 * Option bits in s.Opt: 0x800 stops back from closing the view, 0x1000 withholds the
	 * JavaScript bridge, 0x2 sends followed links to the external browser, 0x4000 lets the WebView
	 * follow links itself, 0x8000 makes back do nothing, and 0x10000 makes the progress indicator
	 * cancelable. With null settings, opts is 0, back can close the view and no bridge is added.
	 * For example, Opt 0x1800 gives dismissOnBack false and interactWithJavaScript false.
	 */
	private void launchImpl(String e_url, GofWebViewSettings s)	{

		final boolean dismissOnBack = !(s!= null && ( s.Opt & 0x800) != 0);
		final boolean has_area = s != null && s.Area != null;

		this.interactWithJavaScript = s != null && ( s.Opt & 0x1000 ) == 0;

		final int opts = s == null ? 0 : s.Opt;

		// Only builds and loads when no view is showing; a call while one is open still changes
		// interactWithJavaScript but loads nothing.
		if(wv == null)	{

			// Subclass that swallows the touch event completing a double tap, so the page never
			// sees a double-tap gesture, while other events reach the WebView normally.
			wv = new WebView(root.getContext()) {
		         boolean isDoubleTap = false;
		         GestureDetector gd = new GestureDetector(root.getContext(), new GestureDetector.SimpleOnGestureListener(){
		 	        @Override
		 	        public boolean onDoubleTap(MotionEvent e) {
		 	            MyLog.d("GLWebView_DisableDubleTap","SimpleOnGestureListener_onDoubleTap");
		 	            isDoubleTap = true;
		 	            return true;
		 		    }
		 	        @Override
		 	        public boolean onDoubleTapEvent(MotionEvent e) {
		 	        	MyLog.d("GLWebView_DisableDubleTap","SimpleOnGestureListener_onDoubleTapEvent");
		 	            isDoubleTap = true;
		 	            return true;
		 	        }
		 	    });
		         @Override
		         public boolean onTouchEvent(MotionEvent event) {
		             gd.onTouchEvent(event); // forward gestures
		             if (isDoubleTap) {
		            	 MyLog.d("GLWebView_DisableDubleTap","cancle webview's onTouchEvent");
		                 isDoubleTap = false; // reset double tap flag so other touch events pass through
		                 return false;
		             } else {
		                 return super.onTouchEvent(event);
		             }
		         }
			};

			wv.getSettings().setJavaScriptEnabled(true);
			wv.setVerticalScrollBarEnabled(true);
			wv.setHorizontalScrollBarEnabled(false);
			wv.getSettings().setDefaultTextEncodingName("EUC_KR");

			wv.getSettings().setSupportZoom(false);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setBuiltInZoomControls(false);

			// 웹뷰가 캐시를 사용하지 않도록 설정 한다.
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			if(s != null)	wv.setBackgroundColor(s.bgColor);

			wv.setVerticalScrollbarOverlay(true);

			wv.requestFocus(View.FOCUS_DOWN);

			// Requests focus on presses and releases so text fields in the page can take keyboard
			// focus; returning false still leaves the event to the WebView.
			wv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_POINTER_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});


			wv.setWebViewClient(new WebViewClient()	{

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)	{

					super.onPageStarted(view, url, favicon);

					// With bit 0x10000 the user may cancel the indicator, which closes the view
					// with a null argument.
					final boolean cancelable = (opts & 0x10000) != 0;

					if( cancelable ){

						MyLog.d("WEBVIEW","Cancelable");
						GofDialogProgress.showIndicator(ownerActivity, false, true, new GofDialogProgress.ICancelListener(){
							@Override
							public void onCanceled()	{
								MyLog.d("WEBVIEW","onCanceled");
								Close(null);
							} 
						});					
					}
					else	{
						GofDialogProgress.showIndicator(ownerActivity, false, false, null);
					}

					if(mListener != null)	mListener.onPageLoadStart(url);
				}

				// Returning true tells the WebView not to load the URL itself. With 0x4000 it
				// always loads; with bit 2 the URL goes to the external browser and the WebView
				// stays put; otherwise the listener's answer is returned, and with no listener the
				// WebView loads it.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)	{

					boolean isSuc = true;

					boolean NoJava	 = ( opts & 0x4000 ) != 0;

					if(NoJava == false)	{

						// open in the external browser
						if((opts & 2) != 0)
							GofUtil.openUrlWithBrowser(url);
						else	isSuc = mListener != null ? mListener.onShouldStartLoad(url) : false;
					}
					else	isSuc = false;

					return isSuc;
				}

				@Override
				public void onPageFinished(WebView view, String url)	{						

					super.onPageFinished(view, url);
					GofDialogProgress.hideIndicator();

					if(mListener != null)	mListener.onPageLoadFinish(url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)	{

					super.onReceivedError(view, errorCode, description, failingUrl);
					GofDialogProgress.hideIndicator();

					MyLog.d("GLWEBVIEW", "ERROR. code=" + errorCode + ", url=" + failingUrl + ", msg=" + description);

					// The listener receives an empty message; the description is only logged.
					if(mListener != null)	mListener.onPageError(failingUrl, errorCode, "");
				}
			});

			// Returning false from each handler leaves alert, confirm and prompt dialogs to the
			// WebView's default behaviour.
			wv.setWebChromeClient( new WebChromeClient()	{
				
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return false;
				}
				
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
					return false;
				}
				
				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
					return false;
				}
			} );

			// Replaces the app's back handler while the view is open and always reports back as
			// handled. With 0x8000 back is ignored; otherwise it steps back in page history and
			// closes, with a null argument, only when history is empty and 0x800 is clear.
			appMain.setBackButtonListener(new IBackButtonListener() {
				@Override
				public boolean processBack() {

					final boolean isMaskClose = (opts & 0x8000) != 0;

					if(!isMaskClose)	{

						if(wv.canGoBack())	{

							wv.goBack();
						}
						else	{

							if(dismissOnBack == true	&&
	 						  (opts & 0x800) == 0)	{

								Close(null);
							}
						}
					}

					return true;
				}
			} );

			// With an area, the view is sized to it and offset by its left and top as margins
			// inside a full-size RelativeLayout; otherwise the view itself fills the root.
			if(has_area)	{

				RelativeLayout rlo = new RelativeLayout(root.getContext());
				RelativeLayout.LayoutParams rlo_param = new RelativeLayout.LayoutParams(s.Area.width(), s.Area.height());

				rlo_param.leftMargin = s.Area.left;
				rlo_param.topMargin = s.Area.top;

				rlo.addView(wv, rlo_param);

				rlo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				child = rlo;
			}
			else	{

				wv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				child = wv;
			}

			
			wv.getSettings().setUseWideViewPort(true);

			wv.getSettings().setLoadWithOverviewMode(true);
			wv.setInitialScale(1);

			if(this.interactWithJavaScript)
				wv.addJavascriptInterface(new GofJavaScriptBridge(this), "android");

			root.addView(child);			

			wv.loadUrl(e_url);
		}
	}

	/**
	 * Clears the back handler at once and again on the UI thread, where the view is removed and
	 * both references are nulled so a later load rebuilds it. onDismiss then receives closeArg,
	 * which is null when closing came from back or cancel.
	 */
	public void	Close(final String closeArg)	{

		appMain.setBackButtonListener(null);

		ownerActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				appMain.setBackButtonListener(null);

				root.removeView(child);

				wv = null;
				child = null;

				if(mListener != null)	mListener.onDismiss(closeArg);
			}
		});
	}

	@Override
	public void jsOnClose(String arg)	{

		Close(arg);
	}

	/**
	 * Forwards page calls to the listener only when the bridge was enabled for the current load.
	 */
	@Override
	public void jsCallAppMethod(String name, String arg)	{

		if(this.interactWithJavaScript && mListener != null)
			mListener.onJavaScriptCall(name, arg);
	}
}
