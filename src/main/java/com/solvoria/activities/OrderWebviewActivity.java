/*
 * Shows an order page in a WebView and hands the outcome to OrderStatusActivity. onCreate reads
 * the page address from the EXTRA_ORDER_URL_STRING extra and clears cookies, cache, history and
 * form data before loading. It then attaches two clients: a chrome client that toggles the spinner
 * by load progress, and ShowtimesWebClient, which watches finished pages. When a finished address
 * contains the success or failure page, its query is split into parameters, and the title and msg
 * values start the status activity. Both clients call showSpinner and hideSpinner, which share one
 * SpinnerDialog.
 */
package com.solvoria.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvoria.R;
import com.solvoria.Utils.SpinnerDialog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrderWebviewActivity extends AppCompatActivity{

	private WebView mWebView;
	/**
	 * Null until the first showSpinner call; hideSpinner does nothing while it is null.
	 */
	private SpinnerDialog mSpinner;
	static final String EXTRA_ORDER_URL_STRING = "orderUrlString";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_webview);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Order");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String url = getIntent().getStringExtra(EXTRA_ORDER_URL_STRING);

		// Cookies are accepted, but any stored earlier are removed before the page loads.
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeAllCookie();

		mWebView = (WebView)findViewById(R.id.order_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearFormData();
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setInitialScale(1);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebViewClient(new ShowtimesWebClient(this));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Above 50 percent the spinner is hidden and otherwise shown, so a load reporting
				// 30 shows it and 80 hides it.
				if (progress > 50) {
					hideSpinner();
				} else {
					showSpinner();
				}
			}
		});
		mWebView.loadUrl(url);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;

		if (item.getItemId() == android.R.id.home) {
			finish();
			isHandled = true;
		} else  {
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	}

	private class ShowtimesWebClient extends WebViewClient {
		private static final String ORDER_FAILURE = "http://www.ticketing.example/failure.php";
		public static final String ORDER_SUCCESS = "http://www.ticketing.example/success.php";
		private CookieManager cookieManager;
		private Context mContext;

		public ShowtimesWebClient(Context context) {
			cookieManager = CookieManager.getInstance();
			mContext = context;
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("URL ", url);
			showSpinner();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideSpinner();

			// The test uses contains, so an address with a query still matches:
			// success.php?title=Done&msg=Paid yields title Done and msg Paid.
			if(url.contains(ORDER_SUCCESS) || url.contains(ORDER_FAILURE)) {
				try {
					URL webUrl = new URL(url);
					Map<String,String> params = splitQuery(webUrl);

					// A missing title or msg key gives null, which is passed on as is.
					addOrderStatusActivity(params.get("title"), params.get("msg"));

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Splits a query such as "title=Done&msg=Paid%20ok" into {title=Done, msg=Paid ok},
		 * keeping order. A pair without "=" is skipped, and no query gives an empty map.
		 */
		private Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
			Map<String, String> queryPairs = new LinkedHashMap<String, String>();
			String query = url.getQuery();
			if (query == null) {
				return queryPairs;
			}
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				// Only the first = splits a pair, so a=b=c gives key a and value b=c; a repeated
				// key keeps its last value.
				int idx = pair.indexOf("=");
				if (idx < 0) {
					continue;
				}
				queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}

			return queryPairs;
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			// The spinner is hidden here too, so an HTTP error does not leave it showing; the
			// response is only logged.
			hideSpinner();
			Log.d("Error loading page", errorResponse.toString());
		}
	}

	private void showSpinner() {

		if(mSpinner == null) {
			mSpinner = SpinnerDialog.getInstance(this);
		}
		mSpinner.show();
	}

	private void hideSpinner() {
		if(mSpinner != null) {
			mSpinner.dismiss();
		}
	}

	private void addOrderStatusActivity(String title, String msg) {
		Intent orderStatusIntent = new Intent(OrderWebviewActivity.this, OrderStatusActivity.class);
		orderStatusIntent.putExtra("title", title);
		orderStatusIntent.putExtra("msg", msg);
		// With CLEAR_TOP, an OrderStatusActivity already in the task has the screens above it
		// closed instead of a second copy being stacked on top.
		orderStatusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(orderStatusIntent);
	}
}
