package com.wa.sdk.wa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.util.regex.Pattern;

/**
 * Collects a real name and an ID number, validates both and then asks AccountDeletionApi to check
 * the identity, with DeleteAccountCallback holding this fragment. onCreateView inflates the
 * layout, and initViews sends cancel to onBackClick and next to onNextClicked. A failed check
 * shows a toast and stops before any request is sent.
 */
public final class IdentifyCheckFragment extends BaseFragment {

    public EditText nameInput;
    public EditText idNumInput;

    public final void initViews(View root) {
        nameInput = root.findViewById(R.id.wa_sdk_edt_name);
        idNumInput = root.findViewById(R.id.wa_sdk_edt_idnum);
        TextView cancelTv = root.findViewById(R.id.wa_sdk_tv_cancel);
        TextView nextTv = root.findViewById(R.id.wa_sdk_tv_next);
        cancelTv.setOnClickListener(this::onBackClick);
        nextTv.setOnClickListener(this::onNextClicked);
    }

    public final void onNextClicked(View view) {
        // 姓名
        String name = EditTextUtil.getTrimmedText(nameInput);
        LogUtil.d(Constants.TAG, "名字：" + name);
        // A bullet '•' is replaced with the middle dot '·' so that names typed with it can match
        // the regex below, whose classes allow '·'.
        if (name.contains("•")) {
            name = name.replace("•", "·");
            LogUtil.d(Constants.TAG, "名字修改为：" + name);
        }
        /** 校验格式或规格, 姓名中可以有中间点 */
        String nameRegex = "^(([a-zA-Z+\\.?\\·?a-zA-Z+]{2,30}$)" +
                "|([\\u4e00-\\u9fa5+\\·?\\u4e00-\\u9fa5+]{2,30}$))";
        if (StringUtil.isEmpty(name) || !Pattern.matches(nameRegex, name)) {
            showShortToastRes(R.string.wa_sdk_id_card_name_hint);
            return;
        }
        // 身份证
        String idNum = EditTextUtil.getTrimmedText(idNumInput);
        // Only a mask is logged, never the number itself.
        LogUtil.d(Constants.TAG, "身份证：" + (StringUtil.isEmpty(idNum) ? "" : "******"));
        if (StringUtil.isEmpty(idNum)) {
            showShortToastRes(R.string.wa_sdk_id_card_number_hint);
            return;
        }
        // Accepted forms are 15 digits, 18 digits, or 17 digits followed by X or x. For example
        // "12345678901234567X" passes and a 16-digit number fails.
        String regex = "^(([\\d]{15})|([\\d]{18})|([\\d]{17}(X|x)))$";
        if (StringUtil.isEmpty(idNum) || !Pattern.matches(regex, idNum)) {
            showShortToastRes(R.string.wa_sdk_id_card_number_invalid);
            return;
        }
        // Loading is shown before the request is sent; the outcome is handled by
        // DeleteAccountCallback.
        showLoading(null, false, null);
        AccountDeletionHelper.getInstance();
        DeleteAccountCallback deleteAccountCallback = new DeleteAccountCallback(this);
        AccountDeletionApi.checkIdentity(name, idNum, deleteAccountCallback);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_identify_check, container, false);
        initViews(root);
        return root;
    }
}
