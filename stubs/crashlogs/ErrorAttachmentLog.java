// Stand-in for App Center Crashes' ErrorAttachmentLog log type.
package crashlogs;

import logging.LogEntry;

public class ErrorAttachmentLog implements LogEntry {
}
