package cn.ralledor.gxphone;

import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import cn.ralledor.standin.StandInServer;

/**
 * Base of the app's Robolectric tests: starts the stand-in server once for the process (MyApplication
 * points GlobalUrlConfig at it through StandInServer.HOST_PROPERTY) and waits for work that the app does
 * on its pool threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start();
	}

	/**
	 * The home screen is an ActivityGroup: its LocalActivityManager launches the tabs through ActivityThread, which
	 * asks (behind an SDK-sandbox feature flag) a system package manager that Robolectric's host does not have. An
	 * app outside an SDK sandbox never takes that branch, so the host runs with the flag off.
	 */
	@Before
	public void hostWithoutSdkSandboxActivities() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		Class<?> flags = ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.FeatureFlags");
		Object current = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		Object fake = ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.FakeFeatureFlagsImpl")
				.getConstructor(featureFlags).newInstance(current);
		fake.getClass().getMethod("setFlag", String.class, boolean.class)
				.invoke(fake, ReflectionHelpers.getStaticField(flags, "FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT"), false);
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", fake);
	}

	/** Runs the main looper and waits (at most 30 s) until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets the main looper's clock run on, for timers and delayed messages. */
	protected static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
