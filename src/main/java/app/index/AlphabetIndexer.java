/*
 * Maps a list of items to 27 alphabet sections for a fast-scroll SectionIndexer. The constructor
 * counts the items, and buildIndex records, for each section, the list position of its first item,
 * filling empty sections from the section before. The lookups then read or binary-search that
 * array, so the items must arrive sorted by section.
 */
package app.index;

import android.widget.SectionIndexer;

import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem;

import java.util.Arrays;
import java.util.List;

public class AlphabetIndexer implements SectionIndexer {

	public static int defaultIndex = 0;
	public static String []sections = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	public int itemCount;

	public int[] positions;

	public AlphabetIndexer(List<HeroItem> items) {
		itemCount = items.size();
		buildIndex(items);
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.length) {
			return -1;
		}

		return positions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= itemCount) {
			return -1;
		}

		int index = Arrays.binarySearch(positions, position);

		// A miss returns -(insertion point)-1, so this gives the last section that starts before
		// the position: with starts A=0 and B=2, position 1 gives -3, then 3-2=1, which is section
		// A.
		index = index >= 0 ? index : -index - 2;
		// An empty section repeats the position of the one before it: step back to that one, which
		// holds the item.
		while (index > 0 && positions[index - 1] == positions[index]) {
			index--;
		}
		return index;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	public int sectionFor(String param) {
		if (param == null) {
			return defaultIndex;
		}
		param = param.trim();
		if (param.length() == 0) {
			return defaultIndex;
		}

		String compare = String.valueOf(param.charAt(0)).toUpperCase();
		int size = sections.length;
		for (int i = 0; i < size; i++) {
			if (sections[i].equals(compare)) {
				return i;
			}
		}
		return defaultIndex;
	}

	public void buildIndex(List<HeroItem> items){
		int size = sections.length;
		int count = 0;
		positions = new int[size];
		Arrays.fill(positions, -1);
		for (IndexItem item : items){
			int index = sectionFor(item.getItemForIndex());
			if (positions[index] == -1){
				positions[index] = count;
			}
			count++;
		}
		// Leading empty sections stay -1 and later empty ones copy the previous start, so items
		// "Ann" and "Cat" give A=0, B=0 and C=1.
		int last = -1;
		for (int i = 0; i < size ; i++){
			if (positions[i] == -1){
				positions[i] = last;
			}
			last = positions[i];
		}
	}

	public String getSectionTitle(String param){
		int index = sectionFor(param);
		return sections[index];

	}
	/**
	 * True only when the position is the first item of some section.
	 */
	public boolean isSectionStart(int position){
		return Arrays.binarySearch(positions,position)>-1;
	}
}
