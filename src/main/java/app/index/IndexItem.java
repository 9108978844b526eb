/*
 * Implemented by anything that an index list sorts and groups by key.
 */
package app.index;

/** An item of an A-Z indexed list: its index key decides its section and its order. */
public interface IndexItem {
	String getItemForIndex();
}
