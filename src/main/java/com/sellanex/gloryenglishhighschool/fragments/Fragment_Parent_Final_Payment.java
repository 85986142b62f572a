/*
 * Shows a parent the fee record of the selected child for the current month. Two background HTTP
 * GET tasks run in turn: the first fetches the school's month list to find the current month's
 * number, and the second fetches paid and unpaid fee entries for that child and month. Both tasks
 * write into the fragment's list fields, which the later steps read. finalAmount totals unpaid
 * amounts plus fines into a text view, and setAdapter binds paid entries to the list once storage
 * write permission is held, asking for it otherwise. Each row's attachment icon writes a PDF into
 * a SchoolFees folder on external storage and posts a notification that opens the file through a
 * chooser.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.GeneratePdf;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Parent_Final_Payment extends Fragment {
    View v;
    Button payNow;
    String ParentApiPath;
    String PrincipalApiPath;
    /**
     * Response keys read by position: index 0 is the paid list and index 1 the unpaid list, picked
     * by the key counter in getFinalPayment.
     */
    String Status[] = {"Paid","UnPaid"};
    String month,currentmonth;
    TextView DueDate,finalamount,totalfee;
    /**
     * Unpaid amounts and fines are appended in pairs, one of each per unpaid entry, so the two
     * lists keep equal length; finalAmount relies on that.
     */
    ArrayList<Integer> AmountUnPaid = new ArrayList<>();
    ArrayList<String> MonthNameUnpaid = new ArrayList<>();
    ArrayList<Integer> Fine = new ArrayList<>();
    /**
     * Filled by getCurrentMonth as parallel lists, so a month name and its month number share an
     * index.
     */
    ArrayList<String> MonthNameCurrent = new ArrayList<>();
    ArrayList<String> MonthNumber = new ArrayList<>();
    JSONArray arrayParent = new JSONArray();
    public  ListView listView;
    /**
     * Paid entries, filled together by getFinalPayment with one date, month name and sum per
     * entry, so PaymentData can index all three by row.
     */
    public ArrayList<Double> Sum = new ArrayList<>();
    public ArrayList<String> Date = new ArrayList<>();
    public ArrayList<String> MonthName = new ArrayList<>();
    private TextView toolbar_title;
    String mainurl;

    public Fragment_Parent_Final_Payment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_parent_final_payment, container, false);
        DbHandler dbHandler = new DbHandler(getContext());
        ParentApiPath = dbHandler.getParentApiPath();
        PrincipalApiPath = dbHandler.getPrincipalApiPath();
        listView = v.findViewById(R.id.list_view);
        payNow = v.findViewById(R.id.pay_now);
        finalamount = v.findViewById(R.id.amount);
        DueDate = v.findViewById(R.id.due_date);
        ChildData childData = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index());
        toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        // currentmonth must be set before getFinalPayment's background step compares month names
        // against it.
        getCurrentMonthTime();
        // AsyncTask.execute runs tasks one at a time on a single serial background thread, so the
        // month list is filled before getFinalPayment looks up the current month number. Both
        // tasks are created after the API paths are read; getCurrentMonth needs this because it
        // builds its URL when the object is created.
        new getCurrentMonth().execute();
        new getFinalPayment().execute();

        return v;
    }

    /**
     * Gives the full month name in English, e.g. "March", whatever the device's language. Server
     * names are matched against it with contains, so both must use the same spelling.
     */
    public void getCurrentMonthTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        Date date = new Date();
        currentmonth = sdf.format(date);
        Log.d("Month", sdf.format(date));
    }


    /**
     * Loads the selected child's paid and unpaid fees for the current month, shows a progress
     * dialog while it runs, and on success shows the total and fills the list.
     */
    public class getFinalPayment extends AsyncTask<String, String, String> {
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        /**
         * Built when the task is constructed in onCreateView, using the fragment's context at that
         * moment.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog cancels the task, and a cancelled task gets
                    // onCancelled instead of onPostExecute, so no toast, total or list appears.
                    // The dismiss inside onPostExecute happens after the result is already being
                    // delivered, so it does not undo it.
                    getFinalPayment.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            int len = MonthNameCurrent.size();
            // Picks the month number whose server name contains currentmonth, and with several
            // matches the last one wins. If the names are, for example, "Mar" while currentmonth
            // is "March", nothing matches and month stays unset. The month.toString() call below
            // then throws, which ends in the null result.
            for (int i=0;i<len;i++){
                if(MonthNameCurrent.get(i).contains(currentmonth)) {
                    month = MonthNumber.get(i);
                }
            }

            try {

                client = new DefaultHttpClient();
                get = new HttpGet();
                mainurl = ParentApiPath+"/Fee/StudentPaidUnpaidFee";

                // Query carries the selected child's stadDivRollNoId and a monthId set to the
                // month number found above.
                get.setURI(new URI(mainurl + "?stadDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() + "&monthId=" + month.toString()));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                JSONObject json = null;
                // The body must be a JSON array of objects; anything else throws JSONException and
                // the task returns null.
                arrayParent = new JSONArray(builder.toString());
                for (int i = 0; i < arrayParent.length(); i++) {
                    json = arrayParent.getJSONObject(i);
                    // k counts the object's keys only to bound the loop: k 0 reads the Paid array
                    // and k 1 the UnPaid array through Status, whatever the actual key order. An
                    // object with one key gets only its Paid array read, and keys past the second
                    // are ignored.
                    for (int k = 0; k < json.length(); k++) {

                        if (k == 0) {
                            JSONArray array = json.getJSONArray(Status[k]);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);
                                Date.add(object.getString("Date"));
                                MonthName.add(object.getString("MonthName"));
                                Sum.add(object.getDouble("Sum"));
                            }
                        }

                        else if (k == 1) {
                            JSONArray array = json.getJSONArray(Status[k]);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);
                                AmountUnPaid.add(object.getInt("Amount"));
                                MonthNameUnpaid.add(object.getString("MonthName"));
                                Fine.add(object.getInt("Fine"));

                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception is logged and reported as null, which onPostExecute shows as the
                // no-internet message instead of a total.
                e.printStackTrace();
                return null;
            }

            // On success the returned array text is non-null, which is all onPostExecute checks;
            // the parsed data itself travels through the fields.
            return arrayParent.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // A screen left before the reply came has no context to show it in.
            if (!isAdded())
                return;
            if (s == null) {
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            // finalAmount and setAdapter read the lists filled in doInBackground, so they run here
            // on the main thread after it finishes.
            finalAmount();
            setAdapter();
        }
    }


    /**
     * Fetches the school's month list and stores each month's name and number in MonthNameCurrent
     * and MonthNumber.
     */
    public class getCurrentMonth extends AsyncTask<String, String, String> {

        HttpClient client = null;
        HttpGet get = null;
        /**
         * Initialised when the task object is created, so PrincipalApiPath has to be read before
         * new getCurrentMonth().
         */
        String url = PrincipalApiPath+"/Fee/GetMonthList";
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        JSONArray arraymonth;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(URI.create(url));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }

                arraymonth = new JSONArray(builder.toString());
                for (int i = 0; i < arraymonth.length(); i++) {
                    JSONObject jsoncurrentmon = arraymonth.getJSONObject(i);
                    MonthNameCurrent.add(jsoncurrentmon.getString("MonthName"));
                    MonthNumber.add(jsoncurrentmon.getString("MonthNumber"));
                }

            } catch (IOException e) {
                // IO and JSON failures are only logged, and the lists keep whatever was added
                // before the failure, so getFinalPayment may then find no month number.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Adds each unpaid amount and the fine at the same index into a float. Example: amounts 500
     * and 700 with fines 50 and 0 give 1250, shown as " 1250.0"; with no unpaid entries it shows "
     * 0.0".
     */
    public void finalAmount(){
        float total = 0;
        for(int j=0;j<AmountUnPaid.size();j++){
            total = total + AmountUnPaid.get(j)+Fine.get(j);
        }
        finalamount.setText(" "+total);
    }

    /**
     * Binds the paid entries to the list. From Android 6.0 the write permission is granted at run
     * time, so the adapter is set only when it is already held. Before 6.0 it is granted at
     * install and the adapter is set at once.
     */
    public void setAdapter(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                listView.setAdapter(new PaymentData(getContext(), Date, MonthName, Sum));
            }
            else{
                // Request code 101 is the code onRequestPermissionsResult checks for. Asked by the
                // fragment, so the result comes back to it.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
            }
        }
        else{
            listView.setAdapter(new PaymentData(getContext(), Date, MonthName, Sum));
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        try {
            if (grantResults.length > 0) {

                if (requestCode == 101) {
                    listView.setAdapter(new PaymentData(getContext(), Date, MonthName, Sum));

                } else {
                    Toast.makeText(getContext(), "denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView date;
        public TextView sr_no,receipt_no,amount;
        public ImageView attachment;
    }

    /**
     * Adapter over the three paid-entry lists. It keeps references to the lists it is given, not
     * copies, and counts rows by the date list. Each row's attachment icon starts createPdf.
     */
    class PaymentData extends BaseAdapter {
        Context context;
        File path = null;
        ArrayList<Double> Suml = new ArrayList<>();
        ArrayList<String> Datel = new ArrayList<>();
        ArrayList<String> MonthNamel = new ArrayList<>();
        GeneratePdf pdfMaker;
        public LayoutInflater layoutInflater = null;
        NotificationManager manager;
        NotificationCompat.Builder notification;

        public PaymentData(Context c, ArrayList<String> dates, ArrayList<String> monthNames, ArrayList<Double> sums) {
            this.context = c;
            this.Datel = dates;
            this.MonthNamel = monthNames;
            this.Suml = sums;
            pdfMaker = new GeneratePdf();
            layoutInflater = LayoutInflater.from(this.context);


        }

        @Override
        public int getCount() {
            // Date, MonthName and Sum grow together, one of each per paid entry, so sizing by
            // Datel keeps every index in range for the other two.
            return Datel.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder stored in the tag; otherwise the holder stored earlier is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_row_payment, null);
                vh = new ViewHolder();

                // now initialize objects and store them
                vh.sr_no = convertView.findViewById(R.id.sr_no);
                vh.date = convertView.findViewById(R.id.date);
                vh.receipt_no = convertView.findViewById(R.id.receipt_no);
                vh.amount = convertView.findViewById(R.id.amount);
                vh.attachment = convertView.findViewById(R.id.attachment);
                // now store the holder with the view.
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The serial number is one-based, so position 0 shows 1.
            vh.sr_no.setText("" + (position + 1));
            vh.date.setText(Datel.get(position));
            // The receipt_no view shows the paid entry's month name.
            vh.receipt_no.setText(MonthNamel.get(position));
            vh.amount.setText("" + String.valueOf(Suml.get(position)));

            // The listener is set again on each bind; createPdf takes no position, so every row's
            // icon runs the same steps.
            vh.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Started Downloading Pdf", Toast.LENGTH_SHORT).show();
                    createPdf();

                }
            });

            return convertView;
        }

        /**
         * Makes sure the SchoolFees folder exists, writes the PDF through GeneratePdf, and
         * notifies. viewPdf must run before the notify call at the end, because viewPdf is what
         * assigns manager and notification. Any exception, including one from FileProvider, is
         * only logged.
         */
        public void createPdf() {
            try {

                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SchoolFees/");
                if (!folder.exists()) {
                    // mkdir creates one level only, so the external storage root must already
                    // exist.
                    folder.mkdir();
                }
                path = folder;
                Toast.makeText(context, "Downloaded Successfully", Toast.LENGTH_SHORT).show();

                viewPdf();

                new GeneratePdf().makePdf(folder);

                // Called again after the file is written, so the notification is rebuilt and
                // reposted once the PDF exists.
                viewPdf();

                // Uses notification id 1, the same id viewPdf posts with, so it replaces that
                // notification rather than adding another.
                manager.notify(1, notification.build());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Builds and posts a notification whose tap opens a chooser for the PDF at a fixed path
         * under SchoolFees. It also assigns the adapter's manager and notification fields, which
         * createPdf reuses.
         */
        public void viewPdf() {
            notification = new NotificationCompat.Builder(context);
            notification.setSmallIcon(R.drawable.pdf_alert);
            notification.setContentTitle("Pdf Download Successfully");
            notification.setContentText("Click here to view file");

            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()+"/SchoolFees/AB12345.pdf");

            // The viewer gets the file through the app's FileProvider, as a content URI it may read.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
            // provider's configured paths; that exception reaches createPdf's catch.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, "Open Pdf");

            // FLAG_IMMUTABLE is given because Android 12 and later require every PendingIntent to
            // state its mutability.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, chooser, PendingIntent.FLAG_IMMUTABLE);

            notification.setContentIntent(pendingIntent);
            // Auto-cancel removes the notification once it is tapped.
            notification.setAutoCancel(true);

            manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, notification.build());
        }
    }
}
