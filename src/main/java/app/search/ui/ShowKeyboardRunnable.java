/*
 * Runnable that focuses the given EditText and asks the InputMethodManager to show the soft
 * keyboard for it.
 */
package app.search.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardRunnable implements Runnable {
	public final View view;

	public final InputMethodManager inputMethod;

	public ShowKeyboardRunnable(EditText text, InputMethodManager manager) {
		this.view = text;
		this.inputMethod = manager;
	}

	@Override
	public final void run() {
		View view = this.view;
		// Focus is requested first so the keyboard attaches to this view.
		view.requestFocus();
		this.inputMethod.showSoftInput(view, 0);
	}
}
