// Stand-in for LiteOrm's DataBase (com.litesuits.orm.db): stores beans in an SQLite table named by
// @Table, one TEXT column per field (its name), except @Ignore and static fields; the @PrimaryKey
// field is an auto-increment INTEGER key. Values are bound as parameters.
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataBase {
	private final SQLiteDatabase db;

	public DataBase(SQLiteDatabase db) {
		this.db = db;
	}

	public long save(Object bean) {
		try {
			ContentValues values = new ContentValues();
			Field key = null;
			for (Field f : columns(bean.getClass())) {
				if (f.isAnnotationPresent(PrimaryKey.class)) {
					key = f;
				} else {
					Object v = f.get(bean);
					values.put(f.getName(), v == null ? null : v.toString());
				}
			}
			long id = db.insert(table(bean.getClass()), null, values);
			key.set(bean, id);
			return id;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> ArrayList<T> queryAll(Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		List<Field> fields = columns(type);
		Cursor c = db.query(table(type), null, null, null, null, null, key(fields).getName());
		try {
			while (c.moveToNext()) {
				T bean = type.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (f.getType() == long.class || f.getType() == Long.class) {
						f.set(bean, c.getLong(i));
					} else if (f.getType() == int.class || f.getType() == Integer.class) {
						f.set(bean, c.getInt(i));
					} else {
						f.set(bean, c.getString(i));
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public int delete(Object bean) {
		try {
			Field key = key(columns(bean.getClass()));
			return db.delete(table(bean.getClass()), key.getName() + "=?", new String[] { String.valueOf(key.get(bean)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private String table(Class<?> type) {
		String name = type.getAnnotation(Table.class).value();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(f.getName())
					.append(f.isAnnotationPresent(PrimaryKey.class) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT");
		}
		db.execSQL(sql.append(")").toString());
		return name;
	}

	private static Field key(List<Field> fields) {
		for (Field f : fields) {
			if (f.isAnnotationPresent(PrimaryKey.class)) {
				return f;
			}
		}
		return null;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Ignore.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
