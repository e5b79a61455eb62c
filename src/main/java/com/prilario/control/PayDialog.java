/*
 * Opens a dialog with the given layout and theme. The short constructor docks it full-width at the
 * bottom with its height wrapped to its content. The long one converts the dp size by screen
 * density (300 dp at density 2 gives 600 px) and places it by the gravity.
 */
package com.prilario.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing the given layout. Without a size it sits at the bottom at full width; with one,
 * width and height are in dp and the gravity places it.
 */
public class PayDialog extends Dialog {

	public PayDialog(Context context, int layout, int theme) {
		super(context, theme);
		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public PayDialog(Context context, int layout, int theme, int gravity, int width, int height) {
		super(context, theme);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		Window window = getWindow();
		window.setGravity(gravity);
		window.setLayout((int) (width * density), (int) (height * density));
	}
}
