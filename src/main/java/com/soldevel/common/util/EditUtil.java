/*
 * Toggles a password field between masked and plain text while keeping its cursor in place.
 */
package com.soldevel.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.soldevel.common.widget.CheckableImageButton;

/**
 * 输入框工具
 */
public class EditUtil {

    private EditUtil() {
    }

    /**
     * 切换密码明文/密文显示，光标位置保持不变；toggle 的选中状态表示明文
     *
     * @param shouldSkipAnimations 为 true 时不刷新 toggle 的按下动画
     */
    public static void passwordVisibilityToggleRequested(CheckableImageButton toggle, EditText password,
                                                         boolean shouldSkipAnimations) {
        int selection = password.getSelectionEnd();
        // True when the field is currently masked, which means this call switches it to plain text
        // and checks the toggle.
        boolean show = password.getTransformationMethod() instanceof PasswordTransformationMethod;
        password.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        toggle.setChecked(show);
        if (shouldSkipAnimations) {
            // Snaps the toggle's drawable to its new checked state instead of animating the
            // change.
            toggle.jumpDrawablesToCurrentState();
        }
        // Changing the transformation method can move the cursor, so the end of the earlier
        // selection is restored; -1 means the field had no selection.
        if (selection >= 0) {
            password.setSelection(selection);
        }
    }
}
