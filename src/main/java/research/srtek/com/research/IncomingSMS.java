/*
 * Receives incoming SMS broadcasts and passes the body of any message whose sender address
 * contains "ELARAS" to the live OTP_Activity through recivedSms.
 */
package research.srtek.com.research;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSMS extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        try {

            // Each entry of the "pdus" extra is one raw message part. A missing array throws
            // inside the outer try and is swallowed.
            Object[] object = (Object[]) bundle.get("pdus");

            for (int i = 0; i < object.length; i++) {

                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) object[i]);

                String mobile = smsMessage.getDisplayOriginatingAddress();

                String message = smsMessage.getDisplayMessageBody();

                try {

                    if (mobile.contains("ELARAS")) {

                        // Messages that arrive when no OTP_Activity instance exists are dropped.
                        if (OTP_Activity.getInstace() != null) {

                            OTP_Activity.getInstace().recivedSms(message);
                        }
                    }

                } catch (Exception e) {

                }
            }

        } catch (Exception e) {

        }
    }
}
