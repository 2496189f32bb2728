package app.adapters;

/**
 * Told once a drag has ended, so the new order of the list can be passed on.
 */
public interface AdapterStateListener {
    void onOrderChanged();
}
