/*
 * Checks under Robolectric that Utilities.runOnUIThread runs a task on the main thread, either at
 * once or after a delay in milliseconds. Also checks that Utilities.getInfo returns the web
 * service's answer for a number, and null when the service cannot be reached. The main looper is
 * advanced by hand, so posted tasks run only when the test idles it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briritec.Callblocker.Utilities;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// in the default package, beside the web service's stand-in in stubs/server
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	@Test
	public void runOnUIThreadRunsOnTheMainThreadAfterTheDelay() throws Exception {
		final Thread[] ranOn = new Thread[2];
		Thread background = new Thread(new Runnable() {
			public void run() {
				Utilities.runOnUIThread(new Runnable() {
					public void run() {
						ranOn[0] = Thread.currentThread();
					}
				});
				Utilities.runOnUIThread(new Runnable() {
					public void run() {
						ranOn[1] = Thread.currentThread();
					}
				}, 1000);
			}
		});
		background.start();
		// Joining first ensures both tasks are posted before the main looper is advanced.
		background.join();
		// Advancing 999 ms runs the undelayed task but leaves the 1000 ms one pending. The extra
		// millisecond below makes it due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
		assertNull(ranOn[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Looper.getMainLooper().getThread(), ranOn[1]);
	}

	@Test
	public void getInfoAsksTheWebServiceAndGivesNullWhenItCannot() throws Exception {
		HttpServer server = LocateNumberServer.start(0);
		// Proxying plain HTTP to the local server sends getInfo's request there, whatever host its
		// URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// LocateNumberServer drops the +91 and looks up series 9810, which gives this answer.
			assertEquals("Airtel, Delhi", Utilities.getInfo("+919810012345"));
			server.stop(0);
			// Once the server is stopped the connection fails, and the assertion requires getInfo
			// to return null rather than throw.
			assertNull(Utilities.getInfo("9810012345"));
		} finally {
			server.stop(0);
			// Clearing the proxy properties lets later tests in the same JVM connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
