/*
 * Tests how a SendResultHandler turns one send answer into channel work on the main looper. On
 * success the batch's logs are reported, and their pending ids, manager ids and payload file are
 * removed; a repeated answer is ignored. On failure an IOException only counts the logs, while
 * other exceptions report them, and either way the channel stops sending. Each test fills the
 * batch under an id and idles the looper before checking.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import http.LogBatchResult;
import logs.LogEntry;
import persistence.LogDatabase;

@RunWith(RobolectricTestRunner.class)
public class SendResultHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<LogEntry> sent = new ArrayList<>();
    private final List<LogEntry> failed = new ArrayList<>();
    /**
     * Two empty anonymous entries, compared by identity in the sent and failed lists.
     */
    private final LogEntry first = new LogEntry() { };
    private final LogEntry second = new LogEntry() { };
    private LogDatabase database;
    private LogChannel channel;
    private LogChannel.Batch batch;

    @Before
    public void setUp() {
        database = new LogDatabase(folder.getRoot());
        channel = new LogChannel(new Handler(Looper.getMainLooper()), database);
        channel.sending = true;
        batch = new LogChannel.Batch("group");
        batch.listener = new ChannelListeners.SendListener() {
            @Override
            public void onBeforeSend(LogEntry entry) {
            }

            @Override
            public void onFailure(LogEntry entry, Exception e) {
                failed.add(entry);
            }

            @Override
            public void onSuccess(LogEntry entry) {
                sent.add(entry);
            }
        };
    }

    private void send(String id) {
        // Each id maps to a fresh list of both entries, so two ids in one test never share a list.
        batch.logsById.put(id, new ArrayList<>(Arrays.asList(first, second)));
    }

    @Test
    public void successDeletesThePersistedLogsAndReportsEach() throws IOException {
        send("b1");
        // Pending ids are keyed by the group name followed by the batch id, here "group" + "b1";
        // id 3 lies outside the batch and must survive.
        database.pendingIdsByGroup.put("groupb1", new ArrayList<>(Arrays.asList(1L, 2L)));
        database.pendingIds.addAll(Arrays.asList(1L, 2L, 3L));
        database.databaseManager.ids.addAll(Arrays.asList(1L, 2L, 3L));
        File groupDir = folder.newFolder("group");
        File payload = LogDatabase.getPayloadFile(groupDir, 1L);
        assertTrue(payload.createNewFile());

        SendResultHandler handler = new SendResultHandler(channel, batch, "b1");
        handler.onSuccess(new LogBatchResult());
        // onSuccess only posts its work, so nothing reaches the listener until the looper is
        // idled.
        assertTrue(sent.isEmpty()); // handled on the channel's thread
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(first, second), sent);
        assertFalse(payload.exists());
        assertEquals(Arrays.asList(3L), new ArrayList<>(database.pendingIds));
        assertEquals(Arrays.asList(3L), new ArrayList<>(database.databaseManager.ids));

        handler.onSuccess(new LogBatchResult()); // a second answer for the same batch is ignored
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.size());
    }

    @Test
    public void recoverableFailureIsCountedOtherFailureReported() {
        send("b2");
        new SendResultHandler(channel, batch, "b2").onFailure(new IOException("offline"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is two, one per entry of b2, and the failure listener stays silent.
        assertEquals(2, batch.failedCount);
        assertTrue(failed.isEmpty());
        assertFalse(channel.sending);

        channel.sending = true;
        send("b3");
        new SendResultHandler(channel, batch, "b3").onFailure(new IllegalStateException("rejected"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at two from b2: this non-IOException failure adds nothing to it and
        // reports both entries instead.
        assertEquals(2, batch.failedCount);
        assertEquals(Arrays.asList(first, second), failed);
        assertFalse(channel.sending);
        assertTrue(sent.isEmpty());
    }
}
