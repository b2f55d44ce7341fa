/*
 * Lists the driver's notifications from the API and shows one message's full content when it is
 * tapped. loadData switches between three overlay views: loading while the request runs, retrying
 * on error, and empty when the result has no items. Tapping an item replaces the screen title and
 * shows the message content. Back, from either the back key or the home arrow, first closes that
 * content before leaving the screen.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterNotifications;
import com.solmerio.cabdriver.listeners.LMessage;
import com.solmerio.cabdriver.listeners.LMessages;
import com.solmerio.cabdriver.models.Message;

import java.util.List;

public class ActivityNotifications extends Base implements View.OnClickListener
{
    private View mLoading, mRetrying, mEmpty;
    private Button mRetryingBtn;

    private RecyclerView mList;
    private AdapterNotifications mAdapter;
    private TextView mContent;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notifications;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter= new AdapterNotifications(ctx);
        mLoading= findViewById(R.id.loading);
        mRetrying= findViewById(R.id.retrying);
        mRetryingBtn= (Button) findViewById(R.id.retrying_btn);
        // The activity handles the retry button itself; onClick picks the action by view id.
        mRetryingBtn.setOnClickListener(this);
        mEmpty= findViewById(R.id.empty);
        mContent= (TextView) findViewById(R.id.content);

        mList= (RecyclerView) findViewById(R.id.list);
        mList.setHasFixedSize(true);
        LinearLayoutManager llmanager= new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(llmanager);
        mList.setAdapter(mAdapter);
        // The detail shows on the same screen: the title and the content TextView are reused, and
        // onBackPressed undoes both.
        mAdapter.onItemClick(new LMessage() {
            @Override
            public void onMessage(Message m) {
                setTitle(m.getTitle());
                mContent.setText(m.getContent());
                mContent.setVisibility(View.VISIBLE);
            }
        });
        loadData();
    }

    private void loadData()
    {
        // Returning to the loading state hides the retry view, so a retry does not leave its
        // button showing while the request runs.
        mLoading.setVisibility(View.VISIBLE);
        mRetrying.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        api.getNotifications(new LMessages() {
            @Override
            public void onError() {
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Message> items) {
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.GONE);
                // The adapter gets the list even when it is empty; the empty view is then shown on
                // top of it.
                mAdapter.setItems(items);
                if(items.size()==0)
                    mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.retrying_btn:
                loadData();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()){
            case android.R.id.home:
                // Sending home through onBackPressed makes the arrow close an open message first,
                // the same as the back key.
                onBackPressed();
                handled= true;
                break;
            default:
                handled= super.onOptionsItemSelected(item);
                break;
        }
        return  handled;
    }

    @Override
    public void onBackPressed()
    {
        // The content view's visibility is the only state that marks a message as open.
        if(mContent.getVisibility() == View.VISIBLE)
        {
            // Restores the screen title that onMessage replaced with the message title.
            setTitle(R.string.nav_notifications);
            mContent.setVisibility(View.GONE);
        }
        else
            super.onBackPressed();
    }
}
