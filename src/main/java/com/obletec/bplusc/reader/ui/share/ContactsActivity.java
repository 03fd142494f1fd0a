package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * 选择联系人：最近联系人和全部联系人(可搜索)，勾选后确定，把选中的(result)和最近的(recent)交回。
 * page_from 为 1 时最多选 50 个(短信分享)，为 2 时只选 1 个(绑定)。
 */
public class ContactsActivity extends CMActivity implements View.OnClickListener {

    int mode = 1;

    int maxNumber = 50;

    ArrayList contacts;

    ArrayList recentContacts;

    ArrayList selectedContacts;

    ArrayList searchResults;

    String searchKeyword;

    Thread searchThread;

    boolean searching = false;

    boolean cancelled = false;

    EditText searchInput;

    ImageButton clearButton;

    LinearLayout contactsLayout;

    LinearLayout searchResultLayout;

    TextView emptyView;

    ContactHeaderView headerView;

    ContactAdapter contactAdapter;

    ContactAdapter recentAdapter;

    ContactAdapter searchAdapter;

    GetDescriptionsPresenter descriptionsPresenter;

    private LoadingDialog loadingDialog;

    private TextView selectionText;

    Handler loadHandler = new LoadResultHandler(this);

    Handler searchHandler = new SearchResultHandler(this);

    Handler responseHandler = new NetworkResponseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only page_from 2 limits the choice to one contact. Every other value, including a
        // missing one, allows 50.
        mode = intent.getIntExtra("page_from", 1);
        maxNumber = mode == 2 ? 1 : 50;
        // Contacts chosen before come back selected. A missing list becomes an empty one, so size
        // and add below always work.
        selectedContacts = intent.getParcelableArrayListExtra("selected");
        if (selectedContacts == null) {
            selectedContacts = new ArrayList();
        }
        // Runs after mode, maxNumber and selectedContacts are set, because it ends by showing the
        // selection count.
        initViews();
        loadingDialog = new LoadingDialog(this, false, false);
        loadingDialog.setCancelListener(new ContactsCancelListener(this));
        loadingDialog.showLoading();
        // Permission checks and contact loading both run off the main thread.
        new Thread(new QueryPermissionTask(this)).start();
        new Thread(new LoadContactsTask(this)).start();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout searchBar = new LinearLayout(this);
        searchInput = new EditText(this);
        searchInput.setSingleLine(true);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new EnterKeyListener(this));
        clearButton = new ImageButton(this);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        searchBar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchBar.addView(clearButton);
        root.addView(searchBar);

        contactsLayout = new LinearLayout(this);
        contactsLayout.setOrientation(LinearLayout.VERTICAL);
        headerView = new ContactHeaderView(this);
        recentAdapter = new ContactAdapter(this);
        headerView.getListView().setAdapter(recentAdapter);
        headerView.getListView().setOnItemClickListener(new ContactSelectListener(this));
        contactsLayout.addView(headerView);
        ListView contactList = new ListView(this);
        contactAdapter = new ContactAdapter(this);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new RecentContactSelectListener(this));
        // Zero height with weight 1: the full list fills the space below the recent header.
        contactsLayout.addView(contactList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(contactsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        searchResultLayout = new LinearLayout(this);
        // Both this layout and contactsLayout take weight 1, but this one starts hidden, so the
        // contacts get the space.
        searchResultLayout.setVisibility(View.GONE);
        ListView searchList = new ListView(this);
        searchAdapter = new ContactAdapter(this);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new SearchSelectListener());
        searchResultLayout.addView(searchList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(searchResultLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        emptyView = new TextView(this);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);

        LinearLayout bottom = new LinearLayout(this);
        selectionText = new TextView(this);
        bottom.addView(selectionText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(this);
        // onClick treats any click that is not on clearButton as confirm.
        confirm.setId(R.id.share_sms_send);
        confirm.setText(R.string.button_confirm);
        confirm.setOnClickListener(this);
        bottom.addView(confirm);
        root.addView(bottom);
        setContentView(root);
        updateSelection();
    }

    /** A search result row toggles the same contact in the full list. */
    private class SearchSelectListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Indexed by the clicked row, so searchResults must be the list the search adapter
            // shows.
            ContactInfo picked = (ContactInfo) searchResults.get(position);
            for (int i = 0; contacts != null && i < contacts.size(); i++) {
                ContactInfo c = (ContactInfo) contacts.get(i);
                // Matched by name and phone, ignoring case, not by reference.
                if (c.getName().equalsIgnoreCase(picked.getName()) && c.getPhone().equalsIgnoreCase(picked.getPhone())) {
                    boolean selected = !c.isChecked();
                    // The limit applies only to adding. Deselecting works even at the limit, so
                    // with a limit of 1 the first pick must be cleared before choosing another.
                    if (selected && selectedContacts.size() >= maxNumber) {
                        return;
                    }
                    c.setChecked(selected);
                    // Both the full-list contact and the search row are marked, so both lists show
                    // the same state.
                    picked.setChecked(selected);
                    if (selected) {
                        selectedContacts.add(c);
                    } else {
                        removeSelected(c);
                    }
                    break;
                }
            }
            // Both lists are refreshed even when no contact matched.
            searchAdapter.notifyDataSetChanged();
            refreshContacts();
        }
    }

    private void removeSelected(ContactInfo c) {
        for (int i = 0; i < selectedContacts.size(); i++) {
            ContactInfo s = (ContactInfo) selectedContacts.get(i);
            // Compared by name and phone because entries read from the intent may be different
            // objects from those in contacts. Only the first match is removed.
            if (s.getName().equalsIgnoreCase(c.getName()) && s.getPhone().equalsIgnoreCase(c.getPhone())) {
                selectedContacts.remove(i);
                return;
            }
        }
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    /** Shows the loaded contacts, with the recent ones on top. */
    final void refreshContacts() {
        contactAdapter.contacts = contacts;
        contactAdapter.notifyDataSetChanged();
        recentAdapter.contacts = recentContacts;
        recentAdapter.notifyDataSetChanged();
        // The recent header shows only when there are recent contacts.
        if (recentContacts != null && recentContacts.size() > 0) {
            headerView.showRecentList();
        } else {
            headerView.hideRecentList();
        }
        // With no contacts, loaded or not, emptyView replaces the lists.
        boolean empty = contacts == null || contacts.size() == 0;
        contactsLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        updateSelection();
    }

    /** The selection limit may have changed; the selection count is shown again. */
    final void refreshLoginState() {
        refreshView();
    }

    final void refreshView() {
        updateSelection();
    }

    /** Reply to a bound-numbers request: the numbers already bound count against the limit. */
    final void handleResponse(ResponseData responseData) {
        updateSelection();
    }

    /** Shows how many contacts are selected, of how many allowed. */
    final void updateSelection() {
        // For example "3/50", or "0/1" when page_from is 2.
        selectionText.setText(selectedContacts.size() + "/" + maxNumber);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            searchInput.setText("");
            return;
        }
        // Returns the selection under "result", and the recent contacts under "recent" once they
        // have loaded.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("result", selectedContacts);
        if (recentContacts != null) {
            data.putParcelableArrayListExtra("recent", recentContacts);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Marks the screen as gone for work still running on other threads, then interrupts any
        // search before releasing the presenter.
        cancelled = true;
        if (searchThread != null) {
            searchThread.interrupt();
        }
        if (descriptionsPresenter != null) {
            descriptionsPresenter.release();
        }
        super.onDestroy();
    }
}
