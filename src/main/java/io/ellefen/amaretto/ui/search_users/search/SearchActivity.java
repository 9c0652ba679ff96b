/*
 * Search screen. It asks for fine location, then has SearchPresenter load users with the last
 * known position, or with none. Results show first as a two-column grid; opening details swaps in
 * a one-column list of the same users, and back returns to the grid before leaving the screen.
 */
package io.ellefen.amaretto.ui.search_users.search;

import adult.dating.sultry.R;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.ui.search_users.SearchPresenter;
import io.ellefen.model.hps.UsersLocation;

import java.util.List;

import javax.inject.Inject;

public class SearchActivity extends BaseActivity {

    private static final int LOCATION_REQUEST = 1;

    @Inject Navigator navigator;

    private RecyclerView usersList;
    private UserListAdapter gridAdapter;
    private SearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Injection must happen before the presenter is created, because the presenter needs the
        // injected navigator.
        getAppComponent().inject(this);
        usersList = findViewById(R.id.usersList);
        presenter = new SearchPresenter(this, navigator);
        // If permission is already granted, the load starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            presenter.load(lastKnownLocation());
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request (empty grantResults) still loads, only without a location.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        presenter.load(granted ? lastKnownLocation() : null);
    }

    private UsersLocation lastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Takes the first provider, in getAllProviders order, that has a cached fix, without
        // asking for a new one; returns null when none has one.
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return new UsersLocation(location.getLatitude(), location.getLongitude());
            }
        }
        return null;
    }

    public void showGrid(List<UserUI> users) {
        // The grid adapter is kept so that back from the detail list can tell which view is
        // current and rebuild the grid.
        gridAdapter = new UserListAdapter(this, getSupportFragmentManager(), users, presenter);
        gridAdapter.setGridStyle(true);
        usersList.setLayoutManager(new GridLayoutManager(this, 2));
        usersList.setAdapter(gridAdapter);
    }

    public void showDetails(List<UserUI> users, int position) {
        // Details use a fresh adapter that is not stored, so currentAdapter() differs from
        // gridAdapter while details are shown.
        usersList.setLayoutManager(new LinearLayoutManager(this));
        usersList.setAdapter(new UserListAdapter(this, getSupportFragmentManager(), users, presenter));
        usersList.scrollToPosition(position);
    }

    public UserListAdapter currentAdapter() {
        return (UserListAdapter) usersList.getAdapter();
    }

    @Override
    public void onBackPressed() {
        // In details, back rebuilds the grid from the grid adapter's users; from the grid, or
        // before any load, back leaves the screen normally.
        if (gridAdapter != null && currentAdapter() != gridAdapter) {
            showGrid(gridAdapter.getUsers());
        } else {
            super.onBackPressed();
        }
    }
}
