/*
 * Runs a four-box PIN entry screen: focus moves to the next box once a digit is typed and back to
 * the previous box when a box is emptied. onCreate loads the layout and calls findComponents only
 * when a network is available. findComponents looks up the boxes and attaches one TextWatcher to
 * each. When offline, a toast is shown and the boxes get no listeners, so focus does not move on
 * its own. The last box closes the soft keyboard once it holds one character.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;

import java.util.ArrayList;

public class Login_PIN_Screen extends Activity {

    private BroadcastReceiver mReceiver;
    private TextView set_pin;
    private EditText first_pin_no, second_pin_no, third_pin_no, fourth_pin_no;
    String otpmsg;

    private ArrayList<String> otpnumber = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpin_screen);
        try {
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            } else{
                findComponents();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the loaded layout.
     */
    public void findComponents() {
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        set_pin = (TextView) findViewById(R.id.done_btn);
        set_pin.setTypeface(fontAwesome);

        first_pin_no = (EditText) findViewById(R.id.first_pin_no);
        second_pin_no = (EditText) findViewById(R.id.second_pin_no);
        third_pin_no = (EditText) findViewById(R.id.third_pin_no);
        fourth_pin_no = (EditText) findViewById(R.id.fourth_pin_no);

        first_pin_no.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The first box only moves focus forward; there is no earlier box to fall back to.
                if (first_pin_no.length() >= 1) {
                    second_pin_no.requestFocus();
                }
            }
        });
        // The callbacks run in the order before, on, after. When a digit is typed into an empty
        // second box, beforeTextChanged sees length 0 and focuses the first box, then
        // onTextChanged sees length 1 and moves on to the third, so the net effect is a move
        // forward.
        second_pin_no.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // When the digit is deleted, onTextChanged sees length 0 and does nothing, and
                // this check then returns focus to the first box.
                if (second_pin_no.length() == 0) {
                    first_pin_no.requestFocus();
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                if (second_pin_no.length() == 0) {
                    first_pin_no.requestFocus();
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (second_pin_no.length() >= 1) {
                    third_pin_no.requestFocus();
                }

            }

        });

        // Follows the second box's pattern: it falls back to the second box and moves forward to
        // the fourth.
        third_pin_no.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (third_pin_no.length() == 0) {
                    second_pin_no.requestFocus();
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                if (third_pin_no.length() == 0) {
                    second_pin_no.requestFocus();
                }

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (third_pin_no.length() >= 1) {
                    fourth_pin_no.requestFocus();
                }
            }

        });

        fourth_pin_no.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Exactly one character means the last digit is in, so the keyboard is closed
                // using this box's window token.
                if (fourth_pin_no.getText().length() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fourth_pin_no.getWindowToken(), 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Emptying the last box sends focus back to the third.
                if (fourth_pin_no.length() == 0) {
                    third_pin_no.requestFocus();
                }
            }

        });

    }
}
