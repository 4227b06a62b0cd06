// Stand-in for App Center's HandlerUtils: runs a task on the main (UI) thread.
package threading;

import android.os.Handler;
import android.os.Looper;

public final class TaskDispatcher {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
