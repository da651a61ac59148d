package com.zenteza.biblereminder.util;

public class HtmlUtil {

	/**
	 * Removes every '<...>' span; each replace drops all identical copies of that tag at once. A '<'
	 * with no '>' after it, and everything from there on, stays as it is.
	 */
	public static String stripTags(String string){
		// loop and replace each tag one by one
		boolean flag = false;
		while (flag == false) {
			if (string.indexOf('<') != -1 && string.indexOf('>', string.indexOf('<')) != -1) {
				String tag = string.substring(string.indexOf('<'),
						string.indexOf('>', string.indexOf('<')) + 1);

				string = string.replace(tag, "");
			} else {
				flag = true;
			}
		}

		return string;
	}

}
