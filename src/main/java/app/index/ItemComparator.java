package app.index;

import java.util.Comparator;

public class ItemComparator implements Comparator<IndexItem>{

	@Override
	public int compare(IndexItem lhs, IndexItem rhs) {
		// If either key is null, lhs always sorts first.
		if(lhs.getItemForIndex()!=null && rhs.getItemForIndex()!=null){
			return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		}else{
			return -1;
		}
		
	}

}
