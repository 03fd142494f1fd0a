/*
 * Shows the chapter list owned by ListeningBookActivity inside this fragment's RelativeLayout.
 * onCreateView inflates the layout and keeps the container, onActivityCreated adds the activity's
 * chapterListView to it, and onDestroyView takes it out again. The removal matters because a View
 * can have only one parent, so the list must leave the old container before a recreated view can
 * take it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zensario.client.R;

public class CatalogueFragment extends Fragment {
	private RelativeLayout catalogueLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listening_page_catalogue,
				container, false);

		catalogueLayout = (RelativeLayout) view
				.findViewById(R.id.listen_page_catalogue);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		addCatalogueView();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearCatalogueView();

	}

	public void addCatalogueView() {

		// Does nothing if onCreateView has not run, if clearCatalogueView has nulled the
		// container, or if no activity instance exists.
		if (catalogueLayout != null && ListeningBookActivity.getInstance() != null) {
			catalogueLayout.addView(ListeningBookActivity.getInstance().chapterListView);

		}

	}

	protected void clearCatalogueView() {
		if (catalogueLayout != null) {
			catalogueLayout.removeAllViews();
			catalogueLayout.setBackgroundDrawable(null);
			// Nulling the field turns a later addCatalogueView into a no-op until onCreateView
			// finds the container again.
			catalogueLayout = null;
		}
	}

}
