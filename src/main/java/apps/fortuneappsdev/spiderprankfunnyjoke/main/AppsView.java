/*
 * Shows a web page from URL_SERVER in a WebView with JavaScript on. A progress dialog stays up
 * from the start of loading until the page finishes or fails. A load error closes the activity.
 * Any link the page opens is handed to the system as an ACTION_VIEW intent instead of loading
 * inside the WebView, and the activity then closes. The cancel image and the back key both finish
 * the activity and move its task behind others.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import apps.fortuneappsdev.spiderprankfunnyjoke.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppsView extends Activity
{
	private WebView webView;
	public static String URL_SERVER = "http://www.appcatalog.example";
	private ProgressDialog progressBar;
	private ImageView backbtn;
	/**
	 * Digits only, fourteen characters; hh is the 12-hour clock, so morning and evening times of
	 * the same day give the same value.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"ddMMyyyyhhmmss");
	
	
	  @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.web_activity);	    
	    webView = (WebView)findViewById(R.id.webview);
	    backbtn = (ImageView)findViewById(R.id.cancel);
	    backbtn.setOnClickListener(new View.OnClickListener()
	    {      
	      public void onClick(View v)
	      {
	       finish();
	       moveTaskToBack(true); 
	      }
	      
	    });
	    
	    
	    webView.setWebViewClient(new WebViewClient()
		{
		    public void onPageFinished(WebView view, String url)
		    {
		      AppsView.this.hideProgress();
		    }
		    
		    // A failed load dismisses the dialog first, so it is not left over the closing
		    // activity.
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		    {
		      AppsView.this.hideProgress();
		      AppsView.this.finish();
		    }
		    
		    // Returning true in both branches keeps the WebView from loading the link itself. A
		    // link that no installed app can handle makes startActivity throw, which lands in the
		    // catch.
		    public boolean shouldOverrideUrlLoading(WebView view, String url)
		    {
		    try
		    {
		             Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
		             startActivity(intent);
		             finish();
		    }
		 
		    catch (Exception e) {
		             e.printStackTrace();
		             Toast toast = Toast.makeText(AppsView.this, "Not supported on your device.", 1000);
		             toast.show();
		             finish();
		           }
		 
		         return true;
		    }
		    
		});
	    
	    // The timestamp makes each visit request a different URL, so a cached copy of an earlier
	    // page is not reused.
	    String time = dateFormat.format(new Date());
	    String newUrl = URL_SERVER +"?random="+time;

	    WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true);
	    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	    webView.setInitialScale(1);
	    webView.loadUrl(newUrl);	    
	    showProgress();
	  }
	  
	  /**
	   * Safe to call before showProgress or after a dismissal, because it checks both null and
	   * isShowing.
	   */
	  private void hideProgress()
	  {
	    if ((this.progressBar != null) && (this.progressBar.isShowing())) {
	      this.progressBar.dismiss();
	    }
	  }
	  
	  /**
	   * Creates the dialog once and reuses it on later calls.
	   */
	  private void showProgress()
	  {
	    if (this.progressBar == null)
	    {
	      this.progressBar = new ProgressDialog(this);
	      this.progressBar.setMessage("Loading...");
	    }
	    this.progressBar.show();
	  }
	  
	  public void onBackPressed()
	  {
	    super.onBackPressed();
	    finish();
	    // super.onBackPressed already finishes by default; moveTaskToBack then sends the whole
	    // task behind other apps.
	    moveTaskToBack(true);
	  }
	  
	  public void onPause()
	  {
	    super.onPause();
	    // Dismissing here stops the dialog from staying attached while the activity is hidden.
	    hideProgress();
	  }
	  
}
