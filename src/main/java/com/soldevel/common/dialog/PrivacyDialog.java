/*
 * Shows a centered dialog whose message carries two tappable phrases, one for a service agreement
 * and one for a privacy policy, plus confirm and cancel buttons. The Builder gathers the title,
 * button texts, both link URLs, cancel settings and the click listener; the link listener is set
 * on the dialog itself. build picks a constructor, which copies the values in initConfig and then
 * fills the views in initView. Tapping a phrase hands its text and URL to the OnLinkUrlListener.
 * The buttons dismiss the dialog and then call onPositive or onNegative.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {


    String title;
    String message;
    private String negative;
    private String positive;
    private TextView confirmView, msgView, titleView;
    /**
     * URLs for the privacy-policy and service-agreement phrases; they stay null when the Builder
     * setter was not called, and then null is passed to the link listener.
     */
    private String APP_PRIVACY;
    private String APP_SERVICE_URL;

    private OnDialogClickListener onDialogClickListener;

    /**
     * initConfig must run before initView, because initView reads title, positive and negative
     * when it fills the views.
     */
    public PrivacyDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    /**
     * Chosen by build when the Builder has a theme other than -1 and was not built with a cancel
     * listener.
     */
    public PrivacyDialog(int themeResId, Builder builder) {
        super(builder.context, themeResId);
        initConfig(builder);
        initView();
    }

    /**
     * Used by build whenever the cancel-listener Builder constructor was called; no theme is
     * passed on this path.
     */
    public PrivacyDialog(OnCancelListener cancelListener, Builder builder) {
        super(builder.context, builder.cancelable, cancelListener);
        initConfig(builder);
        initView();
    }

    /**
     * Copies all Builder values, including both URLs, before any view is filled.
     */
    private void initConfig(Builder builder) {
        title = builder.title;
        message = builder.message;
        APP_PRIVACY = builder.APP_PRIVACY;
        APP_SERVICE_URL = builder.APP_SERVICE_URL;
        negative = builder.negative;
        positive = builder.positive;
        isHiddenNavigation = builder.isHiddenNavigation;
        onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    /**
     * These setters store the field and return this dialog. Because initView already ran in the
     * constructor, a title or button text set here does not reach the views.
     */
    public PrivacyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PrivacyDialog setNegativeText(String negative) {
        this.negative = negative;
        return this;
    }

    public PrivacyDialog setPositiveText(String positive) {
        this.positive = positive;
        return this;
    }

    public PrivacyDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_privacy;
    }

    /**
     * Sets the title and button texts, then turns two phrases of the message resource into
     * UrlSpans. Button texts replace the layout text only when non-empty, so null or an empty
     * string keeps the layout default.
     */
    private void initView() {
        confirmView = findViewById(R.id.confirmView);
        confirmView.setOnClickListener(this);


        titleView = findViewById(R.id.titleView);
        msgView = findViewById(R.id.msgView);
        titleView.setText(title);
        if (!TextUtils.isEmpty(positive)) {
            confirmView.setText(positive);
        }
        TextView cancelView = findViewById(R.id.cancelView);
        cancelView.setOnClickListener(this);

        if (!TextUtils.isEmpty(negative)) {
            cancelView.setText(negative);
        }

        // The shown text is built from this resource, and both phrases are looked up inside it.
        String str = mContext.getString(R.string.common_privacy_dialog_message);

        String policyStr = mContext.getString(R.string.common_privacy_service_agreement);
        // indexOf finds only the first occurrence, and the phrase must occur, since a -1 index
        // makes setSpan throw. For example, a phrase of length 6 starting at index 12 gets a span
        // from 12 to 18, with 18 exclusive.
        int policyIndex = str.indexOf(policyStr);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new UrlSpan(policyStr, APP_SERVICE_URL), policyIndex, policyIndex + policyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyStr = mContext.getString(R.string.common_privacy_policy);
        // The privacy link is added only when its resource text is non-empty; an empty string
        // would match at index 0 and give a zero-length span.
        if (!TextUtils.isEmpty(privacyStr)) {
            int privacyIndex = str.indexOf(privacyStr);
            spannableString.setSpan(new UrlSpan(privacyStr, APP_PRIVACY), privacyIndex, privacyIndex + privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        msgView.setText(spannableString);
        // 启用超链接
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
        msgView.getText();
    }


    @Override
    protected int getAnimationStyle() {
        return R.style.common_dialog_center_anim;
    }


    /**
     * Confirm reports onPositive and cancel reports onNegative, each after dismiss. Other ids are
     * ignored, and a null listener only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirmView) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onPositive();
            }
        } else if (id == R.id.cancelView) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onNegative();
            }
        }
    }

    /**
     * A ClickableSpan that keeps the linked phrase and its URL; the LinkMovementMethod on msgView
     * routes taps on the phrase to onClick.
     */
    private class UrlSpan extends ClickableSpan {
        private String mUrl;
        private String title;

        UrlSpan(String title, String url) {
            this.mUrl = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            // The listener is read at tap time, so one set after construction still receives taps;
            // with none set, a tap does nothing.
            if (mOnLinkUrlListener != null) {
                mOnLinkUrlListener.linkUrl(title, mUrl);
            }
        }
    }

    private OnLinkUrlListener mOnLinkUrlListener;

    public interface OnLinkUrlListener {
        void linkUrl(String title, String url);
    }

    public void setOnLinkUrlListener(OnLinkUrlListener onLinkUrlListener) {
        this.mOnLinkUrlListener = onLinkUrlListener;
    }

    /**
     * Collects settings for a PrivacyDialog. Unset strings stay null, booleans false and
     * cancelableType 0, while theme uses -1 to mean no theme.
     */
    public static class Builder {
        private String message;
        private String negative;
        private String positive;
        private int cancelableType;
        private Context context;
        private int theme = -1;
        private boolean isUseCancelListener = false;
        private boolean cancelable = false;
        private DialogInterface.OnCancelListener cancelListener;
        // 是否隐藏虚拟按键(默认显示)
        private boolean isHiddenNavigation = false;
        private OnDialogClickListener onDialogClickListener;
        private String title;
        private String APP_PRIVACY;
        private String APP_SERVICE_URL;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /**
         * Marks the Builder for the cancel-listener constructor, which build prefers over any
         * theme, even when the listener is null.
         */
        public Builder(Context context, boolean cancelable, DialogInterface.OnCancelListener mCancelListener) {
            this.context = context;
            this.cancelable = cancelable;
            this.cancelListener = mCancelListener;
            this.isUseCancelListener = true;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        /**
         * URL given to the link listener when the privacy-policy phrase is tapped.
         */
        public Builder setAPP_PRIVACY(String APP_PRIVACY) {
            this.APP_PRIVACY = APP_PRIVACY;
            return this;
        }
        /**
         * URL given to the link listener when the service-agreement phrase is tapped.
         */
        public Builder setAPP_SERVICE_URL(String APP_SERVICE_URL) {
            this.APP_SERVICE_URL = APP_SERVICE_URL;
            return this;
        }

        public Builder setNegativeText(String negative) {
            this.negative = negative;
            return this;
        }

        public Builder setPositiveText(String positive) {
            this.positive = positive;
            return this;
        }


        public Builder setCancelableType(int cancelableType) {
            this.cancelableType = cancelableType;
            return this;
        }


        /**
         * Returns void, so it cannot be chained and must be called as its own statement before
         * build.
         */
        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }


        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.onDialogClickListener = listener;
            return this;
        }

        /**
         * Picks the constructor in order: the cancel-listener Builder first, then a theme other
         * than -1, then the default. For example, new Builder(ctx, 5).build() uses the theme
         * constructor with 5, while new Builder(ctx) keeps theme at -1 and uses the default.
         */
        public PrivacyDialog build() {
            if (isUseCancelListener) {
                return new PrivacyDialog(cancelListener, this);
            } else {
                if (theme != -1) {
                    return new PrivacyDialog(theme, this);
                } else {
                    return new PrivacyDialog(this);
                }
            }
        }

    }
}
