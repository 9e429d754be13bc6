package com.galdano.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.observers.ObserverInternetStatus;
import com.galdano.sdk.interfaces.observers.ObserverNotifications;
import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.managers.NotificationManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * View for embedding the Galdano button in any activity.
 */
public class GaldanoButton extends FrameLayout implements ObserverInternetStatus, ObserverNotifications {
    /* Button colors */
    public static final int COLOR_BLACK = 0;
    public static final int COLOR_DARK_BLUE = 1;
    public static final int COLOR_GRAY = 2;
    public static final int COLOR_GREEN = 3;
    public static final int COLOR_LIGHT_BLUE = 4;
    public static final int COLOR_ORANGE = 5;
    public static final int COLOR_PURPLE = 6;
    public static final int COLOR_RED = 7;
    public static final int COLOR_YELLOW = 8;

    /* Attributes */
    private int buttonColor;

    /* Views */
    private ImageButton mButton;
    private TextView mNotifier;

    private Context context;
    /**
     * Static, so the count is shared by every button, and a button created later shows the last
     * count in its first setNotifier call.
     */
    private static int totalNotifications = 0;
    
    /*****************************************/
    /***** Set up                        *****/
    /*****************************************/
    /**
     * Constructor called from code with the purpose of creating a new Galdano button.
     *
     * @param context Context to work
     * @param buttonColor Color to apply to the button
     */
    public GaldanoButton(Context context, int buttonColor) {
        super(context);
        // Must be set before init, because getImage reads it to pick the drawable.
        this.buttonColor = buttonColor;
        init(context);
    }

