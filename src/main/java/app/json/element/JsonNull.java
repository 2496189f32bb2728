/*
 * Represents JSON null and provides a shared INSTANCE. Every JsonNull equals every other JsonNull.
 */
package app.json.element;

public final class JsonNull extends JsonElement {
   public static final JsonNull INSTANCE = new JsonNull();

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (other instanceof JsonNull) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Uses a constant hash, which matches equals treating all instances alike.
      return JsonNull.class.hashCode();
   }
}
