/*
 * Lets the user pick SMS recipients and edit a message, then hands the send off to SendSMSService.
 * Selected contacts appear as removable chips in rows sized to the screen. ContactsActivity
 * returns the chosen and recent lists under request code 1, and the delete key removes the last
 * chip. On send, recipients and content are checked; unless shareObj is "10", a link is first
 * requested through GetShareLinkPresenter, whose reply reaches SmsShareHandler and
 * handleShortLink. sendBySmsService then starts the service, stores the last three recipients and
 * closes the screen.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.GetShareLinkPresenter;
import com.obletec.bplusc.presenter.model.recommendTran;
import com.obletec.bplusc.presenter.parser.ShareResponseParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享编辑界面
 */
public class ShareSMSActivity extends CMActivity implements View.OnClickListener {

	// 标题栏高度
	private int titleHeight = 0;
	// 联系人显示的每行的个数(初始值为3,根据实际屏幕大小计算得到)
	private int itemsPerRow = 3;
	EditTextWithDel contactEdit;
	EditText contentEdit;
	private ImageButton selectContactButton;
	private ImageButton sendButton;
	TextView numberText;

	LinearLayout searchListLayout; // 联系人搜索列表所在的layout
	ListView searchList;
	LinearLayout selectedLayout;
	private RelativeLayout contactEditLayout;
	private LoadingDialog progressDialog;
	private GetShareLinkPresenter sharePresenter;

	/**
	 * The send check and the delete key both treat null and empty alike as no number typed.
	 */
	String contactPhone;
	Thread worker;
	boolean isSending = false;
	ContactAdapter contactAdapter;
	/**
	 * Raw list of ContactInfo, cast on each read; replaced whole by ContactsActivity results and
	 * shortened from the end by the delete key.
	 */
	ArrayList selectedContacts;
	/**
	 * Merged with the selection in saveRecentContacts and cut to three entries before being
	 * stored.
	 */
	private ArrayList recentContacts;

	private String shareObj;
	private String contentId;
	private String chapterId;
	private String rtid;
	private String ppid;
	private String std;
	private String contentType;
	private String extendText = null;
	private String status;
	private String extend;

	private String transId = null;
	private String recommendTime = null;
	private String recommendType = null;
	/**
	 * Defaults to "1" and changes only when handleShortLink parses a transaction; the other
	 * recommendation fields stay null until then and go to SendSMSService as they are.
	 */
	private String recommendWay = "1";
	private String portalType = null;
	private String catalogId = null;

	private String shareContent = null; // 分享的短信内容
	private String shortLink = "";
	int contentLength = 0;
	/**
	 * Set on a delete key down and checked on its key up, so both halves of one press act on the
	 * same decision.
	 */
	private boolean deletePending = false;
	boolean isSelectorShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the order the
		// window feature needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_sms_layout);

		selectedContacts = new ArrayList();
		recentContacts = new ArrayList();

