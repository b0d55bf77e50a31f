/*
 * Bottom sheet list built from ListItem rows. The constructor inflates one text row per item, in
 * list order, into the cancel area for cancel items and into the main list otherwise. Selected
 * rows get the theme colour, and the others get the normal text colour. Any row click dismisses
 * the dialog and then passes that item to the listener, so the listener also receives cancel rows.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.common.R;

import java.util.List;

/**
 * 底部弹出的选项列表；选中项以主题色显示，取消项单独放在最下方
 */
public class ListDialog extends BaseDialog {

    public ListDialog(Builder builder) {
        super(builder.context);
        LinearLayout itemsView = findViewById(R.id.itemsView);
        LinearLayout cancelContainer = findViewById(R.id.cancelContainer);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // setData() must be called before build(), because the list is iterated here.
        for (ListItem item : builder.data) {
            ViewGroup parent = item.isCancel() ? cancelContainer : itemsView;
            TextView itemView = (TextView) inflater.inflate(R.layout.common_item_list_dialog, parent, false);
            itemView.setText(item.getContent());
            itemView.setTextColor(ContextCompat.getColor(getContext(),
                    item.isSelect() ? R.color.common_color_theme : R.color.common_color_text));
            // Each lambda captures its own item, so the listener receives the row that was tapped.
            itemView.setOnClickListener(v -> {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onItemClick(item);
                }
            });
            parent.addView(itemView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_list;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.common_dialog_bottom_anim;
    }

    /**
     * Plain row model: content is the shown text, select picks the highlight colour, and cancel
     * moves the row to the bottom area.
     */
    public static class ListItem implements Cloneable {
        private String content;
        private boolean select;
        private boolean cancel;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        /**
         * Field copy from Object.clone(); the content string is shared with the copy.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public interface OnListItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * The listener is optional; with none set, a row click only dismisses the dialog.
     */
    public static class Builder {
        private final Context context;
        private List<ListItem> data;
        private OnListItemClickListener<ListItem> listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<ListItem> data) {
            this.data = data;
            return this;
        }

        public Builder setOnListItemClickListener(OnListItemClickListener<ListItem> listener) {
            this.listener = listener;
            return this;
        }

        public ListDialog build() {
            return new ListDialog(this);
        }
    }
}
