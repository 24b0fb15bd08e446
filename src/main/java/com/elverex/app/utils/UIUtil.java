/*
 * View helpers for the keyboard, dp conversion, font levels, bitmap streams and drawables.
 * generImage inflates a new item_image view for a Pic, and bindImage refills an existing one. Both
 * write the same review-status text and load the picture through PictureLoader.
 */
package com.elverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.model.base.Pic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UIUtil {

    // 隐藏键盘
    public static final void hideInputKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only asks to hide when the input method is active; v supplies the window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public static int dp2px(Context context, int dp) {
        float fDensity = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5,
        // where plain truncation would give 4.
        return (int) (dp * fDensity + 0.5f);
    }

    /**
     * Level 0 gives 2.0, 1 gives 1.5, 2 gives 1.0 and 3 gives 0.75, so lower levels mean larger
     * text; any other level gives 1.0.
     */
    public static float getFontScale(int size) {
        float floatScale = 1.0f;
        switch (size) {
        case 0:
            floatScale = 2.0f;
            break;

        case 1:
            floatScale = 1.5f;
            break;

        case 2:
            floatScale = 1.0f;
            break;

        case 3:
            floatScale = 0.75f;
            break;

        default:
            break;
        }
        return floatScale;
    }
    
    public static View generImage(Context context, ViewGroup viewGroup, Pic pic) {
        // attachToRoot is false, so viewGroup only supplies layout parameters and the caller must
        // add the returned view.
        View item = LayoutInflater.from(context).inflate(R.layout.item_image,
                viewGroup, false);
        ImageView imgView = (ImageView) item.findViewById(R.id.img);
        TextView txtStatus = (TextView) item.findViewById(R.id.txt_status);
        // Status 0 means under review, 1 passed and 2 rejected with the remark; any other status
        // leaves the layout's own text.
        switch (pic.getStatus()) {
        case 0:
            txtStatus.setText("审核中");
            break;

        case 1:
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    "审核通过");
            // The span covers characters 0 to 4, the whole four-character text, so all of it turns
            // green.
            builder.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtStatus.setText(builder);
            break;

        case 2:
            SpannableStringBuilder rebuilder = new SpannableStringBuilder(
                    "审核未通过");
            rebuilder.append("原因:").append(pic.getRemark());
            // Characters 0 to 5 hold only the five-character verdict, so the reason label and
            // remark keep the default color.
            rebuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtStatus.setText(rebuilder);
            break;

        default:
            break;
        }

        // The Pic is tagged on the root item here, while bindImage tags the ImageView, so callers
        // read it back from different views.
        item.setTag(pic);
        PictureLoader.getInstance().loadMiddleImage(pic.getPicsrc(), imgView);
        return item;
    }
    
    public static View bindImage(View view, Pic pic) {
        ImageView imgView = (ImageView) view.findViewById(R.id.img);
        TextView txtStatus = (TextView) view.findViewById(R.id.txt_status);
        // On a reused view, a status outside 0 to 2 keeps whatever text the view showed before.
        switch (pic.getStatus()) {
        case 0:
            txtStatus.setText("审核中");
            break;

        case 1:
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    "审核通过");
            builder.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtStatus.setText(builder);
            break;

        case 2:
            SpannableStringBuilder rebuilder = new SpannableStringBuilder(
                    "审核未通过");
            rebuilder.append("原因:").append(pic.getRemark());
            rebuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtStatus.setText(rebuilder);
            break;

        default:
            break;
        }

        imgView.setTag(pic);
        PictureLoader.getInstance().loadMiddleImage(pic.getPicsrc(), imgView);
        return view;
    }
    
    public static InputStream bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value; the whole encoded image is held in memory
        // as a byte array.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }
    
    public static Drawable getDrawableWithBounds(Context context, int resid) {
        Drawable drawable = context.getResources().getDrawable(resid);
        // Setting bounds to the intrinsic size lets the drawable be used where nothing else sets
        // its bounds, such as setCompoundDrawables.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
