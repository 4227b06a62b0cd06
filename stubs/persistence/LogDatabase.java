// Stand-in for App Center's DatabasePersistence: the logs waiting to be sent, kept in memory,
// with their large payloads as files under payloadDirectory.
package persistence;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class LogDatabase {

    /** Ids of the stored logs of each batch, keyed by group name + batch id. */
    public final Map<String, List<Long>> pendingIdsByGroup = new HashMap<>();
    public final Collection<Long> pendingIds = new HashSet<>();
    public final LogDatabase.Rows databaseManager = new LogDatabase.Rows();
    public final File payloadDirectory;

    public LogDatabase(File payloadDirectory) {
        this.payloadDirectory = payloadDirectory;
    }

    public static File getPayloadFile(File directory, Long id) {
        return new File(directory, id + ".json");
    }

    /** The stored log rows by id. */
    public static final class Rows {

        public final Collection<Long> ids = new HashSet<>();

        public void delete(String column, Long value) {
            ids.remove(value);
        }
    }
}
