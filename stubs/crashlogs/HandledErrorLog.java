// Stand-in for App Center Crashes' HandledErrorLog log type.
package crashlogs;

import logging.LogEntry;

public class HandledErrorLog implements LogEntry {
}
