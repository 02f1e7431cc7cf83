/*
 * Dialog that asks for an MPESA phone number and charges a finders fee for a property. The
 * constructor shows it at once, onCreate fills the prompt and prefills the number from saved
 * preferences, and the button runs processPayment when the field is not empty. processPayment
 * builds a parameter map, serialises it with Gson, encrypts it with JWTManager and sends it
 * through HttpTasks. The reply is decrypted and its status picks a success or error alert. Only
 * the Ok on a successful payment also closes this dialog.
 */
package com.velvaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.hbb20.CountryCodePicker;
import com.velvaro.R;
import com.velvaro.utils.Constants;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.JWTManager;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentDialog extends Dialog {
    private static String TAG = "PaymentDialog";
    Context context;
    TextView title;
    Button process;
    EditText phoneNumber;
    CountryCodePicker ccp;
    String findersFee, accountNumber;
    PrefsManager prefsManager;

    /**
     * The context must be an Activity, because the constructor casts it when setting the owner.
     */
    public PaymentDialog(Context context, String findersFee, String accountNumber) {
        super(context, R.style.Theme_Dialog);
        this.context = context;
        this.findersFee = findersFee;
        this.accountNumber = accountNumber;
        prefsManager = new PrefsManager(context);

        // Back cancels the dialog, but touches outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOwnerActivity((Activity) context);
        // Calling show() here runs onCreate, so the views exist by the time the constructor
        // returns.
        show();
    }

    public static PaymentDialog startDialog(Context context, String findersFee, String accountNumber) {
        return new PaymentDialog(context, findersFee, accountNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment);
        process = findViewById(R.id.process);
        phoneNumber = findViewById(R.id.phone);
        title = findViewById(R.id.title);

        // The fee string is shown exactly as passed in, with no formatting.
        title.setText("To access contact details for this property, please pay a finders fee of Ksh. " +
                findersFee + ".\nEnter your MPESA phone number in the field below to process your payment.");

        ccp = findViewById(R.id.ccp);
        // Linking the picker to the EditText lets getFullNumber combine the chosen country code
        // with the typed digits; the saved phone number prefills both.
        ccp.registerCarrierNumberEditText(phoneNumber);
        ccp.setFullNumber(prefsManager.getPhoneNumber());
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here; the number's format is not checked before
                // sending.
                if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
                    phoneNumber.setError("Phone number is required!");
                } else {
                    processPayment();
                }
            }
        });

    }


    private void processPayment() {
        Map<String, Object> params = new HashMap<>();
        // The userId entry carries the saved user token, and the fcmToken entry carries the saved
        // push token.
        params.put("userId", prefsManager.getUserToken());
        params.put("phone", ccp.getFullNumber());
        params.put("amount", findersFee);
        params.put("accountNumber", accountNumber);
        params.put("transactionDesc", "Finders fees");
        params.put("fcmToken", prefsManager.getFcmToken());
        String paramsJson = new GsonBuilder().create().toJson(params);
        // Only this encrypted string is passed to HttpTasks; the plain JSON never leaves the
        // method.
        String encryptedData = JWTManager.encrypt(paramsJson);

        // The progress dialog is dismissed at the start of the callback, so it closes for every
        // reply, including malformed ones.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Processing");
        dialog.show();
        HttpTasks.processPayment(context, encryptedData, new HttpTasks.HttpResponseListener() {
            @Override
            public void onHttpResponse(String response) {
                LogCS.i(TAG, "Payment res " + response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with a data field holds an encrypted result; a reply without one is
                    // shown using its own message field.
                    if (jsonObject.has("data")) {
                        String encryptedReply = jsonObject.getString("data");
                        String decryptedData = JWTManager.decrypt(encryptedReply);
                        // A null result from decrypt is shown as the generic error instead of
                        // being parsed.
                        if (decryptedData != null) {
                            LogCS.i(TAG, decryptedData);
                            JSONObject paymentResult = new JSONObject(decryptedData);
                            // getInt throws when status is missing or not a number, which falls
                            // through to the catch and its generic alert.
                            final int status = paymentResult.getInt("status");
                            if (status == Constants.ResponseCode.SUCCESS) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(paymentResult.getString("message"));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // This dismiss() belongs to the enclosing PaymentDialog,
                                        // so the payment dialog closes only after a success is
                                        // acknowledged.
                                        dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // Non-success codes are turned into text by errorMsg, and the
                                // payment dialog stays open so the user can try again.
                                builder.setMessage(Constants.ResponseCode.errorMsg(status));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Unable to process your transaction request." + " There was an error ");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(jsonObject.getString("message"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    // JSON or decryption failures are logged and shown as the generic error alert.
                    LogCS.i(TAG, Log.getStackTraceString(e));
                    // A null listener lets the Ok button simply close the alert, leaving the
                    // payment dialog open.
                    new AlertDialog.Builder(context).setMessage("Unable to process your transaction request." + " There was an error ")
                            .setPositiveButton("Ok", null).show();
                }
            }
        });
    }

}
