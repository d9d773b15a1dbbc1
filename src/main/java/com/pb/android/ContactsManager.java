package com.pb.android;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Intents for a contact, and contact lookup by phone number. Every intent carries
 * FLAG_ACTIVITY_NEW_TASK, as receivers start them.
 */
public class ContactsManager {

	public static Intent callIntent(Context c, String tel) {
		return newTask(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", tel, null)));
	}

	public static Intent sendSMSIntent(Context c, String tel) {
		return newTask(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", tel, null)));
	}

	public static Intent sendEmailIntent(Context c, String email) {
		return newTask(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
	}

	/** Shows the card of the contact with this id. */
	public static Intent getContactInfoIntent(Context c, String id) {
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
		return newTask(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** Id of the contact that has this phone number, or "!" when there is none. */
	public static String getContactIDFromPhoneNumber(Context c, String tel) {
		String id = "!";
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(tel));
		Cursor cur = c.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst())
				id = cur.getString(0);
			cur.close();
		}
		return id;
	}

	private static Intent newTask(Intent i) {
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

}
