/*
 * Wraps one non-null JSON scalar (a Boolean, Number or String) and compares numbers by value
 * rather than by boxed type. Integral types compare by long value, other numbers by double value,
 * and everything else by the value's own equals; hashCode follows the same split. getAsNumber and
 * getAsString convert the stored value, and a string is wrapped in LazyNumber when asked for as a
 * number.
 */
package app.json.element;

import app.json.internal.LazyNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {
   public final Serializable value;

   public JsonPrimitive(Boolean value) {
      Objects.requireNonNull(value);
      this.value = value;
   }

   public JsonPrimitive(Number value) {
      Objects.requireNonNull(value);
      this.value = value;
   }

   public JsonPrimitive(String value) {
      Objects.requireNonNull(value);
      this.value = value;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (other == null || JsonPrimitive.class != other.getClass()) {
            return false;
         }

         JsonPrimitive that = (JsonPrimitive)other;
         Serializable ownValue = this.value;
         Serializable otherValue = that.value;
         if (ownValue == null) {
            if (otherValue != null) {
               result = false;
            }

            return result;
         }

         // Example: Integer 5 and Long 5 both count as integral and match through longValue.
         // Integer 1 and Double 1.0 fall to the double branch, where they also match.
         if (isIntegral(this) && isIntegral(that) || this.value instanceof Number && otherValue instanceof Number) {
            double ownDouble;
            if (isIntegral(this) && isIntegral(that)) {
               if (this.getAsNumber().longValue() != that.getAsNumber().longValue()) {
                  result = false;
               }
            } else {
               ownDouble = this.getAsNumber().doubleValue();
               double otherDouble = that.getAsNumber().doubleValue();
               // Two NaN values are treated as equal here, although NaN != NaN in plain double
               // arithmetic.
               if (ownDouble != otherDouble && (!Double.isNaN(ownDouble) || !Double.isNaN(otherDouble))) {
                  result = false;
               }
            }

            return result;
         }

         // Strings and booleans use their own equals, so the String "1" never equals the Number 1,
         // in either order.
         return ownValue.equals(otherValue);
      }

      return true;
   }

   @Override
   public int hashCode() {
      Serializable ownValue = this.value;
      if (ownValue == null) {
         return 31;
      } else {
         long bits;
         if (isIntegral(this)) {
            bits = this.getAsNumber().longValue();
            // Folds the 64 bits into 32 by xoring the two halves; for example, Long 2^32 gives 1.
            return (int)(bits ^ bits >>> 32);
         } else if (ownValue instanceof Number) {
            bits = Double.doubleToLongBits(this.getAsNumber().doubleValue());
            return (int)(bits ^ bits >>> 32);
         } else {
            return ownValue.hashCode();
         }
      }
   }

   public static boolean isIntegral(JsonPrimitive primitive) {
      boolean result;
      if (primitive.value instanceof Number) {
         Number number = (Number)primitive.value;
         // BigDecimal, Float and Double are not integral, even when they hold a whole value.
         if (!(number instanceof BigInteger) && !(number instanceof Long) && !(number instanceof Integer) && !(number instanceof Short) && !(number instanceof Byte)) {
            result = false;
         } else {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   public Number getAsNumber() {
      Serializable ownValue = this.value;
      Object result;
      if (ownValue instanceof Number) {
         result = (Number)ownValue;
      } else {
         if (!(ownValue instanceof String)) {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
         }

         // A string value is handed to LazyNumber as it is; this method does no parsing itself.
         result = new LazyNumber((String)ownValue);
      }

      return (Number)result;
   }

   public String getAsString() {
      Serializable ownValue = this.value;
      String result;
      if (ownValue instanceof String) {
         result = (String)ownValue;
      } else if (ownValue instanceof Number) {
         result = this.getAsNumber().toString();
      } else {
         if (!(ownValue instanceof Boolean)) {
            StringBuilder message = new StringBuilder();
            message.append("Unexpected value type: ");
            message.append(this.value.getClass());
            throw new AssertionError(message.toString());
         }

         Boolean flag = (Boolean)ownValue;
         // Booleans become "true" or "false".
         result = flag.toString();
      }

      return result;
   }
}
