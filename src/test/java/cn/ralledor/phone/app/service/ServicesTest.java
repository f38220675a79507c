/*
 * Three independent checks against the running application. The NotificationServer binder must
 * hand out the very map the service keeps. Starting DeleteDatabaseService must leave the
 * PushMessage table in the pooled database. The WeChat refresh broadcast must add
 * WXConstants.APP_ID to WXAPIFactory's registered ids.
 */
package cn.ralledor.phone.app.service;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.bean.PushMessage;
import cn.ralledor.phone.gxapp.dataoperate.DeleteDatabaseService;
import cn.ralledor.gxphone.wxapi.WXConstants;

/**
 * The bound notification service shares its map with its clients; the database service opens the
 * message table (creating it on a fresh install); the WeChat refresh broadcast
 * registers the app id through AppRegister (manifest receiver).
 */
public class ServicesTest extends AppTestSupport {

	@Test
	public void notificationServiceHandsClientsItsOwnMap() {
		NotificationServer service = Robolectric.buildService(NotificationServer.class).create().get();
		Map<String, String> shared = ((NotificationServer.MIbinder) service.onBind(new Intent())).getNoticationContent();
		shared.put("出票通知", "您的车票已出票");
		// assertSame, not assertEquals: the binder's map must be the service's own object, so an
		// entry put by a client is seen by the service.
		assertSame(service.getTitleAndContent(), shared);
	}

	@Test
	public void databaseServiceOpensTheMessageTable() {
		// startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
		Robolectric.buildService(DeleteDatabaseService.class).create().startCommand(0, 1);
		TASQLiteDatabasePool pool = MyApplication.getApplication().getSQLiteDatabasePool();
		TASQLiteDatabase db = pool.getSQLiteDatabase();
		assertTrue(db.hasTable(PushMessage.class));
		// The borrowed database goes back to the pool so later tests can take it again.
		pool.releaseSQLiteDatabase(db);
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheAppId() {
		// The factory's list outlives a single test, so only the ids added after this count are
		// checked. Earlier registrations, including the same id, then cannot make the test pass on
		// their own.
		int before = WXAPIFactory.registeredAppIds().size();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		waitFor("the registration", () -> WXAPIFactory.registeredAppIds().size() > before);
		assertTrue(WXAPIFactory.registeredAppIds().subList(before, WXAPIFactory.registeredAppIds().size())
				.contains(WXConstants.APP_ID));
	}
}
