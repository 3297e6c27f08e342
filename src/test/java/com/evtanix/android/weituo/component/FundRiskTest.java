package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/**
 * The risk test runs on the quote session, which the saved dynamic server address points at the
 * replacement server; answering every question shows the level computed from the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FundRiskTest {

	@Test
	public void answeringTheTestShowsTheComputedLevel() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			// the first visit opens the quote session; the request made before it was open is dropped
			host.openQuoteSession();
			assertTrue(host.runUntil(() -> host.tradeServer.log.stream().anyMatch(l -> l.startsWith("request 9002/")), 20000));
			host.run(1000);
			takeTest(host, 2, "稳健型（得分6）");
			host.click(host.string(R.string.button_text_back));
			host.click("风险等级");
			assertTrue(host.runUntil(() -> host.screen().contains("风险信息查询") && page(host).contains("稳健型"), 20000));
			// taken again, the test counts only the new answers
			takeTest(host, 1, "保守型（得分3）");
		} finally {
			host.stop();
		}
	}

	/** From a page with a back button: opens the test, gives every question the answer scoring score, and waits for the level. */
	private static void takeTest(AppHost host, int score, String level) {
		host.click(host.string(R.string.button_text_back));
		host.click("风险测评");
		assertTrue(host.runUntil(() -> page(host).contains("风险承受能力测评"), 20000));
		Matcher answer = Pattern.compile("href=\"([^\"]*\\|a\\*" + score + "\\|[^\"]*)\"").matcher(page(host));
		String base = shadowOf(web(host)).getLastLoadDataWithBaseURL().baseUrl.replaceAll("[^/]*$", "");
		while (answer.find()) {
			host.followLink(base + answer.group(1));
		}
		assertTrue(host.runUntil(() -> page(host).contains(level), 20000));
		assertTrue(host.screen().contains("风险信息查询"));
	}

	private static WebView web(AppHost host) {
		return host.current().findViewById(R.id.webview);
	}

	private static String page(AppHost host) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web(host)).getLastLoadDataWithBaseURL();
		return page == null ? "" : page.data;
	}
}
