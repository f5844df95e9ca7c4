/*
 * Shows a city list fetched in the background, with a spinner while loading. Tapping a city stores
 * its identifier and name in AppPreferences and navigates up to MainActivity with a "cityChange"
 * extra of true. The toolbar's up arrow returns with false instead. The spinner is dismissed when
 * the fetch finishes, or when the activity is destroyed first.
 */
package com.solvoria.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AppPreferences;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.models.City;
import com.solvoria.network.IShowtimesRestClient;
import com.solvoria.network.ShowtimesRestClientImpl;

import java.util.List;

/**
 * City selection screen.
 */
public class CityListActivity extends AppCompatActivity {

    private ListView mListView;
    private CityListAdapter mAdapter;
    private List<City> mCities;
    private IShowtimesRestClient mRestClient = ShowtimesRestClientImpl.getInstance();
    /**
     * Created lazily by the fetch task and shared with onDestroy, so either one can dismiss it.
     */
    private SpinnerDialog mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("Cities");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRestClient = ShowtimesRestClientImpl.getInstance();
        // A new fetch starts on every onCreate, so a recreated activity loads the list again.
        new FetchCitiesTask(this).execute();

    }

    /**
     * Fetches the city list.
     */
    private class FetchCitiesTask extends AsyncTask<Void, Void, List<City>> {

        /**
         * Used only to build the spinner dialog.
         */
        private Context mContext;

        public FetchCitiesTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.showSpinner();
        }

        @Override
        protected List<City> doInBackground(Void... params) {
            // Runs off the main thread. A null or empty result simply leaves the list unset in
            // update.
            return mRestClient.getCities();
        }

        @Override
        protected void onPostExecute(final List<City> response) {
            super.onPostExecute(response);
            // The spinner is hidden before update, so it closes even when no cities came back.
            this.hideSpinner();
            update(response);
        }

        private void showSpinner() {
            if(mSpinner == null) {
                mSpinner = SpinnerDialog.getInstance(mContext);
            }
            mSpinner.show();
        }

        private void hideSpinner() {
            if(mSpinner != null) {
                mSpinner.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A city list still loading leaves its spinner showing; it goes with this activity.
        if(mSpinner != null) {
            mSpinner.dismiss();
        }
        super.onDestroy();
    }

    /**
     * When the result is null or empty, nothing is set up: no adapter, no click listener, and
     * mCities stays null. Otherwise mCities and the adapter hold the same list, so a clicked row
     * position indexes mCities directly.
     */
    private void update(final List<City> cities) {
        if(cities != null && cities.size() > 0) {
            this.mCities = cities;
            this.mListView = (ListView) findViewById(R.id.city_listview);
            this.mListView.setAdapter(new CityListAdapter(this, R.layout.activity_item_city_list, cities));
            this.mListView.setOnItemClickListener(new CityItemClickListener());
        }
    }
    // List view adapter class
    private class CityListAdapter extends ArrayAdapter<City> {

        public CityListAdapter(Context context, int resource, List<City> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Rows are recycled, so a fresh one is inflated only when no old view is handed
                // in.
                convertView = getLayoutInflater().inflate(R.layout.activity_item_city_list, null);
            }
            final TextView textView = (TextView) convertView.findViewById(R.id.city_name_textview);
            final City city = getItem(position);
            textView.setText(city.getName());
            return convertView;
        }
    }

    private class CityItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onCitySelection(position);
        }
    }

    /**
     * The position comes from the list view and is valid because mCities is the list the adapter
     * shows. For example, position 2 stores the third city's identifier and name.
     */
    private void onCitySelection(final int position) {
        final City city = mCities.get(position);
        AppPreferences.setUserSelectedCityId(this, city.getIdentifier());
        AppPreferences.setUserSelectedCityName(this, city.getName());
        popUpCurrentActivity(Boolean.TRUE);
    }

    /**
     * CLEAR_TOP brings an existing MainActivity forward and clears the activities above it. The
     * "cityChange" extra tells MainActivity whether a city was picked.
     */
    private void popUpCurrentActivity(final Boolean userSelectedCity) {
        final Intent upIntent = new Intent(this, MainActivity.class);
        upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        upIntent.putExtra("cityChange", userSelectedCity);
        NavUtils.navigateUpTo(this, upIntent);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It leaves without changing the
        // stored city.
        if (item.getItemId() == android.R.id.home) {
            popUpCurrentActivity(Boolean.FALSE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
