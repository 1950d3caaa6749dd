// Stand-in for LiteOrm's LiteOrm (com.litesuits.orm): opens the app's SQLite database of the given name.
package com.litesuits.orm;

import android.content.Context;

import com.litesuits.orm.db.DataBase;

public class LiteOrm {

	public static DataBase newInstance(Context context, String dbName) {
		return new DataBase(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}
}
