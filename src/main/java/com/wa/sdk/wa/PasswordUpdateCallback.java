/*
 * Handles the result of a password reset on the find-password page. Success stores the account and
 * new password in the page's verifyTokens and closes the page through pageCallback.onCancel. Error
 * shows a message chosen by code and updates the graph code views. Every path hides the loading
 * indicator first.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class PasswordUpdateCallback implements WACallback<WAResult> {

        public final FindPasswordPage presenter;
        public final String account;
        public final String password;

        public PasswordUpdateCallback(FindPasswordPage presenter, String account, String password) {
            this.presenter = presenter;
            this.account = account;
            this.password = password;
        }

        @Override
        public void onSuccess(int code, String msg, WAResult data) {
            presenter.hideLoading();
            // Index 0 holds the account and index 1 the password, so the array needs at least two
            // slots.
            presenter.verifyTokens[0] = account;
            presenter.verifyTokens[1] = password;

            if (presenter.pageCallback != null) {
                presenter.pageCallback.onCancel();
            }
        }

        @Override
        public void onError(int code, String msg, WAResult res, Throwable tr) {
            presenter.hideLoading();
            // Codes -402, 500 and 4033 get fixed messages. Any other code, such as 4001, gets the
            // update-failed text built from that code and message.
            switch (code) {
                case -402:
                    Toast.makeText(presenter.context, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(presenter.context, R.string.wa_sdk_server_error, Toast.LENGTH_SHORT).show();
                    break;
                case 4033:
                    Toast.makeText(presenter.context, R.string.wa_sdk_incorrect_verification_code, Toast.LENGTH_LONG).show();
                    break;
                default:
                    String res1 = presenter.buildErrorMessage(R.string.wa_sdk_update_password_failed, code, msg);
                    Toast.makeText(presenter.context, res1, Toast.LENGTH_LONG).show();
                    break;
            }
            // Runs for every error code after the toast and is given the result object, with the
            // page's graph code item, input and image.
            BaseLoginView.handleGraphCodeResult(res, presenter.graphCodeItem, presenter.graphCodeInput, presenter.graphCodeImage);
        }

        @Override
        public void onCancel() {
            presenter.hideLoading();
        }
    }