    /**
     * Constructor called from an inflater of a XML file.
     *
     * @param context Context to work
     * @param attrs Attributes for the view
     */
    public GaldanoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Initializes the view but in this case it will try to load some customized attributes.
     *
     * @param context Context to work
     * @param attrs Attributes for the view
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GaldanoButton, 0, 0);
        // Orange is used when the layout does not set galdano_button_color.
        buttonColor = a.getInt(R.styleable.GaldanoButton_galdano_button_color, GaldanoButton.COLOR_ORANGE);
        a.recycle();
        // The TypedArray is recycled first and must not be read after this point.
        init(context);
    }

    /**
     * Initializes the view.
     *
     * @param context Context to work
     */
    private void init(Context context) {
        this.context = context;

        // Inflate the view
        View.inflate(context, R.layout.galdano_button, this);

        // Get the views from the layout
        mButton = (ImageButton) findViewById(R.id.button);
        mNotifier = (TextView) findViewById(R.id.notifier);

        // Set the button image and the notifications
        mButton.setImageResource(getImage());
        setNotifier();

        // Enable the onClick listener
        setOnClickListener();
    }

    /*****************************************/
    /**** Observers register/unregister   ****/
    /*****************************************/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Updates arrive only while attached; the matching unregister in onDetachedFromWindow
        // stops the subjects from holding a detached view.
        GaldanoManager.internetStatusSubject.register(this);
        GaldanoManager.notifierSubject.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GaldanoManager.internetStatusSubject.unregister(this);
        GaldanoManager.notifierSubject.unregister(this);
    }

    /*****************************************/
    /***** Overridden methods             ****/
    /*****************************************/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalWidth, finalHeight;

        // The spec mode is ignored and the smaller side sets a square, e.g. 200x120 gives 120x120
        // with a 60x60 notifier.
        if (widthSize <= heightSize) {
            // If the space of the button is defined by the width because it is the minimum of the sides
            finalWidth = finalHeight = widthSize;
        } else {
            // The space of the button is defined by the height because it is the minimum of the sides
            finalWidth = finalHeight = heightSize;
        }

        /* Adjust the size of the notifier according to the final sizes */
        FrameLayout.LayoutParams notifierLayoutParams = new FrameLayout.LayoutParams(finalWidth / 2, finalHeight / 2);
        // The badge covers the top-right quarter of the square.
        notifierLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Set before super.onMeasure so FrameLayout measures the notifier with these new params.
        mNotifier.setLayoutParams(notifierLayoutParams);

        // EXACTLY forces the children to be laid out inside the square, not the full offered
        // space.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }

    /*****************************************/
    /***** Methods from the observers     ****/
    /*****************************************/
    @Override
    public void internetStatusHasChanged() {
        CLog.i(Constants.TAG, "Internet status has changed -> Galdano button needs to update");

        // Update the button view with the new image and notifier according with the internet connection
        mButton.setImageResource(getImage());
        setNotifier();

        // Let's check if the onClick function must be the online one or the offline
        setOnClickListener();
    }

    @Override
    public void showNotifications() {
        // The count is stored in the static field that setNotifier reads.
        totalNotifications = NotificationManager.hasNewNotifications(context);

        CLog.i(Constants.TAG, "Notifier -> Galdano button needs to " + ((totalNotifications > 0)? "show" : "hide") + " notification");

        // Update the notifier view showing a different number of notifications
        setNotifier();
    }

    /*****************************************/
    /***** Internal stuff                 ****/
    /*****************************************/
    /**
     * Gets the corresponding image button according to the type of button the integrator desired.
     * If there is no internet connection it will be shown the disabled image.
     *
     * @return Resource of the image button
     */
    private int getImage() {
        int image;

        // Offline always shows the disabled image, whatever buttonColor is.
        if (!ConnectionManager.isOnline) {
            image = R.drawable.img_rounded_logo_disabled;
        } else {
            switch (buttonColor) {
                case COLOR_BLACK:
                    image = R.drawable.img_rounded_logo_black;
                    break;
                case COLOR_DARK_BLUE:
                    image = R.drawable.img_rounded_logo_dark_blue;
                    break;
                case COLOR_GRAY:
                    image = R.drawable.img_rounded_logo_gray;
                    break;
                case COLOR_GREEN:
                    image = R.drawable.img_rounded_logo_green;
                    break;
                case COLOR_LIGHT_BLUE:
                    image = R.drawable.img_rounded_logo_light_blue;
                    break;
                case COLOR_PURPLE:
                    image = R.drawable.img_rounded_logo_purple;
                    break;
                case COLOR_RED:
                    image = R.drawable.img_rounded_logo_red;
                    break;
                case COLOR_YELLOW:
                    image = R.drawable.img_rounded_logo_yellow;
                    break;
                // Values outside the color constants fall back to orange, the same default as the
                // XML attribute.
                case COLOR_ORANGE:
                default:
                    image = R.drawable.img_rounded_logo_orange;
                    break;
            }
        }

        return image;
    }

    private void setNotifierStyle() {
        switch (buttonColor) {
            case COLOR_BLACK:
            case COLOR_DARK_BLUE:
            case COLOR_GRAY:
            case COLOR_GREEN:
            case COLOR_LIGHT_BLUE:
            case COLOR_PURPLE:
            case COLOR_RED:
            case COLOR_YELLOW:
                mNotifier.setBackgroundResource(R.drawable.frame_circle_yellow);
                mNotifier.setTextAppearance(context, R.style.WhiteText_Micro);
                break;
            case COLOR_ORANGE:
                mNotifier.setBackgroundResource(R.drawable.frame_circle_white);
                mNotifier.setTextAppearance(context, R.style.OrangeText_Micro);
                break;
        }
    }

    /**
     * Shows the number of new notifications on the notifier (capped at "99+").
     * If there is no internet connection or no notifications the notifier will be hidden (View.GONE)
     */
    private void setNotifier() {
        // The badge is hidden when offline even if there are notifications, and for zero or
        // negative counts.
        if (!ConnectionManager.isOnline || totalNotifications <= 0) {
            mNotifier.setVisibility(View.GONE);
        } else {
            // Counts from 1 to 99 show as is, e.g. 7 gives "7", and 100 or more gives "99+".
            String notificationsText = String.valueOf((totalNotifications < 100)? totalNotifications : "99+");

            // Add the notifications if there are any
            mNotifier.setText(notificationsText);
            mNotifier.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigns the onClick listener according to the internet connection status.
     * If we are online the default onClick listener to open the Galdano menu. If we are offline you will pop up
     * a Toast notifying the user that there is no internet connection to use Galdano
     */
    private void setOnClickListener() {
        // The listener reflects the status at call time only, so it has to be set again on each
        // status change.
        if (ConnectionManager.isOnline) {
            mButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CLog.i(Constants.TAG, "Galdano button clicked");
                        // If there is no client instance, a click only logs.
                        if (GaldanoApiClient.getInstance() != null) {
                            GaldanoApiClient.getInstance().openGaldanoMenu();
                        }
                    }
                }
            );
        } else {
            mButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CLog.i(Constants.TAG, "Galdano button clicked");
                        // Uses the context stored by init.
                        Toast.makeText(context, context.getString(R.string.offline_galdano_button_pressed), Toast.LENGTH_LONG).show();
                    }
                }
            );
        }
    }
}
