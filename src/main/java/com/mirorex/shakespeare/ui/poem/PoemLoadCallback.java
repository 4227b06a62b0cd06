package com.mirorex.shakespeare.ui.poem;

/**
 * Runnable that runs on the UI thread after background poem loading completes.
 * Dismisses the progress dialog and proceeds with loadPoem().
 */
public final class PoemLoadCallback implements Runnable {

    public final PoemLoaderThread loader;

    public PoemLoadCallback(final PoemLoaderThread loader) {
        this.loader = loader;
    }

    /**
     * A failure while dismissing is ignored so loadPoem still runs.
     */
    @Override
    public final void run() {
        if (loader.outer.progressDialog != null) {
            try {
                loader.outer.progressDialog.dismiss();
            } catch (Exception e) {
                // silently ignore
            }
        }
        // The second loadPoem pass now finds the parsed poems.
        loader.outer.loadPoem();
    }
}
