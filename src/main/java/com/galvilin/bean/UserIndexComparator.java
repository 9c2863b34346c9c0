/*
 * Orders UserIndexItem entries by indexLetter: "@" sorts before every other letter, "#" after
 * every other, and the rest compare as strings.
 */
package com.galvilin.bean;

import java.util.Comparator;

public final class UserIndexComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		UserIndexItem userIndexItem1 = (UserIndexItem)object1;
		UserIndexItem userIndexItem2 = (UserIndexItem)object2;

		// Two of the same section ("#" and "#" too) are equal, so both orders agree.
		if (userIndexItem1.indexLetter.equals(userIndexItem2.indexLetter)) {
			return 0;
		} else if (userIndexItem1.indexLetter.equals("@") || userIndexItem2.indexLetter.equals("#")) {
			return -1;
		} else if (userIndexItem1.indexLetter.equals("#") || userIndexItem2.indexLetter.equals("@")) {
			return 1;
		} else {
			return userIndexItem1.indexLetter.compareTo(userIndexItem2.indexLetter);
		}
	}
}
