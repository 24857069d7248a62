// Stand-in for the image library's view (no registry serves it under this name): only what the
// fragments use, written for this project.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.imagepipeline.l.b_2;

import java.io.InputStream;
import java.net.URL;

/** An ImageView that shows the image of its controller's request. */
public class SimpleDraweeView extends ImageView {
	private Controller controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Controller getController() {
		return controller;
	}

	/** Shows the request's image: a resource, an http(s) image fetched off the UI thread, or another URI. */
	public void setController(Controller controller) {
		this.controller = controller;
		Uri uri = controller.request.uri;
		if (uri == null) {
			setImageResource(controller.request.resId);
		} else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			new Thread(() -> {
				try (InputStream in = new URL(uri.toString()).openStream()) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					post(() -> setImageBitmap(bitmap));
				} catch (Exception ex) {
					Log.w("SimpleDraweeView", ex);
				}
			}).start();
		} else {
			setImageURI(uri);
		}
	}

	/** What a view shows: the image of one request. */
	public static final class Controller {
		final b_2 request;

		public Controller(b_2 request) {
			this.request = request;
		}
	}
}
