/*
 * Tests the invitation screens. ActivityInvite lists address-book contacts that have a number,
 * filters them by search and sends the referral code to the picked ones by SMS.
 * ActivityInvitations shows the referral code and the drivers who used it. Contacts is registered
 * as the contacts provider. A proxy ISms binder gives SmsManager a service, so ShadowSmsManager
 * can record what is sent. Each test logs in Carlos, whose referral code is CARLOS25.
 */
package com.solmerio.cabdriver;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.solmerio.cabdriver.activities.ActivityInvitations;
import com.solmerio.cabdriver.activities.ActivityInvite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends: SMS to picked contacts with the referral code, and the referred users. */
public class InviteTest extends AppTest {

    /** The phone's address book: Ana and Carla have a number, Beto has none. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
                // The number is built from the contact id passed as the first selection argument,
                // so Carla's id "3" gives "987000003". The selection text itself is not read.
                c.addRow(new Object[]{"98700000" + args[0]});
                return c;
            }
            // Any other URI returns all three contacts; Beto's HAS_PHONE_NUMBER of "0" keeps him
            // off the list.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{"1", "Ana Ruiz", "1"});
            c.addRow(new Object[]{"2", "Beto Paz", "0"});
            c.addRow(new Object[]{"3", "Carla Díaz", "1"});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void invitesPickedContactBySms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.SEND_SMS);
        // Registered under the contacts authority so the app's resolver queries reach this
        // provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // A phone with an SMS service, so SmsManager can split the text; ShadowSmsManager records the send.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder")
                        ? new Binder() : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 1 : null));
        login(1, "tok-carlos");
        ActivityInvite invite = start(ActivityInvite.class, new Intent());
        RecyclerView list = invite.findViewById(R.id.list);
        View code = invite.findViewById(R.id.code);
        // Two rows (Ana and Carla) and a clickable code mean both the contacts and the referral
        // have loaded.
        await(() -> list.getChildCount() == 2 && code.isClickable());
        // The address book stays out of the system log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("Ana Ruiz") || l.msg.contains("98700000")));

        // The send control is taken as the last child of the screen's root layout.
        ViewGroup screen = (ViewGroup) ((ViewGroup) invite.findViewById(android.R.id.content)).getChildAt(0);
        View send = screen.getChildAt(screen.getChildCount() - 1);
        send.performClick();
        // With nothing picked, only this toast appears and no SMS is sent.
        assertEquals("Debes elegir contactos", ShadowToast.getTextOfLatestToast());

        ((EditText) invite.findViewById(R.id.search)).setText("carla");
        // The search narrows the list to one row.
        await(() -> list.getChildCount() == 1);
        assertEquals("Carla Díaz", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The tap picks Carla's row before sending.
        list.getChildAt(0).performClick();
        send.performClick();

        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("987000003", sms.getDestinationAddress());
        // The text may be split into parts, so they are joined before looking for the code.
        assertTrue(String.join("", sms.getParts()).contains("CARLOS25"));
        assertEquals("Se enviaron (1) invitaciones", ShadowToast.getTextOfLatestToast());

        // Tapping the code copies it to the clipboard.
        code.performClick();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CARLOS25", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void copyAndShareWaitForTheReferralAndContactsOpensTheInviteScreen() {
        login(1, "tok-carlos");
        // Offline, so loading the referral fails and shows the error toast.
        offline();
        ActivityInvitations invitations = start(ActivityInvitations.class, new Intent());
        toast("Se produjo un error");
        // Without a loaded referral, copy and share only repeat the error, as the check on 703
        // shows.
        invitations.findViewById(R.id.copy).performClick();
        invitations.findViewById(R.id.share).performClick();
        assertEquals("Se produjo un error", ShadowToast.getTextOfLatestToast());
        // Opening the contacts screen does not need the referral.
        invitations.findViewById(R.id.contacts).performClick();
        assertEquals(ActivityInvite.class.getName(), next(invitations).getComponent().getClassName());
    }

    @Test
    public void referralsListInvitedDrivers() {
        login(1, "tok-carlos");
        // The passengers' referral, loaded first, is not the one shown for drivers.
        ActivityInvitations clients = start(ActivityInvitations.class, new Intent());
        // Waits until the passengers' referral has finished loading before the drivers' screen
        // starts.
        await(() -> clients.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The to_drivers extra asks for the drivers' referral and its invited drivers.
        ActivityInvitations invitations = start(ActivityInvitations.class,
                new Intent().putExtra("to_drivers", true));
        ListView list = invitations.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0);

        assertEquals("CARLOS25", ((TextView) invitations.findViewById(R.id.code)).getText().toString());
        // Two invited drivers, with Luis Quispe first in text1.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Luis Quispe", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, invitations.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, invitations.findViewById(R.id.loading).getVisibility());
    }
}
