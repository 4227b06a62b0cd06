// Stand-in for App Center's HttpUtils.isRecoverableError: network (I/O) failures are worth a retry.
package http;

import java.io.IOException;

public final class ErrorUtils {

    public static boolean isRecoverableError(Exception e) {
        return e instanceof IOException;
    }
}
