/*
 * Copies one user's uuid, due date, first name and email into Android's key/value backup and
 * writes them back on restore. onBackup reads the first row of the user content URI through
 * UserQuery and stores each value under its column name, so onRestore can use each key directly as
 * a ContentValues column. Strings travel as their default-charset bytes, the due date as eight
 * big-endian bytes, and a missing value as a header of size -1.
 */
package com.quaviria.android.data;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.galrino.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class UserBackup extends BackupAgent
{
	private static final String LOG_TAG = UserBackup.class.getCanonicalName();

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
			throws IOException
	{
		Logger.i(LOG_TAG, "writing backup data");
		// Only the first row is backed up.
		Cursor user = getContentResolver().query(UserQuery.URI, UserQuery.PROJECTION, null, null, null);
		if (user != null)
		{
			if (user.moveToFirst())
			{
				writeString(data, "user_uuid", user.getString(UserQuery.UUID));
				// With resetOnLt0 true a negative due date is written as size -1, so it is
				// restored as null.
				writeLong(data, "user_duedate", user.getLong(UserQuery.DUEDATE), true);
				writeString(data, "user_firstname", user.getString(UserQuery.NAME));
				writeString(data, "user_email", user.getString(UserQuery.EMAIL));
			}
			user.close();
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
			throws IOException
	{
		Logger.i(LOG_TAG, "restoring backup data");
		List<String> keysString = new ArrayList<String>();
		keysString.add("user_email");
		keysString.add("user_firstname");
		keysString.add("user_uuid");
		List<String> keysLong = new ArrayList<String>();
		keysLong.add("user_duedate");
		
		ContentValues vals = new ContentValues();
		while (data.readNextHeader()) {
			String key = data.getKey();
			int size = data.getDataSize();
			// a size of -1 marks a value that was stored as null
			if (size == -1)
			{
				vals.putNull(key);
			}
			else if (keysString.contains(key)) {
				byte[] b = new byte[size];
				data.readEntityData(b, 0, size);
				String value = new String(b);
				vals.put(key, value);
			}
			else if (keysLong.contains(key)) {
				byte[] b = new byte[size];
				data.readEntityData(b, 0, size);
				// Reads the eight bytes big-endian, as ByteBuffer.putLong wrote them: a due date
				// of 1000 is stored as 00 00 00 00 00 00 03 E8 and read back as 1000.
				Long value = ByteBuffer.wrap(b).asLongBuffer().get();
				vals.put(key, value);
			}
		}
		// No selection is passed, so every row under the user URI receives the restored values.
		getContentResolver().update(Contract.User.CONTENT_URI, vals, null, null);
	}
	
	private void writeString(BackupDataOutput data, String columnName, String value)
			throws IOException
	{
		Logger.d(LOG_TAG, "writing string key: %s value: %s", columnName, value);
		// Null and empty strings are both written as size -1, so an empty name comes back as null.
		if(value != null && !value.isEmpty())
		{
			byte[] b = value.getBytes();
			data.writeEntityHeader(columnName, b.length);
			data.writeEntityData(b, b.length);
		}
		else
		{
			data.writeEntityHeader(columnName, -1);
		}
	}

	private void writeLong(BackupDataOutput data, String columnName, long value, boolean resetOnLt0)
			throws IOException
	{
		Logger.d(LOG_TAG, "writing long key: %s value: %d", columnName, value);
		if (resetOnLt0 && value < 0)
		{
			data.writeEntityHeader(columnName, -1);
		}
		else
		{
			byte[] b = new byte[8];
			ByteBuffer.wrap(b).putLong(value);
			data.writeEntityHeader(columnName, b.length);
			data.writeEntityData(b, b.length);
		}
	}

	/**
	 * The index constants must stay aligned with the positions in PROJECTION.
	 */
	interface UserQuery
	{
		Uri URI = Contract.User.CONTENT_URI;
		String[] PROJECTION = {
				"user_uuid",
				"user_duedate",
				"user_email",
				"user_firstname",
		};
		int UUID = 0;
		int DUEDATE = 1;
		int EMAIL = 2;
		int NAME = 3;
	}
}
