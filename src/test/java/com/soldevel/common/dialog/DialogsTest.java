/*
 * Checks that ChangePasswordDialog, built through its Builder, shows a single-button prompt with
 * no coloured text, and that its remaining button both dismisses the dialog and calls onPositive.
 * The recorder listener appends each callback's name to events, so the asserted list shows which
 * callback fired and that it fired exactly once.
 */
package com.soldevel.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.soldevel.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own host
     * activity and an empty events list.
     */
    private final AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
    private final List<String> events = new ArrayList<>();

    private BaseDialog.OnDialogClickListener recorder() {
        return new BaseDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                events.add("positive");
            }

            @Override
            public void onNegative() {
                events.add("negative");
            }
        };
    }

    @Test
    public void changePasswordDialogShowsThePromptAndReportsItsButton() {
        ChangePasswordDialog dialog = new ChangePasswordDialog.Builder(host)
                .setOnDialogClickListener(recorder())
                .build();
        dialog.show();
        TextView message = dialog.findViewById(R.id.msgView);
        // The device date is after 2023-06-01: only the "change now" button and prompt two show.
        assertEquals(host.getString(R.string.change_password_prompt_two), message.getText().toString());
        // Finding no ForegroundColorSpan means no part of the prompt is coloured.
        assertEquals(0, ((Spanned) message.getText()).getSpans(0, message.length(), ForegroundColorSpan.class).length);
        // The first button is hidden, leaving tv_btn_two as the only way to answer.
        assertFalse(dialog.findViewById(R.id.tv_btn_one).isShown());

        dialog.findViewById(R.id.tv_btn_two).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("positive"), events);
    }
}
