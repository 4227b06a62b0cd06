/*
 * Runnable that focuses its view and asks the input method manager to show the soft keyboard for
 * it; showSoftKeyboard posts it 100 ms later.
 */
package com.mirorex.shakespeare.ui.search;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {

    public final View view;
    public final InputMethodManager manager;

    public ShowKeyboardRunnable(View view, InputMethodManager manager){
        this.view = view;
        this.manager = manager;
    }

    @Override
    public final void run() {
        view.requestFocus();
        manager.showSoftInput(view, 0);
    }
}
