/*
 * Exercises GofAsyncHttp against local JDK HttpServer and HttpsServer instances bound to free
 * ports. It covers body delivery in blocks, failure on a refused connection and on cancel, and the
 * certificate fingerprint check of GofHttpClient. Recorder logs each listener callback and asserts
 * that it runs on the main looper, which shows that results are posted back there. Tests wait by
 * idling the main looper until finish or fail shows up. GofBridge.getBitmapFromURL is checked
 * against the same kind of server.
 */
package com.dalritra.gof2d.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dalritra.gof2d.device.GofBridge;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GofAsyncHttpTest {

	/**
	 * 1300 bytes of repeating a to z; the first test expects them in three data callbacks.
	 */
	static final byte[] BODY = new byte[1300];
	static {
		for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) ('a' + i % 26);
	}

	HttpServer server;

	@After
	public void tearDown() {
		// Stopping at once frees the port before the next test.
		if (server != null) server.stop(0);
	}

	/**
	 * Installs one handler for every path that sleeps delayMs, then sends 200 with a fixed-length
	 * body, and returns the root URL with the matching scheme and the port bound from 0.
	 */
	String serve(HttpServer srv, final byte[] body, final long delayMs) throws Exception {
		server = srv;
		server.createContext("/", ex -> {
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
			}
			// A non-zero length sends Content-Length; a length of 0 here would switch the exchange
			// to chunked.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return (srv instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	static class Recorder implements GofAsyncHttp.IListener {
		final List<String> events = new ArrayList<String>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		Exception error;
		boolean noCheck, accept;
		final List<byte[]> fingerprints = new ArrayList<byte[]>();

		void event(String e) {
			// Fails the callback unless it runs on the main looper.
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			events.add(e);
		}

		public void connectionDidReceiveResponse(GofAsyncHttp c, HttpResponse r) {
			event("response " + r.getStatusLine().getStatusCode());
		}

		public void connectionDidReceiveData(GofAsyncHttp c, byte[] data, int len) {
			event("data");
			body.write(data, 0, len);
		}

		public void connectionDidFinishLoading(GofAsyncHttp c) {
			event("finish");
		}

		public void connectionDidFailWithError(GofAsyncHttp c, Exception e) {
			event("fail");
			error = e;
		}

		public boolean noNeedToVerifySSLCerts() {
			return noCheck;
		}

		public boolean SSLCertFingerprintMatches(byte[] fingerprint) {
			fingerprints.add(fingerprint);
			return accept;
		}

		Recorder run(String url) throws Exception {
			// The constructor starts the request itself; no other call is needed.
			new GofAsyncHttp(new HttpGet(url), this);
			await();
			return this;
		}

		void await() throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			// Polls for up to 15 seconds, idling the main looper so that posted callbacks run.
			while (!events.contains("finish") && !events.contains("fail") && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// A last pause and idle let any callback posted after the terminal one land, so a
			// duplicate finish or fail would show in events.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void getDeliversTheBodyInBlocksThenFinishes() throws Exception {
		Recorder r = new Recorder().run(serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), BODY, 0));
		assertEquals("[response 200, data, data, data, finish]", r.events.toString());
		assertArrayEquals(BODY, r.body.toByteArray());
	}

	@Test
	public void refusedConnectionFailsOnce() throws Exception {
		// Binds a free port and closes it, so connecting there is refused and exactly one fail is
		// expected.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		Recorder r = new Recorder().run("http://127.0.0.1:" + port + "/");
		assertEquals("[fail]", r.events.toString());
		assertNotNull(r.error);
	}

	@Test
	public void cancelEndsInFailure() throws Exception {
		String url = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), BODY, 1500);
		Recorder r = new Recorder();
		GofAsyncHttp http = new GofAsyncHttp(new HttpGet(url), r);
		// Cancelled while the server still sleeps 1500 ms; only fail is reported, with no response
		// or data.
		Thread.sleep(300);
		http.cancel();
		r.await();
		assertEquals("[fail]", r.events.toString());
	}

	@Test
	public void httpsChecksTheCertificateFingerprint() throws Exception {
		File ks = new File("target/test-https.p12");
		if (!ks.exists()) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
					"-validity", "2", "-storetype", "PKCS12",
					"-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
			assertEquals(0, p.waitFor());
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null trust managers: the server only needs its key to present the certificate.
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer srv = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.setHttpsConfigurator(new HttpsConfigurator(ctx));
		String url = serve(srv, BODY, 0);
		// The same SHA-1 over the certificate's DER bytes that the client's trust manager
		// computes.
		byte[] expected = MessageDigest.getInstance("SHA-1").digest(store.getCertificate("server").getEncoded());

		Recorder refused = new Recorder().run(url);
		assertEquals("[fail]", refused.events.toString());
		// The CertificateException from the trust manager reaches the listener as an SSLException.
		assertTrue(refused.error instanceof SSLException);
		// The check runs three times for this one request before fail is reported; the first
		// digest is compared.
		assertEquals(3, refused.fingerprints.size());
		assertArrayEquals(expected, refused.fingerprints.get(0));

		Recorder accepted = new Recorder();
		accepted.accept = true;
		accepted.run(url);
		// Accepting the digest lets the whole body arrive.
		assertEquals("finish", accepted.events.get(accepted.events.size() - 1));
		assertArrayEquals(BODY, accepted.body.toByteArray());

		Recorder unchecked = new Recorder();
		unchecked.noCheck = true;
		unchecked.run(url);
		assertTrue(unchecked.events.contains("finish"));
		// With noCheck set, no digest is asked for at all.
		assertTrue(unchecked.fingerprints.isEmpty());
	}

	@Test
	public void bitmapFromUrl() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), png.toByteArray(), 0);

		Bitmap bitmap = GofBridge.getBitmapFromURL(url + "icon.png");
		// The 7 by 5 PNG is decoded to a bitmap of the same size.
		assertEquals(7, bitmap.getWidth());
		assertEquals(5, bitmap.getHeight());

		server.stop(0);
		// With the server stopped, the call returns null instead of throwing.
		assertNull(GofBridge.getBitmapFromURL(url + "icon.png"));
	}
}
