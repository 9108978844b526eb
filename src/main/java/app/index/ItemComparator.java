/*
 * Orders index items by the natural order of their index keys, placing items with null keys ahead
 * of the rest.
 */
package app.index;

import java.util.Comparator;

public class ItemComparator implements Comparator<IndexItem>{

	@Override
	public int compare(IndexItem lhs, IndexItem rhs) {
		// Null keys sort first.
		if(lhs.getItemForIndex()!=null && rhs.getItemForIndex()!=null){
			return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		}else{
			return lhs.getItemForIndex() != null ? 1 : rhs.getItemForIndex() != null ? -1 : 0;
		}
		
	}

}
