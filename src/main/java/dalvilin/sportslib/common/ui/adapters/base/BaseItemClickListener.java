package dalvilin.sportslib.common.ui.adapters.base;

/**
 * Told of the item that a list row stands for when the row is tapped.
 */
public interface BaseItemClickListener<T> {
    /**
     * Receives the item itself, so the listener needs no access to the adapter's list.
     */
    void onItemClicked(T item);
}
