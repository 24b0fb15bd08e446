/*
 * A popup list of picture folders for the picker; each row is an ImagePickView with the folder's
 * name, count and cover. The picker fills it through setListDir and opens it with show. Tapping a
 * row stores the position, dismisses the popup and reports the folder to the registered
 * OnImageDirSelected listener. The stored position is checked again on each show, so the last
 * chosen folder stays marked.
 */
package com.elverex.app.ui.activity.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elverex.app.R;
import com.elverex.app.ui.adapter.BaseBeanAdapter;

import java.util.ArrayList;

public class ImageDirPopupWindow extends PopupWindow
{
    private Activity        mActivity;

    private ListView  mListDir;
    /**
     * Row of the last chosen folder; 0 is the all-pictures folder, which the picker puts first.
     */
    private int       mPosition     = 0;
	private FolderAdapter               mFolderAdapter;

    public ImageDirPopupWindow(Activity context)
    {
        this.mActivity = context;

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.picture_list_dir, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The popup is 70% of the screen height; a 1920 px tall screen gives 1344.
        height = (int) (height * 0.7);
        setHeight(height);

        setFocusable(true);
        setAnimationStyle(R.style.anim_popup_dir);
        // PopupWindow needs a background drawable for touches outside it and the back key to
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch outside the popup closes it and consumes the event; all other touches
                // pass through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews(contentView);
        initEvents();
    }

    /**
     * 设置目录以及图片数量
     */
    public void setListDir(ArrayList<ImageFolder> folders)
    {
        // Appends the folders in list order, so row positions match indexes in the picker's
        // mFolders.
        mFolderAdapter.addAll(folders);
    }

    public void initViews(View contentView)
    {
        mListDir = (ListView) contentView.findViewById(R.id.id_list_dir);
        mFolderAdapter = new FolderAdapter(mActivity);
        mListDir.setAdapter(mFolderAdapter);
    }

    public void show(View anchor)
    {
        showAsDropDown(anchor, 0, 0);
        // The ListView marks the row by calling setChecked on the Checkable row view, which shows
        // the check icon.
        mListDir.setItemChecked(mPosition, true);
    }

    private OnImageDirSelected   mImageDirSelected;

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected)
    {
        this.mImageDirSelected = imageDirSelected;
    }

    public static interface OnImageDirSelected
    {
        void selected(ImageFolder folder);
    }

    public void initEvents()
    {

        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position is saved before dismissing so the next show marks this row.
                mPosition = position;
                dismiss();
                // With no listener set, a tap only closes the popup.
                if (mImageDirSelected != null)
                {
                    mImageDirSelected.selected(mFolderAdapter.getItem(position));
                }
            }
        });
    }

    private class FolderAdapter extends BaseBeanAdapter<ImageFolder>{

        public FolderAdapter(Context context) {
            super(context);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Rows are recycled, so setFolder rebinds every field each time.
                convertView = new ImagePickView(parent.getContext());
            }
            ((ImagePickView)convertView).setFolder(getItem(position));
            return convertView;
        }
    }
}
