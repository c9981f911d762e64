/*
 * Reaches AppsView the way a user does, through the main screen's More apps button, then calls its
 * WebViewClient callbacks directly, since Robolectric loads no pages. The tests cover the loading
 * dialog, link hand-off, the unsupported-link toast, and closing on error, cancel or back.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.fortuneappsdev.spiderprankfunnyjoke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppsViewTest
{
	private AppsView open()
	{
		// The started intent is captured and reused, so AppsView is built with the same intent the
		// button sends.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.moreapps).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AppsView.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AppsView.class, started).setup().get();
	}

	private WebView webView(Activity activity)
	{
		return (WebView)activity.findViewById(R.id.webview);
	}

	private WebViewClient client(Activity activity)
	{
		return shadowOf(webView(activity)).getWebViewClient();
	}

	@Test
	public void moreAppsLoadsTheStampedPageWhileShowingLoading()
	{
		AppsView apps = open();
		WebView web = webView(apps);
		// Pattern.quote makes the base URL match literally; the query must be random= followed by
		// exactly 14 digits.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(Pattern.quote(AppsView.URL_SERVER) + "\\?random=\\d{14}"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		ProgressDialog progress = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Loading...", shadowOf(progress).getMessage().toString());
		// Calling onPageFinished stands in for a finished load and must dismiss the dialog.
		client(apps).onPageFinished(web, AppsView.URL_SERVER);
		assertFalse(progress.isShowing());
	}

	@Test
	public void linkGoesToAnOutsideAppOrSaysItIsNotSupported()
	{
		AppsView apps = open();
		// Returning true means the web view does not load the link itself; it goes out as
		// ACTION_VIEW with the same URL, and the screen closes.
		assertTrue(client(apps).shouldOverrideUrlLoading(webView(apps), "http://apps.example/spider"));
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example/spider", view.getDataString());
		assertTrue(apps.isFinishing());

		apps = open();
		// With activity checking on, startActivity throws when nothing resolves the intent, so the
		// market: link takes the toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client(apps).shouldOverrideUrlLoading(webView(apps), "market://details?id=spider"));
		assertEquals("Not supported on your device.", ShadowToast.getTextOfLatestToast());
		assertTrue(apps.isFinishing());
	}

	@Test
	public void loadErrorCancelAndBackClose()
	{
		AppsView apps = open();
		// A load error closes the screen, just as the cancel button and back do below.
		client(apps).onReceivedError(webView(apps), WebViewClient.ERROR_HOST_LOOKUP, "no host", AppsView.URL_SERVER);
		assertTrue(apps.isFinishing());

		apps = open();
		apps.findViewById(R.id.cancel).performClick();
		assertTrue(apps.isFinishing());

		apps = open();
		apps.onBackPressed();
		assertTrue(apps.isFinishing());
	}
}
