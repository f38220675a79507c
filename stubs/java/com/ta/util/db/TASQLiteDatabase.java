// Stand-in of the ThinkAndroid library's database unit: a small bean-to-table mapper over
// android.database.sqlite (one table per bean class, one column per plain field; a bean without an
// integer "id" field gets an auto-increment "id" column, an integer "id" field is that key).
package com.ta.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TASQLiteDatabase {
	private static final String ID = "id";

	private final SQLiteOpenHelper helper;

	TASQLiteDatabase(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	public boolean hasTable(Class<?> clazz) {
		Cursor c = db().rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { tableName(clazz) });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public boolean creatTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		Field idField = idField(clazz);
		if (idField == null || isAutoId(idField)) {
			sql.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(ID).append(' ').append(sqlType(idField.getType()));
		}
		for (Field f : columns(clazz)) {
			if (!f.getName().equals(ID)) {
				sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			}
		}
		sql.append(')');
		db().execSQL(sql.toString());
		return true;
	}

	public boolean dropTable(Class<?> clazz) {
		db().execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		return true;
	}

	public boolean insert(Object entity) {
		Class<?> clazz = entity.getClass();
		ContentValues values = values(entity, true);
		long row = db().insertOrThrow(tableName(clazz), null, values);
		Field idField = idField(clazz);
		if (row != -1 && idField != null && isAutoId(idField) && !values.containsKey(ID)) {
			try {
				setValue(entity, idField, row);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return row != -1;
	}

	public <T> List<T> query(Class<T> clazz, boolean distinct, String where, String groupBy, String having,
			String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		// only the bean's own columns, so that distinct compares what the bean holds (not a hidden key)
		List<Field> fields = columns(clazz);
		String[] names = new String[fields.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = fields.get(i).getName();
		}
		Cursor c = db().query(distinct, tableName(clazz), names, empty(where) ? null : where, null, groupBy, having,
				orderBy, limit);
		try {
			while (c.moveToNext()) {
				T bean = newBean(clazz);
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						setValue(bean, f, read(c, i, f.getType()));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public boolean update(Object entity, String where) {
		ContentValues values = values(entity, false);
		db().update(tableName(entity.getClass()), values, empty(where) ? null : where, null);
		return true;
	}

	public boolean delete(Class<?> clazz, String where) {
		db().delete(tableName(clazz), empty(where) ? null : where, null);
		return true;
	}

	/** Deletes the row of this bean: by its id when it has one, else by all its set fields. */
	public boolean delete(Object entity) {
		Class<?> clazz = entity.getClass();
		ContentValues values = values(entity, true);
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		if (values.get(ID) != null) {
			where.append(ID).append("=?");
			args.add(values.getAsString(ID));
		} else {
			for (String key : values.keySet()) {
				if (values.get(key) != null) {
					if (where.length() > 0) {
						where.append(" AND ");
					}
					where.append(key).append("=?");
					args.add(values.getAsString(key));
				}
			}
		}
		if (where.length() == 0) {
			return false;
		}
		return db().delete(tableName(clazz), where.toString(), args.toArray(new String[args.size()])) > 0;
	}

	// ---- mapping ----

	static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The plain fields of the bean and its superclasses, in a stable order. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// ThinkAndroid's own mapper also reads its database annotations for table name,
				// column, primary key and transient fields. This stub reads none of them, so it
				// skips only static, transient, synthetic and unmapped-type fields.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				boolean seen = false;
				for (Field g : list) {
					seen |= g.getName().equalsIgnoreCase(f.getName());
				}
				if (!seen) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : columns(clazz)) {
			if (f.getName().equals(ID)) {
				return f;
			}
		}
		return null;
	}

	private static boolean isAutoId(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
				|| t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static ContentValues values(Object entity, boolean forInsert) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (f.getName().equals(ID) && isAutoId(f)) {
					// the auto key is given by the database; an update never rewrites it
					if (!forInsert || v == null || ((Number) v).longValue() == 0) {
						continue;
					}
				}
				put(cv, f.getName(), v);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	private static void put(ContentValues cv, String key, Object v) {
		if (v == null) {
			cv.putNull(key);
		} else if (v instanceof String) {
			cv.put(key, (String) v);
		} else if (v instanceof Character) {
			cv.put(key, v.toString());
		} else if (v instanceof Boolean) {
			cv.put(key, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Date) {
			cv.put(key, ((Date) v).getTime());
		} else if (v instanceof Float || v instanceof Double) {
			cv.put(key, ((Number) v).doubleValue());
		} else {
			cv.put(key, ((Number) v).longValue());
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			return s.length() > 0 ? s.charAt(0) : '\0';
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getLong(i) != 0;
		}
		if (t == Date.class) {
			return new Date(c.getLong(i));
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == short.class || t == Short.class) {
			return c.getShort(i);
		}
		if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		}
		return c.getLong(i);
	}

	private static void setValue(Object bean, Field f, Object v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (v instanceof Long && (t == int.class || t == Integer.class)) {
			v = ((Long) v).intValue();
		} else if (v instanceof Long && t == String.class) {
			v = v.toString();
		}
		f.set(bean, v);
	}

	private static <T> T newBean(Class<T> clazz) throws ReflectiveOperationException {
		Constructor<T> ctor = clazz.getDeclaredConstructor();
		ctor.setAccessible(true);
		return ctor.newInstance();
	}
}
