/*
 * Callback that receives one result as an integer code and a string.
 */
package com.zenteza.biblereminder.callback;

public interface ResultCallback {
	
	public void onResult(int resultCode, String resultString);

}
