/*
 * Screen that collects one contact entry (a name, a phone number and an email) and hands it back
 * to the activity that launched it. The fields can be typed, or filled from a contact chosen in
 * the system contacts picker. A pick runs contactPicker, then onActivityResult, which fills the
 * fields and caches every phone number and email of that contact. selTel and selEmail then let the
 * user swap in another cached value. save offers the actions allowed for the filled fields and
 * returns the chosen action with the fields and the launch-time "change" value.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pb.android.AUI;
import com.pb.android.ContactsManager;
import com.pb.utilities.StringFile;

import java.util.ArrayList;

public class Act_01_SelectContacts extends Activity{

	Context c;
	AUI aui;
	
	StringFile SF = new StringFile();
	String TOGGLE_FILE = "FILE_TOGGLES";
	
	String selTel;
	String selEmail;
	String needMoreInfo;
	String contactNoName;
	
	String contactInfo;
	String FILE_CONTACTS = "CONTACTS";
	
	EditText nameEntry;
	EditText telEntry;
	EditText emailEntry;
	
	ArrayList<String> telNumbers = new ArrayList<String>();
	ArrayList<String> emailAddresses = new ArrayList<String>();
	
	/**
	 * Stays -1 until onCreate copies the "change" extra, and it is sent back unchanged in the
	 * result; getInt gives 0 if the extras lack that key.
	 */
	int change = -1;
	
	/**
	 * Display name of the last picked contact, shown in the selTel/selEmail dialog titles; null
	 * until a contact has been picked.
	 */
	String name;
	String tel;
	String email;
	
    private static final int CONTACT_PICKER_RESULT = 1001;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_01_selectcontacts);
		
		selTel= getString(R.string.selTelOf);
		selEmail= getString(R.string.selEmailOf);
		needMoreInfo= getString(R.string.needMoreInfo);
		contactNoName= getString(R.string.contact);
		
		nameEntry = (EditText)findViewById(R.id.name);
		telEntry = (EditText)findViewById(R.id.tel);
		emailEntry = (EditText)findViewById(R.id.email);
		nameEntry.setText("");
		telEntry.setText("");
		emailEntry.setText("");

		Bundle extras = getIntent().getExtras(); 
		// Launched without extras, the activity finishes, because it has no "change" value to
		// return.
		if (extras != null){
			change = extras.getInt("change");
		}else{
			finish();
		}
		
		aui = new AUI(c); 
	}
	
	/**
	 * The picked contact comes back through onActivityResult under CONTACT_PICKER_RESULT.
	 */
	public void contactPicker(View v){
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}
	
	/**
	 * Lists only the numbers cached by the last pick, so the dialog has no items if nothing was
	 * picked or the contact had no phone; tapping one overwrites the phone field.
	 */
	public void selTel(View v){
    	final String[] items = new String[telNumbers.size()];
    	telNumbers.toArray(items);
	    AlertDialog.Builder builder = new AlertDialog.Builder(c);
	    builder.setTitle(selTel + ": " + name);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	            Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
	    		telEntry.setText(items[item]);
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();  
	}
	
	public void selEmail(View v){
    	final String[] items = new String[emailAddresses.size()];
    	emailAddresses.toArray(items);
	    AlertDialog.Builder builder = new AlertDialog.Builder(c);
	    builder.setTitle(selEmail + ": " + name);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	            Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
	    		emailEntry.setText(items[item]);
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();  
	}
	
	public void save(View v){
		// Goes on when at least one field is non-empty; with all three empty, only the
		// needMoreInfo toast is shown.
		if(!nameEntry.getText().toString().equals("") || !emailEntry.getText().toString().equals("") || !telEntry.getText().toString().equals("")){
			// An empty name becomes the contactNoName string, so the dialog title and the "name"
			// extra always carry text.
			if(nameEntry.getText().toString().equals(""))
				nameEntry.setText(contactNoName);
			if(emailEntry.getText().toString().equals(""))
				emailEntry.setText("");
			if(telEntry.getText().toString().equals(""))
				telEntry.setText("");
			
			final String commands[];
			final String values[];
			{
				String[] contactsCommands = c.getResources().getStringArray(R.array.contactsCommands);
				String[] contactsCommandsValues = c.getResources().getStringArray(R.array.contactsCommandsValues);
				ArrayList<String> reduced = new ArrayList<String>();
				ArrayList<String> reducedValues = new ArrayList<String>();
				
				// Filters the parallel resource arrays by index. Index 0 and 1 need a phone
				// number, 2 needs an email, and 3 needs a phone number that ContactsManager maps
				// to an id other than "!". Indices above 3 are never kept. Example: phone filled,
				// email empty, number not found gives entries 0 and 1.
				for (int i = 0; i < contactsCommands.length; i++) {
					if((i==0 || i==1) && !telEntry.getText().toString().equals("")){
						reduced.add(contactsCommands[i]);
						reducedValues.add(contactsCommandsValues[i]);
					}
					if(i==2 && !emailEntry.getText().toString().equals("")){
						reduced.add(contactsCommands[i]);
						reducedValues.add(contactsCommandsValues[i]);
					}
					if(i==3 && 
							!telEntry.getText().toString().equals("") && 
							!ContactsManager.getContactIDFromPhoneNumber(c, telEntry.getText().toString()).equals("!")){
						reduced.add(contactsCommands[i]);
						reducedValues.add(contactsCommandsValues[i]);
					}

				}
				
				String reducedCommands[] = new String[reduced.size()];
				String reducedCommandsValues[] = new String[reducedValues.size()];
				reduced.toArray(reducedCommands);
				reducedValues.toArray(reducedCommandsValues);
				commands = reducedCommands;
				values = reducedCommandsValues;
			}
			
		    AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
		    builder2.setTitle(nameEntry.getText().toString());
		    builder2.setItems(commands, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		            // The value at the same position as the tapped command becomes the "action"
		            // extra, so the two arrays must stay aligned and each value must parse as an
		            // int.
		            int cv = Integer.valueOf(values[item]);
		            
					Intent intent = new Intent();
					intent.putExtra("name", nameEntry.getText().toString());
					intent.putExtra("telephone_number", telEntry.getText().toString());
					intent.putExtra("email", emailEntry.getText().toString());
					intent.putExtra("change", change);
					intent.putExtra("action", cv);
					
					// The result carries the field texts as they are when the item is tapped,
					// including any default name set above.
					setResult(RESULT_OK, intent);
		    		
	            	dialog.dismiss();
		            finish();
		        }
		    });
		    AlertDialog alert2 = builder2.create();
		    alert2.show();
        
		}else{
			Toast.makeText(getApplicationContext(), needMoreInfo, Toast.LENGTH_LONG).show();  
		}
	}
	
	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
	 */
	public void cancel(View v){
		finish();
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	 switch (requestCode) {
     case CONTACT_PICKER_RESULT:
    	 if (resultCode == RESULT_OK) {
    		 Uri uri = data.getData();
    		 // Fields and cached lists are cleared first, so values from an earlier pick never mix
    		 // with the new contact.
    		 nameEntry.setText("");
    		 telEntry.setText("");
    		 emailEntry.setText("");
    		 
    		 telNumbers.clear();
    		 emailAddresses.clear();
    		 
    		 Cursor cursor = managedQuery(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					// Retrieve the contact id and display name
					String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

					nameEntry.setText(name); 
					
		            // HAS_PHONE_NUMBER is read as a string and parsed; the phone table is queried
		            // only when it is above 0.
		            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
		                // Query and loop for every PHONE number of the contact
		                Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);

		                // Every number is cached for selTel, but the field keeps only the last
		                // row's number.
		                while (pCur.moveToNext()) {
		                    tel = pCur.getString(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
		                	telNumbers.add(tel);
		                	telEntry.setText(tel);
		                }
		                pCur.close();
		            }
		            
		            Cursor emailCur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
		            		ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
		            // As with phones, every address is cached for selEmail and the field ends up
		            // with the last one.
		            while (emailCur.moveToNext()) {
		                email = emailCur.getString(
		                		emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		                @SuppressWarnings("unused")
						String emailType = emailCur.getString(
		                		emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
		                emailAddresses.add(email);
		                emailEntry.setText(email);
		            }
		            emailCur.close();
		            
				}
    		 
    	 }
    	 break;
   	 }
    }
}
