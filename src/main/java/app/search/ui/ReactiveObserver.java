package app.search.ui;

import functions.Task;
import functions.ValueCallback;

/**
 * The pipeline uses this both on subscribe, to show progress, and on completion, to refresh and
 * then hide progress.
 */
public final class ReactiveObserver implements ValueCallback, Task {
	public final SearchPipeline pipeline;

	public ReactiveObserver(SearchPipeline pipeline) {
		this.pipeline = pipeline;
	}

	@Override
	public final void onValue(Object disposable) {
		((SearchLoader) this.pipeline.first).showProgress();
	}

	@Override
	public final void run() {
		BaseSearchSubscriber holder = this.pipeline;
		((SearchLoader) holder.first).refresh();
		((SearchLoader) holder.first).hideProgress();
	}
}
