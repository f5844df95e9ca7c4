/*
 * Shows the list of playing shows for the selected city in a RecyclerView, lets a search action
 * view filter it, and reloads it from the REST client in a background task. The list starts as
 * AppRepository's stored items, then onCreate and onResume call fetchPlayingShows. That call shows
 * any cached items at once and starts at most one FetchPlayingShowTask. The task fetches the
 * city's response, stores it in the repository, and hands the repository's items to update(),
 * which saves them back and pushes them to the adapter. The host activity must implement the
 * nested listener interface, and location taps are forwarded to it.
 */
package com.solvoria.fragments;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solvoria.R;
import com.solvoria.Utils.AppPreferences;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.Reachability.NetworkManager;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.adapters.PlayingShowRecyclerViewAdapter;
import com.solvoria.app.ShowtimeApplication;
import com.solvoria.base.IItem;
import com.solvoria.network.IShowtimesRestClient;
import com.solvoria.network.ShowtimesRestClientImpl;
import com.solvoria.network.parsers.PlayingShowResponse;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class PlayingShowFragment extends Fragment {

    /**
     * Current list given to the adapter; update() replaces it and stores it in the repository so
     * it outlives this fragment.
     */
    private List<IItem> mItems;

    private Context mContext;
    private IShowtimesRestClient mRestClient;
    private OnPlayingShowListFragmentInteractionListener mListener;
    private PlayingShowRecyclerViewAdapter mAdapter;
    private SearchView mSearchView;
    private MenuItem mSearchMenuItem;
    private MenuItem mCityItem;
    private SpinnerDialog mSpinner;
    private AppRepository mRepository;
    /**
     * Null until setCityChanged is called; a TRUE value makes the next onResume refetch and is
     * then reset to FALSE.
     */
    private Boolean mIsCityChanged;
    private RecyclerView mRecyclerView;


    /**
     * Non-null while a fetch is running; set in fetchPlayingShows and cleared in the task's
     * onPostExecute.
     */
    FetchPlayingShowTask mFetchPlayingShowTask;

    /**
     * No-argument constructor used by the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PlayingShowFragment() {
        mItems = AppRepository.getInstance().getPlayingshowItems();
        // Runs before onAttach, so mListener is still null here; update() later gives the attached
        // listener to the adapter through setListener.
        mAdapter = new PlayingShowRecyclerViewAdapter(mItems, mListener);
        mRestClient = ShowtimesRestClientImpl.getInstance();
        mRepository = AppRepository.getInstance();
    }

    @SuppressWarnings("unused")
    public static PlayingShowFragment newInstance(int columnCount) {
        PlayingShowFragment fragment = new PlayingShowFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mContext is kept for preferences, network checks and the spinner; the cast below throws
        // if the host lacks the listener interface, so mListener is non-null from attach until
        // onDetach.
        mContext = context;
        if (context instanceof OnPlayingShowListFragmentInteractionListener) {
            mListener = (OnPlayingShowListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPlayingShowListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        ShowtimeApplication.getInstance().trackScreenView(String.format(getString(R.string.track_screen_movie_list), AppPreferences.getSelectedCityName(mContext)));
        // The fetch starts before onCreateView, which works because the adapter already exists
        // from the constructor; results that arrive later appear once the RecyclerView takes that
        // adapter.
        fetchPlayingShows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_playingshow_list, container, false);

        // Set the adapter
        View recycleView = contentView.findViewById(R.id.list);
        // The RecyclerView is set up only if R.id.list is one; otherwise mRecyclerView stays null.
        if (recycleView instanceof RecyclerView) {
            Context context = contentView.getContext();
            mRecyclerView = (RecyclerView) recycleView;

            mRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(mContext)
                            .color(Color.LTGRAY)
                            .sizeResId(R.dimen.divider)
                            .marginResId(R.dimen.divider_margin, R.dimen.divider_margin)
                            .build());
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Boolean shouldRefresh = AppPreferences.shouldRefreshPlayingList(mContext);
        // A refetch happens when preferences report the list needs refreshing or when
        // setCityChanged(TRUE) was called; the null check keeps an unset flag from unboxing, and
        // the flag is reset first so one city change causes one fetch.
        if (shouldRefresh || (mIsCityChanged != null && mIsCityChanged == Boolean.TRUE)){
            mIsCityChanged = Boolean.FALSE;
            fetchPlayingShows();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, any later update() passes a null listener to the adapter.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        mCityItem = menu.findItem(R.id.location_item);

        // While search is expanded the city item is hidden; collapsing restores the full
        // repository list, which update() also stores as the playing items, so any filter is
        // dropped.
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mCityItem.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                List<IItem> items = mRepository.getAllItems();
                update(items);
                mCityItem.setVisible(true);
                return true;
            }
        });

        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        // The search configuration is taken from the host activity's component.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears focus from the search field; filtering has already
                // happened on each text change.
                mSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of the query filters the repository's items by the typed text,
                // animates the adapter to that subset and scrolls back to the top.
                List<IItem> filteredModelList = mRepository.filterItems(newText);
                mAdapter.animateTo(filteredModelList);
                mRecyclerView.scrollToPosition(0);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_search:
                handled = true;
                break;
            case R.id.location_item:
                handled = true;
                // Choosing a city is left to the host activity through the listener.
                mListener.onLocationSelection();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    //------------------- Util Methods -------------------------
    private void fetchPlayingShows(){
        // Without a connection nothing happens: neither cached items nor the spinner are shown.
        if (NetworkManager.getInstance().isConnected(mContext)){
            List<IItem> items = AppRepository.getInstance().getPlayingshowItems();
            // Cached items are shown first when present, so the list is filled while the network
            // request runs.
            if (items != null && items.size() > 0){
                update(items);
            }
            // mFetchPlayingShowTask is cleared only when the task's result arrives, so a second call
            // while a fetch is running does not start another one.
            if (mFetchPlayingShowTask == null){
                mFetchPlayingShowTask = new FetchPlayingShowTask();
                mFetchPlayingShowTask.execute();
            }
        }
    }

    private void update(List<IItem> items){
        // A hidden fragment is updated too, so a list fetched while another tab shows is kept
        // and matches the repository's cinemas.
        if (items != null){
            mItems = items;
            mRepository.setPlayingshowItems(mItems);
            mAdapter.setListener(mListener);
            mAdapter.updateData(mItems);
        } else {
            Log.i("No Data", "Empty Data");
        }
    }

    /**
     * Stores the flag that onResume reads; passing TRUE makes the next resume call
     * fetchPlayingShows.
     */
    public void setCityChanged(Boolean isCityChanged){
        this.mIsCityChanged = isCityChanged;
    }

    /**
     * One dialog is kept in mSpinner; hideSpinner() clears it, so each fetch creates a new one.
     */
    private void showSpinner() {
        if (mSpinner == null) {
            mSpinner = SpinnerDialog.getInstance(mContext);
        }
        mSpinner.show();
    }

    @SuppressLint("LongLogTag")
    private void hideSpinner() {
        try {
            if(mSpinner != null && mSpinner.isShowing())
                mSpinner.dismiss();
        }
        catch(IllegalArgumentException e) {

        }
        catch(Exception ex)
        {
            Log.d("Spinner Dialogue Exception", "Error while dissmissing dialoge");
        }
        finally
        {
            // The reference is dropped even when dismiss throws, and an IllegalArgumentException
            // from dismiss is swallowed without logging.
            mSpinner = null;
        }
    }

    // ---------------- Task Class ---------------------------
    private class FetchPlayingShowTask extends AsyncTask<Void, Void, List<IItem>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected List<IItem> doInBackground(Void... params) {
            List<IItem> items;
            AppRepository repository = AppRepository.getInstance();
            // Runs on a worker thread; the selected city id is read from preferences at this
            // point, not when the task was created.
            PlayingShowResponse response = mRestClient.getCinemasShows(AppPreferences.getSelectedCityId(mContext));
            if (response == null) {
                // A null response yields a null list, which update() only logs, so the list
                // already on screen stays.
                items = null;
            } else{
                repository.setResponse(response);
                // The repository keeps the response, and getAllItems then returns the full item
                // list built from it.
                items = repository.getAllItems();
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<IItem> result) {
            super.onPostExecute(result);
            hideSpinner();
            if (result != null && result.size() > 0 && mContext != null){
                // The refresh time is stored only for a non-empty result, so a failed or empty
                // fetch leaves the previous time in place.
                AppPreferences.setLastPlayingListRefreshTime(mContext, System.currentTimeMillis());
            }
            // Cleared before update() so that a later fetchPlayingShows can start a new task.
            mFetchPlayingShowTask = null;
            update(result);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnPlayingShowListFragmentInteractionListener {
        void onListFragmentInteraction(int position);
        void onLocationSelection();
    }
}
