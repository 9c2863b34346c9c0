/*
 * Input bar with an edit field, a submit label, an emoji panel toggle and an image button. Each
 * text change is converted to plain text and passed to the TextCallback. Submitting passes the
 * plain text with index 0 to the MessageSubmitListener, closes the emoji panel and empties the
 * field. Both listeners are set by the host and may be null.
 */
package com.galvilin.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.android.util.emoji.EmojiEditTarget;
import com.android.util.emoji.EmojiSelectBox;
import com.android.util.emoji.EmojiSpanBuilder;
import com.galvilin.R;

/**
 * Simple field layout view for sending a message. This includes an edit field,
 * submit button, and an image requester button.
 */
public class MessageEditView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText editText;
    private ImageView imageButton;
    private TextView submitButton;
    private MessageSubmitListener submitListener;
    private TextCallback textChangeListener;
    ViewClickListener itemListener;
    LinearLayout emojiBox;
    private EmojiSelectBox emojiPanel;
    /**
     * True while the emoji box is meant to be open; the emoji button toggles on it.
     */
    boolean emojiOpen = false;
    private boolean imageEnabled = true;

    public MessageEditView(Context context) {
        super(context);
        initView(context);
    }

    public MessageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout; every view below is found in it.
        View editView = LayoutInflater.from(context).inflate(R.layout.message_edit_box, this, true);

        submitButton = (TextView) editView.findViewById(R.id.tv_message_submit);
        submitButton.setOnClickListener(this);
        submitButton.setText("发送");

        ImageView emojiButton = (ImageView) editView.findViewById(R.id.iv_message_emoji_face);
        emojiButton.setOnClickListener(this);

        emojiBox = (LinearLayout) editView.findViewById(R.id.emoji_select_box);
        emojiBox.setVisibility(View.GONE);

        imageButton = (ImageView) editView.findViewById(R.id.iv_message_image);
        imageButton.setOnClickListener(new MessageEditClickListener(this));
        // imageEnabled is still true here, because field initializers run before the constructor
        // body, so the image button starts visible until setImageEnabled changes it.
        if (imageEnabled) {
            imageButton.setVisibility(VISIBLE);
        } else {
            imageButton.setVisibility(GONE);
        }

        editText = (EditText) editView.findViewById(R.id.et_message_edit);
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(new MessageEditTouchListener(this));
    }

    /**
     * The listener runs before the field is cleared, so it sees the text and can detach the text
     * callback first; the clearing still fires afterTextChanged with an empty string for any
     * callback left set.
     */
    final void submit() {
        String text = EmojiSpanBuilder.toPlainText(editText.getText());
        if (submitListener != null) {
            submitListener.onMessageSubmit(text, 0);
        }
        hideEmojiBox();
        editText.setText("");
    }

    /**
     * Makes the field focusable and focused, then asks the input method manager to toggle the soft
     * keyboard, which flips the keyboard's current state.
     */
    public final void showKeyboard() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void setEditTouchListener(OnTouchListener listener) {
        editText.setOnTouchListener(listener);
    }

    public final void setTextChangeListener(TextCallback listener) {
        this.textChangeListener = listener;
    }

    public final void setItemListener(ViewClickListener listener) {
        this.itemListener = listener;
    }

    public final void setSubmitListener(MessageSubmitListener listener) {
        this.submitListener = listener;
    }

    public final void setSubmitText(String submit) {
        submitButton.setText(submit);
    }

    public final void setImageEnabled(boolean enabled) {
        this.imageEnabled = enabled;
        if (imageEnabled) {
            imageButton.setVisibility(VISIBLE);
        } else {
            imageButton.setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Conversion is skipped when no callback is set.
        if (textChangeListener != null) {
            String text = EmojiSpanBuilder.toPlainText(editText.getText());
            textChangeListener.onText(text);
        }
    }

    /**
     * Keeps the edit field focused while the emoji box opens, so picked emoji go into it.
     */
    final void requestInputSoft() {
        emojiOpen = true;
        editText.requestFocus();
    }

    public final void hideEmojiBox() {
        emojiOpen = false;
        emojiBox.setVisibility(View.GONE);
    }

    /**
     * Shows a done action on the keyboard and handles it with MessageEditActionListener.
     */
    public final void enableEnterSubmit() {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new MessageEditActionListener(this));
    }

    public final void setupFocusListener() {
        editText.setOnFocusChangeListener(new MessageEditFocusListener(this));
    }

    /**
     * The submit label sends the text. The emoji button builds the panel once, bound to the edit
     * field, then either closes it or hides the keyboard and runs MessageEditRevealTask 100 ms
     * later.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_message_submit) {
            submit();
        } else if (view.getId() == R.id.iv_message_emoji_face) {
            DeviceUtil.hideKeyboard(getContext(), this);
            if (emojiPanel == null) {
                emojiPanel = new EmojiSelectBox(getContext(), emojiBox);
                emojiPanel.setEditor(new EmojiEditTarget(editText));
            }
            if (emojiOpen) {
                hideEmojiBox();
            } else {
                DeviceUtil.hideKeyboard(getContext(), this);
                Handler handler = new Handler();
                handler.postDelayed(new MessageEditRevealTask(this), 100);
            }
        }
    }

}
