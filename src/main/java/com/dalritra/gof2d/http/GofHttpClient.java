/*
 * Builds the Apache HttpClient behind GofAsyncHttp: it sets connect and read timeouts, a plain
 * scheme on port 80 and a TLS scheme on port 443 whose server check is handed to the GofAsyncHttp
 * listener. On each handshake the trust manager returns at once if the listener waives the check.
 * Otherwise it hashes the server's own certificate with SHA-1 and fails unless the listener
 * accepts that digest. The connection manager is thread-safe, so one client can carry requests
 * from several threads.
 */
package com.dalritra.gof2d.http;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HttpClient of GofAsyncHttp. Its https check asks the listener: no check at all, or the
 * SHA-1 fingerprint of the server's certificate.
 */
public class GofHttpClient {

	/**
	 * Milliseconds allowed to open a socket, ten seconds.
	 */
	public final static int CONNECT_TIMEOUT = 10000;
	/**
	 * Milliseconds of read inactivity (SO_TIMEOUT) before a read fails, twenty seconds.
	 */
	public final static int READ_TIMEOUT = 20000;

	/**
	 * sdkVersion is the caller's Build.VERSION.SDK_INT; every version gets the same client.
	 */
	public static HttpClient createClient(int sdkVersion, final GofAsyncHttp.IListener listener) {

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The trust manager keeps the listener, so its answers are asked again on every handshake,
		// not once here.
		registry.register(new Scheme("https", createSSLSocketFactory(listener), 443));

		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	private static SSLSocketFactory createSSLSocketFactory(final GofAsyncHttp.IListener listener) {

		TrustManager tm = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("no client certificates");
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

				// When the listener waives the check, any chain passes without hashing.
				if(listener.noNeedToVerifySSLCerts())	return;

				byte[] fingerprint;
				try {
					// chain[0] is the server's leaf certificate; its DER encoding hashes to a
					// 20-byte digest.
					fingerprint = MessageDigest.getInstance("SHA-1").digest(chain[0].getEncoded());
				}
				catch (Exception e) {
					// A missing algorithm or encoding failure is wrapped so the declared
					// CertificateException still ends the handshake.
					throw new CertificateException(e);
				}

				if(!listener.SSLCertFingerprintMatches(fingerprint))
					throw new CertificateException("SSL certificate fingerprint mismatch");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};

		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers and null randomness pick the defaults; the one trust manager
			// replaces the platform's own.
			context.init(null, new TrustManager[] { tm }, null);

			// the fingerprint pins the server's own certificate, so its host name is not checked
			SSLSocketFactory factory = new SSLSocketFactory(context.getSocketFactory());
			factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			return factory;
		}
		catch (Exception e) {
			// Setup failures become unchecked, so createClient declares no checked exception.
			throw new IllegalStateException(e);
		}
	}
}
