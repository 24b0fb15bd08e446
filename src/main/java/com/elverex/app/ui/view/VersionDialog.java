/*
 * A borderless dialog that offers an app update. showVersion shows it only when the given version
 * code is above the installed one. It fills in the title and changelog, shows the close button
 * unless the update is forced, and returns whether the dialog appeared. Both buttons dismiss the
 * dialog and then forward the click, so the listener tells them apart by view id.
 */
package com.elverex.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnonia.commonlibs.utils.UpdateUtils;
import com.elverex.app.R;
import com.elverex.app.net.model.Version;
import com.elverex.app.ui.activity.login.WelcomeActivity;

public class VersionDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView message;
    private Button btnOk;
    private View btnClose;
    private View.OnClickListener mOnClickListener;

    public VersionDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.update_dialog);
        title = (TextView) findViewById(R.id.txt_title);
        message = (TextView) findViewById(R.id.txt_message);
        btnClose = findViewById(R.id.btn_close);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        if (mOnClickListener != null)
            mOnClickListener.onClick(v);
    }

    public static boolean showVersion(WelcomeActivity context, Version version, View.OnClickListener listener) {
        // A null version, or one that is not newer, shows nothing and returns false.
        if (version != null && version.getVerCode() > UpdateUtils.getVersionCode(context)) {
            VersionDialog dialog = new VersionDialog(context);
            dialog.title.setText(version.getMessage());
            dialog.message.setText(version.getChangelog());
            // Only an isforce of exactly 1 leaves the close button as the layout defines it; any
            // other value makes it visible.
            if(version.getIsforce() != 1){
                dialog.btnClose.setVisibility(View.VISIBLE);
            }
            dialog.mOnClickListener = listener;
            dialog.show();
        } else {
            return false;
        }
        return true;
    }
}
