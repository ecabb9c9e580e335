/*
 * Runs the same input-row logic as the other edit view, differing in its layout and styleable.
 * Focus swaps the left icon to its focus variant, blanks the hint while focused, restores the
 * captured hint on blur, repaints the right icon and then notifies EditFocusChangeListener.
 * Clicking the right icon flips the text between masked and plain. A TextWatcher snapshots the
 * text before each change, pulls over-length text back within maxLength and hands every change to
 * OnTextChangeListener.
 */
package cn.welrara.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.welrara.baselib.R;

/**
 * Same input row as CommonEditTextView, inflated from paper_view_common_edit_text and reporting
 * text through onTextChanged. Attributes are read only when an AttributeSet is given.
 */
public class PaperCommonEditTextView extends LinearLayout implements
        View.OnFocusChangeListener, View.OnClickListener {
    private ImageView iconView;
    private EditText inputEdit;
    private int leftIconRes;
    private int leftFocusIconRes;
    private int displayIconRes;
    private int displayFocusIconRes;
    private int noDisplayIconRes;
    private int noDisplayFocusIconRes;
    private CharSequence originalHint;
    /**
     * This value holds only when no AttributeSet is given; otherwise maxInputLength replaces it,
     * 128 by default, and a LengthFilter of the same size is installed.
     */
    private int maxLength = 32;
    /**
     * Written in beforeTextChanged before each onTextChanged, so the length check never reads it
     * unset.
     */
    private String lastText;
    private float textSize;
    private ImageView displayIcon;
    private EditFocusChangeListener focusChangeListener;
    /**
     * False at first; only the right icon's click flips it.
     */
    private boolean passwordVisible;
    private Context context;
    private OnTextChangeListener textChangeListener;

    public PaperCommonEditTextView(Context context) {

        this(context, null);
    }

    public PaperCommonEditTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaperCommonEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Picks the icon by two flags. Focused with visible text gives noDisplayFocusIconRes, focused
     * with masked text gives displayFocusIconRes, and the unfocused cases use the other two. All
     * four are 0 unless showRightIcon was set.
     */
    private void updateDisplayIcon() {
        if (inputEdit.hasFocus()) {
            if (passwordVisible) {
                displayIcon.setImageResource(noDisplayFocusIconRes);
            } else {
                displayIcon.setImageResource(displayFocusIconRes);
            }
        } else {
            if (passwordVisible) {
                displayIcon.setImageResource(noDisplayIconRes);
            } else {
                displayIcon.setImageResource(displayIconRes);
            }
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.paper_view_common_edit_text, this);
        iconView = findViewById(R.id.iv_icon);
        inputEdit = findViewById(R.id.et_input);
        // Every row's EditText has the id et_input, so saved text would be restored into the
        // other rows of the screen; the screen fills its rows again instead.
        inputEdit.setSaveEnabled(false);
        displayIcon = findViewById(R.id.iv_display_icon);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.PaperCommonEditTextView);
            // Both left icons default to ic_launcher when the attribute is missing.
            leftIconRes = ta.getResourceId(R.styleable.CommonEditTextView_leftIcon, R.drawable.ic_launcher);
            leftFocusIconRes = ta.getResourceId(R.styleable.CommonEditTextView_leftFocusIcon, R.drawable.ic_launcher);
            // The filter built from this value applies to setText as well as to typing.
            maxLength = ta.getInteger(R.styleable.CommonEditTextView_maxInputLength, 128);
            InputFilter lengthfilter = new InputFilter.LengthFilter(maxLength);
            inputEdit.setFilters(new InputFilter[]{lengthfilter});
            // When no hint is given, empty_str is used.
            int hintId = ta.getResourceId(R.styleable.CommonEditTextView_hint, R.string.empty_str);
            inputEdit.setHint(hintId);
            String inputType = ta.getString(R.styleable.CommonEditTextView_inputType);
            applybyInputType(inputType);
            // A result of -1 means no size was given and 13 dip is used; a given size is set in
            // pixels.
            textSize = ta.getDimensionPixelSize(R.styleable.CommonEditTextView_textSize, -1);
            if (textSize > 0) {
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            // When this is false, the icon is hidden and has no click listener, and its four ids
            // stay 0.
            boolean showRightIcon = ta.getBoolean(R.styleable.CommonEditTextView_showRightIcon, false);
            displayIcon.setVisibility(showRightIcon ? VISIBLE : GONE);
            if (showRightIcon) {
                displayIconRes = ta.getResourceId(R.styleable.CommonEditTextView_displayIcon, R.drawable.ic_no_look_passwrd_no_focus);
                displayFocusIconRes = ta.getResourceId(R.styleable.CommonEditTextView_displayFocusIcon, R.drawable.ic_no_look_passwrd_focused);

                noDisplayIconRes = ta.getResourceId(R.styleable.CommonEditTextView_noDisplayIcon, R.drawable.ic_look_password_no_focus);
                noDisplayFocusIconRes = ta.getResourceId(R.styleable.CommonEditTextView_noDisplayFocusIcon, R.drawable.ic_look_password_focused);

                // The unfocused, masked-state icon, matching passwordVisible's starting value.
                displayIcon.setImageResource(displayIconRes);
                displayIcon.setOnClickListener(this);
            }
            // The focus variant is applied later by onFocusChange.
            iconView.setImageResource(leftIconRes);
            ta.recycle();
        }
        // Captured once, after the attributes, and restored whenever focus is lost.
        originalHint = inputEdit.getHint();
        inputEdit.setOnFocusChangeListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text longer than maxLength reverts to the copy saved in beforeTextChanged, or is
                // cut to maxLength when that copy is longer too, with the cursor at the end. The
                // filter normally blocks this case; it arises after setMaxlen lowers the limit.
                // setText re-enters this watcher.
                if (s.length() > maxLength) {
                    // Example: with the limit lowered to 3 and the text "hello", typing one more
                    // letter gives lastText "hello", which is over 3, so the text becomes "hel".
                    inputEdit.setText(lastText.length() > maxLength ? s.toString().substring(0, maxLength) : lastText);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                // The nested call from the reverting setText reaches this listener first, so one
                // over-length edit can be reported twice.
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                lastText = s.toString();
            }
        });

    }

    /**
     * A null or empty value gives plain text; any other unlisted value keeps the layout's input
     * type.
     */
    private void applybyInputType(String inputType) {
        if (TextUtils.isEmpty(inputType)) {
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            switch (inputType) {
                case "email":
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case "phone":
                    inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case "text":
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case "number":
                    inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "textPassword":
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Setting filters on this EditText replaces the LengthFilter installed from the attributes.
     */
    public EditText getInputEdit() {
        return inputEdit;
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    /**
     * Returns the same value as getInputText.
     */
    public String getText() {
        return inputEdit.getText().toString();
    }

    /**
     * Refocusing and moving the cursor to the end follow the switch. If the field was not focused,
     * onFocusChange also runs and repaints the icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_display_icon) {
            passwordVisible = !passwordVisible;
            updateDisplayIcon();
            if (passwordVisible) {
                inputEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            inputEdit.requestFocus();
            inputEdit.setSelection(inputEdit.length());
        }
    }

    /**
     * Resets the text color to #202020 on both gain and loss of focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            iconView.setImageResource(leftFocusIconRes);
            inputEdit.setHint(R.string.empty_str);
        } else {
            iconView.setImageResource(leftIconRes);
            inputEdit.setHint(originalHint);
        }
        inputEdit.setTextColor(Color.parseColor("#202020"));
        updateDisplayIcon();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, hasFocus);
        }

    }

    public void setFocusChangeListener(EditFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Goes through the filter and the watcher, so OnTextChangeListener is told.
     */
    public void setInputText(CharSequence text) {
        inputEdit.setText(text);
    }

    /**
     * Only the field changes; the LengthFilter keeps its own limit, and the lower of the two
     * applies. Existing text is trimmed only on its next change.
     */
    public void setMaxlen(int maxlen) {
        this.maxLength = maxlen;
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Has the same effect as setInputText.
     */
    public void setText(String text) {
        inputEdit.setText(text);
    }

    /**
     * The view passed is this row itself.
     */
    public interface EditFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    /**
     * Called with the current text after each change, reverting ones included.
     */
    public interface OnTextChangeListener {
        void onTextChanged(CharSequence s);
    }
}
