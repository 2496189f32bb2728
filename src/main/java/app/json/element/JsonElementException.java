/*
 * Error type for the JSON element package. Its three constructors pass a message, a message with a
 * cause, or a cause alone to BaseException.
 */
package app.json.element;

import app.error.BaseException;

public final class JsonElementException extends BaseException {
   public JsonElementException(String message) {
      super(message);
   }

   public JsonElementException(String message, Throwable cause) {
      super(message, cause);
   }

   public JsonElementException(Exception cause) {
      super(cause);
   }
}
