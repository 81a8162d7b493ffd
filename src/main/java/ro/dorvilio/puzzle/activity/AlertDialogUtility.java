/*
 * Builds the help dialog. It inflates the help layout and loads the raw start_up resource as HTML
 * into its WebView, with JavaScript off and a transparent background. The result is wrapped in an
 * AlertDialog that callers must show themselves.
 */
package ro.dorvilio.puzzle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ro.dorvilio.puzzle.seasons.R;

/**
 * Utility class that has methods for displaying dialogs.
 * 
 */
public class AlertDialogUtility {

	public static AlertDialog createHelpDialog(Context context,
			DialogInterface.OnDismissListener listener) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.help,
				null);

		WebView webview = (WebView) layout.findViewById(R.id.web_view);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(false);
		webview.setBackgroundColor(Color.TRANSPARENT);

		String data = null;
		InputStream is = context.getResources().openRawResource(
				R.raw.start_up);
		try {
			InputStreamReader reader = new InputStreamReader(is);
			StringBuffer myData = new StringBuffer();
			// Reads in 1024-char chunks until read returns -1. Only n chars are appended each
			// time, so a short final chunk, such as 300 chars after two full ones, adds just those
			// 300.
			char[] fileData = new char[1024];
			while (true) {
				int n = reader.read(fileData);
				if (n < 0)
					break;
				myData.append(fileData, 0, n);
			}
			reader.close();

			data = myData.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// If reading fails, a minimal fallback page is shown, so the dialog still opens with
			// something to display.
			data = "<html><body><font color=\"white\">Press Back to close the window.</font></body></html>";
		}
		webview.loadData(data, "text/html", "UTF-8");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		AlertDialog aDialog = builder.create();
		// The listener is optional; a null one is simply not attached.
		if (listener != null)
			aDialog.setOnDismissListener(listener);

		return aDialog;
	}

}
