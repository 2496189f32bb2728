/*
 * Base type for JSON tree nodes. Its final toString passes the node and a lenient JsonWriter to
 * i0_2.T0, then returns whatever was written into the string buffer.
 */
package app.json.element;

import androidx.lifecycle.i0_2;

import app.json.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement {
   @Override
   public final String toString() {
      String result;
      try {
         StringWriter stringWriter = new StringWriter();
         JsonWriter jsonWriter = new JsonWriter(stringWriter);
         jsonWriter.lenient = true;
         i0_2.T0(this, jsonWriter);
         result = stringWriter.toString();
      } catch (IOException e) {
         // Any IOException is rethrown as an AssertionError, so toString declares no checked
         // exception.
         throw new AssertionError(e);
      }

      return result;
   }
}
