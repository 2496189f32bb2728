/*
 * Immutable value describing one verification option by name, info text, priority and timeout,
 * with field-wise equals, hashCode and toString.
 */
package app.auth.step;

public final class VerificationMethods {
    public final String info;
    public final int priority;
    public final int timeout;
    public final String name;

    /**
     * The parameter order is priority, timeout, info, name, which differs from the field order, so
     * callers must pass the arguments in this order.
     */
    public VerificationMethods(int priority, int timeout, String info, String name) {
        this.info = info;
        this.priority = priority;
        this.timeout = timeout;
        this.name = name;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VerificationMethods)) return false;
        VerificationMethods that = (VerificationMethods) obj;
        if (!java.util.Objects.equals(this.info, that.info)) return false;
        if (this.priority != that.priority) return false;
        if (this.timeout != that.timeout) return false;
        if (!java.util.Objects.equals(this.name, that.name)) return false;
        return true;
    }

    /**
     * Starts from info's hash and folds in priority, timeout and name's hash with multiplier 31.
     * Both info and name must be non-null here, although equals accepts nulls.
     */
    public int hashCode() {
        int h = this.info.hashCode();
        h = h * 31 + this.priority;
        h = h * 31 + this.timeout;
        h = h * 31 + this.name.hashCode();
        return h;
    }

    public String toString() {
        return "VerificationMethods(info=" + this.info +
                ", priority=" + this.priority +
                ", timeout=" + this.timeout +
                ", name=" + this.name +
                ")";
    }
}
