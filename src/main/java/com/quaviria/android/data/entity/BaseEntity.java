/*
 * Base for content entities that flattens an object into ContentValues by reflection. Subclasses
 * supply getMapping, from Java field name to column name, and implement serializeObject by calling
 * serializeObjectHelper. That helper gathers the fields of the class and its superclasses, and
 * serialize writes each one by its type. It converts the date and modified strings to epoch
 * milliseconds and descends into list fields, so nested elements' fields land in the same row.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class BaseEntity {
	protected String date;
	protected String modified;

	public BaseEntity(String date, String modified) {
		super();
		this.date = date;
		this.modified = modified;
	}

	public long getDate() {
		return parseDate(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getModify() {
		return parseDate(modified);
	}

	public void setModify(String modify) {
		this.modified = modify;
	}

	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone and returns epoch
	 * milliseconds; a null or unparseable string is caught and yields -1. A new formatter per call
	 * avoids sharing a SimpleDateFormat, which is not thread-safe.
	 */
	protected static long parseDate(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long ans = -1;
		try {
			ans = dateFormat.parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}

	protected ContentValues serializeObjectHelper() {
		ContentValues ans = new ContentValues();
		List<Field> fields = getAllFields(new ArrayList<Field>(), getClass());
		fields.addAll(Arrays.asList(getClass().getDeclaredFields()));
		serialize(ans, fields, this);
		return ans;
	}

	// Puts each field under its mapped column name; list fields are serialized element by element
	private void serialize(ContentValues cv, List<Field> fields, Object o) {
		for (Field field : fields) {
			// Each field is wrapped separately, so a failing field is logged and skipped while the
			// rest are still written.
			try {
				HashMap<String, String> mapping = getMapping();
				if (!TextUtils.isEmpty(field.getName())) {
					// The name check runs before the type checks, so date and modified, though
					// declared as String, are stored as long timestamps.
					if (isVarDate(field.getName())) {
						cv.put(mapping.get(field.getName()),parseDate((String) field.get(o)));
					} else if (field.getType().isAssignableFrom(int.class)) {
						cv.put(mapping.get(field.getName()),field.getInt(o));
					} else if (field.getType().isAssignableFrom(boolean.class)) {
						cv.put(mapping.get(field.getName()),field.getBoolean(o));
					} else if (field.getType().isAssignableFrom(float.class)) {
						cv.put(mapping.get(field.getName()),field.getFloat(o));
					} else if (field.getType().isAssignableFrom(long.class)) {
						cv.put(mapping.get(field.getName()),field.getLong(o));
					} else {
						Object object = field.get(o);
						if (object instanceof String) cv.put(mapping.get(field.getName()),(String) object);
						if (object instanceof List) {
							// Nested elements are looked up in this entity's getMapping, not their
							// own, and all go into the same ContentValues. With several elements,
							// a shared column ends up holding the last element's value.
							for (Object temp : (List) object) {
								List<Field> lst = getAllFields(new ArrayList<Field>(),temp.getClass());
								serialize(cv, lst, temp);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isVarDate(String var) {
		boolean ans = false;
		if (var.equals("date") || var.equals("modified")) ans = true;
		return ans;
	}
	
	public static List<Field> getAllFields(List<Field> fields, Class<?> type) {
		for (Field field : type.getDeclaredFields()) {
			fields.add(field);
		}

		// Walks from the given class up to Object, so subclass fields come before inherited ones
		// such as date and modified.
		return type.getSuperclass() != null ? getAllFields(fields, type.getSuperclass()) : fields;
	}

	public abstract ContentValues serializeObject();
	protected abstract HashMap<String, String> getMapping();
	public abstract void processData();
}
