/*
 * Shows the book description held by the current ListeningBookActivity. The text is refreshed when
 * the activity is created and again on each resume. Creating the view also asks the activity to
 * update its abstract view.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * 听书界面的内容简介Fragment
 */
public class DescriptionFragment extends Fragment {

    /**
     * Null before onCreateView and after clearView; updateDescription does nothing while it is
     * null.
     */
    private TextView descriptionText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.listening_page_description, container, false);
        descriptionText = (TextView)view.findViewById(R.id.description_text);
        if(ListeningBookActivity.getInstance() != null){
            ListeningBookActivity.getInstance().updateAbstractView();
        }
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        updateDescription();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        updateDescription();
    }
    
    public void updateDescription(){
        if(descriptionText != null){
            // Existing text is kept when there is no activity instance or no description yet.
            if(ListeningBookActivity.getInstance() != null && ListeningBookActivity.getInstance().bookDesc != null)
                descriptionText.setText(ListeningBookActivity.getInstance().bookDesc);
        }
    }
    
    protected void clearView(){
        // Dropping the reference makes later updateDescription calls no-ops.
        descriptionText = null;
    }
}
