/*
 * Places calls and sends SMS through Android system APIs; each method reports success as a boolean
 * and turns any exception into false.
 */
package com.zendeno.libs.commons;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.zendeno.libs.core.WDCore;

public class WDPhone {

    public static boolean makePhoneCall(String phoneNumber) {

        final WDCore mCore = WDCore.getInstance();
        final Context mContext = mCore.getApplicationContext();

        boolean success = false;

        try {
            // ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
            // permission; without it startActivity throws and false is returned.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            mContext.startActivity(callIntent);
            success = true;
        } catch (Exception e) {

        }

        return success;
    }

    public static boolean sendSMS(String data) {

        boolean success = false;

        try {

            Uri myUriSMS = Uri.parse(data);
            String myUriToString = myUriSMS.toString();
            // Expects a string such as "sms:123?body=hi", whose number is cut out after a
            // four-character scheme prefix and before "?body=".
            int bodyPosition = myUriToString.indexOf("?body=");

            PendingIntent deliveryReport = null;

            int deliveryReportPosition = myUriToString.indexOf("dlr=1");
            if (deliveryReportPosition != -1) {
                // Removing the dlr marker keeps it out of the text. For "sms:123?body=hi&dlr=1",
                // bodyPosition is 7, the string becomes "sms:123?body=hi", the number is "123" and
                // the text is "hi".
                myUriToString = myUriToString.replace("?dlr=1", "").replace("&dlr=1", "");
                // The delivery report is a broadcast with action SMS_DELIVERED; no sent-status
                // intent is passed.
                deliveryReport = PendingIntent.getBroadcast(WDCore.getInstance().getApplicationContext(), 0, new Intent("SMS_DELIVERED"), PendingIntent.FLAG_IMMUTABLE);
            }

            if (bodyPosition != -1) {
                String phoneNo = myUriToString.substring(4, bodyPosition);
                String myText = myUriToString.substring(bodyPosition + 6);
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phoneNo, null, myText, null, deliveryReport);
                success = true;
            } else {
                // Missing text body in URI
                throw new Exception();
            }

        } catch (Exception e) {

        }

        return success;

    }

}
