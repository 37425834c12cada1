/*
 * Drives the email login form inside a WingaLoginDialog. The constructor calls initViews, which
 * finds the form views, prefills the last email from the login session, underlines the register
 * and forgot-password links and wires their clicks. The Done action on the password keyboard is
 * routed to the login button. submitEmailLogin checks, in order, policy agreement, email format,
 * the graph code when it is shown, and a non-empty password. It then shows loading, records
 * tracking and keeps the HttpPostTask returned by signIn in loginTask, and LoginCallback receives
 * the result together with the email.
 */
package com.wa.sdk.wa;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wa.sdk.track.LoginTrack;

import java.util.regex.Pattern;

public final class EmailLoginView extends BaseLoginView {

    public EditText emailInput, passwordInput;
    public View emailLoginLayout;
    /** 发送登录请求的异步任务对象 */
    public HttpPostTask loginTask;
    public ImageView graphCodeImage;
    public EditText graphCodeInput;
    public View graphCodeLayout;
    public LoginResultForwarder pendingTask;

    public EmailLoginView(WingaLoginDialog loginDialog, FlagHolder loginConfig) {
        super(loginDialog, loginConfig);
        initViews();
    }

    /**
     * 点击忘记密码的响应事件
     * @param v 对应 WA忘记密码弹窗
     */
    public final void showForgetPasswordDialog(View v) {
        // The login dialog is hidden while the reset dialog is up. The dismiss listener shows it
        // again, so every way of closing the reset dialog returns to login.
        dialog.hide();
        ForgotPasswordDialog resetPwdDialog = new ForgotPasswordDialog(dialog.getContext(), loginConfig.isVisible);
        resetPwdDialog.setOnDismissListener(dialogInterface -> dialog.show());
        resetPwdDialog.show();
    }

    public final void initViews() {
        emailLoginLayout = dialog.findViewById(R.id.wa_layout_email_login);
        String email = UserAuthManager.getInstance().getLoginSession().getLastEmail();
        emailInput = dialog.findViewById(R.id.wa_edt_login_email);
        emailInput.setText(email);
        passwordInput = dialog.findViewById(R.id.wa_edt_password_email_login);
        graphCodeLayout = dialog.findViewById(R.id.wa_item_graph_code_email_login);
        graphCodeImage = dialog.findViewById(R.id.wa_iv_graph_code_email_login);
        graphCodeInput = dialog.findViewById(R.id.wa_edt_graph_code_email_login);

        Button loginBtn = dialog.findViewById(R.id.wa_btn_login_email);
        loginBtn.setOnClickListener(view -> submitEmailLogin());
        TextView registerTv = dialog.findViewById(R.id.wa_btn_register_email);
        // The OR adds the underline flag and keeps the paint flags already set.
        registerTv.setPaintFlags(registerTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens the email sign-up page of the login dialog.
        registerTv.setOnClickListener(new ReconnectTask(this));
        TextView forgetPwdTv = dialog.findViewById(R.id.wa_btn_forget_password);
        forgetPwdTv.setPaintFlags(forgetPwdTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdTv.setOnClickListener(this::showForgetPasswordDialog);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(new ButtonClickEditorActionListener(loginBtn));
    }

    public final void submitEmailLogin() {
        if (!loginConfig.isEnabled) {
            Toast.makeText(context, R.string.please_agree_to_the_policy_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // The email is trimmed, but the password is read exactly as typed, so leading or trailing
        // spaces count as part of it.
        String email = EditTextUtil.getTrimmedText(emailInput);
        String pwd = passwordInput.getText().toString();
        // 检验邮箱格式是否满足需求
        if (!Pattern.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*" +
                "@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$", email)) {
            Toast.makeText(context, R.string.wa_sdk_please_input_correct_email, Toast.LENGTH_SHORT).show();
            return;
        }

        String graphCode = "";
        // A graph code is required only while its row is visible; otherwise an empty string is
        // sent.
        if (graphCodeLayout.getVisibility() == View.VISIBLE) {
            graphCode = EditTextUtil.getTrimmedText(graphCodeInput);
            if (TextUtils.isEmpty(graphCode)) {
                Toast.makeText(context, R.string.wa_sdk_please_input_correct_graph_code, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(context, R.string.wa_sdk_password_must_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 发送登录请求
        showLoading(dialogInterface -> LoadingDialogHelper.cancelTask(loginTask));
        // The same loginConfig.isVisible flag serves as the remember choice here and is passed to
        // the forgot-password dialog.
        boolean remember = loginConfig.isVisible;
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(context, "WINGA");
        loginTask = UserAuthManager.getInstance().signIn(
                email,
                pwd,
                null,
                graphCode,
                loginExtra,
                remember,
                new LoginCallback(this, email));
    }
}
