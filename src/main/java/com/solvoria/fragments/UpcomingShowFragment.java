/*
 * Shows the list of upcoming movies in a RecyclerView. It fills the list first from the list
 * cached in AppRepository, then from a background REST fetch. fetchUpcomingShows runs on create
 * when the device is online, and again on resume when AppPreferences reports that a refresh is
 * due. It draws any cached items at once and starts FetchUpcomingShowTask unless one is already
 * pending. The task shows a spinner, loads movies off the main thread, hides the spinner, records
 * the refresh time on a non-empty result and hands the items to update, which writes them to both
 * the repository and the adapter.
 */
package com.solvoria.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvoria.R;
import com.solvoria.Utils.AppPreferences;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.Reachability.NetworkManager;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.adapters.UpcomingShowRecycleViewAdapter;
import com.solvoria.app.ShowtimeApplication;
import com.solvoria.base.IItem;
import com.solvoria.models.Movie;
import com.solvoria.network.IShowtimesRestClient;
import com.solvoria.network.ShowtimesRestClientImpl;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UpcomingShowFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. It is still null when the field initializers below
     * run, so update passes it to the adapter again with each new list.
     */
    private OnUpcomingShowListFragmentInteractionListener mListener;
    private RecyclerView mRecycleView;
    /**
     * Starts as the list the repository holds when the fragment is constructed; update replaces it
     * with each new list.
     */
    private List<IItem> mItems =  AppRepository.getInstance().getUpcomingshowItems();
    private UpcomingShowRecycleViewAdapter mAdapter = new UpcomingShowRecycleViewAdapter(mItems, mListener);
    private SpinnerDialog mSpinner;
    /**
     * Non-null only while a fetch is pending; fetchUpcomingShows checks it so that only one task
     * runs at a time.
     */
    FetchUpcomingShowTask mFetchUpcomingShowTask;

    public UpcomingShowFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The hosting context must implement the listener; any other host fails at once with a
        // RuntimeException naming that context.
        if (context instanceof OnUpcomingShowListFragmentInteractionListener)
        {
            mListener = (OnUpcomingShowListFragmentInteractionListener) context;
        } else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpcomingShowListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no connection nothing is fetched or tracked, and the list shows only what mItems
        // already held.
        if (NetworkManager.getInstance().isConnected(getActivity()))
        {
            fetchUpcomingShows();
            ShowtimeApplication.getInstance().trackScreenView(getString(R.string.track_screen_upcoming));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upcomingshow_list, container, false);

        // Setup runs only when the layout's root view is itself a RecyclerView; otherwise the view
        // is returned unconfigured and mRecycleView stays null.
        if (view instanceof RecyclerView)
        {
            Context context = view.getContext();
            mRecycleView =  (RecyclerView)view;
            mRecycleView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter is created with the fragment, so data that update sets before the view
            // exists is shown once the adapter is attached here.
            mRecycleView.setAdapter(mAdapter);

            // add divider
            mRecycleView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getActivity())
                            .color(Color.LTGRAY)
                            .sizeResId(R.dimen.divider)
                            .marginResId(R.dimen.divider_margin, R.dimen.divider_margin)
                            .build());
        }
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // From here until the next attach, update hands a null listener to the adapter.
        mListener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both conditions must hold. When onCreate has just started a fetch, the task check in
        // fetchUpcomingShows keeps this call from starting a second one.
        if (AppPreferences.shouldRefreshUpcomingList(getActivity()) && NetworkManager.getInstance().isConnected(getActivity()))
        {
            fetchUpcomingShows();
            ShowtimeApplication.getInstance().trackScreenView(getString(R.string.track_screen_upcoming));
        }
    }

    // fetch upcoming shows
    private void fetchUpcomingShows()
    {
        List<IItem> items = AppRepository.getInstance().getUpcomingshowItems();
        // Cached items are drawn at once so the list is not blank while the network call runs; an
        // empty cache skips this step.
        if (items.size() > 0)
        {
            update(items);
        }

        // If a task is already pending, this call does nothing beyond the cached redraw.
        if (mFetchUpcomingShowTask == null)
        {
            mFetchUpcomingShowTask = new FetchUpcomingShowTask();
            mFetchUpcomingShowTask.execute();
        }
    }

    // update data UI
    private void update(List<IItem> items)
    {
        // update data
        if (items != null)
        {
            // A non-null but empty list still replaces both the shown data and the repository
            // copy, so an empty response clears the list; only null leaves it untouched.
            mItems = items;
            AppRepository.getInstance().setUpcomingshowItems(mItems);
            mAdapter.updateData(mItems, mListener);
        }
        else
        {
            // Null reaches here when the REST client returned no movie list.
            Log.i("No Data", "Empty Data");
        }
    }

    /**
     * Displays spinner
     */
    private void showSpinner()
    {
        if (mSpinner == null)
        {
            // Created lazily because hideSpinner discards the dialog after each fetch.
            mSpinner = SpinnerDialog.getInstance(getActivity());
        }
        // Called from onPreExecute, on the main thread, before doInBackground starts.
        mSpinner.show();
    }

    /**
     * Hides Spinner
     */
    private void hideSpinner()
    {
        // An IllegalArgumentException from dismiss is ignored without logging, and other
        // exceptions are only logged; in every case the finally block drops the reference.
        try
        {
            if (mSpinner != null && mSpinner.isShowing())
            {
                mSpinner.dismiss();
            }

        } catch (IllegalArgumentException e)
        {
        } catch (Exception e)
        {
            Log.d("Spinner Dialogue Exception", "Error while dissmissing dialoge");
        }
        finally
        {
            mSpinner = null;
        }
    }

    /**
     * onAttach requires the host to implement this contract; the callback carries only an int
     * position.
     */
    public interface OnUpcomingShowListFragmentInteractionListener
    {
        void onUpcomingShowListFragmentInteraction(int position);
    }

    // fetch upcoming movies task
    private class FetchUpcomingShowTask extends AsyncTask<Void,Void,List<IItem>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected List<IItem> doInBackground(Void... params)
        {
            // Runs on a worker thread, so the blocking REST call stays off the main thread; its
            // result goes to onPostExecute on the main thread.
            IShowtimesRestClient restClient = ShowtimesRestClientImpl.getInstance();
            List<Movie> movies = restClient.getUpcomingMovies();
            List<IItem> items = null;

            // A null list from the client gives a null result, which update logs instead of
            // applying.
            if (movies != null)
            {
                items = new ArrayList<>();
                // Movies are copied one by one because a List<Movie> cannot be returned as a
                // List<IItem>. Order is kept: three movies become a three-item list in the same
                // order.
                for (Movie movie : movies)
                {
                    items.add(movie);
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<IItem> items)
        {
            super.onPostExecute(items);

            hideSpinner();
            // Cleared when the result arrives, not on a cached update, so a later
            // fetchUpcomingShows can start a new task and none overlaps a running one.
            mFetchUpcomingShowTask = null;
            // The refresh time is stored only for a non-empty result and only while an activity is
            // attached. An empty or failed fetch therefore keeps the previous time, so a later
            // onResume may fetch again.
            if (items != null && items.size() > 0)
            {
                if (getActivity() != null)
                {
                    AppPreferences.setLastUpcomingListRefreshTime(getActivity(), System.currentTimeMillis());
                }
            }

            // update UI
            update(items);
        }
    }
}
