/*
 * Builds the sign-up dialog and wires its fields to the listeners that validate and submit them.
 * The fields and alert lines are looked up in onStart, after the dialog exists. The Register
 * button's handler is replaced there, so the dialog stays open until the form passes validation.
 * Four flags shared with those listeners record, per field, whether an availability check has
 * finished and its answer. The focus listener and its check callbacks write the flags, and the
 * click listener reads them. A successful registration ends with broadcastSignIn notifying the
 * activity.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.karaoke.R;

/**
 * Fragment subclass with dialog for account signup
 *
 */
public class SignInDialogFragment extends DialogFragment {
    /**
     * True once a check has finished for the field, whether or not the value passed; while set,
     * the focus listener skips a new server check.
     */
    boolean nameValid = false, emailValid = false;
    /**
     * Meaningful only once the matching valid flag is set; true means the value was reported free.
     */
    boolean nameAvailable = false, emailAvailable = false;

    /**
     * Uses LocalBroadcastManager, so only receivers in this app registered for this action get the
     * event.
     */
    final void broadcastSignIn() {
        // Inform activity that we are signed in
        Intent intent = new Intent("starter_message");
        intent.putExtra("event", "success_from_signin");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Null or empty input returns false before the whole string is matched against Android's email
     * pattern.
     */
    public static boolean isValidEmail(String target) {
        return TextUtils.isEmpty(target) ? false
                : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layoutView = getActivity().getLayoutInflater().inflate(
                R.layout.signin, null);

        // Both buttons get null listeners here, and a null listener still dismisses the dialog;
        // onStart replaces the positive button's handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.signin))
                .setView(layoutView)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.register, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so its views and buttons can be found only after that
        // call.
        final AlertDialog d = (AlertDialog) getDialog();
        // Sign data inputs
        final EditText userNameField = (EditText) d.findViewById(R.id.signin_user_name);
        final EditText emailField = (EditText) d.findViewById(R.id.email);
        final EditText passwordField = (EditText) d.findViewById(R.id.password);
        final EditText confirmField = (EditText) d.findViewById(R.id.confirm_password);
        // Sign in alert
        final TextView alertView = (TextView) d.findViewById(R.id.alert);
        // User name alert
        final TextView userNameAlert = (TextView) d.findViewById(R.id.user_name_alert);
        // Email address alert
        final TextView emailAlert = (TextView) d.findViewById(R.id.email_alert);

        // Override on click to prevent auto dismiss before validation
        Button button = d.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new SignInClickListener(
                this, userNameField, emailField, passwordField,
                confirmField, alertView));
        // Pressing Done on the confirm field clicks Register and runs the same validation.
        confirmField.setOnEditorActionListener(new SignInEditorActionListener(this, button));

        // Set on focus change listener to check if the user has used the username
        View.OnFocusChangeListener focusLostListener = new SignInFocusListener(this, userNameField, userNameAlert, emailField, emailAlert);
        // A single listener serves both fields and tells them apart by view id.
        userNameField.setOnFocusChangeListener(focusLostListener);
        emailField.setOnFocusChangeListener(focusLostListener);

        userNameField.addTextChangedListener(new UserNameTextWatcher(this, userNameAlert));
        emailField.addTextChangedListener(new EmailTextWatcher(this, emailAlert));

    }

}
