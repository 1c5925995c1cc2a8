/*
 * Wraps one progress dialog built from the activity_progressbar layout. showProgressBar builds it
 * and shows it with a title and message, updateMessageTextOnProgressBar changes the message while
 * a dialog is held, and dismissProgressBar closes it.
 */
package com.zalsadex.cacrimefinder;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ProgressBarActivity {
    private AlertDialog dialog;
    /**
     * allowCancel controls only touches outside the dialog; the back key is left at the builder's
     * default.
     */
    private AlertDialog getAlertDialog(Context context, int layoutResId, boolean allowCancel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CFProgressDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutResId, null);
        alertDialogBuilder.setView(view);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(allowCancel);
        return alertDialog;
    }

    public void showProgressBar(Context context, String message, String title, boolean allowCancel) {
        dialog = getAlertDialog(context, R.layout.activity_progressbar, allowCancel);
        dialog.setTitle(title);
        dialog.show();
        // The message view is looked up after show(), once the dialog's content view has been
        // installed.
        TextView textView = dialog.findViewById(R.id.textViewProgressBar);
        textView.setText(message);
    }

    public void updateMessageTextOnProgressBar(String message){
        if(dialog == null) return;

        TextView textView = dialog.findViewById(R.id.textViewProgressBar);
        textView.setText(message);
    }

    public boolean isShowing(){
        // False before the first show and after a dismiss; the dialog reference is kept after
        // dismissal.
        return dialog != null && dialog.isShowing();
    }
    public void dismissProgressBar() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
