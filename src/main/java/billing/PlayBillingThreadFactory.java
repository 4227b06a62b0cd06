/*
 * Wraps the platform's default thread factory. Each thread it creates is named
 * "PlayBillingLibrary-" plus a counter that starts at 1 and rises atomically, so concurrent calls
 * get different numbers.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {

  public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  public final AtomicInteger threadCount = new AtomicInteger(1);

  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = this.defaultFactory.newThread(runnable);
    thread.setName("PlayBillingLibrary-" + this.threadCount.getAndIncrement());
    return thread;
  }
}
