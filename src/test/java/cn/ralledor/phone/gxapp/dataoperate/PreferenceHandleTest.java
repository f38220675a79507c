/*
 * Checks that the application's config store reads back a stored bean and string and boolean
 * settings, that getConfig(0) returns the same store object, and that values written after close()
 * are still read by a PreferenceHandle built fresh on the same application.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.user.bean.VipUser;

/**
 * The one config store: beans and settings survive, getConfig(0) is the same store, close() does not break it.
 */
public class PreferenceHandleTest extends AppTestSupport {

	@Test
	public void storesBeansAndSettingsInOneStore() {
		PreferenceHandle config = MyApplication.getConfig();
		config.setConfig(new VipUser());
		// Stores an empty VipUser first. Reading it back gives an object with a null token, not
		// null itself.
		VipUser empty = config.getConfig(VipUser.class);
		assertNotNull("never null", empty);
		assertNull(empty.getClienttoken());

		VipUser user = new VipUser();
		user.setUserid("7");
		user.setUsernickname("阿华");
		MyApplication.getApplication().getConfig(0).setConfig(user);
		// assertSame checks object identity, not just equal contents.
		assertSame(config, MyApplication.getApplication().getConfig(0));
		assertEquals("阿华", config.getConfig(VipUser.class).getUsernickname());

		config.close();
		config.setString("lastCleasrVersion", "1.0.0");
		config.setBoolean("onOroff", false);
		// Built separately from the shared store, so these reads prove the values were persisted.
		// A missing key returns the given default.
		PreferenceHandle reopened = new PreferenceHandle(RuntimeEnvironment.getApplication());
		assertEquals("7", reopened.getConfig(VipUser.class).getUserid());
		assertEquals("1.0.0", reopened.getString("lastCleasrVersion", "1.0"));
		assertEquals(false, reopened.getBoolean("onOroff", true));
		assertEquals("默认", reopened.getString("absent", "默认"));
	}
}
