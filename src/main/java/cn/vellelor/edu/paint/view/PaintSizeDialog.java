/*
 * Shows an alert dialog for picking a pen size with a seek bar, a numeric label and a bar preview.
 * Every progress change updates the label and preview with a floor of 1; OK reports the clamped
 * progress to the listener and closes, Cancel closes without reporting. Views are built in the
 * constructor, so setPaintSize may be called before show.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.vellelor.edu.paint.R;

public class PaintSizeDialog extends AlertDialog {
    private PaintEffectView effectView;
    private SeekBar seekBar;
    private TextView valueText;
    private Button cancelButton;
    private Button okButton;

    /**
     * May be null; OK then only dismisses.
     */
    private OnPaintSizeChangeListener listener;

    public PaintSizeDialog(@NonNull Context context, OnPaintSizeChangeListener listener) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.listener = listener;
        // Runs before show, so setView takes effect when the alert dialog is first created.
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_paint_size, null);
        seekBar = view.findViewById(R.id.pen_seekbar);
        valueText = view.findViewById(R.id.tv_pen_size);
        effectView = view.findViewById(R.id.view_result_effect);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);

        setTitle(R.string.paint_size);
        setView(view);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for user drags and for programmatic setProgress calls.
                updatePreview(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("ColorSelectDialog", "开始滑动");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("ColorSelectDialog", "停止滑动");
                // Repeats the final progress as one more update once the drag ends.
                updatePreview(seekBar.getProgress());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int progress = seekBar.getProgress();
                    // Progress 0 is reported as 1, matching the floor shown by updatePreview.
                    progress = progress < 1 ? 1 : progress;
                    listener.onPaintSizeChange(progress);
                }
                dismiss();
            }
        });
    }

    private void updatePreview(int progress) {
        // Example: progress 0 shows "1" and a 1 px bar in a 21 px view; progress 10 shows "10" and
        // a 10 px bar in a 30 px view.
        if (progress < 1) {
            valueText.setText("1");
            effectView.setDrawHeight(1);
        } else {
            valueText.setText(String.valueOf(progress));
            effectView.setDrawHeight(progress);
        }
    }

    public void setPaintSize(int size) {
        // setProgress notifies the listener only when the value changes, so updatePreview is also
        // called directly to refresh an unchanged value.
        seekBar.setProgress(size);
        updatePreview(size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Applied after super.onCreate so the window spans the full screen width.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

    }

    public interface OnPaintSizeChangeListener {
        void onPaintSizeChange(int size);
    }
}
