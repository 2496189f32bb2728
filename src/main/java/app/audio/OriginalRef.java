/*
 * Immutable value record for a profile reference with an id, a name and two optional photo URLs;
 * type is always "profile", and equality, hashing and text output cover all five fields.
 */
package app.audio;

import app.util.Preconditions;

public final class OriginalRef {
    public final int id;
    public final String name;
    public final String type;
    public final String photo;
    public final String photo50;

    public OriginalRef(int id, String name, String photo, String photo_50) {
        // name must be non-null; both photo fields may be null, which equals and hashCode handle.
        Preconditions.checkParameterNotNull(name, "name");
        this.id = id;
        this.name = name;
        this.type = "profile";
        this.photo = photo;
        this.photo50 = photo_50;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OriginalRef)) {
            return false;
        }
        OriginalRef otherRef = (OriginalRef) other;
        if (this.id != otherRef.id) {
            return false;
        }
        if (!Preconditions.areEqual(this.name, otherRef.name)) {
            return false;
        }
        if (!Preconditions.areEqual(this.type, otherRef.type)) {
            return false;
        }
        if (!Preconditions.areEqual(this.photo, otherRef.photo)) {
            return false;
        }
        if (!Preconditions.areEqual(this.photo50, otherRef.photo50)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-based field layout ((((id*31 + name)*31 + type)*31 + photo)*31) + photo_50,
        // with a null photo counting as 0.
        return (this.photo50 == null ? 0 : this.photo50.hashCode()) + (((((this.id * 31 + this.name.hashCode()) * 31 + this.type.hashCode()) * 31) + (this.photo == null ? 0 : this.photo.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "OriginalRef(id=" + this.id + ", name=" + this.name + ", type=" + this.type + ", photo=" + this.photo + ", photo_50=" + this.photo50 + ")";
    }
}
