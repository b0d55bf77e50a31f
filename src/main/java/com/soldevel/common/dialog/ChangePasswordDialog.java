/*
 * Shows a centered dialog that asks the user to change the password, with content that depends on
 * whether the current time has reached a fixed start date. The Builder collects texts, cancel
 * settings and a click listener, and build picks one of three constructors. Each constructor
 * copies the Builder values in initConfig and then wires the views in initView. Before the start
 * date both buttons show and the prompt highlights a date phrase; from that date on, only the
 * right button and the second prompt remain. A tap on either button dismisses the dialog and then
 * reports negative or positive to the listener.
 */
package com.soldevel.common.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 提示用户修改密码弹窗
 */
public class ChangePasswordDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Copied from the Builder and changeable through setTitle. The message view gets its text from
     * string resources in initView, not from this field or from message.
     */
    String title;
    String message;
    private String negative;
    private String positive;
    private TextView msgView, leftBtn, rightBtn;
    private OnDialogClickListener onDialogClickListener;
    private View lineV;

    /**
     * Default-theme constructor, chosen by Builder.build when the Builder has neither a theme nor
     * a cancel listener.
     */
    public ChangePasswordDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    /**
     * Chosen by build when the Builder was created with a theme and without the cancel-listener
     * constructor.
     */
    public ChangePasswordDialog(int themeResId, Builder builder) {
        super(builder.context, themeResId);
        initConfig(builder);
        initView();
    }

    /**
     * Chosen by build whenever the three-argument Builder constructor was used; cancelable and the
     * listener go to the superclass, and no theme is passed.
     */
    public ChangePasswordDialog(OnCancelListener cancelListener, Builder builder) {
        super(builder.context, builder.cancelable, cancelListener);
        initConfig(builder);
        initView();
    }

    /**
     * Copies every Builder value onto the dialog and runs in each constructor before initView. The
     * cancelable type goes through setCancelableType instead of a field here.
     */
    private void initConfig(Builder builder) {
        title = builder.title;
        message = builder.message;
        negative = builder.negative;
        positive = builder.positive;
        isHiddenNavigation = builder.isHiddenNavigation;
        onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    /**
     * These setters store the value and return this dialog for chaining. None of the four text
     * fields is read by initView, so setting them does not change what the views show.
     */
    public ChangePasswordDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChangePasswordDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ChangePasswordDialog setNegativeText(String negative) {
        this.negative = negative;
        return this;
    }

    public ChangePasswordDialog setPositiveText(String positive) {
        this.positive = positive;
        return this;
    }

    /**
     * Replaces the listener that onClick notifies; it may be null, and then button taps only
     * dismiss.
     */
    public ChangePasswordDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_changepassword;
    }

    /**
     * Finds the two buttons, the divider and the message view, then chooses the content by
     * comparing the current time with a fixed start date.
     */
    private void initView() {
        leftBtn = findViewById(R.id.tv_btn_one);
        rightBtn = findViewById(R.id.tv_btn_two);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        msgView = findViewById(R.id.msgView);
        lineV = findViewById(R.id.tv_btn_line);

        try {
            // The pattern has no time fields, so the parsed start moment is midnight on that date
            // in the default time zone.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long startTime = simpleDateFormat.parse("2023-06-01").getTime();//开始时间
            long currentTimeMillis = System.currentTimeMillis();//当前时间
            // 到达开始时间后隐藏左侧按钮并切换提示文案
            if (currentTimeMillis >= startTime) {
                // Hiding the divider along with the left button leaves the right button alone in
                // the row; GONE also frees the space they took.
                lineV.setVisibility(View.GONE);
                leftBtn.setVisibility(View.GONE);
            }
            // The second prompt is used once the start time is reached and the first one before
            // it; the same comparison drives the hiding above and the highlight below.
            String str = currentTimeMillis >= startTime ? getContext().getResources().getString(R.string.change_password_prompt_two) :
                    getContext().getResources().getString(R.string.change_password_prompt_one);
            SpannableString spannableString = new SpannableString(str);

            // Only the first prompt gets a highlight. The date_june_first text must occur in it,
            // because indexOf returns -1 otherwise and setSpan rejects a negative start. For
            // example, a match at index 10 with length 5 colors characters 10 to 14, since the end
            // 15 is exclusive.
            if (currentTimeMillis < startTime) {
                // 标记颜色
                String date_june_first = getContext().getString(R.string.date_june_first);
                int index = str.indexOf(date_june_first);
                int endIndex = index + date_june_first.length();
                // ContextCompat resolves the color resource on all API levels.
                int color = ContextCompat.getColor(getContext(), R.color.common_color_theme);
                spannableString.setSpan(new ForegroundColorSpan(color), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            msgView.setText(spannableString);
            // 启用超链接
            msgView.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (ParseException e) {
            // A ParseException is rethrown unchecked, so a parse failure would come out of the
            // dialog constructor.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.common_dialog_center_anim;
    }


    @Override
    public void onClick(View view) {
        // The left button reports onNegative and the right one onPositive. In both cases dismiss
        // runs first, and a null listener means the tap only closes the dialog. Views with other
        // ids are ignored.
        int id = view.getId();
        if (id == R.id.tv_btn_one) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onNegative();
            }
        } else if (id == R.id.tv_btn_two) {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onPositive();
            }
        }
    }

    private class UrlSpan extends ClickableSpan {
        private String mUrl;

        UrlSpan(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (mOnLinkUrlListener != null) {
                mOnLinkUrlListener.linkUrl(mUrl);
            }
        }
    }

    /**
     * Read by UrlSpan.onClick at tap time; while it is null, link taps do nothing.
     */
    private OnLinkUrlListener mOnLinkUrlListener;

    public interface OnLinkUrlListener {
        void linkUrl(String url);
    }

    public void setOnLinkUrlListener(OnLinkUrlListener onLinkUrlListener) {
        this.mOnLinkUrlListener = onLinkUrlListener;
    }

    /**
     * Collects settings for a ChangePasswordDialog. Unset strings stay null, booleans false and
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


        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /**
         * Marks the Builder for the cancel-listener constructor. build takes that path before it
         * checks theme, even if the listener is null.
         */
        public Builder(Context context, boolean cancelable, DialogInterface.OnCancelListener mCancelListener) {
            this.context = context;
            this.cancelable = cancelable;
            this.cancelListener = mCancelListener;
            this.isUseCancelListener = true;
        }

        public Builder setMessage(String message) {
            this.message = message;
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
         * Returns void, so it cannot be chained with the other setters and must be called as its
         * own statement before build.
         */
        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }


        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.onDialogClickListener = listener;
            return this;
        }

        /**
         * Picks the constructor in this order: the cancel-listener Builder first, then a theme
         * other than -1, then the default. For example, new Builder(ctx, 5).build() uses the theme
         * constructor with 5, while new Builder(ctx) leaves theme at -1 and uses the default one.
         */
        public ChangePasswordDialog build() {
            if (isUseCancelListener) {
                return new ChangePasswordDialog(cancelListener, this);
            } else {
                if (theme != -1) {
                    return new ChangePasswordDialog(theme, this);
                } else {
                    return new ChangePasswordDialog(this);
                }
            }
        }

    }
}
