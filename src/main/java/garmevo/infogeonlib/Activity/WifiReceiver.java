/*
 * On each broadcast it queues ConnectionPushDataToSever work and ignores an IllegalStateException
 * from the enqueue. On API 24 and below it also starts that component as a wakeful service, using
 * the incoming intent retargeted to it.
 */
package garmevo.infogeonlib.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class WifiReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), ConnectionPushDataToSever.class.getName());
        try{
            ConnectionPushDataToSever.enqueueWork(context, new Intent(context, ConnectionPushDataToSever.class));
        }catch (IllegalStateException e){

        }

        // start the service, keeping the device awake while it is launching
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
            startWakefulService(context, (intent.setComponent(comp)));
    }
}
