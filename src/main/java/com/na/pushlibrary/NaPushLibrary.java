/*
 * Entry point of the push library: stores the push settings in IDs, keeps the context, then starts
 * GcmIDRegistrationService to get a token and register it with the server. Init_NAPushLibrary must
 * run before other push code reads IDs.
 */
package com.na.pushlibrary;

import android.content.Context;
import android.content.Intent;

import com.na.pushlibrary.services.GcmIDRegistrationService;

public class NaPushLibrary {

    private static Context con;
    public static void Init_NAPushLibrary(Context con,String GCM_ProjectNumber, String PushPanel_BaseAddress, String PushPanel_AppSignature)
    {
        IDs.GCM_ProjectNumber = GCM_ProjectNumber;
        IDs.PushPanel_AppSignature = PushPanel_AppSignature;
        IDs.BaseAddress = PushPanel_BaseAddress;
        NaPushLibrary.con = con;
        Register();
    }

    private static void Register() {
        Intent intent = new Intent(con, GcmIDRegistrationService.class);
        con.startService(intent);
    }

}
