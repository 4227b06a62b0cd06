package tasks;

import billing.MultiModeHolder;

import io.reactivex.functions.Action;

/**
 * A loader step run in the background; kind 9 loads the plays.
 */
public final class DispatchTask implements Action {
    public final MultiModeHolder source;
    public final int kind;

    public DispatchTask(MultiModeHolder source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final void run() throws Exception {
        if (kind == 9) {
            source.loadPlays();
        }
    }
}
