/*
 * Lets the user pick an ARGB color with two SeekBars from view_color_picker: sb_color walks a
 * gradient through eight fixed stops, and sb_alpha sets the alpha byte. Every progress change, and
 * every touch start or stop on either bar, runs the same refresh. The hue thumb shows the opaque
 * base color, and the alpha track is rebuilt from the transparent to the opaque base color with a
 * thumb in the current color. The result view and the optional ResultCallback then receive
 * computeColor's value. Hue positions map onto the stops in steps of 20, so the mapping lines up
 * with the track when the bar runs from 0 to 140.
 */
package cn.welrara.baselib.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import cn.welrara.baselib.R;
import cn.welrara.baselib.utils.PixeUtils;

public class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Stop k sits at hue position 20·k, as the trailing comments mark. The same array is the hue
     * track, spread evenly across its width.
     */
    private final int[] gradientColors = new int[]{
            Color.parseColor("#000000"), //0
            Color.parseColor("#0000FF"), //20
            Color.parseColor("#00FF00"), //40
            Color.parseColor("#00FFFF"), //60
            Color.parseColor("#FF0000"), //80
            Color.parseColor("#FF00FF"), //100
            Color.parseColor("#FFFF00"), //120
            Color.parseColor("#FFFFFF")  //140
    };

    /**
     * Created in initViews before any listener is registered, so colorAt never runs without it.
     */
    private ArgbEvaluator argbEvaluator;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initViews, which uses it for inflating and for the 30 dp thumb sizes.
        this.context = context;
        initViews();
    }

    private final Context context;
    private SeekBar hueBar;
    private SeekBar alphaBar;
    private View resultView;

    /**
     * Finds the 20-wide segment that holds position, turns the offset into a fraction and
     * interpolates between that segment's two stops. Example: position 30 lies in 20..40, giving
     * fraction 10/20 = 0.5, between #0000FF and #00FF00; position 40 gives fraction 0, exactly
     * #00FF00. Positions of 120 and above all use the last segment, so 140 gives fraction 1, which
     * is white.
     */
    private int colorAt(int position) {
        int segmentStart;
        int start;
        float fraction;
        int end;
        if (position < 20) {
            // start and end first hold the offset and the segment end used for the fraction, then
            // are reused for the stop colors.
            start = position - 0;
            segmentStart = 0;
            end = 20;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[0] & 0x00FFFFFF;
            end = gradientColors[1] & 0x00FFFFFF;
        } else if (position < 40) {
            start = position - 20;
            segmentStart = 20;
            end = 40;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[1] & 0x00FFFFFF;
            end = gradientColors[2] & 0x00FFFFFF;
        } else if (position < 60) {
            start = position - 40;
            segmentStart = 40;
            end = 60;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[2] & 0x00FFFFFF;
            end = gradientColors[3] & 0x00FFFFFF;
        } else if (position < 80) {
            start = position - 60;
            segmentStart = 60;
            end = 80;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[3] & 0x00FFFFFF;
            end = gradientColors[4] & 0x00FFFFFF;
        } else if (position < 100) {
            start = position - 80;
            segmentStart = 80;
            end = 100;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[4] & 0x00FFFFFF;
            end = gradientColors[5] & 0x00FFFFFF;
        } else if (position < 120) {
            start = position - 100;
            segmentStart = 100;
            end = 120;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[5] & 0x00FFFFFF;
            end = gradientColors[6] & 0x00FFFFFF;
        } else {
            start = position - 120;
            segmentStart = 120;
            end = 140;
            fraction = start * 1.0f / (end - segmentStart);
            start = gradientColors[6] & 0x00FFFFFF;
            end = gradientColors[7] & 0x00FFFFFF;
        }

        // The stops are masked to RGB and forced opaque, so the result's alpha is always FF;
        // computeColor replaces it.
        return (int) argbEvaluator.evaluate(fraction, start | 0xFF000000, end | 0xFF000000);
    }

    private void initViews() {
        argbEvaluator = new ArgbEvaluator();

        setOrientation(VERTICAL);

        inflate(context, R.layout.view_color_picker, this);

        hueBar = findViewById(R.id.sb_color);
        alphaBar = findViewById(R.id.sb_alpha);
        resultView = findViewById(R.id.view_result_color);

        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(gradientColors);
        hueBar.setProgressDrawable(gd);

        hueBar.setOnSeekBarChangeListener(this);
        alphaBar.setOnSeekBarChangeListener(this);

        // Both thumbs start black, the color at position 0, whatever progress the hue bar starts
        // with. The result view stays unpainted and the callback silent until a bar moves or is
        // touched.
        updateHueThumb(Color.parseColor("#000000"));
        updateAlphaBar(Color.parseColor("#000000"), alphaBar.getProgress());
    }

    /**
     * Rebuilds the alpha track from the base color at alpha 0 to the same color fully opaque, and
     * gives the thumb the picked color. Example: base #FF0000 with alphaValue 128 gives a thumb of
     * 0x80FF0000.
     */
    private void updateAlphaBar(int baseColor, int alphaValue) {
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        int startColor = baseColor & 0x00FFFFFF;
        int endColor = baseColor | 0xFF000000;
        gd.setColors(new int[]{startColor, endColor});
        alphaBar.setProgressDrawable(gd);

        GradientDrawable thumb = new GradientDrawable();
        thumb.setSize(PixeUtils.dpToPx(context, 30.0f), PixeUtils.dpToPx(context, 30.0f));
        thumb.setShape(GradientDrawable.OVAL);
        // Only values from 0 to 255 fit the alpha byte.
        thumb.setColor(alphaValue << 24 | (baseColor & 0x00FFFFFF));
        thumb.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        alphaBar.setThumb(thumb);
    }

    /**
     * Optional; while it is null, the pick is only shown in resultView.
     */
    private ResultCallback resultCallback;

    /**
     * Puts alpha in the top byte over colorAt's RGB. Example: hue 40 and alpha 255 give
     * 0xFF00FF00.
     */
    private int computeColor(int hue, int alpha) {
        int color = colorAt(hue);
        return alpha << 24 | (color & 0x00FFFFFF);
    }

    /**
     * Runs on every progress step of a drag, so the callback can fire many times during one
     * gesture.
     */
    private void updateResult(int hue, int alpha) {
        int color = computeColor(hue, alpha);
        resultView.setBackgroundColor(color);
        if (resultCallback != null) {
            resultCallback.onResult(color);
        }
    }

    private void updateHueThumb(int color) {
        GradientDrawable hueThumb = new GradientDrawable();
        hueThumb.setSize(PixeUtils.dpToPx(context, 30.0f), PixeUtils.dpToPx(context, 30.0f));
        hueThumb.setShape(GradientDrawable.OVAL);
        hueThumb.setColor(color);
        hueThumb.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        hueBar.setThumb(hueThumb);
    }

    /**
     * fromUser is not checked, so setProgress calls from code also refresh the view and fire the
     * callback. A hue change refreshes the thumb, the alpha bar and the result; an alpha change
     * leaves the hue thumb as it is.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_color) {
            int baseColor = colorAt(progress);
            updateHueThumb(baseColor);
            updateAlphaBar(baseColor, alphaBar.getProgress());
            updateResult(progress, alphaBar.getProgress());
        } else if (seekBar.getId() == R.id.sb_alpha) {
            int baseColor = colorAt(hueBar.getProgress());
            updateAlphaBar(baseColor, progress);
            updateResult(hueBar.getProgress(), progress);
        }
    }

    /**
     * Repeats the onProgressChanged refresh with the current progress, so a touch that doesn't
     * move the bar still reports a color.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_color) {
            int progress = seekBar.getProgress();
            int baseColor = colorAt(progress);
            updateHueThumb(baseColor);
            updateAlphaBar(baseColor, alphaBar.getProgress());
            updateResult(hueBar.getProgress(), alphaBar.getProgress());
        } else if (seekBar.getId() == R.id.sb_alpha) {
            int progress = seekBar.getProgress();
            int baseColor = colorAt(hueBar.getProgress());
            updateAlphaBar(baseColor, progress);
            updateResult(hueBar.getProgress(), alphaBar.getProgress());
        }
    }

    /**
     * Runs the same refresh when the touch ends, so the last value reported matches getColor.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_color) {
            int progress = seekBar.getProgress();
            int baseColor = colorAt(progress);
            updateHueThumb(baseColor);
            updateAlphaBar(baseColor, alphaBar.getProgress());
            updateResult(hueBar.getProgress(), alphaBar.getProgress());
        } else if (seekBar.getId() == R.id.sb_alpha) {
            int progress = seekBar.getProgress();
            int baseColor = colorAt(hueBar.getProgress());
            updateAlphaBar(baseColor, progress);
            updateResult(hueBar.getProgress(), alphaBar.getProgress());
        }
    }

    /**
     * Computes the color from the bars' current positions without notifying the callback.
     */
    public int getColor() {
        return computeColor(hueBar.getProgress(), alphaBar.getProgress());
    }

    /**
     * Returns the raw hue bar position, not a color; colorAt maps it to one.
     */
    public int getColorProgress() {
        return hueBar.getProgress();
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Receives the ARGB color each time the result view is repainted.
     */
    public interface ResultCallback {
        void onResult(int color);
    }
}
