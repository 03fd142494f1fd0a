package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

/**
 * 绑定/解绑新浪微博：未绑定时按钮发起微博授权，已绑定时按钮向微博撤销授权。
 */
public class BindWeiBo extends CMActivity {

    static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    static final String REVOKE_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    boolean isBound;

    com.sina.weibo.sdk.a.a_2 accessToken;

    private TextView stateView;

    private Button bindButton;

    private LoadingDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The store is initialised before the bind state and token are read from it.
        PreferenceStore.init(this);
        isBound = PreferenceStore.isBindWeibo();
        accessToken = PreferenceStore.getWeiboToken();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        stateView = new TextView(this);
        bindButton = new Button(this);
        bindButton.setOnClickListener(new BindWeiBoClickListener(this));
        root.addView(stateView);
        root.addView(bindButton);
        setContentView(root);
        refreshBindState();
    }

    final void refreshBindState() {
        // Both texts follow isBound, so call this again after isBound changes.
        stateView.setText(isBound ? R.string.bind_sina_success : R.string.user_info_bind_weibo);
        bindButton.setText(isBound ? R.string.user_info_unbind : R.string.user_info_bind_weibo);
    }

    /** Starts the Weibo authorization; BindWeiBoAuthListener saves the token. */
    final void bind() {
        com.sina.weibo.sdk.a.b authInfo = new com.sina.weibo.sdk.a.b(this, APP_KEY, REDIRECT_URL, "");
        new com.sina.weibo.sdk.a.a.a_2(this, authInfo).a(new BindWeiBoAuthListener(this));
    }

    /** Revokes the authorization; UnbindWeiBoRequestListener clears the token on success. */
    final void unbind() {
        // Read again from the store, so a token saved by a bind after onCreate is the one revoked.
        accessToken = PreferenceStore.getWeiboToken();
        // The dialog stays up until dismissProgress. Later calls do nothing, because the field is
        // cleared.
        progress = new LoadingDialog(this, false, false);
        progress.showLoading();
        new WeiboBaseRequest(accessToken).requestWithToken(REVOKE_URL, new com.sina.weibo.sdk.net.i(), "POST",
                new UnbindWeiBoRequestListener(this));
    }

    final void dismissProgress() {
        if (progress != null) {
            progress.hideLoading();
            progress = null;
        }
    }
}
