/*
 * Lets the user pick pictures on the device, or take a new one with the camera, and returns the
 * chosen file paths to the caller. onCreate builds the grid and the folder popup and seeds
 * mFolders with an all-pictures folder that holds a camera tile. loadImage then queries the media
 * store on a worker thread and files each JPEG or PNG path under its own directory folder and also
 * under the all-pictures folder. Back on the UI thread the grid shows that folder and the popup
 * gets the folder list; choosing a popup row calls selected, which refills the grid. Checkbox
 * changes edit mListSelect, and the complete menu item or a camera result sends the paths back in
 * the "select" extra.
 */
package com.elverex.app.ui.activity.image;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.adapter.BaseBeanAdapter;
import com.elverex.app.utils.CropImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ActivityImagePick extends BaseActivity implements ImageDirPopupWindow.OnImageDirSelected
{

    private ProgressDialog mProgressDialog;

    /**
     * 已选中的图片路径
     */
    private LinkedList<String> mListSelect = new LinkedList<String>();

    private GridView mGridView;

    private ImageAdapter mAdapter;
    /**
     * 扫描到的图片文件夹，第一个为所有图片
     */
    private ArrayList<ImageFolder> mFolders = new ArrayList<ImageFolder>();
    private CropImageHelper              mCropImageHelper;
    private TextView                     mChooseDir;
    private TextView                     mImageCount;
    private RelativeLayout               mBottomLy;

    private ImageDirPopupWindow         mDirPopupWindow;
    /**
     * Defaults to 1 and is replaced in onCreate by the "maxSelect" extra; only the value 1 changes
     * behaviour, making checkbox picks single-choice.
     */
    private int    mMaxSelect = 1;
    /**
     * A third of the screen width in pixels, used as the maximum width and height of each grid
     * image; a 1080 px wide screen gives 360.
     */
    private int    mMaxWidth;

    /**
     * Output URI returned by CropImageHelper.goCamera when the camera tile is tapped;
     * onActivityResult adds its path to the selection. It is kept across recreation, as the
     * camera may take the screen long enough for this activity to be rebuilt.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity_main);
        // Runs first because the scan's UI-thread callback uses mAdapter and mDirPopupWindow,
        // which are created here.
        initView();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        mMaxWidth = width / 3;
        mCropImageHelper = new CropImageHelper(this);
        if (savedInstanceState != null)
        {
            mUri = savedInstanceState.getParcelable("uri");
        }
        
        // Index 0 of mFolders is reserved for this all-pictures folder, and its first entry is an
        // ImageFile of type 1, which the adapter draws as the camera tile, so this folder's grid
        // opens with the camera.
        ImageFolder allFolder = new ImageFolder();
        allFolder.setName("所有图片");
        allFolder.add(new ImageFolder.ImageFile(1));
        mFolders.add(allFolder);
        
        // A missing extra keeps single selection.
        mMaxSelect = getIntent().getIntExtra("maxSelect", 1);
        
        initEvent();
        loadImage();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", mUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.image_pic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_complete:
                onComplete();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 利用ContentProvider在子线程中扫描手机中的图片，并按所在文件夹分组
     */
    private void loadImage()
    {
        // The dialog stays up until the worker posts back to the UI thread and dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        // 扫描图片
        new Thread(new Runnable() {
            @Override
            public void run() {

                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = ActivityImagePick.this.getContentResolver();

                // 只查询jpeg和png的图片
                Cursor cursor = contentResolver.query(imageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" },
                        MediaStore.Images.Media.DATE_MODIFIED);

                // Rows come back sorted by date_modified, ascending because no direction is given,
                // so older pictures are added first.
                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));

                    // Each path goes into its directory's folder, which is created the first time
                    // that directory is seen, and into the all-pictures folder, so one ImageFile
                    // object sits in two lists.
                    ImageFolder imageFolder = getImageFolder(path);
                    // Type 0 marks an ordinary picture cell with a checkbox.
                    ImageFolder.ImageFile item = new ImageFolder.ImageFile(0);
                    item.setModifyTime(cursor.getString(cursor.getColumnIndex("date_modified")));
                    item.setPath(path);
                    imageFolder.add(item);
                    
                    mFolders.get(0).add(item);
                }
                cursor.close();
                // 扫描完成，回到主线程刷新界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the whole cursor is read, so the grid first shows the
                        // complete all-pictures list with the camera tile at its head.
                        setFolder(mFolders.get(0));
                        mDirPopupWindow.setListDir(mFolders);
                        mProgressDialog.dismiss();
                    }});

            }
        }).start();
    }

    /**
     * 初始化控件以及展示文件夹的popupWindw
     */
    private void initView()
    {
        mGridView = (GridView) findViewById(R.id.id_gridView);
        // Pauses ImageLoader work while the grid is scrolled and while it is flung, so thumbnail
        // loading does not slow scrolling.
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true);
        mGridView.setOnScrollListener(listener);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);

        mAdapter = new ImageAdapter(this);
        mGridView.setAdapter(mAdapter);
        
        mDirPopupWindow = new ImageDirPopupWindow(this);
        // 设置文件夹选中的回调
        mDirPopupWindow.setOnImageDirSelected(this);
    }

    private void initEvent()
    {

        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mDirPopupWindow.show(mBottomLy);
            }
        });

    }

    /**
     * 设置文件夹
     * @param folder
     */
    private void setFolder(ImageFolder folder)
    {
        // Replaces the grid content entirely; the count label is the folder count followed by the
        // unit character, for example 12张.
        mAdapter.clear();
        mAdapter.addAll(folder.getImageList());
        mImageCount.setText(folder.getCount() + "张");
        mChooseDir.setText(folder.getName());
    }

    /**
     * 获取文件夹
     * @param img =》img/test.jpg
     * @return
     */
    private ImageFolder getImageFolder(String img)
    {
        // Groups by parent directory: for /sdcard/DCIM/a.jpg the key is /sdcard/DCIM and the
        // folder name is DCIM. The search over mFolders is linear, and a directory not found is
        // appended as a new folder.
        File parentFile = new File(img).getParentFile();
        String dirPath = parentFile.getPath();
        for (ImageFolder f : mFolders)
        {
            if (TextUtils.equals(f.getPath(), dirPath))
            {
                return f;
            }
        }
        ImageFolder folder = new ImageFolder();
        folder.setPath(dirPath);
        folder.setName(parentFile.getName());
        mFolders.add(folder);
        return folder;
    }

    /**
     * Uses two view types, taken from each item's type, so a recycled view is only reused for the
     * same kind of cell: 1 for the camera tile and 0 for a picture.
     */
    private class ImageAdapter extends BaseBeanAdapter<ImageFolder.ImageFile>{
        
        public ImageAdapter(Context context){
            super(context);
        }
        
        @Override
        public int getViewTypeCount() {
            // Must cover both values returned by getItemViewType, 0 and 1.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(getItemViewType(position) == 1){
                if(convertView == null){
                    // The camera view and its click listener are built once per new view; a tap
                    // starts the camera through CropImageHelper and keeps the returned URI in
                    // mUri.
                    convertView = new ImageView(parent.getContext());
                    ((ImageView)convertView).setImageResource(R.drawable.ic_camer);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUri = mCropImageHelper.goCamera();
                        }
                    });
                }
            }else{
                final ViewHolder holder;
                if(convertView == null){
                    convertView = mInflater.inflate(R.layout.picture_grid_item, null);
                    holder = new ViewHolder();
                    holder.idItemImage = (ImageView) convertView.findViewById(R.id.id_item_image);
                    // Caps each thumbnail at a third of the screen width in both directions.
                    holder.idItemImage.setMaxHeight(mMaxWidth);
                    holder.idItemImage.setMaxWidth(mMaxWidth);
                    holder.idItemSelect = (CheckBox) convertView.findViewById(R.id.id_item_select);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                final String path = getItem(position).getPath();
                PictureLoader.getInstance().loadMiddleImage("file://" + path, holder.idItemImage);
                // Detaches the previous listener before setChecked; otherwise a recycled checkbox
                // would fire the listener left from its old position and add or remove that
                // position's path.
                holder.idItemSelect.setOnCheckedChangeListener(null);
                // 设置checkbox状态
                if (mListSelect.contains(path)) {
                    holder.idItemSelect.setChecked(true);
                    holder.idItemImage.setColorFilter(Color.parseColor("#77000000"));
                } else {
                    holder.idItemSelect.setChecked(false);
                    holder.idItemImage.setColorFilter(null);
                }
                holder.idItemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // In single mode a new check clears the earlier pick, and
                            // notifyDataSetChanged below redraws the grid so the old cell shows
                            // unchecked. Checking B after A leaves mListSelect as [B].
                            if(mMaxSelect == 1)
                                mListSelect.clear();
                            mListSelect.add(path);
                            holder.idItemImage.setColorFilter(Color.parseColor("#77000000"));
                        } else {
                            mListSelect.remove(path);
                            holder.idItemImage.setColorFilter(null);
                        }
                        if(mMaxSelect == 1)
                            notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

    private static class ViewHolder{
        public ImageView idItemImage;
        public CheckBox idItemSelect;
    }

    /**
     * With at least one path selected, returns RESULT_OK with the paths as a String array under
     * "select" and finishes; otherwise it stays open and shows an error.
     */
    private void onComplete(){
        String[] selectPath = getSelectPath();
        if(selectPath != null && selectPath.length != 0){
            Intent intent = new Intent();
            intent.putExtra("select", selectPath);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            showError("请选择图片");
        }
    }
    
    private String[] getSelectPath(){
        // The array is sized to the list, so toArray fills it and returns it.
        String[] paths = new String[mListSelect.size()];
        return mListSelect.toArray(paths);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled as the camera capture: the photo path is appended to the
        // current selection and onComplete returns at once, so in multi mode earlier checked
        // pictures are returned as well.
        if(resultCode == RESULT_OK){
            mListSelect.add(mUri.getPath());
            onComplete();
        }
        
    }

    @Override
    public void selected(ImageFolder folder) {
        setFolder(folder);
    }
}
