/*
 * Shows AlertDialogs whose content view is the dialog_info layout, coloured by one of three style
 * codes and filled with an HTML-rendered title and message. The public info, warning and error
 * overloads fill in defaults (no icon, cancellable) and funnel into a private showMessage. A
 * public showMessage variant and the confirmation dialogs take a ConfirmationDialogListener
 * instead. Every path builds its view through buildMessageView, which picks the header, separator
 * and body colours with the three colour helpers and hides the header when there is no title. Each
 * method returns right after show(), so user choices arrive only through listener callbacks.
 */
package com.galdano.sdk.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.ConfirmationDialogListener;

public class DialogHelper {

    // dialog style
    public static final int DIALOG_STYLE_ERROR = 0;
    /**
     * Style codes passed as the style argument; any other value gets the info colours, because the
     * colour helpers test only for warning and error.
     */
    public static final int DIALOG_STYLE_WARNING = 1;
    public static final int DIALOG_STYLE_INFO = 2;



    /**
     * An iconless info dialog where the caller decides whether the user may cancel it.
     */
    public static void showInfoMessage(Activity activity, @Nullable String title, String message, boolean isCancellable) {
        showMessage(activity, 0, title, message, isCancellable, DIALOG_STYLE_INFO);
    }

    public static void showInfoMessage(Activity activity, @Nullable String title, String message) {
        showMessage(activity, 0, title, message, true, DIALOG_STYLE_INFO);
    }

    /**
     * An iconId of 0 means no icon. The icon only appears when title is non-empty, because
     * buildMessageView otherwise hides the whole header.
     */
    public static void showInfoMessage(Activity activity, int iconId, @Nullable String title, String message) {
        showMessage(activity, iconId, title, message, true, DIALOG_STYLE_INFO);
    }

    public static void showWarningMessage(Activity activity, @Nullable String title, String message) {
        showMessage(activity, 0, title, message, true, DIALOG_STYLE_WARNING);
    }

    public static void showWarningMessage(Activity activity, int iconId, @Nullable String title, String message) {
        showMessage(activity, iconId, title, message, true, DIALOG_STYLE_WARNING);
    }

    public static void showErrorMessage(Activity activity, @Nullable String title, String message) {
        showMessage(activity, 0, title, message, true, DIALOG_STYLE_ERROR);
    }

    public static void showErrorMessage(Activity activity, int iconId, @Nullable String title, String message) {
        showMessage(activity, iconId, title, message, true, DIALOG_STYLE_ERROR);
    }


    private static void showMessage(Activity activity, int iconDrawableId, @Nullable String title, @NonNull String message, boolean isCancellable, int style) {
        if( activity == null || message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = buildMessageView(activity, title, iconDrawableId, message, style);
        builder.setView(dialogView);
        // The empty handler still closes the dialog, since AlertDialog dismisses itself after a
        // button click.
        builder.setPositiveButton(R.string.generic_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.setCancelable(isCancellable);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Unlike the private overload, this never calls setCancelable, so the builder default applies.
     * A non-null listener is required, as OK calls listener.proceed() with no null check.
     * Cancelling with the back key calls nothing on the listener.
     */
    public static void showMessage(Activity activity, int iconDrawableId, @Nullable String title, @NonNull String message, int style, final ConfirmationDialogListener listener) {
        if( activity == null || message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = buildMessageView(activity, title, iconDrawableId, message, style);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.generic_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.proceed();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Shorthand with no icon and a null title, so the dialog shows only the message body and the
     * yes/no buttons.
     */
    public static void showConfirmationDialog(Activity activity, @NonNull String message, boolean isCancellable, int style, final ConfirmationDialogListener listener) {
        showConfirmationDialog(activity, 0, null, message, isCancellable, style, listener);
    }

    /**
     * Open dialog with two buttons and process user answer using the listener
     * @return void, use listener
     */
    public static void showConfirmationDialog(Activity activity, int iconDrawableId, @Nullable String title, @NonNull String message, boolean isCancellable, int style, final ConfirmationDialogListener listener) {

        // Same null guard as the other entry points. listener may be null here: both buttons test
        // it, so a null listener gives a dialog whose buttons only close it.
        if( activity == null || message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = buildMessageView(activity, title, iconDrawableId, message, style);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.generic_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.proceed();
                }
            }
        })
        .setNegativeButton(R.string.generic_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        // When cancelling is allowed, a back-key cancel calls neither proceed nor cancel; only the
        // No button reaches listener.cancel().
        builder.setCancelable(isCancellable);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Colours are applied before the title check, so even a header that ends up hidden is coloured
     * by style. Title and message both pass through Html.fromHtml, so tags such as <b> render, and
     * a literal '<' or '&' in plain text is read as markup.
     */
    private static View buildMessageView(Activity activity, String title, int icon, String message, int style) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_info, null);

        dialogView.findViewById(R.id.header).setBackgroundColor(getHeaderColor(activity.getApplicationContext(), style));
        dialogView.findViewById(R.id.separator).setBackgroundColor(getSeparatorColor(activity.getApplicationContext(), style));
        dialogView.findViewById(R.id.body).setBackgroundColor(getBodyColor(activity.getApplicationContext(), style));

        // A null or empty title removes the header entirely, taking the icon with it whatever
        // iconId was passed.
        if (title==null || title.isEmpty()) {
            dialogView.findViewById(R.id.header).setVisibility(View.GONE);
        }
        else {
            // IF ICON
            if (icon != 0) {
                ((ImageView) dialogView.findViewById(R.id.icon)).setImageDrawable(activity.getResources().getDrawable(icon));
            } else {
                dialogView.findViewById(R.id.icon).setVisibility(View.GONE);
            }

            // TITLE
            ((TextView) dialogView.findViewById(R.id.title)).setText(Html.fromHtml(title));
        }

        // MESSAGE
        ((TextView) dialogView.findViewById(R.id.body)).setText(Html.fromHtml(message));

        return dialogView;
    }

    /**
     * Nested ternary: WARNING (1) gives the warning colour, ERROR (0) the error colour, and
     * anything else, INFO (2) or for example 5, the info colour. The separator and body helpers
     * below follow the same mapping.
     */
    private static int getHeaderColor(Context context, int style) {
        return style == DIALOG_STYLE_WARNING ? context.getResources().getColor(R.color.dialog_warning_header)
                                                : style == DIALOG_STYLE_ERROR ? context.getResources().getColor(R.color.dialog_error_header)
                                                                                    : context.getResources().getColor(R.color.dialog_info_header);
    }

    private static int getSeparatorColor(Context context, int style) {
        return style == DIALOG_STYLE_WARNING ? context.getResources().getColor(R.color.dialog_warning_separator)
                                                : style == DIALOG_STYLE_ERROR ? context.getResources().getColor(R.color.dialog_error_separator)
                                                                                    : context.getResources().getColor(R.color.dialog_info_separator);
    }

    private static int getBodyColor(Context context, int style) {
        return style == DIALOG_STYLE_WARNING ? context.getResources().getColor(R.color.dialog_warning_body)
                                                : style == DIALOG_STYLE_ERROR ? context.getResources().getColor(R.color.dialog_error_body)
                                                                                    : context.getResources().getColor(R.color.dialog_info_body);
    }
}
