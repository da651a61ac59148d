/*
 * Reads one value from the app's shared preferences by type code, giving -1, an empty string or
 * false when the key is absent.
 */
package com.zenteza.biblereminder.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static int typeInt = 1;
	public static int typeString = 2;
	public static int typeBoolean = 3;

	public static Object getPref(Context context, String key, int type){

		SharedPreferences prefs=context.getSharedPreferences(AppConstants.appName,
				Context.MODE_PRIVATE);

		Object value=null;

		try{

			if(type==typeInt){

				value=prefs.getInt(key,-1);
			}else if(type==typeString){

				value=prefs.getString(key, "");

			}else if(type==typeBoolean){
				value=prefs.getBoolean(key,false);
			}

		}catch(Exception e){
			// A stored value of another type throws ClassCastException and gives null here; an
			// unknown type code also returns null.
			return null;
		}

		return value;


	}

}
