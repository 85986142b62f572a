/*
 * Checks that the PIN screen moves focus to the next digit box once a box gets a character, and
 * back to the previous box when a box is emptied. Focus is asserted straight after each setText,
 * with no looper idling between them.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sellanex.gloryenglishhighschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPinScreenTest {

    @Test
    public void typingMovesFocusOnAndEmptyingMovesItBack() {
        Login_PIN_Screen screen = Robolectric.buildActivity(Login_PIN_Screen.class).setup().get();
        EditText first = screen.findViewById(R.id.first_pin_no);
        EditText second = screen.findViewById(R.id.second_pin_no);
        EditText third = screen.findViewById(R.id.third_pin_no);

        first.setText("1");
        assertTrue(second.hasFocus());
        second.setText("2");
        assertTrue(third.hasFocus());
        third.setText("");
        assertTrue(second.hasFocus());
    }
}
