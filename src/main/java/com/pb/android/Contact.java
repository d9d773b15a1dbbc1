package com.pb.android;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A contact: its name, phone numbers and e-mail addresses. The first of each is its default.
 */
public class Contact {

	private String name;
	private ArrayList<String> phoneNumbers;
	private ArrayList<String> emails;

	public Contact(Context c, String name, ArrayList<String> phoneNumbers, ArrayList<String> emails) {
		this.name = name;
		this.phoneNumbers = phoneNumbers;
		this.emails = emails;
	}

	/** A contact with one phone number and one e-mail; an empty one is left out. */
	public Contact(Context c, String name, String phoneNumber, String email) {
		this(c, name, new ArrayList<String>(), new ArrayList<String>());
		if (phoneNumber != null && phoneNumber.length() > 0)
			phoneNumbers.add(phoneNumber);
		if (email != null && email.length() > 0)
			emails.add(email);
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public ArrayList<String> getEmails() {
		return emails;
	}

	/** The first phone number, "" when there is none. */
	public String getDefaultPhoneNumber() {
		return phoneNumbers.size() > 0 ? phoneNumbers.get(0) : "";
	}

	/** The first e-mail, "" when there is none. */
	public String getDefaultEmail() {
		return emails.size() > 0 ? emails.get(0) : "";
	}

	/** Photo of the address-book contact with the default phone number, or null. */
	public Bitmap getPhoto(Context c) {
		if (phoneNumbers.size() == 0)
			return null;
		String id = ContactsManager.getContactIDFromPhoneNumber(c, getDefaultPhoneNumber());
		if (id.equals("!"))
			return null;
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(c.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
		if (in == null)
			return null;
		return BitmapFactory.decodeStream(in);
	}

}
