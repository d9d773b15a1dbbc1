/*
 * Drives the contact selection screen against the Contacts provider from NotificationBuilderTest.
 * On Save, a dialog offers only the actions that the filled fields allow. The action chosen, the
 * name, the number and the change value come back in the result intent. button finds views by
 * their literal text with a depth-first search of the view tree, returning null when there is no
 * match.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

    /**
     * Returns the first Button, in depth-first order, whose text equals text exactly.
     */
    static View button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void dialogItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedContactFillsTheFieldsAndSaveOffersOnlyTheActionsTheyAllow() {
        Robolectric.setupContentProvider(NotificationBuilderTest.Contacts.class, ContactsContract.AUTHORITY);
        // The change value -1 is passed through into the result.
        Act_01_SelectContacts act = Robolectric.buildActivity(Act_01_SelectContacts.class,
                new Intent().putExtra("change", -1)).setup().get();
        View root = act.findViewById(android.R.id.content);
        EditText name = act.findViewById(R.id.name), tel = act.findViewById(R.id.tel), email = act.findViewById(R.id.email);

        // typed number only: call and SMS, and an empty name becomes "Contact"
        tel.setText("555-0199");
        button(root, "Save").performClick();
        // With only a number typed, the action list holds two entries.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // In these picks, item 1 gives action 2 and item 2 gives action 3.
        dialogItem(1);
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(2, result.getIntExtra("action", 0));
        // The name field was left empty, so the result uses "Contact".
        assertEquals("Contact", result.getStringExtra("name"));
        assertEquals(-1, result.getIntExtra("change", 0));

        // a picked contact fills every field; the number list lets another number in
        button(root, "Contacts").performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Ada", name.getText().toString());
        assertEquals("ada@example.org", email.getText().toString());
        // The number field ends up with 555-0102, the last of the two numbers the provider
        // returns.
        assertEquals("555-0102", tel.getText().toString());
        // The "..." button lists the contact's numbers; item 0 sets the first.
        button(root, "...").performClick();
        dialogItem(0);
        assertEquals("555-0101", tel.getText().toString());
        button(root, "Save").performClick();
        // With name, number and address filled, the list reaches at least a third action.
        dialogItem(2);
        result = shadowOf(act).getResultIntent();
        assertEquals(3, result.getIntExtra("action", 0));
        assertEquals("555-0101", result.getStringExtra("telephone_number"));
    }
}
