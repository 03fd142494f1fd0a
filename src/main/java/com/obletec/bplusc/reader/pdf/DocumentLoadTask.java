package com.obletec.bplusc.reader.pdf;

import android.os.AsyncTask;

import com.obletec.bplusc.reader.pdf.toolbar.PageNavigator;
import com.foxit.service.WrapPDFFunc;
import com.foxitsample.exception.passwordException;

/** Task to load document in background */
class DocumentLoadTask extends AsyncTask<Void, Void, Void> {
	final PDFMainActivity activity;

	DocumentLoadTask(PDFMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void d) {
		this.onLoadFinished(d);
	}

	protected Void loadInBackground(Void... params) {
		openDocument(activity.filePath, "/system/fonts/DroidSansFallback.ttf",
				PDFMainActivity.lastOpenedPath);
		return null;
	}

	/**
	 * Opens the document with the Foxit library and reads its page count.
	 * 
	 * @param path
	 *            the document file
	 * @param fontPath
	 *            the font file used for the font map
	 * @param password
	 *            the document password
	 */
	private void openDocument(String path, String fontPath, String password) {
		try {
			activity.pdfFunc = new WrapPDFFunc();
			// The library is given an 8 MB fixed memory pool (8 * 1024 * 1024 = 8,388,608 bytes).
			activity.pdfFunc.InitFoxitFixedMemory(8 * 1024 * 1024);

			// The decoders and font maps are loaded before the document is created.
			activity.pdfFunc.LoadJbig2Decoder();
			activity.pdfFunc.LoadJpeg2000Decoder();
			activity.pdfFunc.LoadCNSFontCMap();
			activity.pdfFunc.SetFontFileMap(fontPath);

			// lastOpenedPath is passed as the document password.
			activity.foxitDoc = activity.pdfFunc.createFoxitDoc(path,
					password);
		} catch (passwordException pwe) {
			// marks the document as password protected
			activity.dialogState = 1;
			pwe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even after an exception. The page count and the navigator are set only for
			// a document with a non-zero handle, so after a failed load they stay as they were.
			if (activity.foxitDoc != null
					&& activity.foxitDoc.GetDoc() != 0) {
				activity.pageCount = activity.foxitDoc.CountPages();
				activity.pageNavigator = new PageNavigator(
						activity.fileName, 1, activity.pageCount);
			}
		}
	}

	protected void onLoadFinished(Void d) {
		super.onPostExecute(d);
		// Message 0 on the dispatch handler reports that loading has ended, whether it succeeded
		// or not.
		activity.dispatchHandler.sendEmptyMessage(0);
	}
}
