/*
 * Checks a candidate version against the installed app through UpdateUtils and, if an update is
 * due, shows an update dialog built from a layout resource. The dialog object is created on the
 * first show and reused afterwards. So setCustomerView and setUpdateListener must be called before
 * the first checkVersion that returns true, or they have no effect.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;

import com.obnonia.commonlibs.R;
import com.obnonia.commonlibs.utils.UpdateUtils;

public class ApkUpdate {
    /**
     * Layout used for the dialog unless it is replaced by setCustomerView.
     */
    private int mUIresid = R.layout.dialog_update;
    private Context mContext;
    private UpdaterUI mUpdaterUI;
    private UpdateListener mCancelListener;

    public interface UpdateListener {
        void onCancel();
    }

    public interface IVersion {
        String getVerName();

        int getVerCode();

        String getUrl();

        String getUpdateContent();
    }

    public ApkUpdate(Context context) {
        mContext = context;
    }

    public void setCustomerView(int resid) {
        mUIresid = resid;
    }

    public void setUpdateListener(UpdateListener listener) {
        mCancelListener = listener;
    }

    public boolean checkVersion(IVersion version) {
        if (UpdateUtils.isUpdate(mContext, version.getVerCode(),
                version.getVerName())) {
            showUI(version);
            return true;
        } else {
            return false;
        }
    }

    private void showUI(IVersion version) {
        // The resource id and the listener are handed over only here, at creation; an existing
        // dialog does not see later changes to either.
        if (mUpdaterUI == null) {
            mUpdaterUI = new UpdaterUI(mContext, mUIresid);
            mUpdaterUI.setUpdateListener(mCancelListener);
        }
        mUpdaterUI.show(version);
    }

    public boolean isShown() {
        return mUpdaterUI == null ? false : mUpdaterUI.isShowing();
    }

    public void dismiss() {
        if (mUpdaterUI != null) {
            mUpdaterUI.dismiss();
        }
    }
}
