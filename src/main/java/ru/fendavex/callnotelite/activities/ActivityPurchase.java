/*
 * Screen offering the plus version: the buy button calls Billing.purchase, a toast appears when
 * that reports false, and home closes the screen.
 */
package ru.fendavex.callnotelite.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.billing.Billing;

/**
 * Offer of the plus version. Buying asks the store; PrefUtils.isPurchased stays the gate.
 */
public class ActivityPurchase extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityPurchase.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setTitle(R.string.app_name_plus);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes through buy, so the failure toast is shown from one place.
                buy();
            }
        });
    }

    private void buy() {
        // A false result leads to the long purchase_unpaid toast; a true one shows nothing here.
        if (!Billing.purchase(this)) {
            Toast.makeText(this, R.string.purchase_unpaid, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity instead of navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
