package com.solvoria.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solvoria.R;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Shows a cinema on a map, with a marker that holds its address and phone.
 */
public class MapActivity extends AppCompatActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_map);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String cinema = getIntent().getStringExtra("cinema");
        getSupportActionBar().setTitle(cinema);

        GeoPoint point = new GeoPoint(getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0));
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.setMultiTouchControls(true);
        mMapView.getController().setZoom(16.0);
        mMapView.getController().setCenter(point);

        Marker marker = new Marker(mMapView);
        marker.setPosition(point);
        marker.setTitle(cinema);
        marker.setSnippet(getIntent().getStringExtra("description") + "\n" + getIntent().getStringExtra("phone"));
        mMapView.getOverlays().add(marker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
