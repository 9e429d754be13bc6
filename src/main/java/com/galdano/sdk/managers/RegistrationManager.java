/*
 * Tracks two flags in shared preferences, push registered and device activated, and drives the
 * registration steps needed to set them. registerDevice starts GCM registration while the push
 * flag is unset; otherwise it requests activation if the device is not yet activated. The GCM
 * result arrives as a GcmResponse event, which stores the push flag and then requests activation
 * even when registration failed. A successful DeviceActivationResponse sets the activated flag.
 * Both requests are skipped while offline, so the flags stay unset and a later registerDevice call
 * retries.
 */
package com.galdano.sdk.managers;

import android.app.Activity;
import android.content.Context;

import com.galdano.sdk.R;
import com.galdano.sdk.gcm.GcmUtil;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.DeviceActivationResponse;
import com.galdano.sdk.models.responses.GcmResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

/**
 * Manages the device registration concerns: GCM push and Axeso5 activation
 */
public class RegistrationManager{

    /**
     * Created lazily by getInstance; the first context passed is kept for the lifetime of the
     * instance.
     */
    public static RegistrationManager instance;
    private Context mContext;

    /** Creates the RegistrationManager singleton */
    public static RegistrationManager getInstance(Context context){
        if(instance==null){
            instance = new RegistrationManager(context);
        }

        return instance;
    }

    private RegistrationManager(Context context){
        mContext = context;
    }

    /**
     * Reads the flags straight from preferences (default false) and needs no instance; true only
     * after both steps succeeded.
     */
    public static boolean isDeviceFullyRegistered(Context context){

        boolean isPushDeviceRegistered = PrefsUtil.readBool(context, Constants.PREFS_GALDANO, Constants.PREF_IS_DEVICE_REGISTERED_FOR_PUSH, false);
        boolean isDeviceActive = PrefsUtil.readBool(context, Constants.PREFS_GALDANO, Constants.PREF_IS_DEVICE_ACTIVATED, false);

        // Check if both registrations were successful previously
        return (isDeviceActive && isPushDeviceRegistered);
    }

    public void registerDevice(Activity activity){

        boolean isDeviceRegisteredForPush = PrefsUtil.readBool(mContext, Constants.PREFS_GALDANO, Constants.PREF_IS_DEVICE_REGISTERED_FOR_PUSH, false);
        boolean isDeviceActive = PrefsUtil.readBool(mContext, Constants.PREFS_GALDANO, Constants.PREF_IS_DEVICE_ACTIVATED, false);

        // When both flags are already true, neither branch makes a request.
        if(!isDeviceRegisteredForPush){
            performGcmRegistration(activity);
        }
        else{
            if(!isDeviceActive || (!isDeviceActive && isDeviceRegisteredForPush)){
                performAxesoActivation();
            }
        }
    }

    private void performGcmRegistration(Activity activity){
        if(ConnectionManager.isOnline){
            if(GcmUtil.getInstance().checkPlayServices(activity)){
                // EventBus throws if the same subscriber registers twice, so repeated
                // registerDevice calls need this check.
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }

                GcmUtil.getInstance().requestGcmRegistrationId(mContext);
            }
        }
    }

    private void performAxesoActivation(){
        // Offline, nothing is requested and the activated flag remains false.
        if(ConnectionManager.isOnline){
            // Activates the device in the Axeso5 backend
            RequestManager.getInstance(mContext).activateDevice(RequestManager.ENDPOINT_DEVICE_ACTIVATION, this);
        }
    }

    public void unregisterAndCancelRequests(){
        EventBus.getDefault().unregister(this);
        // Only the activation request is cancelled here.
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_DEVICE_ACTIVATION);
    }

    //-----------------------------------------------------------------------------------------------------
    // EVENT LISTENERS
    //-----------------------------------------------------------------------------------------------------

    public void onEventMainThread(GcmResponse response){
        CLog.i(Constants.TAG, "onEvent callback received: GcmResponse");

        if(BaseResponse.isOkAndWellFormed(response)){
            CLog.i(Constants.TAG, "The GCM registration id has been successful: " + response.getMessage());
            // Boolean.valueOf yields true only for the text "true" in any case, so any other
            // message stores false and registration is attempted again on the next registerDevice
            // call.
            PrefsUtil.saveBool(mContext, Constants.PREFS_GALDANO, Constants.PREF_IS_DEVICE_REGISTERED_FOR_PUSH,  Boolean.valueOf(response.getMessage()));
        }

        // Signals the Axeso5 backend the app has been activated (even if the GCM registration fails)
        performAxesoActivation();
    }

    public void onEventMainThread(DeviceActivationResponse response){
        CLog.i(Constants.TAG, "onEvent callback received: DeviceActivationResponse");

        // On failure the flag is left false, so the next registerDevice call requests activation
        // again.
        if(BaseResponse.isOk(response)){
            CLog.i(Constants.TAG, "The device/game has been activated in the Axeso5 backend");
            PrefsUtil.saveBool(mContext, Constants.PREFS_GALDANO, Constants.PREF_IS_DEVICE_ACTIVATED, true);
        }
        else{
            // A null response logs the generic request failure string instead of a server message.
            CLog.e(Constants.TAG, "Axeso5 activation failed: " + (response != null ? response.getMessage() : mContext.getString(R.string.error_request_failed)));
        }
    }
}
