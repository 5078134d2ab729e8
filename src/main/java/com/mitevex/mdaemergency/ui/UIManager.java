package com.mitevex.mdaemergency.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.mdaemergency.MDABuild;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.ui.main.HelpActivity;
import com.mitevex.mdaemergency.ui.main.RegistrationActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.List;

/**
 * This class is used to display the dialogs (alert dialogs, progress,
 * etc) and toasts within the mobile application.
 *
 */
public class UIManager {
    static Toast toast;

    /**
     * Only the progress, alert and list dialogs are stored here. hideDialog() therefore never
     * closes the choice dialogs, custom view dialogs or the GPS dialog.
     */
    static Dialog dialog;
    public static final int RESULT_CODE_profileImage = 5;

    /**
     * Show dialog message with single choice items.
     *
     * @param activity         the activity
     * @param title            the title
     * @param items            the items
     * @param checkedItem      the checked item
     * @param listener         the listener
     * @param positiveListener the positive listener
     * @return the alert dialog
     */
    public static AlertDialog showDialogSingleChoice
            (Activity activity, String title, List<String> items, int checkedItem, DialogInterface.OnClickListener listener, View.OnClickListener positiveListener){
        CharSequence[] list = new CharSequence[items.size()];
        // Because the array is pre-sized, toArray fills it in place, so list keeps its
        // CharSequence[] type for the builder.
        list = items.toArray(list);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);

        // checkedItem is the index preselected in the list. -1 leaves nothing selected.
        alertDialog.setSingleChoiceItems(
                list,
                checkedItem,
                listener);