		readIntent();
		initViews();
	}

	private void readIntent() {
		Intent intent = getIntent();
		shareContent = intent.getStringExtra(ReaderExtras.content);
		contentId = intent.getStringExtra("contentID");
		chapterId = intent.getStringExtra("chapterID");
		shareObj = intent.getStringExtra(ReaderExtras.shareObj);
		rtid = intent.getStringExtra(ReaderExtras.rtId);
		ppid = intent.getStringExtra(ReaderExtras.ppId);
		std = intent.getStringExtra(ReaderExtras.std);
		contentType = intent.getStringExtra(ReaderExtras.type);
		extendText = intent.getStringExtra(ReaderExtras.url);
		status = intent.getStringExtra(ReaderExtras.status);
		extend = intent.getStringExtra(ReaderExtras.extend);

		// Content longer than 40 characters is cut to its first 40 before it fills the message
		// box.
		if(shareContent != null && shareContent.length() > 40) {
			shareContent = shareContent.substring(0, 40);
        }
	}

	private void initViews() {
		// The dialog is built once here and reused for every send; cancelling it goes to
		// ShareSMSCancelListener.
		if (null == progressDialog) {
			progressDialog = new LoadingDialog(this, false);
			progressDialog.initDialog();
			progressDialog.setCancelListener(new ShareSMSCancelListener(this));
		}
		titleHeight = getResources().getDimensionPixelSize(
				R.dimen.top_title_height);
		contactEdit = (EditTextWithDel) findViewById(R.id.contact_edittext);
		contactEdit.setIconDrawables(null, null, null, null, false);
		contentEdit = (EditText) findViewById(R.id.content_edittext);
		selectContactButton = (ImageButton) findViewById(R.id.select_contact);
		sendButton = (ImageButton) findViewById(R.id.share_sms_send);
		numberText = (TextView) findViewById(R.id.number);

		searchListLayout = (LinearLayout) findViewById(R.id.sms_search_listview_layout);
		searchList = (ListView) findViewById(R.id.sms_search_listview);
		selectedLayout = (LinearLayout) findViewById(R.id.contact_selected_layout);
		contactEditLayout = (RelativeLayout) findViewById(R.id.contact_edit_layout);

		searchListLayout.setVisibility(View.GONE);

		setTitleBarText(getString(R.string.share_sms_title));

		selectContactButton.setOnClickListener(this);
		contactEdit.setPadding((int)getResources().getDimension(R.dimen.share_sms_content_padding_left), 0, 
				(int)getResources().getDimension(R.dimen.share_sms_content_padding_left), 0);
		contactEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		contactEdit.setOnKeyListener(new ShareSMSKeyListener(this));
		contactEdit.addTextChangedListener(new ContactSearchWatcher(this));
		contactAdapter = new ContactAdapter(getBaseContext());
		searchList.setAdapter(contactAdapter);
		searchList.setOnItemClickListener(new ContactItemClickListener(this));
		searchList.setOnScrollListener(new ContactScrollListener(this));

		contentEdit.setText(shareContent);
		// 光标置于文本框的最后
		if (shareContent != null) {
			contentLength = shareContent.length();
			contentEdit.setSelection(shareContent.length());
		}
		contentEdit.addTextChangedListener(new SmsContentWatcher(this));
		// The counter is the starting length followed by the share_sms_total_text_size string in
		// black, rendered through Html.fromHtml; 25 starting characters make it begin with "25".
		String leftText = contentLength + "<font color='#000000'>"
				+ getResources().getString(R.string.share_sms_total_text_size)
				+ "</font>";
		// 提示文字（包含字数）
		numberText.setText(Html.fromHtml(leftText));
		sendButton.setOnClickListener(this);

		// Focus goes to the recipient field last, so typing starts there rather than in the
		// message.
		contactEdit.requestFocus();
	}

	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog, releases the presenter, empties the lists and layouts, then drops
		// the view references; the Handler fields are left in place.
		super.onDestroy();
		if (null != progressDialog) {
			if(progressDialog.isDialogShowing()) {
				progressDialog.dismissDialog();
			}
			progressDialog = null;
		}
		if(sharePresenter != null) {
			sharePresenter.release();
			sharePresenter = null;
		}
		if(selectedContacts != null) {
			selectedContacts.clear();
			selectedContacts = null;
		}
		if(recentContacts != null) {
			recentContacts.clear();
			recentContacts = null;
		}
		if(searchListLayout != null) {
			searchListLayout.removeAllViews();
			searchListLayout = null;
		}
		if(selectedLayout != null) {
			selectedLayout.removeAllViews();
			selectedLayout = null;
		}
		if(contactEditLayout != null) {
			contactEditLayout.removeAllViews();
			contactEditLayout = null;
		}
		
		if(searchList != null) {
			searchList.setAdapter(null);
		}
		searchList = null;
		contactAdapter = null;
		contactEdit = null;
		contentEdit = null;
		selectContactButton = null;
		sendButton = null;
		numberText = null;
	}

	/**
	 * Both handlers are field initializers, created before onCreate, so they exist by the time
	 * listeners or presenters receive them.
	 */
	Handler handler = new ContactSearchHandler(this);

	/**
	 * Builds rows of contact chips from sResult into selectedLayout and resizes contactEditLayout
	 * to fit. It only adds rows, so both callers clear selectedLayout first.
	 */
	void showSelectedContacts(ArrayList sResult) {
		LayoutInflater mInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout subLayout = null;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float marginRight = getResources().getDimension(R.dimen.share_sms_select_icon_margin_right);
		// Row width is the screen width less the right icon margin and two item left margins,
		// divided by one chip width and truncated: 720 px, margins 20 and 10 and chip 100 give
		// (720 - 40) / 100 = 6 per row.
		itemsPerRow = (int) ((dm.widthPixels - (marginRight + getResources().getDimension(
						R.dimen.share_sms_contact_select_item_margin_left) * 2.0f)) / getResources()
				.getDimension(R.dimen.share_sms_contact_selected_width));
		// 计算行数,按每行itemsPerRow个联系人得到的总行数
		int itemRows = 0;
		// Rounds up, so 7 contacts at 3 per row give 3 rows.
		if (sResult.size() % itemsPerRow == 0) {
			itemRows = sResult.size() / itemsPerRow;
		} else {
			itemRows = sResult.size() / itemsPerRow + 1;
		}
		ViewGroup.LayoutParams param = contactEditLayout.getLayoutParams();
		// The int cast applies before the multiply, so a 10 px margin becomes 10 * 6 / 5 = 12.
		int descMargin = (int) getResources().getDimension(
				R.dimen.share_sms_contact_edit_bg_margin_bottom) * 6 / 5;
		// Allows one title height per row plus one more, capped at four title heights once there
		// are more than three rows; 2 rows give 3 * titleHeight plus the margin.
		if (itemRows > 3) {
			param.height = titleHeight * 4 + descMargin;
		} else {
			// 计算布局的总高度
			param.height = titleHeight * (itemRows + 1) + descMargin;
		}
		contactEditLayout.setLayoutParams(param);
		int index = 0;
		int max = 50;
		// index runs up to and including max, so at most 51 chips are built.
		while (index < sResult.size() && index <= max) {
			if (index % itemsPerRow == 0) {
				subLayout = new LinearLayout(getBaseContext());
				subLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, titleHeight));
				subLayout.setOrientation(LinearLayout.HORIZONTAL);
			}

			// 使用R.layout.contact_selected布局
			LinearLayout item = (LinearLayout) mInflater.inflate(
					R.layout.contact_selected, null, false);
			TextView contactName = (TextView) item
					.findViewById(R.id.contact_name);// 联系人名称
			ImageView removeIcon = (ImageView) item
					.findViewById(R.id.remove_contact);
			contactName.setText(((ContactInfo) sResult.get(index)).getName());
			removeIcon.setTag(sResult.get(index));
			removeIcon.setOnClickListener(new ContactRemoveListener(this));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.share_sms_contact_selected_width),
					(int) getResources().getDimension(
							R.dimen.share_sms_contact_selected_height));
			lp.setMargins((int) getResources().getDimension(R.dimen.share_sms_contact_select_item_margin_left), 0, 0, 0);
			lp.gravity = Gravity.BOTTOM;
			subLayout.addView(item, lp);
			// A row is attached when it is full, at the last contact or at the cap, so a partly
			// filled final row is still shown.
			if ((index % itemsPerRow == itemsPerRow - 1)
					|| (index == sResult.size() - 1) || (index == max)) {
				selectedLayout.addView(subLayout);
			}
			index++;
		}

		selectedLayout.setGravity(Gravity.CENTER_VERTICAL);
		selectedLayout.invalidate();
	}

	/**
	 * Every content field is sent whatever shareObj is, shareType is fixed at "1", and actionType
	 * is "2" only for shareObj "6". The dialog shown here is hidden by dismissProgress.
	 */
	final void sendShareRequest() {
		isSending = false;
		progressDialog.showDialog();
		Bundle params = new Bundle();
		sharePresenter = new GetShareLinkPresenter(getBaseContext(),
				sendHandler);
		if (shareObj.equalsIgnoreCase("6")) {
			params.putString("actionType", "2");
		} else {
			params.putString("actionType", "1");
		}
		params.putString("shareObj", shareObj);
		params.putString("bid", contentId);
		params.putString("cid", chapterId);
		params.putString("rtid", rtid);
		params.putString("ppid", ppid);
		params.putString("std", std);
		params.putString("type", contentType);
		params.putString("shareType", "1");
		params.putString("extend", extend);
		sharePresenter.requestWithParams(params);
	}

	private Handler sendHandler = new SmsShareHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onClick uses to open ContactsActivity.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				// 清空之前选中的内容，更新最近选择人信息
				if (selectedContacts != null) {
					selectedContacts.clear();
				}
				selectedContacts = data
						.getParcelableArrayListExtra("result");
				ArrayList parcelableArrayListExtra = data
						.getParcelableArrayListExtra("recent");
				// The earlier recent list is kept when the result carries none.
				if (parcelableArrayListExtra != null) {
					recentContacts = data
							.getParcelableArrayListExtra("recent");
				}

				// Chips are rebuilt only when the returned selection is non-empty.
				if (selectedContacts != null && selectedContacts.size() > 0) {
					// 重置界面
					if (selectedLayout != null
							&& selectedLayout.getChildCount() > 0) {
						selectedLayout.removeAllViews();

					}
					// 重新刷新界面
					showSelectedContacts(selectedContacts);
				}

			}
		}
	}

	/**
	 * 功能：保存最近选择信息
	 */
	private void saveRecentContacts() {
		// Each selected contact is moved to the end of the recent list, dropping any earlier entry
		// with the same name and phone compared ignoring case; with no recent list, the selection
		// itself becomes it. Only the last three are then kept. For example, recent [A, B, C] and
		// selection [B, D] give [A, C, B, D], cut to [C, B, D].
		int add = 0;
		if (selectedContacts != null && selectedContacts.size() > 0) {
			if (recentContacts != null && recentContacts.size() > 0) {
				// 查找已选联系人是否已在最近联系人中
				for (int i = 0; i < selectedContacts.size(); i++) {
					add = 0;
					int removeSource = -1;
					for (int j = 0; j < recentContacts.size(); j++) {
						if ((((ContactInfo) recentContacts.get(j)).getName()
								.equalsIgnoreCase(((ContactInfo) selectedContacts
										.get(i)).getName()))
								&& (((ContactInfo) recentContacts.get(j)).getPhone()
										.equalsIgnoreCase(((ContactInfo) selectedContacts
												.get(i)).getPhone()))) {
							add = 1;
							removeSource = j;
							break;
						}
						add = 0;
					}
					if (add == 1) {
						recentContacts.remove(removeSource);
					}
					recentContacts.add(selectedContacts.get(i));
					add = 0;
				}
			} else {
				recentContacts = selectedContacts;
			}
		}
		// 如果联系人不为空
		if (recentContacts == null || recentContacts.size() == 0) {
			return;
		} else if (recentContacts.size() > 3) {// 保存最新三个联系人记录
			int cc = recentContacts.size();
			ArrayList result = new ArrayList();
			for (int i = 0; i < 3; i++) {
				// cc - (3 - i) picks indexes cc-3, cc-2 and cc-1 in order; with 5 entries that is
				// 2, 3 and 4.
				result.add(recentContacts.get(cc - (3 - i)));
			}
			recentContacts.clear();
			recentContacts = result;
		}
		// Stored as {"recents":[{"name":..,"phone":..}]} under key "recent" in the
		// "recent_contacts" preferences, after editor.clear removes every other key in that file.
		// If building the JSON throws, recent stays null and null is written.
		SharedPreferences pfs = getSharedPreferences("recent_contacts",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pfs.edit();
		String recent = null;
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			int selectedCount = recentContacts.size();
			for (int i = 0; i < selectedCount; i++) {
				ContactInfo contactInfo = (ContactInfo) recentContacts.get(i);
				String name = contactInfo.getName();
				String phone = contactInfo.getPhone();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("name", name);
				jsonObj.put("phone", phone);
				jsonArray.put(jsonObj);
			}
			jsonObject.put("recents", jsonArray);
			recent = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.clear();
		editor.putString("recent", recent);
		editor.commit();
	}

	/**
	 * Copies the parsed transaction fields when the parser returns one, then appends to
	 * shareContent either the intent's extendText, which takes priority, or the parsed short link.
	 * With neither, only a toast is shown and the content is unchanged.
	 */
	void handleShortLink(ResponseData responseData) {
		ShareResponseParser parser = new ShareResponseParser();
		recommendTran recommendTran = parser
				.parseRecommendTran(responseData);
		if (recommendTran != null) {
			this.transId = recommendTran.getTransId();
			this.recommendTime = recommendTran.getRecommendTime();
			this.recommendType = recommendTran.getRecommendType();
			this.recommendWay = recommendTran.getRecommendWay();
			this.status = recommendTran.getStatus();
			this.portalType = recommendTran.getPortalType();
			this.contentId = recommendTran.getContentId();
			this.catalogId = recommendTran.getCatalogId();
		}
		shortLink = parser.getShareShortUrl(responseData);
		if (extendText != null && !extendText.equalsIgnoreCase("")) {
			shareContent += extendText;
		} else if (shortLink != null && !shortLink.equalsIgnoreCase("")) {
			shareContent += shortLink;
		} else {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.share_sms_get_short_link_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_contact: {
			Intent intent = new Intent(getBaseContext(),
					ContactsActivity.class);
			intent.putExtra("selected",
					selectedContacts);
			intent.putExtra("page_from",
					1);
			startActivityForResult(intent, 1);
		}

			break;
		// 发送短信，发送前对联系人和电话号码的合法性进行判断和提示
		case R.id.share_sms_send: {
			// The edited text replaces shareContent before validation, so any link appended later
			// follows what the user typed.
			shareContent = contentEdit.getText().toString();
			// Passes when the selection is null or non-empty, or when a number was typed; an empty
			// selection with no typed number shows the no-receiver toast.
			if ((selectedContacts == null || selectedContacts.size() != 0)
					|| (contactPhone != null && contactPhone.length() > 0)) {
				//正则表达式，表示只允许输入数字
				Pattern pattern = Pattern.compile("[0-9]*");
				// A typed number must be all digits and at least 11 long: "12345" fails on length
				// and "1234567890a" on the digit pattern. A null or empty number skips this check.
				if (contactPhone != null
						&& !contactPhone.equalsIgnoreCase("")
						&& (!pattern.matcher(contactPhone).matches() || contactPhone
								.length() < 11)) {
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.share_sms_wrong_receiver), Toast.LENGTH_LONG)
							.show();
				} else if (shareContent == null || shareContent.length() == 0) {
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.share_sms_no_share_content),
							Toast.LENGTH_LONG).show();
				} else {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// shareObj "10" skips the link request and sends at once with extendText
					// appended.
					if(!shareObj.equalsIgnoreCase("10")){
						sendShareRequest();
					}else{
						shareContent += extendText;
						sendBySmsService();
					}
				}
			} else {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.share_sms_no_receiver), Toast.LENGTH_LONG).show();
			}
		}

			break;
		default:
			break;
		}

	}

	/**
	 * Passes the recommendation fields, message, selection and shareObj to SendSMSService, adding
	 * the typed number only when it is non-null. Recent contacts are saved after the service is
	 * started, then the screen closes.
	 */
	final void sendBySmsService() {
		Intent intent = new Intent(this, SendSMSService.class);
		intent.putExtra("transId", transId);
		intent.putExtra("recommendTime", recommendTime);
		intent.putExtra("recommendType", recommendType);
		intent.putExtra("recommendWay", recommendWay);
		intent.putExtra("status", status);
		intent.putExtra("portalType", portalType);
		intent.putExtra("contentId", contentId);
		intent.putExtra("catalogId", catalogId);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("result", selectedContacts);
		intent.putExtra("shareObj", shareObj);
		if (contactPhone != null) {
			intent.putExtra("contact", contactPhone);
		}
		startService(intent);
		saveRecentContacts();
		finish();
	}

	/**
	 * Only hides the dialog and keeps the object, since initViews builds it once for reuse.
	 */
	final void dismissProgress() {
		if (null != progressDialog && progressDialog.isDialogShowing()) {
			progressDialog.dismissDialog();
		}
	}

	/**
	 * 功能：删除edittext中联系人【联系人列表中也要对应删除】
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The decision is made on key down and needs focus in the contact field, no typed number
		// and a non-null list. On the matching key up, the last chip is removed and the rows are
		// rebuilt, consuming the event. Otherwise the key goes on to normal handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下
				if (contactEdit.hasFocus()
						&& (((contactPhone != null && contactPhone.length() == 0) || contactPhone == null) && selectedContacts != null)) {
					deletePending = true;
				} else {
					deletePending = false;
				}
			}
			if (KeyEvent.ACTION_UP == event.getAction() && deletePending) {//按下并放开
				// 删除
				if (selectedContacts.size() > 0) {
					selectedContacts.remove(selectedContacts.size() - 1);
					selectedLayout.removeAllViews();
					showSelectedContacts(selectedContacts);
					deletePending = false;
					return true;
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && searchListLayout.getVisibility() == View.VISIBLE) {
			searchListLayout.setVisibility(View.GONE);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	

	
}
