package com.solvoria.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AlertUtil;
import com.solvoria.Utils.AppPreferences;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.models.Cinema;
import com.solvoria.models.Order;
import com.solvoria.models.PaymentMethod;
import com.solvoria.models.ShowDate;
import com.solvoria.models.ShowTime;
import com.solvoria.models.User;
import com.solvoria.network.ShowtimesRestClientImpl;
import com.solvoria.network.parsers.Order.CODResponse;
import com.solvoria.network.parsers.Order.NonCODResponse;
import com.solvoria.network.parsers.Order.OrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders tickets for a show date of a playing movie: "movieindex" is the movie's position in the
 * playing list, "showdateindex" the chosen date.
 */
public class OrderActivity extends AppCompatActivity {

    private Order mOrder;
    private Spinner mShowtimeSpinner;
    private Spinner mSeatSpinner;
    private Spinner mPaymentSpinner;
    private EditText mTicketsView;
    private EditText mNameView;
    private EditText mEmailView;
    private EditText mPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order");

        int movieIndex = getIntent().getIntExtra("movieindex", -1);
        int showDateIndex = getIntent().getIntExtra("showdateindex", 0);
        AppRepository repository = AppRepository.getInstance();
        Cinema cinema = repository.getCinemaForMovie(movieIndex);
        ShowDate showDate = repository.getShowDateAtIndex(movieIndex, showDateIndex);
        mOrder = new Order();
        mOrder.setMovieName(repository.getMovie(movieIndex).getTitle());
        mOrder.setCinema(cinema.getName());
        mOrder.setMethods(cinema.getPaymentMethods());
        mOrder.setSeatPreferences(cinema.getSeatPreferences());
        mOrder.setSource(cinema.getSource());
        mOrder.setShowDate(showDate.getShowDate());
        mOrder.setShowtimes(showDate.getShowTimes());

        ((TextView) findViewById(R.id.order_movie_textview)).setText(mOrder.getMovieName());
        ((TextView) findViewById(R.id.order_cinema_textview)).setText(mOrder.getCinema() + " - " + mOrder.getShowDate());

        List<String> times = new ArrayList<>();
        for (ShowTime showTime : mOrder.getShowtimes()) {
            times.add(showTime.getShowTime());
        }
        mShowtimeSpinner = initialiseSpinner(R.id.order_showtime_spinner, times);

        List<String> methods = new ArrayList<>();
        if (mOrder.getMethods() != null) {
            for (PaymentMethod method : mOrder.getMethods()) {
                methods.add(method.getDescription());
            }
        }
        mPaymentSpinner = initialiseSpinner(R.id.order_payment_spinner, methods);

        mSeatSpinner = initialiseSpinner(R.id.order_seat_spinner, mOrder.getSeatPreferences());
        if (mOrder.getSeatPreferences() == null || mOrder.getSeatPreferences().isEmpty()) {
            mSeatSpinner.setVisibility(View.GONE);
        }

        mTicketsView = (EditText) findViewById(R.id.order_tickets_edittext);
        mNameView = (EditText) findViewById(R.id.order_name_edittext);
        mEmailView = (EditText) findViewById(R.id.order_email_edittext);
        mPhoneView = (EditText) findViewById(R.id.order_phone_edittext);
        mNameView.setText(AppPreferences.getName(this));
        mEmailView.setText(AppPreferences.getUserName(this));
        mPhoneView.setText(AppPreferences.getPhone(this));

        findViewById(R.id.order_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptOrder();
            }
        });
    }

    private Spinner initialiseSpinner(int spinnerId, List<String> values) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                values == null ? new ArrayList<String>() : values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Checks the fields in order and flags only the first failure, as the profile screens do.
     */
    private void attemptOrder() {
        String name = mNameView.getText().toString().trim();
        String email = mEmailView.getText().toString().trim();
        String phone = mPhoneView.getText().toString().trim();
        int tickets;
        try {
            tickets = Integer.parseInt(mTicketsView.getText().toString().trim());
        } catch (NumberFormatException e) {
            tickets = 0;
        }

        if (tickets < 1) {
            mTicketsView.setError(getString(R.string.error_invalid_tickets));
            mTicketsView.requestFocus();
        } else if (TextUtils.isEmpty(name)) {
            mNameView.setError(getString(R.string.error_field_required));
            mNameView.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            mEmailView.requestFocus();
        } else if (!email.contains("@")) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            mPhoneView.setError(getString(R.string.error_field_required));
            mPhoneView.requestFocus();
        } else if (mOrder.getMethods() != null && !mOrder.getMethods().isEmpty()) {
            PaymentMethod method = mOrder.getMethods().get(mPaymentSpinner.getSelectedItemPosition());
            ShowTime showTime = mOrder.getShowtimes().get(mShowtimeSpinner.getSelectedItemPosition());
            String seat = mSeatSpinner.getVisibility() == View.VISIBLE ? (String) mSeatSpinner.getSelectedItem() : "";
            User user = new User(AppPreferences.getUserIdentifier(this), name, email, "", phone, "");
            new OrderTask(method, showTime.getIdentifier(), tickets, seat, user).execute();
        }
    }

    private void update(PaymentMethod method, OrderResponse response) {
        if (response == null) {
            AlertUtil.showAlert(this, R.string.default_eror_title, getString(R.string.error_order_failed));
        } else if (response instanceof CODResponse) {
            Intent statusIntent = new Intent(this, OrderStatusActivity.class);
            statusIntent.putExtra("title", response.getTitle());
            statusIntent.putExtra("msg", response.getMessage());
            startActivity(statusIntent);
        } else if (response.getSuccess()) {
            NonCODResponse nonCODResponse = (NonCODResponse) response;
            nonCODResponse.setBookingType(method.getBookingType());
            Intent webIntent = new Intent(this, OrderWebviewActivity.class);
            webIntent.putExtra(OrderWebviewActivity.EXTRA_ORDER_URL_STRING, nonCODResponse.getRedirectUrl());
            startActivity(webIntent);
        } else {
            AlertUtil.showAlert(this, response.getTitle(), response.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class OrderTask extends AsyncTask<Void, Void, OrderResponse> {
        private final PaymentMethod mMethod;
        private final String mShowId;
        private final int mTickets;
        private final String mSeat;
        private final User mUser;
        private SpinnerDialog mSpinner;

        OrderTask(PaymentMethod method, String showId, int tickets, String seat, User user) {
            mMethod = method;
            mShowId = showId;
            mTickets = tickets;
            mSeat = seat;
            mUser = user;
        }

        @Override
        protected void onPreExecute() {
            mSpinner = SpinnerDialog.getInstance(OrderActivity.this);
            mSpinner.show();
        }

        @Override
        protected OrderResponse doInBackground(Void... params) {
            return ShowtimesRestClientImpl.getInstance().placeOrder(mMethod, mShowId, mTickets, mSeat, mUser);
        }

        @Override
        protected void onPostExecute(OrderResponse response) {
            mSpinner.dismiss();
            update(mMethod, response);
        }
    }
}