        alertDialog.setPositiveButton("Ok", null);
        alertDialog.setNegativeButton("Cancel", null);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Custom buttons only exist after show(), so this must follow it. Replacing the button's
        // click listener stops the dialog from closing by itself on Ok, so positiveListener must
        // dismiss it when it should close.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        return dialog;
    }


    /**
     * Show dialog message with multiselect in one  .
     *
     * @param activity         the activity
     * @param title            the title
     * @param items            the items
     * @param checkedItem      the checked item
     * @param listener         the listener
     * @param positiveListener the positive listener
     * @return the alert dialog
     */
    public static AlertDialog showDialogMultiChoice(
            Activity activity, String title, List<String> items, boolean[] checkedItem, DialogInterface.OnMultiChoiceClickListener listener, View.OnClickListener positiveListener){
        CharSequence[] list = new CharSequence[items.size()];
        list = items.toArray(list);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);

        // checkedItem holds one flag per item, in the same order as items. It may be null, meaning
        // nothing is preselected.
        alertDialog.setMultiChoiceItems(list, checkedItem, listener);

        alertDialog.setPositiveButton("Ok", null);
        alertDialog.setNegativeButton("Cancel", null);
        final AlertDialog dialog = alertDialog.create();

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        return dialog;
    }

    /**
     * Hide any dialog box that might be visible.
     */
    public static void hideDialog(){
        if (dialog != null) {
            try {
                dialog.dismiss();
            }catch (Exception ex){

            }
        }
    }

    /**
     * Show the dialog box that is used to ask the user for permission
     * to access specific areas of the app (GPS, Access files, etc).
     *
     * @param context                  the context
     * @param strMessagePermissionInfo the message info
     */
    public static void showNoPermissionDialog(final Context context, int strMessagePermissionInfo){
        Utils.showDialogResult_YesNo(context, R.string.permission, strMessagePermissionInfo, R.string.app_settings, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:<name>" URI makes the settings screen open this app's own
                        // details page, where the user can grant the permission.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                },
                null);
    }

    /**
     * Show a progress dialog Box.
     *
     * @param contextActivity the context activity
     */
    public static void showProgressDialog(Context contextActivity) {

        // There is only one static slot, so the previous dialog is closed before its reference is
        // overwritten. Otherwise it would stay on screen with nothing left to dismiss it.
        hideDialog();

        dialog = new ProgressDialog(contextActivity);
        ((ProgressDialog) dialog).setTitle("");
        // The dialog cannot be cancelled with Back or an outside tap. Only hideDialog() or a later
        // dialog that replaces it closes it.
        dialog.setCancelable(false);
        ((ProgressDialog) dialog).setMessage(contextActivity.getString(R.string.loading));

        try {
            // show() can throw if the context's window is gone. The error is logged, and the
            // reference stays set so hideDialog() can still dismiss it.
            dialog.show();
        } catch (Exception e) {
            Log.e("showProgressDialog", e.getMessage(), e);
        }
    }

    /**
     * Error message dialog alert.
     *
     * @param activity the activity
     * @param strMeg   the strMeg to show
     */
    public static void showAlertDialog(Activity activity, String strMeg) {
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(strMeg);
        builder.setTitle("");
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Error message dialog alert.
     *
     * @param activity the activity
     * @param strMeg   the str meg
     */
    public static void showAlertDialog(Activity activity, int strMeg) {
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(strMeg);
        builder.setTitle("");
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Show alert dialog.
     *
     * @param activity         the activity
     * @param strMeg           the str meg
     * @param onClickListener the on click listener
     */
    public static void showAlertDialog(Activity activity, String strMeg, DialogInterface.OnClickListener onClickListener) {
        // -1 means "no string resource" to the five-argument overload, so only the given text is
        // used.
        showAlertDialog(activity, -1, strMeg, onClickListener);
    }

    /**
     * Show alert dialog.
     *
     * @param activity         the activity
     * @param strMeg           the str meg
     * @param onClickListener the on accept click listener
     */
    public static void showAlertDialog(Activity activity, int strMeg, DialogInterface.OnClickListener onClickListener) {
        showAlertDialog(activity, strMeg, null, onClickListener);
    }

    /**
     * Show alert dialog.
     *
     * @param activity         the activity
     * @param strMeg           the str meg
     * @param strMeg2          the message text, used instead of strMeg when not null
     * @param onAcceptClickListener the on accept click listener
     */
    public static void showAlertDialog(Activity activity, int strMeg, String strMeg2, DialogInterface.OnClickListener onAcceptClickListener) {
        // The title is null here, so the dialog is shown with an empty title.
        showAlertDialog(activity, null, strMeg, strMeg2, onAcceptClickListener);
    }

    /**
     * Show alert dialog.
     *
     * @param activity         the activity
     * @param strMeg           the str meg
     * @param onAcceptClickListener the on accept click listener
     */
    public static void showAlertDialog(Activity activity, String title, String strMeg, DialogInterface.OnClickListener onAcceptClickListener) {
        // -1 marks the resource id as absent, so strMeg is the only message source.
        showAlertDialog(activity, title, -1, strMeg, onAcceptClickListener);
    }


    /**
     * Show an alert dialog.
     *
     * @param activity         the activity
     * @param title            the title
     * @param strMeg           the str meg
     * @param strMeg2           the str meg 2
     * @param onAcceptClickListener the on accept click listener
     */
    public static void showAlertDialog(Activity activity, String title, int strMeg, String strMeg2, DialogInterface.OnClickListener onAcceptClickListener) {
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A non-null strMeg2 takes priority over the resource id. If strMeg2 is null and strMeg is
        // -1, the dialog shows only a title and buttons.
        if (strMeg2 != null) {
            builder.setMessage(strMeg2);
        }else if (strMeg != -1){
            builder.setMessage(strMeg);
        }

        if (title == null){
            builder.setTitle("");
        }else{
            builder.setTitle(title);
        }

        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed before the caller's listener runs. onAcceptClickListener
                // must not be null, because it is called without a check.
                onAcceptClickListener.onClick(dialog,  which);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            String strError= e.getMessage();
        }
    }

    /**
     * Show custom view dialog.
     *
     * @param activity the activity
     * @param view     the view to show
     * @return the custom dialog
     */
    public static Dialog showCustomViewDialog(Activity activity, View view) {
        // The dialog is only built, not shown. The caller must call show() and keep the reference,
        // since it is not stored in the shared slot.
        Dialog dialogView = new Dialog(activity, R.style.CustomDialog);
        dialogView.setContentView(view);
        return dialogView;
    }

    /**
     * Show custom view dialog.
     *
     * @param activity      the activity
     * @param view          the view to show
     * @param paddingTopBar the padding top bar
     * @return the custom dialog
     */
    public static Dialog showCustomViewDialog(Activity activity, final View view, boolean paddingTopBar) {
        final Dialog dialogView;
        // Picks a style that leaves room for an action bar at the top when requested.
        if (paddingTopBar){
            dialogView = new Dialog(activity, R.style.CustomDialogWithActionbar);
        }else{
            dialogView = new Dialog(activity, R.style.CustomDialog);
        }

        dialogView.setContentView(view);

        return dialogView;
    }

    /**
     * Show a dialog box with a list view on it.
     *
     * @param activity      the activity
     * @param adapter       the adapter to set in the list view
     * @param nameBtnRemove the name btn remove
     * @param listener      the listener for some button of the alert dialog to be created
     */
    public static void showListDialog(Activity activity, final BaseAdapter adapter, String nameBtnRemove, DialogInterface.OnClickListener listener){
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(activity);
        builderDialog.setView(list);

        builderDialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The caller supplies both the label and the handler of the second button. A null listener
        // leaves it as a button that only closes the dialog.
        builderDialog.setNegativeButton(nameBtnRemove, listener);
        dialog = builderDialog.create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Show location gps dialog alert.
     *
     * @param context the context
     */
    public static void buildAlertMessageNoGps(final Activity context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.messageGPSDisable).setCancelable(false).setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        })
        .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // cancel() closes the dialog and fires any cancel listener. It is the only way to
                // close this dialog without going to settings, since it is not cancelable.
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show help activity.
     *
     * @param activity the activity
     */
    public static void showHelpActivity(Activity activity){
        final Intent intent = new Intent (activity.getBaseContext(), HelpActivity.class);

        // An existing instance is reused: activities above it are cleared, and if it is already on
        // top it receives onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Show registration activity.
     *
     * @param activity the activity
     */
    public static void showRegistrationActivity(Activity activity){
        final Intent intent;
        if (LocalDataManager.getApplicationType() == ApplicationType.POC ){
            intent = new Intent (activity.getBaseContext(), RegistrationActivity.class);
        }else{
            intent = new Intent (activity.getBaseContext(), RegistrationActivity.class);
        }
        // Same reuse rule as for the help screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Show a toast message.
     *
     * @param activity  the activity that will show the toast
     * @param messageId the id of the string to display in strings.xml
     */
    public static void showToast(Activity activity, int messageId) {
        // A null activity still gets its string resolved through the fallback context.
        // showCustomToast applies the same fallback for display.
        final String message = (activity != null ? activity : Utils.getContext()).getString(messageId);
        showCustomToast(activity, message, true, null);
    }

    /**
     * Show a toast message.
     *
     * @param activity  the activity that will show the toast
     * @param message   the message to display
     */
    public static void showToast(Activity activity, String message) {
        showCustomToast(activity, message, true, null);
    }

    /**
     * Show a custom toast message.
     *
     * @param activity  the activity that will show the toast
     * @param messageId the id of the string resource to display
     * @param isLongToast show a toast that lasts a long time.
     */
    public static void showCustomToast(Activity activity, int messageId, boolean isLongToast, Integer iconId){
        // Unlike the String overloads, this one needs a non-null activity to resolve the resource.
        Resources resources = activity.getResources();
        String message = resources.getString(messageId);
        showCustomToast(activity, message, isLongToast, iconId);

    }

    /**
     * Show a toast message with some customization (icon and message shown to the user).
     *
     * @param activity  the activity that will show the toast
     * @param message the message to show
     * @param isLongToast show a toast that lasts a long time.
     * @param iconId the id of the image (icon) to show. Can be null
     */
    public static void showCustomToast(Context activity, String message, boolean isLongToast, Integer iconId){
        // If there is no caller context, the application context is used. If that is also missing,
        // the toast is skipped silently.
        if (activity == null){
            activity = Utils.getContext();
            if (activity == null){
                return;
            }
        }
        try {
            //Creates a linear layout that holds the message text view
            LinearLayout linearlayout = new LinearLayout(activity);
            linearlayout.setOrientation(LinearLayout.VERTICAL);
            //sets the background of the linear layout
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearlayout.setBackground(activity.getResources().getDrawable(R.drawable.toast_background));
            } else {
                linearlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.toast_background));
            }

            final TextView messageTextView = new TextView(activity);
            messageTextView.setTextColor(activity.getResources().getColor(R.color.white));
            messageTextView.setTextSize(20);
            messageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            messageTextView.setText(message);

            // A null or 0 id means no icon is attached.
            if (iconId != null && iconId != 0) {
                Drawable iconDrawable = activity.getResources().getDrawable(iconId);

                iconDrawable.setBounds(0, 0, 100, 100);

                messageTextView.setCompoundDrawables(null, null, null, iconDrawable);
            }

            linearlayout.addView(messageTextView);

            Toast toast = new Toast(activity);
            toast.setView(linearlayout);
            // Anchored to the bottom and raised 100 pixels from the edge.
            toast.setGravity(Gravity.BOTTOM, 0, 100);
            toast.setDuration(isLongToast? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();

        } catch (Exception ex) {
            // If building the styled layout fails, a plain long toast with the same text is tried.
            // Any error from that is dropped.
            try {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Gets the device IMEI
     *
     * @param activity  the activity used to access the telephony service
     */
    public static String getDeviceIMEI(Activity activity){
        if (!MDABuild.hasPhonePermission(activity)) {
            return "";
        }
        String deviceImei = null;

        final TelephonyManager telephonyManager  = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if ( telephonyManager  == null ) {
            return "";
        }

        try {
            deviceImei = telephonyManager.getDeviceId();
        }
        catch (Exception e ){
            Log.i("UIManager", "error permission :"+e);
        }

        // This is "" when the phone permission or the telephony service is missing. It is null
        // when getDeviceId() throws, so callers must handle both.
        return deviceImei;
    }


    public static String getDeviceVersion(Context context){
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version name is read from the package manifest. Any lookup failure yields "".
            String version = pInfo.versionName;
            return version;
        }catch (Exception ex){
            return "";
        }
    }
}
