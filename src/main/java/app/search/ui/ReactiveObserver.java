/*
 * Adapts a SearchPipeline's view to RxJava callbacks: as a Consumer it shows progress when handed
 * the subscription, and as an Action it refreshes the view, then hides progress.
 */
package app.search.ui;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ReactiveObserver implements Consumer, Action {
	public final SearchPipeline pipeline;

	public ReactiveObserver(SearchPipeline pipeline) {
		this.pipeline = pipeline;
	}

	@Override
	public final void accept(Object disposable) {
		((SearchLoader) this.pipeline.view).showProgress();
	}

	@Override
	public final void run() {
		BasePresenter holder = this.pipeline;
		((SearchLoader) holder.view).refresh();
		((SearchLoader) holder.view).hideProgress();
	}
}
