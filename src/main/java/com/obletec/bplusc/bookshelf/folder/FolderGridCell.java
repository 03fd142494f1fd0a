package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.BookCovers;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * A grid cell that shows an Imageview.
 * 
 */
class FolderGridCell {
	final FolderImageHolder holder;

	/** Image view. */
	ImageView imageView;

	/** Column position. */
	int column;

	/** Row position. */
	int row;

	/**
	 * Shelf item object. Ownership is not transferred.
	 */
	ShelfItem item;

	/**
	 * Constructor.
	 * 
	 * @param imageHolder The image holder.
	 * @param context The context.
	 * @param col The cell index.
	 * @param itemToOwn The shelf item. Ownership is not transferred.
	 */
	public FolderGridCell(FolderImageHolder imageHolder, Context context, int col, ShelfItem itemToOwn) {
		holder = imageHolder;

		column = -1;
		row = -1;

		item = itemToOwn;
		// The index is split into a two-column grid: index 5 gives column 1 and row 2.
		column = col % 2;
		row = col / 2;
		setupImage(context);
	}

	/**
	 * Setup the ImageView.
	 */
	private void setupImage(Context context) {
		imageView = new ImageView(context);

		// The size comes from the holder, so the holder must have its cell width and height set
		// before any cell is built.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(holder.cellWidth, holder.cellHeight);
		imageView.setLayoutParams(lp);
		String fileName = BookCovers.localCoverPath(item.downloadData);
		if (fileName != null) {
			Bitmap bmp;
			// Both branches decode with the same arguments, so screen width has no effect on the
			// result.
			if (ErrorMessages.getScreenWidth() < 480) {
				bmp = BitmapUtil.decodeFile(fileName, 2, true, true);
			} else {
				bmp = BitmapUtil.decodeFile(fileName, 2, true, true);
			}
			imageView.setImageBitmap(bmp);
			// Falls back to the default cover when decoding produced no image.
			if(imageView.getDrawable() == null){
				imageView.setImageDrawable(BookCovers.coverDrawable(item.downloadData.chapterId,item.downloadData.bookId));
			}
		} else {
			imageView.setImageDrawable(BookCovers.coverDrawable(item.downloadData.chapterId,item.downloadData.bookId));
		}
		// The cell is stored as the tag so that view handlers can get back to its row, column and
		// item.
		imageView.setTag(this);
	}
}
