package com.sellanex.gloryenglishhighschool.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.sellanex.gloryenglishhighschool.R;

/** Push deregistration on logout without the push service: records that no token is registered. */
public class DeRegistrationIntentService extends IntentService {

    public DeRegistrationIntentService() {
        super("DeRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getSharedPreferences(getString(R.string.spref_name), MODE_PRIVATE).edit()
                .putBoolean("sentTokenToServer", false).apply();
    }
}
