/*
 * Drives the help screens under Robolectric and checks which screen each tap starts and which
 * address its WebView loads. It also uses fetch to check that the page the server actually serves
 * at that address has the expected content. Each test builds an activity with
 * buildActivity(...).setup(), takes the started intent from the shadow, and builds the next
 * activity from that intent, following the navigation one step at a time. The banner test changes
 * the user held in MyApplication's config before and during its run, so the addresses it asserts
 * depend on that order. fetch does a real HTTP GET and fails the test on any status but 200.
 */
package cn.ralledor.phone.coach.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.ui.ShareToWeiboActivity;
import cn.ralledor.phone.coach.help.ui.HelpActivity;
import cn.ralledor.phone.coach.help.ui.HelperCityCarListActivity;
import cn.ralledor.phone.coach.help.ui.HelperCoachListActivity;
import cn.ralledor.phone.coach.help.ui.HelperSpecialLineListActivity;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.coach.help.ui.WebForLunboActivity;
import cn.ralledor.phone.coach.help.ui.WebHelpActivity;
import cn.ralledor.phone.ui.HelperListActivity;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;

/** The help list, the help, web and banner pages, and the help hubs, against the stand-in server's pages. */
public class HelpPagesTest extends AppTestSupport {

	/**
	 * The bundled asset the web screens' clients load after onReceivedError; the error-page test
	 * checks both the switch to it and its text.
	 */
	private static final String ERROR_PAGE = "file:///android_asset/loaderror.html";

