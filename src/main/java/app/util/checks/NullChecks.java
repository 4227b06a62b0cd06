/*
 * Static helpers that throw NullPointerException for null values. Each throwing helper passes its
 * exception through sanitizeStackTrace, so the trace starts at the calling code.
 */
package app.util.checks;

import java.util.Arrays;

public final class NullChecks {
   /**
    * Null equals only null; otherwise a.equals(b) decides.
    */
   public static boolean valuesEqual(Object a, Object b) {
      return a != null ? a.equals(b) : b == null;
   }

   public static void throwIfNull(Object obj) {
      if (obj == null) {
         NullPointerException e = new NullPointerException();
         sanitizeStackTrace(e);
         throw e;
      }
   }

   public static void throwIfNullWithMessage(Object obj, String message) {
      if (obj == null) {
         // A null message makes concat throw its own NullPointerException, whose trace is not
         // trimmed.
         NullPointerException e = new NullPointerException(message.concat(" must not be null"));
         sanitizeStackTrace(e);
         throw e;
      }
   }

   public static void checkParameterNotNull(Object value, String parameterName) {
      if (value == null) {
         // Frame 0 is this method, frame 1 the method whose parameter is checked.
         StackTraceElement caller = new Throwable().getStackTrace()[1];
         String message = "Parameter specified as non-null is null: method "
                 + caller.getClassName() + "." + caller.getMethodName()
                 + ", parameter " + parameterName;
         NullPointerException e = new NullPointerException(message);
         sanitizeStackTrace(e);
         throw e;
      }
   }

   public static void sanitizeStackTrace(RuntimeException exception) {
      String className = NullChecks.class.getName();
      StackTraceElement[] stackTrace = exception.getStackTrace();
      // Stays -1 when no frame matches, so startIndex is 0 and the trace is kept whole.
      int lastCommonIndex = -1;
      int length = stackTrace.length;

      // Find the last frame that belongs to this class
      for (int index = 0; index < length; index++) {
         StackTraceElement element = stackTrace[index];
         if (className.equals(element.getClassName())) {
            lastCommonIndex = index;
         }
      }

      // Drop that frame and every frame before it
      int startIndex = lastCommonIndex + 1;
      // Example: frames [NullChecks.throwIfNull, Caller.foo, Main.run] give lastCommonIndex 0 and
      // leave [Caller.foo, Main.run].
      stackTrace = Arrays.copyOfRange(stackTrace, startIndex, length);
      exception.setStackTrace(stackTrace);
   }

   /**
    * Name comes first, e.g. ("x=", 5) yields "x=5"; a null value appears as "null".
    */
   public static String concatValue(Object value, String name) {
      return name + value;
   }
}
