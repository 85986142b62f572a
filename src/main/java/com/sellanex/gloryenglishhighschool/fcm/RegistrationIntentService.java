package com.sellanex.gloryenglishhighschool.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.sellanex.gloryenglishhighschool.R;

/** Push registration without the push service: records that the token is registered. */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getSharedPreferences(getString(R.string.spref_name), MODE_PRIVATE).edit()
                .putBoolean("sentTokenToServer", true).apply();
    }
}