	@Test
	public void helpListRowsOpenTheHelpPageAtTheirAnchors() throws Exception {
		// setup() runs create, start and resume, so the rows already have their click listeners
		// when the loop taps them.
		HelperCoachListActivity list = Robolectric.buildActivity(HelperCoachListActivity.class).setup().get();
		// The three arrays are parallel: index i pairs a row with the anchor its page must open at
		// and the title it must show, e.g. index 0 pairs ll_coachhelp_questions with help_FAQ and
		// title_help_questions.
		int[] rows = { R.id.ll_coachhelp_questions, R.id.ll_coachhelp_buyticket, R.id.ll_coachhelp_refund,
				R.id.ll_coachhelp_suggest, R.id.ll_coachhelp_getticket };
		String[] anchors = { "help_FAQ", "help_sellTicketToKnow", "help_refindTicketToKnow", "help_CNS",
				"help_getTicketToKnow" };
		int[] titles = { R.string.title_help_questions, R.string.title_help_buytickrts,
				R.string.title_help_refundtickets, R.string.title_help_suggest, R.string.title_help_gettickets };
		// Fetched once before the loop, because every row opens the same page and only the
		// fragment after "#" differs.
		String page = fetch(UrlConfig.MAIN_HOST + "public/www/help.html");
		for (int i = 0; i < rows.length; i++) {
			list.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the intent its
			// own click started.
			Intent next = shadowOf(list).getNextStartedActivity();
			assertEquals(WebHelpActivity.class.getName(), next.getComponent().getClassName());
			WebHelpActivity help = Robolectric.buildActivity(WebHelpActivity.class, next).setup().get();
			WebView web = (WebView) help.findViewById(R.id.wb_help_single);
			// The loaded address is the help page plus "#" and the anchor, e.g.
			// ".../public/www/help.html#help_FAQ" for the first row.
			assertEquals(UrlConfig.MAIN_HOST + "public/www/help.html#" + anchors[i], shadowOf(web).getLastLoadedUrl());
			assertEquals(help.getString(titles[i]), title(help));
			// Checks that the served page has an element with that id, so an anchor missing on the
			// server fails here instead of the page just opening at its top.
			assertTrue("the help page has no anchor " + anchors[i], page.contains("id=\"" + anchors[i] + "\""));
			// a link in the page loads in the view
			assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
					UrlConfig.MAIN_HOST + "public/www/speciallinehelp.html"));
		}
	}

	@Test
	public void webPageShowsItsTitleAndLoadsTheServersPage() throws Exception {
		String url = UrlConfig.HOST + "public/www/qrcode.html";
		// The screen takes its title and its address from the "title" and "url" extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowseActivity.class)
				.putExtra("title", "扫码下载").putExtra("url", url);
		WebBrowseActivity browse = Robolectric.buildActivity(WebBrowseActivity.class, intent).setup().get();
		assertEquals("扫码下载", title(browse));
		assertEquals(url, shadowOf((WebView) browse.findViewById(R.id.wb_help_single)).getLastLoadedUrl());
		// fetch has already asserted status 200, so this only checks that the body is HTML.
		assertTrue(fetch(url).contains("<html>"));
	}

	@Test
	public void pagesThatFailToLoadShowTheBundledErrorPage() throws Exception {
		// helptag 3 is the value the help centre's refund button sends (asserted at the end of
		// helpHubsOpenTheirPages), so this opens the same page.
		Intent help = new Intent(RuntimeEnvironment.getApplication(), WebHelpActivity.class).putExtra("helptag", 3);
		WebView helpWeb = (WebView) Robolectric.buildActivity(WebHelpActivity.class, help).setup().get()
				.findViewById(R.id.wb_help_single);
		// The error is handed straight to the view's client with code -2 and the last loaded
		// address; nothing goes over the network, so only the client's reaction is tested.
		shadowOf(helpWeb).getWebViewClient().onReceivedError(helpWeb, -2, "net::ERR_NAME_NOT_RESOLVED",
				shadowOf(helpWeb).getLastLoadedUrl());
		assertEquals(ERROR_PAGE, shadowOf(helpWeb).getLastLoadedUrl());

		Intent browse = new Intent(RuntimeEnvironment.getApplication(), WebBrowseActivity.class)
				.putExtra("title", "演出").putExtra("url", UrlConfig.GET_SHOW);
		WebView browseWeb = (WebView) Robolectric.buildActivity(WebBrowseActivity.class, browse).setup().get()
				.findViewById(R.id.wb_help_single);
		shadowOf(browseWeb).getWebViewClient().onReceivedError(browseWeb, -2, "net::ERR_NAME_NOT_RESOLVED",
				UrlConfig.GET_SHOW);
		assertEquals(ERROR_PAGE, shadowOf(browseWeb).getLastLoadedUrl());

		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("loaderror.html")) {
			// The "\\A" delimiter makes the Scanner return the whole stream as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("页面加载失败"));
		}
	}

	@Test
	public void bannerPageCarriesTheUserAndItsBridgeGoesHomeToMineOrToLogin() throws Exception {
		// The user is stored in the config before the activity is built, because the banner page
		// adds the user's id and token to its address when it loads.
		VipUser user = new VipUser();
		user.setUserid("u100");
		user.setClienttoken("token-a");
		MyApplication.getConfig().setConfig(user);
		String url = UrlConfig.detailUrl + "lunbo.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebForLunboActivity.class)
				.putExtra("title", "活动专题").putExtra("url", url).putExtra("show", "1");
		WebForLunboActivity banner = Robolectric.buildActivity(WebForLunboActivity.class, intent).setup().get();
		WebView web = (WebView) banner.findViewById(R.id.wb_help_single);
		// With no query of its own, the address gains "?" followed by fromto=android, then suserid
		// and usertoken from the stored user.
		assertEquals(url + "?fromto=android&suserid=u100&usertoken=token-a", shadowOf(web).getLastLoadedUrl());
		assertEquals("活动专题", ((TextView) banner.findViewById(R.id.title_center)).getText().toString());
		// show "1" makes the title bar visible; the later page with show "0" hides it.
		assertEquals(View.VISIBLE, banner.findViewById(R.id.rv_lunbotitle).getVisibility());
		// The served page must itself call the bridge's gotoLogin, so the bridge calls below match
		// what the page does.
		assertTrue(fetch(url).contains("jscallwindow.gotoLogin()"));

		// The object registered under "jscallwindow" is the activity itself, so calling its
		// methods here acts as the page's script.
		WebForLunboActivity bridge = (WebForLunboActivity) shadowOf(web).getJavascriptInterface("jscallwindow");
		bridge.gotoLogin();
		// Login is started for a result, which lets the test hand a result back through
		// receiveResult further down.
		ShadowActivity.IntentForResult login = shadowOf(banner).getNextStartedActivityForResult();
		assertEquals(UserLoginAcitivty.class.getName(), login.intent.getComponent().getClassName());
		// gotoLogin sends loginfrom 2 and loginOrRegister 1; gotoLoginOrRegister below differs
		// only in loginOrRegister 0.
		assertEquals(2, login.intent.getIntExtra("loginfrom", 0));
		assertEquals(1, login.intent.getIntExtra("loginOrRegister", -1));
		// the login screen logged the user in with a new token: the page loads again with it
		user.setClienttoken("token-b");
		// The token is changed in the config before the result arrives, so the reload can only
		// show token-b if the activity reads the user again on RESULT_OK.
		MyApplication.getConfig().setConfig(user);
		shadowOf(banner).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(url + "?fromto=android&suserid=u100&usertoken=token-b", shadowOf(web).getLastLoadedUrl());

		bridge.gotoLoginOrRegister();
		assertEquals(0, shadowOf(banner).getNextStartedActivityForResult().intent.getIntExtra("loginOrRegister", -1));

		bridge.gotoUserCenter();
		Intent mine = shadowOf(banner).getNextStartedActivity();
		assertEquals(HomeGroupActivity.class.getName(), mine.getComponent().getClassName());
		// gotoUserCenter starts the home screen with homegroup_tag 4 and finishes the banner
		// screen.
		assertEquals(4, mine.getIntExtra("homegroup_tag", 0));
		assertTrue(banner.isFinishing());

		// a page address with a query of its own
		WebForLunboActivity other = Robolectric.buildActivity(WebForLunboActivity.class,
				new Intent(intent).putExtra("show", "0").putExtra("url", url + "?id=7")).setup().get();
		// An address with its own query gets the parameters joined with "&" instead of "?". The
		// token is token-b because the config still holds the user as changed above.
		assertEquals(url + "?id=7&fromto=android&suserid=u100&usertoken=token-b",
				shadowOf((WebView) other.findViewById(R.id.wb_help_single)).getLastLoadedUrl());
		assertEquals(View.GONE, other.findViewById(R.id.rv_lunbotitle).getVisibility());
		// a page offered for sharing: its share button opens the share screen with the page
		WebForLunboActivity shared = Robolectric.buildActivity(WebForLunboActivity.class,
				new Intent(intent).putExtra("shareshow", "1").putExtra("sharetitle", "活动专题")).setup().get();
		// With shareshow "1" the right-hand title button opens sharing.
		shared.findViewById(R.id.title_right).performClick();
		Intent share = shadowOf(shared).getNextStartedActivity();
		assertEquals(ShareToWeiboActivity.class.getName(), share.getComponent().getClassName());
		// The ShareBean carries the bare page address, without the user parameters added for
		// loading.
		assertEquals(url, ((ShareBean) share.getSerializableExtra("shareactivity")).getShareurl());
		((WebForLunboActivity) shadowOf((WebView) other.findViewById(R.id.wb_help_single))
				.getJavascriptInterface("jscallwindow")).gotoHome();
		assertTrue(other.isFinishing());
	}

	@Test
	public void helpHubsOpenTheirPages() throws Exception {
		HelperListActivity hub = Robolectric.buildActivity(HelperListActivity.class).setup().get();
		// Parallel arrays again: each hub row and the list screen it must start.
		int[] hubRows = { R.id.ll_helper_coach, R.id.ll_citycar_helper, R.id.special_line_helper };
		Class<?>[] lists = { HelperCoachListActivity.class, HelperCityCarListActivity.class,
				HelperSpecialLineListActivity.class };
		for (int i = 0; i < hubRows.length; i++) {
			hub.findViewById(hubRows[i]).performClick();
			assertEquals(lists[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}

		HelperSpecialLineListActivity special = Robolectric.buildActivity(HelperSpecialLineListActivity.class).setup()
				.get();
		special.findViewById(R.id.ll_common_question).performClick();
		Intent faq = shadowOf(special).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(UrlConfig.MAIN_HOST + "public/www/speciallinehelp.html", faq.getStringExtra("url"));
		assertTrue(fetch(faq.getStringExtra("url")).contains("<html>"));

		// the agreement's title and page come from the server's parameter 104
		final HelperCityCarListActivity cityCar = Robolectric.buildActivity(HelperCityCarListActivity.class).setup()
				.get();
		cityCar.findViewById(R.id.ll_citycarhelp_question).performClick();
		final Intent[] agreement = new Intent[1];
		// This row's target comes from a server request, so the intent appears only after the
		// response is handled. waitFor polls until then, and the one-element array lets the lambda
		// hand the intent out.
		waitFor("the agreement page", () -> (agreement[0] = shadowOf(cityCar).getNextStartedActivity()) != null);
		assertEquals(WebBrowseActivity.class.getName(), agreement[0].getComponent().getClassName());
		// The title comes from the server, so only that it is not empty is checked.
		assertTrue(agreement[0].getStringExtra("title").length() > 0);
		assertTrue(fetch(agreement[0].getStringExtra("url")).contains("<html>"));

		HelpActivity centre = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(centre.getString(R.string.title_help_center), title(centre));
		centre.findViewById(R.id.btn_help_refundticket).performClick();
		// The refund button starts its page with helptag 3, the value used in
		// pagesThatFailToLoadShowTheBundledErrorPage.
		assertEquals(3, shadowOf(centre).getNextStartedActivity().getIntExtra("helptag", 0));
	}

	/**
	 * Reads the tv_title text that each screen tested here has in its title bar.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Performs a real GET and fails the test, with the address in the message, unless the status
	 * is 200; the body is decoded as UTF-8.
	 */
	static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("GET " + url, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until read reports the end of the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
