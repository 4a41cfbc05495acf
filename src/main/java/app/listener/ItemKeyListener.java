package app.listener;

/**
 * Key listener type that a list adapter accepts beside OnItemViewClickListener.
 */
public interface ItemKeyListener {
}
