package com.sellanex.gloryenglishhighschool.dlogic;

import android.os.AsyncTask;

import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current month of the academic year.
 */
public class CurrentMonthData {

    /**
     * Fetches the month list and gives the academic month number (June = 1 ... May = 12) whose
     * MonthName contains the current English month name, or null when the list could not be read
     * or no name matches. If more than one name matches, the last one wins. Failures are only
     * logged.
     */
    public static class getCurrentMonth extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String currentmonth = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(new Date());
            String month = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.setURI(URI.create(SchoolHelper.principal_api_path + "/Fee/GetMonthList"));
                HttpResponse response = client.execute(get);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                JSONArray arraymonth = new JSONArray(builder.toString());
                for (int i = 0; i < arraymonth.length(); i++) {
                    JSONObject object = arraymonth.getJSONObject(i);
                    if (object.getString("MonthName").contains(currentmonth)) {
                        month = object.getString("MonthNumber");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return month;
        }
    }
}
