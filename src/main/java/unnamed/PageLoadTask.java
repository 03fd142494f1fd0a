/*
 * Runs on a background thread and reports one page's byte range, from its entry's offset to offset
 * plus size, to NewsPlayerView.onPageTouch; this task does not fetch the data itself.
 */
package unnamed;

import android.os.AsyncTask;

/*** page loading task.
 *  Called by NewsPlayerView 
 */
class PageLoadTask extends AsyncTask {

	final NewsPlayerView owner;
	private int pageIndex;
	
	public PageLoadTask(NewsPlayerView owner, int index){
		this.owner=owner;
		pageIndex=index;
	}

	@Override
	protected String doInBackground(Object... params) {
		ChapterInfo entry = (ChapterInfo)params[0];

		int offset=entry.offset;
		// E.g. offset 100 and size 50 give end 150.
		int end=entry.size + offset;
		
		owner.onPageTouch(offset, end, pageIndex);
		
		return null;
	}
	
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
       
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
