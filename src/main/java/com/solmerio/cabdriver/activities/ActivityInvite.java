/*
 * Lets the driver pick phone contacts and send each of them the referral message by SMS, and shows
 * the referral code on a button that copies it. onCreate wires the search box to the adapter's
 * filter and sets up the list, then starts two independent loads: loadRefer fetches the referral
 * once per process into a static field, and loadData reads the device contacts on a background
 * task into the adapter. The copy, share and send actions all check first that the referral has
 * loaded.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterContacts;
import com.solmerio.cabdriver.listeners.LRefer;
import com.solmerio.cabdriver.models.Contact;
import com.solmerio.cabdriver.models.Refer;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ActivityInvite extends Base implements View.OnClickListener {

    /**
     * Separate from the cached referral in ActivityInvitations; once set it is reused by every
     * later instance of this screen without a new request.
     */
    private static Refer refer;
    private AdapterContacts mAdapter;
    private AcsButton mCode;
    private AcsBox mBox;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_invite;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Invita a tus amigos");
        mAdapter=new AdapterContacts(ctx);
        mCode=(AcsButton)findViewById(R.id.code);

        mCode.setOnClickListener(this);

        ((EditText)findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("ACS","Texto cambiado: "+s.toString());
                // Filters on every keystroke with the full current text, not only the changed
                // part.
                mAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mBox=(AcsBox)findViewById(R.id.box);
        // The box's retry action reruns only the contacts load, not the referral request.
        mBox.onRetryng(new AcsBox.OnRetryng() {
            @Override
            public void onRetryng() {
                loadData();
            }
        });

        RecyclerView mList = (RecyclerView)findViewById(R.id.list);
        mList.setHasFixedSize(true);

        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(llmanager);

        mList.setAdapter(mAdapter);
        loadRefer();
        loadData();
    }

    private void setValues(){
        mCode.setText(refer.getCodigo());
    }

    private void loadRefer(){
        // This screen always requests the referral for drivers, however it was opened.
        boolean toDrivers=true;
        if(refer==null){
            mCode.setLoading();
            api.getRefer(toDrivers, new LRefer() {
                @Override
                public void onError() {
                    Util.toast(ctx,"Se produjo un error");
                    mCode.hideLoading();
                }

                @Override
                public void onSuccess(Refer result) {
                    refer=result;
                    mCode.hideLoading();
                    setValues();
                }
            });
        } else {
            setValues();
        }
    }

    private void loadData(){
        mBox.setLoading();
        // The contacts query runs in doInBackground off the main thread; onPostExecute runs on the
        // main thread, which is why hiding the box and setting the adapter items happen there.
        new AsyncTask<Void,Void,List<Contact>>(){
            @Override
            protected List<Contact> doInBackground(Void... voids) {
                return getContacts();
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                mBox.hide();
                mAdapter.setItems(contacts);
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing is skipped until the referral has loaded, and super still runs for every item.
        if(item.getItemId()==R.id.action_share && refer!=null){
            Util.share(ctx,refer.getMensaje());
        }
        return super.onOptionsItemSelected(item);
    }

    public void clickSend(View v){
        List<Contact> contacts=mAdapter.getSelected();
        // Sends one SMS per selected contact, all with the same referral message; a missing
        // referral and an empty selection both lead to the same "choose contacts" toast.
        if(refer!=null && contacts.size()>0){
            for(Contact contact:contacts){
                Util.sendSMS(contact.getNumber(),refer.getMensaje());
            }
            // %s formats the int count as text, so three selected contacts give "Se enviaron (3)
            // invitaciones".
            Util.toast(ctx,String.format("Se enviaron (%s) invitaciones",contacts.size()));
        } else {
            Util.toast(ActivityInvite.this,"Debes elegir contactos");
        }
    }

    /**
     * Walks every contact in the address book and, for each whose HAS_PHONE_NUMBER column parses
     * to more than zero, builds a Contact with the display name and then queries the phone table
     * by that contact's _ID.
     */
    private List<Contact> getContacts(){
        List<Contact> contacts=new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        if(cursor.moveToFirst()){
            do {
                String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID));
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0){
                    Contact c=new Contact();
                    c.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?",
                            new String[]{id}, null);
                    // Only the first phone row is used; a contact with several numbers keeps just
                    // that one, and with none the number stays unset while the contact is still
                    // added.
                    if (pCur.moveToNext()) {
                        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        c.setNumber(phone);
                    }
                    Log.i("ACS","Contact :: loaded");
                    pCur.close();
                    contacts.add(c);
                }
            } while(cursor.moveToNext());
        }
        // Each inner cursor is closed inside the loop; the outer one is closed here, also when
        // moveToFirst finds no rows.
        cursor.close();

        return contacts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Copying does nothing until the referral has loaded.
            case R.id.code:
                if(refer!=null){
                    Util.copyClipboard(ctx,refer.getCodigo());
                    Util.toast(ctx,"Copiado al portapapeles");
                }
                break;
        }
    }
}
