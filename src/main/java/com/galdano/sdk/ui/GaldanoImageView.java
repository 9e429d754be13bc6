package com.galdano.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galdano.sdk.R;
import com.galdano.sdk.utils.Constants;

/**
 * View for showing a custom image sized to a fixed aspect ratio, using the available width or height.
 * <ul>
 *     <li>galdano:adjustIn: will set whether the image adjusts to the width or the height</li>
 *     <li>galdano:format: will set the different formats of the image -> SQUARED (4:3) | PANORAMIC (16:9) | ULTRAPANAVISION (11:4)</li>
 * </ul>
 */
public class GaldanoImageView extends ImageView {

    // Formats
    public static final int FORMAT_SQUARED = 0;
    public static final int FORMAT_PANORAMIC = 1;
    public static final int FORMAT_ULTRAPANAVISION = 2;

    // Adjusting type
    public static final int ADJUST_HORIZONTAL = 0;
    public static final int ADJUST_VERTICAL = 1;

    /**
     * Holds one of the FORMAT_ constants; any other value measures as 11:4.
     */
    public int format;
    /**
     * ADJUST_VERTICAL keeps the offered width and derives the height; ADJUST_HORIZONTAL keeps the
     * height and derives the width.
     */
    public int adjustType;
        
    public GaldanoImageView(Context context) {
        super(context);
        init();
    }

    public GaldanoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public GaldanoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Initializes the view but in this case it will try to load some customized attributes.
     *
     * @param context Context to work
     * @param attrs Attributes for the view
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GaldanoImageView, 0, 0);
        format = a.getInt(R.styleable.GaldanoImageView_format, FORMAT_SQUARED);
        // By default the offered width is kept and the height follows.
        adjustType = a.getInt(R.styleable.GaldanoImageView_adjustIn, ADJUST_VERTICAL);
        a.recycle();
    }

    /**
     * Initialize the image
     */
    private void init() {
        // Set the default values for the image
        format = FORMAT_SQUARED;
        this.adjustType = ADJUST_VERTICAL;
    }

    // Override this method to change the size of the image view
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int previewWidth;
        int previewHeight;

        // Multiplication runs before division in integer math, e.g. 400*3/4 = 300 while 3/4 alone
        // would be 0; width 400 gives 225 for 16:9 and width 440 gives 160 for 11:4.
        if (format == FORMAT_SQUARED) {
            // Squared
            if (adjustType == ADJUST_VERTICAL) {
                previewWidth = widthSize;
                previewHeight = widthSize * Constants.RATIO_SQUARED_HEIGHT / Constants.RATIO_SQUARED_WIDTH;
            } else {
                previewHeight = heightSize;
                previewWidth = heightSize * Constants.RATIO_SQUARED_WIDTH / Constants.RATIO_SQUARED_HEIGHT;
            }
        } else if (format == FORMAT_PANORAMIC) {
            // Panoramic
            if (adjustType == ADJUST_VERTICAL) {
                previewWidth = widthSize;
                previewHeight = widthSize * Constants.RATIO_PANORAMIC_HEIGHT / Constants.RATIO_PANORAMIC_WIDTH;
            } else {
                previewHeight = heightSize;
                previewWidth = heightSize * Constants.RATIO_PANORAMIC_WIDTH / Constants.RATIO_PANORAMIC_HEIGHT;
            }

        } else {
            // UltraPanAvision
            if (adjustType == ADJUST_VERTICAL) {
                previewWidth = widthSize;
                previewHeight = widthSize * Constants.RATIO_ULTRA_PANAVISION_HEIGHT / Constants.RATIO_ULTRA_PANAVISION_WIDTH;
            } else {
                previewHeight = heightSize;
                previewWidth = heightSize * Constants.RATIO_ULTRA_PANAVISION_WIDTH / Constants.RATIO_ULTRA_PANAVISION_HEIGHT;
            }
        }
        // Spec modes and limits are ignored, so the derived side may be larger than the parent
        // offers.
        setMeasuredDimension(previewWidth, previewHeight);
    }

    public void setFormat(int formatType) {
        this.format = formatType;
    }

    public void setOrientation(int orientation) {
        this.adjustType = orientation;
    }
}
