/*
 * Runs one HTTP request on a background thread started by the constructor and reports each stage
 * to an IListener on the main thread through a main-looper Handler. The worker retries the execute
 * step on some errors, then hands over the response and waits until that callback has returned. It
 * then streams the body in chunks and ends with a finish or failure callback. Posting through one
 * Handler keeps the callbacks in the order they were posted. cancel aborts the request and sets a
 * flag that the worker checks after the response callback.
 */
package com.dalritra.gof2d.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dalritra.gof2d.sys.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;

public class GofAsyncHttp {
	/**
	 * The listener is also handed to GofHttpClient.createClient; the two SSL methods are not
	 * called in this class.
	 */
	public interface IListener {

		public void connectionDidReceiveResponse(GofAsyncHttp connection, HttpResponse response);
		public void connectionDidFinishLoading(GofAsyncHttp connection);
		public void connectionDidFailWithError(GofAsyncHttp connection, Exception e);
		public void connectionDidReceiveData(GofAsyncHttp connection, byte[] data, int len);

		public boolean noNeedToVerifySSLCerts();
		public boolean SSLCertFingerprintMatches(byte[] fingerprint);
	}

	ByteArrayOutputStream		recvData						= new ByteArrayOutputStream();

	final Handler				handler							= new Handler(Looper.getMainLooper());
	/**
	 * Handshake flag, set on the main thread after connectionDidReceiveResponse returns and
	 * awaited by the worker under this object's monitor.
	 */
	boolean						didReceiveResponseProcessed;
	boolean 					canceled;

	public GofAsyncHttp(HttpUriRequest request_, IListener delegate_) {
		
		httpClient = GofHttpClient.createClient(Build.VERSION.SDK_INT, delegate_);
		// Turns off the Expect: 100-continue handshake for requests from this client.
		httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		request						= request_;
		delegate					= delegate_;

		new Thread() {
			public void run() {

				int					try_count;
				boolean				request_exe_done = false;
				HttpResponse		temp_response = null;
				
				Exception 			catch_e = null;  // for final exception..
				
				// execution retry..3 times
				for (try_count = 0 ; try_count < 3 ; try_count++) {
					
					// Up to three attempts: SSLException and ConnectTimeoutException are retried.
					// A SocketTimeoutException is retried only if its message mentions SSL;
					// otherwise try_count becomes 98 and the loop's increment to 99 ends it. Any
					// other exception sets 99 and stops at once.
					try {
						temp_response = httpClient.execute(request);
						request_exe_done = true;
					}
					catch (final SSLException e) {
						
						catch_e = e;
					}
					catch (final ConnectTimeoutException e) { 
						catch_e = e;
					}
					catch (final SocketTimeoutException e) {

						catch_e = e;
						// SSL 관련 SocketTimeoutException 인 경우에만 재시도
						if (e.getMessage() == null || e.getMessage().indexOf("SSL") < 0)
							try_count = 98;	// break retry loop...
					}
					catch (final Exception e) {
						catch_e = e;
						try_count = 99;
					}
					
					if (request_exe_done)	// 성공했으면 retry는 여기까지...
						break;
				}
				
				// Every failed attempt stored its exception, so catch_e is non-null here.
				if (!request_exe_done) {
					
					catch_e.printStackTrace();
					final Exception fe = catch_e;
					
					handler.post(new Runnable() {
						public void run() {
							
							delegate.connectionDidFailWithError(GofAsyncHttp.this, fe);
						}
					});
										
					return;
				}
				
				final HttpResponse response = temp_response;
				

				try {
					didReceiveResponseProcessed = false;
					// The worker blocks until the listener has handled the response on the main
					// thread, so a cancel called from connectionDidReceiveResponse is seen at the
					// check below before any body is read.
					handler.post(new Runnable() {
						public void run() {
							delegate.connectionDidReceiveResponse(GofAsyncHttp.this, response);
							synchronized (GofAsyncHttp.this) {
								didReceiveResponseProcessed = true;
								GofAsyncHttp.this.notifyAll();
							}
						}
					});

					synchronized (GofAsyncHttp.this) {
						while (!didReceiveResponseProcessed) {
							GofAsyncHttp.this.wait();
						}

						if (canceled) return;
					}
				} catch (final Exception e) {
					MyLog.d("http", "GofAsyncHttp.run #2");
					
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							
							delegate.connectionDidFailWithError(GofAsyncHttp.this, e);
						}
					});
					
					return;
				}

				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream is = entity.getContent();
						while (true) {
							// A new 512-byte array per read is needed because each posted Runnable
							// reads its array later on the main thread, and a shared buffer would
							// be overwritten by the next read.
							final byte[] data = new byte[512];
							final int count = is.read(data);
							if (count == -1) {
								// end of entity
								break;
							}
	
							handler.post(new Runnable() {
								public void run() {
									delegate.connectionDidReceiveData(
											GofAsyncHttp.this,
											data,
											count
									);
								}
							});
						}
					}
					// Posted after every data chunk on the same Handler, so it arrives after the
					// last chunk; it is also sent when the response has no entity.
					handler.post(new Runnable() {
						public void run() {
							delegate.connectionDidFinishLoading(GofAsyncHttp.this);
						}
					});
				} catch (final Exception e) {
					MyLog.d("http", "GofAsyncHttp.run #3");
					
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							delegate.connectionDidFailWithError(GofAsyncHttp.this, e);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Aborting may make an execute or read in progress throw, which then ends in
	 * connectionDidFailWithError. The canceled flag is checked only once, right after the response
	 * callback.
	 */
	public void cancel() {
		request.abort();

		synchronized (this) {
			canceled = true;
		}
	}

	/**
	 * Assigned in the constructor before the worker starts, so the thread sees them already set.
	 */
	HttpClient						httpClient;
	HttpUriRequest		request;
	IListener						delegate;
}
