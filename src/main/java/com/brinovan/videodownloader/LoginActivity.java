package com.brinovan.videodownloader;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinovan.videodownloader.utils.Settings;

/**
 * The lock screen. With no password stored it takes a new one, entered twice, and stores it;
 * with one stored it asks for it. RESULT_OK only when a password was set or matched; back leaves
 * with RESULT_CANCELED.
 */
public class LoginActivity extends AdMobBannerAdsActivity implements View.OnClickListener {

    private TextView mMessageView;
    private EditText mPasswordEdit;
    /**
     * The first entry of a new password, null until it is given.
     */
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mMessageView = (TextView) findViewById(R.id.txt_login_msg);
        mPasswordEdit = (EditText) findViewById(R.id.edit_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        showPrompt();
    }

    private void showPrompt() {
        if (Settings.isLoginPasswordSet()) {
            mMessageView.setText(R.string.msg_enter_password);
        } else if (mNewPassword == null) {
            mMessageView.setText(R.string.msg_enter_new_password);
        } else {
            mMessageView.setText(R.string.msg_confirm_new_password);
        }
    }

    @Override
    public void onClick(View v) {
        String entered = mPasswordEdit.getText().toString();
        mPasswordEdit.setText("");
        if (entered.isEmpty()) {
            mPasswordEdit.setError(getString(R.string.msg_empty_password));
        } else if (Settings.isLoginPasswordSet()) {
            if (entered.equals(Settings.getLoginPassword())) {
                setResult(RESULT_OK);
                finish();
            } else {
                mPasswordEdit.setError(getString(R.string.msg_wrong_password));
            }
        } else if (mNewPassword == null) {
            mNewPassword = entered;
            showPrompt();
        } else if (entered.equals(mNewPassword)) {
            Settings.setLoginPassword(entered);
            setResult(RESULT_OK);
            finish();
        } else {
            // The two entries differ: start again from the first one.
            mNewPassword = null;
            showPrompt();
            mPasswordEdit.setError(getString(R.string.msg_password_mismatch));
        }
    }
}
