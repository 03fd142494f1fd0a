/*
 * Builds one tile of a font picker: an inflated layout whose background shows an alignment icon
 * and whose image shows a font-name icon. The constructor uses the align value 0 to 2 and the font
 * value 0 to 3 to choose a pair of drawables for each. Index 0 holds the unselected state and
 * index 1 the selected one. applySelected swaps both pictures together, and setInstallHidden
 * toggles the install label.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class FontItemView extends RelativeLayout {

    private TextView installText;
    private ImageView nameImage;
    private boolean installTextHidden;
    private boolean selected;
    /**
     * Filled once in initViews. Values outside the switch cases leave both entries at 0, which is
     * never a valid resource id, so applySelected would fail on such a tile.
     */
    public int[] alignIcons = new int[2];
    public int[] fontIcons = new int[2];
    private int alignType;
    private int fontType;
    private Context context;

    public FontItemView(Context context, int align, int font) {
        super(context);
        this.context = context;
        this.alignType = align;
        this.fontType = font;
        initViews();
    }
    
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.font_item_layout, this);

        installText = (TextView) findViewById(R.id.font_item_install_text);
        nameImage = (ImageView) findViewById(R.id.font_item_name_image);

        switch (this.alignType) {
        case 0:
            // 左
            alignIcons[0] = R.drawable.left_uncelected;
            alignIcons[1] = R.drawable.left_selected;
            break;
        case 1:
            // 中
            alignIcons[0] = R.drawable.center_unslected;
            alignIcons[1] = R.drawable.center_slected;
            break;
        case 2:
            // 右
            alignIcons[0] = R.drawable.right_unselected;
            alignIcons[1] = R.drawable.right_selected;
            break;
        }

        switch (this.fontType) {
        case 0:
            // 默认字
            fontIcons[0] = R.drawable.font_default_unclick;
            fontIcons[1] = R.drawable.font_default_clicked;
            break;
        case 1:
            // 宋体
            fontIcons[0] = R.drawable.font_song_unclick;
            fontIcons[1] = R.drawable.font_song_clicked;
            break;
        case 2:
            // 楷体
            fontIcons[0] = R.drawable.font_kai_unclick;
            fontIcons[1] = R.drawable.font_kai_clicked;
            break;
        case 3:
            // 幼圆
            fontIcons[0] = R.drawable.font_round_unclick;
            fontIcons[1] = R.drawable.font_round_clicked;
            break;
        }
    }

    /**
     * Selected shows both index-1 drawables and unselected shows index 0. For example, align 1 and
     * font 2 when selected give the center_slected background and the font_kai_clicked image.
     */
    public void applySelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            setBackgroundDrawable(context.getResources().getDrawable(alignIcons[1]));
            nameImage.setImageDrawable(context.getResources().getDrawable(fontIcons[1]));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(alignIcons[0]));
            nameImage.setImageDrawable(context.getResources().getDrawable(fontIcons[0]));
        }
    }

    /**
     * True hides the label with GONE, so it also gives up its space; false shows it.
     */
    public void setInstallHidden(boolean visibled) {
        this.installTextHidden = visibled;
        if (this.installTextHidden) {
            installText.setVisibility(View.GONE);
        } else {
            installText.setVisibility(View.VISIBLE);
        }
    }
}
