/*
 * A folder row for the popup list: it inflates its item layout into itself and shows a folder's
 * name, picture count and cover image. It implements Checkable so a ListView can mark the chosen
 * row, and setChecked shows or clears the check icon.
 */
package com.elverex.app.ui.activity.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.PictureLoader;

public class ImagePickView extends RelativeLayout implements Checkable {

	public ImagePickView(Context context) {
		super(context);
		init();
	}
	
	public ImagePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ImagePickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
    
	/**
	 * Needs init to have run; the count label shows the number followed by the unit character, and
	 * the cover is loaded from folder.getImage() as a file URI.
	 */
	public void setFolder(ImageFolder folder){
	    txtName.setText(folder.getName());
        txtCount.setText(folder.getCount() + "张");
        PictureLoader.getInstance().loadMiddleImage("file://" + folder.getImage(), mImageView);
	}
	
	private void init(){
	    // Every constructor calls init, so the child views exist before setFolder or setChecked
	    // use them.
	    inflate(getContext(), R.layout.picture_list_dir_item, this);
	         txtName = (TextView) findViewById(R.id.id_dir_item_name);
	         txtCount = (TextView) findViewById(R.id.id_dir_item_count);
	         mImageView = (ImageView) findViewById(R.id.id_dir_item_image);
	         mCheckBox = (ImageView) findViewById(R.id.chb);
	}
	
    private ImageView mImageView;
    private TextView txtName;
    private TextView txtCount;
    private ImageView mCheckBox;
    /**
     * Starts unchecked, with the check icon empty until setChecked(true).
     */
    private boolean mbChecked = false;

    @Override
    public void setChecked(boolean checked) {
        mbChecked = checked;
        if(checked){
        	mCheckBox.setImageResource(R.drawable.dir_choose);
        }else{
        	mCheckBox.setImageDrawable(null);
        }
    }

    @Override
    public boolean isChecked() {
        return mbChecked;
    }

    @Override
    public void toggle() {
        mbChecked = !mbChecked;
    }
}
