package com.galvilin.bean;

import com.galvilin.cloud.PinyinConverter;

public final class UserIndexItem {

	public UserBaseInformation user;
	public String indexLetter;

	public UserIndexItem(UserBaseInformation user) {
		super();
		this.user = user;
		// The index letter comes from the nickname
		String letter;
		String name = user.getNickname();
		// A null or empty nickname gets a placeholder so there is something to convert.
		if (name == null || name.length() == 0) {
			letter = "???";
		} else {
			letter = name;
		}
		// Convert to pinyin
		letter = PinyinConverter.getInstance().convert(letter);
		// Get the first letter
		letter = letter.substring(0, 1);
		// See if the first letter is alphabetic
		letter = letter.toUpperCase();
		// Anything outside A–Z, such as a digit or symbol, goes into the "#" section.
		// UserIndexComparator sorts that section last.
		if (letter.matches("[A-Z]")) {
			this.indexLetter = letter.toUpperCase();
		} else {
			this.indexLetter = "#";
		}
	}
}
