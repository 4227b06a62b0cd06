package app.channel;

/**
 * Finishes the batch if the channel generation is unchanged and the batch is still the current
 * one for its group.
 */
public final class BatchFlushTask implements Runnable
{
    public final LogChannel channel;
    public final LogChannel.Batch batch;
    public final int generation;

    public BatchFlushTask(LogChannel channel, LogChannel.Batch batch, int generation) {
        this.channel = channel;
        this.batch = batch;
        this.generation = generation;
    }

    @Override
    public void run() {
        // A changed generation or a replaced batch means this task is stale, and it then does
        // nothing.
        if (generation == channel.generation && batch == channel.batches.get(batch.groupName)) {
            channel.finishBatch(batch);
        }
    }
}
