package com.wa.sdk.wa;

import android.widget.EditText;

/**
 * 类 说 明：获取 EditText 中输入的 String 并进行简单的处理
 */
public abstract class EditTextUtil {

    /**
     * 获取 EditText 中输入的 String 去除头尾的空格
     *
     * @param editText EditText
     * @return String
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

}
