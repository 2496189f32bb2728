package app.ui;

// a title and its page address (the muzofond genre lists in AppStorage)
public final class StringPair {
   public final String primary;
   public final String secondary;

   public StringPair(String primary, String secondary) {
      this.primary = primary;
      this.secondary = secondary;
   }
}
