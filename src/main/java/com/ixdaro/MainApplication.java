/*
 * Initializes the MYPass SDK with SDKManagerImpl's app id when the application process starts,
 * before any activity runs.
 */
package com.ixdaro;

import android.app.Application;

import com.torsavo.pass.MYPass;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MYPass.initPass(this, SDKManagerImpl.MYPASS_APPID);
    }
}
