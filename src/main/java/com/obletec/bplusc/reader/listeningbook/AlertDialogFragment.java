/*
 * Builds one of two ConfirmDialog instances for the listening-book screen, chosen by the integer
 * "type" that newInstance stores in the fragment arguments. Type 1 is the end-of-chapter panel. It
 * reads the current chapter from the hosting ListeningBookActivity and fills in the title and the
 * previous and next chapter rows. It sizes those rows by which neighbours exist and passes this
 * fragment and the activity to the click, button and key listeners. Type 2 is a yes/no question
 * dialog with its own listeners. Neither dialog can be cancelled, and both are kept in fields so
 * that dismissDialog can later close the type 1 dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

public class AlertDialogFragment extends DialogFragment {

	private final String tag = "AlertDialogForListeningBook";
	/**
	 * Type 1 dialog. It is assigned in onCreateDialog and closed by dismissDialog.
	 */
	ConfirmDialog dialog;
	/**
	 * Type 2 dialog. dismissDialog never touches it.
	 */
	ConfirmDialog questionDialog;
	/**
	 * Chapter shown by the type 1 dialog. It is re-read from the activity on each onCreateDialog
	 * and replaced by a new empty ListeningBookInfo when the activity returns null.
	 */
	private ListeningBookInfo chapterInfo;

	/**
	 * The type goes into the arguments bundle so onCreateDialog can read it whenever the framework
	 * creates the dialog. A value other than 1 or 2 makes onCreateDialog return null.
	 */
	public static AlertDialogFragment newInstance(int type) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	/**
	 * Acts only on the type 1 dialog and only while it is showing, so calling it before
	 * onCreateDialog or a second time does nothing.
	 */
	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreateDialog...");
		int type = getArguments().getInt("type");
		// The host must be a ListeningBookActivity; any other activity makes this cast throw
		// ClassCastException.
		chapterInfo = ((ListeningBookActivity) getActivity()).getCurrentChapterInfo();



		ListeningBookActivity activity = (ListeningBookActivity) getActivity();

		LayoutInflater inflater;
		View layout;
		Logger.debug(tag, "type:" + type);
		switch (type) {
		// 听书阅读完毕枚举型
		case 1: {
			inflater = LayoutInflater.from(activity);
			layout = inflater.inflate(R.layout.alert_dialog_no_title_comic, null);
			// 图片通知框
			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView endWithoutTitle = (TextView) layout.findViewById(R.id.end_without_title);
			TextView titleInMiddle = (TextView) layout.findViewById(R.id.title_in_middle);
			TextView prvContent = (TextView) layout.findViewById(R.id.alert_text_content_prv);
			TextView nextContent = (TextView) layout.findViewById(R.id.alert_text_content_next);
			LinearLayout preAndNextLayout = (LinearLayout) layout.findViewById(R.id.pre_and_next);
			RelativeLayout endWithTitleLayout = (RelativeLayout) layout.findViewById(R.id.end_with_title_layout);
			prvContent.setFocusable(false);
			nextContent.setFocusable(false);

			// The fallback lets the getters below run without a separate null check on the object
			// itself.
			if (chapterInfo == null)
				chapterInfo = new ListeningBookInfo();

			boolean hasPrev = false;
			boolean hasNext = false;
			// A previous chapter counts only when its title is non-null and not the literal text
			// "null". That text is treated the same as a missing title.
			if (chapterInfo.getPrevTitle() != null && !chapterInfo.getPrevTitle().equals("null")) {
				hasPrev = true;
				String next_content = getString(R.string.comic_recommend_prev) + "       " + chapterInfo.getPrevTitle();
				String end = "<html><body>";
				String start = "</body></html>";
				// The text is wrapped in html/body tags and parsed with Html.fromHtml, so any
				// markup in the chapter title is rendered rather than shown as raw text.
				prvContent.setText(Html.fromHtml(end + next_content + start));
			}
			if (chapterInfo.getNextTitle() != null && !chapterInfo.getNextTitle().equals("null")) {
				hasNext = true;
				String next_content = getString(R.string.comic_recommend_next) + "       " + chapterInfo.getNextTitle();
				String end = "<html><body>";
				String start = "</body></html>";
				nextContent.setText(Html.fromHtml(end + next_content + start));
			}

			if (null != chapterInfo.getTitle()) {
				title.setText(chapterInfo.getTitle());
				titleInMiddle.setText(chapterInfo.getTitle());
			}
			// With no neighbours the panel switches to the centred title-only layout. Otherwise
			// the titled header and the previous/next rows are shown.
			if (!hasPrev && !hasNext) {
				endWithTitleLayout.setVisibility(View.GONE);
				preAndNextLayout.setVisibility(View.GONE);
				endWithoutTitle.setVisibility(View.VISIBLE);
				titleInMiddle.setVisibility(View.VISIBLE);
			} else {
				endWithTitleLayout.setVisibility(View.VISIBLE);
				preAndNextLayout.setVisibility(View.VISIBLE);
				endWithoutTitle.setVisibility(View.GONE);
				titleInMiddle.setVisibility(View.GONE);
			}

			int contentHeight = (int) getResources().getDimension(R.dimen.end_dialog_content_height);
			int topAndBottomPadding = (int) getResources().getDimension(R.dimen.end_dialog_chapter_item_margin);
			// Each row gets half the height. If end_dialog_content_height resolves to 200 px, each
			// row gets 100 px; the previous row aligns to its bottom and the next row to its top,
			// with the item margin as padding between them, so the two texts meet near the middle.
			if (hasPrev && hasNext) {// 有下章也有上章
				ViewGroup.LayoutParams lp = prvContent.getLayoutParams();
				lp.height = contentHeight / 2;
				prvContent.setPadding(0, 0, 0, topAndBottomPadding);
				prvContent.setGravity(Gravity.BOTTOM);
				prvContent.setLayoutParams(lp);
				lp = nextContent.getLayoutParams();
				lp.height = contentHeight / 2;
				nextContent.setPadding(0, topAndBottomPadding, 0, 0);
				nextContent.setGravity(Gravity.TOP);
				nextContent.setLayoutParams(lp);
			} else if (hasPrev && !hasNext) {// 无下章有上章
				ViewGroup.LayoutParams lp = prvContent.getLayoutParams();
				lp.height = contentHeight;
				prvContent.setGravity(Gravity.CENTER_VERTICAL);
				prvContent.setLayoutParams(lp);
				nextContent.setVisibility(View.GONE);
			} else if (!hasPrev && hasNext) {// 有下章无上章
				ViewGroup.LayoutParams lp = nextContent.getLayoutParams();
				lp.height = contentHeight;
				nextContent.setGravity(Gravity.CENTER_VERTICAL);
				nextContent.setLayoutParams(lp);
				prvContent.setVisibility(View.GONE);
			}

			int freeIconWidth = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_width);
			int freeIconHeight = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_height);
			int paddingLeft = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_margin_left);

			// A free marker is added when the flag equals the string "0". The icon is drawn to the
			// right of the text and, when a next row also exists, is shifted down by the item
			// margin.
			if (chapterInfo.getPrevFree() != null && chapterInfo.getPrevFree().equals("0")) {
				Drawable icon = getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
				if (hasNext) {
					icon.setBounds(0, topAndBottomPadding, freeIconWidth, freeIconHeight + topAndBottomPadding);
				} else {
					icon.setBounds(0, 0, freeIconWidth, freeIconHeight);
				}
				prvContent.setCompoundDrawablePadding(paddingLeft);
				prvContent.setCompoundDrawables(null, null, icon, null);
			}
			if (chapterInfo.getNextFree() != null && chapterInfo.getNextFree().equals("0")) {
				// The icon bounds come from the row's current height. With a height of 100, an
				// icon height of 30 and a margin of 10, the bounds run from 80 to 110 when a
				// previous row exists, and from 50 to 80 otherwise.
				int height = nextContent.getHeight();
				Drawable nextIcon = getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
				if (hasPrev) {
					nextIcon.setBounds(0, height - freeIconHeight + topAndBottomPadding, freeIconWidth, height
							+ topAndBottomPadding);
				} else {
					nextIcon.setBounds(0, height / 2, freeIconWidth, height / 2 + freeIconHeight);
				}
				nextContent.setCompoundDrawablePadding(paddingLeft);
				nextContent.setCompoundDrawables(null, null, nextIcon, null);
			}

			// 设置单击响应图片功能
			if (chapterInfo.getPrevTitle() != null) {
				// 监听器
				android.view.View.OnClickListener listener_prv = new DismissDialogClickListener(this, activity);

				prvContent.setOnClickListener(listener_prv);
			}
			if (chapterInfo.getNextTitle() != null) {
				// 监听器
				android.view.View.OnClickListener listener = new DismissClickListener(this, activity);

				nextContent.setOnClickListener(listener);
			}

			// 构造对话框
			dialog = new ConfirmDialog(getActivity(), 0, 2);
			// The negative and positive buttons get different listener classes, and the key
			// listener is set as well. All of them receive this fragment, and the button listeners
			// also receive the activity.
			dialog.setCustomView(layout)
					.setNegativeButton(R.string.listen_read_again_button_no,
							new ListeningBookSecondClickListener(this,
									activity))
					.setPositiveButton(R.string.listen_read_again_button_yes,
							new ListeningBookFirstClickListener(this,
									activity))
					.setOnKeyListener(new ListeningDialogKeyListener(this));
			// Back presses and outside touches do not cancel the dialog; closing is left to the
			// registered listeners and to dismissDialog.
			dialog.setCancelable(false);
			dialog.setButtonGravity(0);
			dialog.setGravity(0);
			return dialog;
		}
		case 2: {
			// Type 2 is a plain question message with yes/no buttons and its own listener classes,
			// including SearchKeyListener for keys.
			questionDialog = new ConfirmDialog(getActivity(), 0, 2);
			questionDialog.setMessage(R.string.listen_read_again_question)
					.setNegativeButton(R.string.listen_read_again_button_no,
							new ListeningBookFourthClickListener(this,
									activity))
					.setPositiveButton(R.string.listen_read_again_button_yes,
							new ListeningBookThirdClickListener(this,
									activity))
					.setOnKeyListener(new SearchKeyListener(this));
			questionDialog.setCancelable(false);
			WindowManager.LayoutParams dialogParams = questionDialog.getWindow().getAttributes();
			questionDialog.getWindow().setAttributes(dialogParams);
			dialogParams.alpha = 0.9f;

			return questionDialog;
		}
		// An unknown type produces no dialog.
		default:
			return null;
		}
	}


}
