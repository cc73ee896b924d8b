/*
 * Collects card owner, card number, CVC and expiry month and year for the screen that starts this
 * activity for a result. Pressing Next checks the input. Invalid input shows a toast and leaves
 * the user on the form. Valid input is returned as Intent extras with RESULT_OK, and the activity
 * then finishes.
 */
package com.branotia.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.branotia.R;

public class payment_Details_Authorise extends Activity {
private static String TAG = payment_Details_Authorise.class.getSimpleName();

    EditText edtcardno,edtcardowner,edtcvcno ;
    Spinner spyear , spmonth ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__authorise);
        edtcardno = (EditText) findViewById(R.id.edt_cardNumber);
        edtcardowner = (EditText) findViewById(R.id.edt_cardOwner);
        edtcvcno = (EditText) findViewById(R.id.edt_cardCVCNumber);
        spyear =  (Spinner)findViewById(R.id.spYear);
        spmonth =  (Spinner)findViewById(R.id.spMonth);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the month spinner's position to a two-digit month, so position 0 gives "01"
                // and position 11 gives "12". This relies on the spinner having at most twelve
                // entries.
                String[] Months = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

                String strMonth = Months[spmonth.getSelectedItemPosition()];
                String strYear = spyear.getSelectedItem().toString();
                String strCardOwner = edtcardowner.getText().toString().trim();
                String strCardNumber = edtcardno.getText().toString().trim();
                String strcardCVC = edtcvcno.getText().toString().trim();
                // After trimming, the owner must be non-empty, the number exactly 16 characters
                // and the CVC exactly 3. Length counts any characters, not only digits.
                if (strCardOwner.equals("") || strCardNumber.equals("") || strcardCVC.equals("")|| strCardNumber.length() != 16 || strcardCVC.length() != 3){
                    Toast.makeText(payment_Details_Authorise.this,"Please Enter Correct Card Number, Card Owner and CVC",2000).show();
                }else{
                    // Drops the first two characters, so a four-digit year keeps only its last two
                    // digits for expiryYear.
                    strYear = strYear.substring(2);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("cardOwner",strCardOwner);
                    returnIntent.putExtra("cardNumber",strCardNumber );
                    returnIntent.putExtra("cardCVC", strcardCVC);
                    returnIntent.putExtra("expiryMonth", strMonth );
                    returnIntent.putExtra("expiryYear", strYear );
                    // The caller reads the values back by these extra keys in its
                    // onActivityResult.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

    }
}
