/*
 * Lists show dates as day-and-month tiles and keeps one of them highlighted as the selected date.
 * Tapping a tile stores its position in selectedDate and rebinds every item; the tile whose
 * position matches gets the selected background and, while being bound, reports its ShowDate to
 * OnDateInteractionListener. Dates arrive as yyyy-MM-dd strings and are parsed again on every bind
 * to get the day number and the short month name.
 */
package com.solvoria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.models.ShowDate;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ItemViewHolder> {

    private List<ShowDate> mShowDates;
    private Context mContext;
    /**
     * Position of the highlighted tile; it starts at 0, so the first date is drawn as selected and
     * reported as soon as it is bound.
     */
    private int selectedDate;
    private OnDateInteractionListener mListener;

    public RecycleViewAdapter(Context context, List<ShowDate> showDates, OnDateInteractionListener listener) {
        super();
        mShowDates = showDates;
        this.mContext = context;
        mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_playingshow_date_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.updateUIValue(mShowDates.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mShowDates.size();
    }

    // Day of month, or an empty string if the date can't be parsed
    private String getDay(String dateString) {
        Date date = getDate(dateString);
        String dateValue = "";
        if(date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.DATE is the day of month as a plain number, so the fifth of a month shows
            // as "5", not "05".
            dateValue =  cal.get(Calendar.DATE) + "";
        }
        return dateValue;
    }

    private String getMonth(String dateString) {
        Date date = getDate(dateString);
        // MMM gives the abbreviated month name in the default locale; a string that fails to parse
        // gives an empty label.
        Format formatter = new SimpleDateFormat("MMM");
        return (date != null) ? formatter.format(date) : "";
    }

    /**
     * A new formatter is built on every call; on ParseException the stack trace is printed and
     * null is returned, which getDay and getMonth turn into empty text.
     */
    private Date getDate(String dateValue) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Non-static so the click handler and binding can read and write selectedDate, use mListener
     * and call notifyDataSetChanged on the enclosing adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View mCircularView;
        private final View mContentView;
        private final TextView mMonth;
        private final TextView mDay;
        private Integer mPosition;
        private ShowDate mShowDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mContentView = itemView;
            mMonth = (TextView)mContentView.findViewById(R.id.month);
            mDay = (TextView)mContentView.findViewById(R.id.day);
            mCircularView = mContentView.findViewById(R.id.content_view);

            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position saved at the last bind; the full refresh rebinds every
                    // tile, so the old tile loses the highlight and the new one gains it.
                    selectedDate = mPosition;
                    notifyDataSetChanged();
                }
            });
        }

        public void updateUIValue(ShowDate showDate, Integer position) {
            mPosition = position;
            mShowDate = showDate;
            mMonth.setText(getMonth(showDate.getShowDate()));
            mDay.setText(getDay(showDate.getShowDate()));

            if(selectedDate == position) {
                mCircularView.setBackgroundResource(R.drawable.ripple_selected_background);
                // The listener fires from binding, so it is called again each time the selected
                // tile is rebound, for example after every tap or when the tile scrolls back into
                // view.
                mListener.onDateSelected(mShowDate, position);

            } else {
                mCircularView.setBackgroundResource(R.drawable.riplle_normal_backgroud);
            }
        }

        @Override
        public String toString() {
            return "Month: " + mMonth.getText().toString() + "  Day: " + mDay.getText().toString();
        }
    }

    /**
     * Receives the selected ShowDate and its list position each time the selected tile is bound.
     */
    public interface OnDateInteractionListener {
        public void onDateSelected(ShowDate showDate, int position);
    }
}
