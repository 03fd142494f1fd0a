/*
 * Holds the data for one fascicle entry and builds a one-row list for it, which
 * FascicleListAdapter draws from this block's fields. The host context must be a
 * LocalBookShelfFascicleList, because initViews borrows that activity's fascicle info and download
 * presenters. requestFascicleDownload packs the product, content and fascicle ids with the counter
 * and token fields into a bundle for the download presenter.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.zensario.client.R;

import java.util.HashMap;
import java.util.List;

public class FascicleListBlock {
    public FascicleListAdapter adapter;
    private String authToken;
    private LayoutInflater inflater;
    private ListView listView;
    private SubscribeFasciclePresenter fascicleDownloadPresenter;
    private SubscribeContentPresenter fascicleInfoPresenter;
    private String contentId;
    private String sourceId;
    /**
     * Stores the list object the caller passed in; the adapter's getItem reads from it.
     */
    List fascicleList;
    Context context;
    Dialog dialog;
    String title;
    private String productId;
    View.OnClickListener downloadClickListener = new FascicleClickListener(this);
    boolean useFascicleLabel;
    /**
     * The adapter replaces this on every getView, so it points at the holder of the row drawn
     * last.
     */
    FascicleViewHolder viewHolder = null;
    AfterLoginCallback loginCallback = new ResponseCallback(this);
    private String simSerial;
    private String fascicleId;
    private int counter;

    public FascicleListBlock(Context context, Dialog dialog, String bookName, String contentId, String sourceId, String fascicleId, String title, String productId, boolean downloadable, boolean useFascicleLabel, String author, String coverUrl, List fascicleList, String chargeMode) {
        this.context = context;
        this.contentId = contentId;
        this.sourceId = sourceId;
        this.fascicleId = fascicleId;
        this.title = title;
        this.productId = productId;
        this.dialog = dialog;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.useFascicleLabel = useFascicleLabel;
        this.fascicleList = fascicleList;
        // initViews uses the context and inflater assigned above, so it must run after them.
        initViews();
    }

    private void initViews() {
        // Only the inner list is kept from the inflated block layout; the outer LinearLayout is
        // not stored.
        this.listView = (ListView) ((LinearLayout) this.inflater.inflate(R.layout.single_list_block, null)).findViewById(R.id.block_inner_list);
        this.listView.setFocusable(false);
        this.adapter = new FascicleListAdapter(this, this.context);
        this.listView.setAdapter(this.adapter);
        // These casts throw a ClassCastException unless the context is a
        // LocalBookShelfFascicleList.
        this.fascicleInfoPresenter = ((LocalBookShelfFascicleList) this.context).fascicleInfoPresenter;
        this.fascicleDownloadPresenter = ((LocalBookShelfFascicleList) this.context).fascicleDownloadPresenter;
    }

    public void requestFascicleDownload() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", this.productId);
        bundle.putString("contentId", this.contentId);
        bundle.putString("fascicleId", this.fascicleId);
        // The counter, SIM serial and token are sent along with the ids, and verifyCode is always
        // sent as null.
        bundle.putInt("counter", this.counter);
        bundle.putString("simsi", this.simSerial);
        bundle.putString("stoken", this.authToken);
        bundle.putString("verifyCode", null);
        // The MSISDN from LoginModel goes into a header map stored under the key "hesders", which
        // the presenter receives as a Serializable.
        HashMap hashMap = new HashMap();
        hashMap.put("x-obletec-msisdn", LoginModel.getMsisdn());
        bundle.putSerializable("hesders", hashMap);
        this.fascicleDownloadPresenter.requestWithParams(bundle);
    }
}
