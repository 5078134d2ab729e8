/*
 * Shows an array of exposures as a RecyclerView list, with the last array element at the top.
 * onCreateViewHolder inflates a row, and the ViewHolder caches its four text views.
 * onBindViewHolder maps each list position to a reversed array index, then fills the serial number
 * and dates through the holder's setters, which format each date as day/month/year.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExposureHistoryAdapter extends RecyclerView.Adapter<ExposureHistoryAdapter.ViewHolder> {

    /**
     * The caller's array is stored by reference, so the adapter shows whatever that array holds
     * whenever a row is bound.
     */
    private Exposure[] localDataSet;

    public ExposureHistoryAdapter(Exposure[] dataSet) {
        localDataSet = dataSet;
    }

    @NonNull
    @Override
    public ExposureHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.isolation_history_item, parent, false);
        return new ExposureHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExposureHistoryAdapter.ViewHolder holder, int position) {
        // Reverses the order, so position 0 reads the last element: with length 5, position 0
        // gives index 4 and position 4 gives index 0.
        int reversePosition = localDataSet.length - (position + 1);
        // The serial number is the 1-based array index, so the top row shows the highest number (5
        // of 5 in the example above).
        holder.setIsolationSerialNumber(reversePosition + 1);
        // set exposure date
        if (localDataSet[reversePosition].getExpoDate() != null) {
            holder.setExposureDate(localDataSet[reversePosition].getExpoDate());
        }
        // set isolation period
        if ((localDataSet[reversePosition].getIsolationPeriod() != null) &&
                (localDataSet[reversePosition].getIsolationPeriod().getStartDate() != null) &&
                (localDataSet[reversePosition].getIsolationPeriod().getEndDate() != null)) {
            // Both dates are set only when the period and both of its ends exist; otherwise
            // neither field is touched, with the same stale-text effect.
            holder.setIsolationStartDate(localDataSet[reversePosition].getIsolationPeriod().getStartDate());
            holder.setIsolationEndDate(localDataSet[reversePosition].getIsolationPeriod().getEndDate());
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txvIsolationSerialNumber;
        private final TextView txvExposureDate;
        private final TextView txvIsolationStartDate, txvIsolationEndDate;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The views are looked up once per holder, so binding a row needs no further lookups.
            txvIsolationSerialNumber = (TextView) view.findViewById(R.id.txv_isolation_serial_number);
            txvExposureDate = (TextView) view.findViewById(R.id.txv_exposure_date);
            txvIsolationStartDate = (TextView) view.findViewById(R.id.txv_isolation_start_date);
            txvIsolationEndDate = (TextView) view.findViewById(R.id.txv_isolation_end_date);
        }

        /* Setters */
        public void setIsolationSerialNumber(int numb) {
            String data = String.valueOf(numb);
            txvIsolationSerialNumber.setText(data);
        }

        /**
         * The date must not be null; onBindViewHolder checks this before calling.
         */
        public void setExposureDate(Date date) {
            txvExposureDate.setText(getParsedDate(date));
        }

        /**
         * A null date clears the field rather than leaving the previous row's text.
         */
        public void setIsolationStartDate(Date date) {
            if (date != null) {
                txvIsolationStartDate.setText(getParsedDate(date));
            } else {
                txvIsolationStartDate.setText("");
            }
        }

        public void setIsolationEndDate(Date date) {
            if (date != null) {
                txvIsolationEndDate.setText(getParsedDate(date));
            } else {
                txvIsolationEndDate.setText("");
            }
        }

        /**
         * Builds a new formatter on each call, using two-digit day and month and a four-digit year
         * separated by slashes, in the device's default time zone.
         */
        private String getParsedDate(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
            return simpleDateFormat.format(date);
        }
    }
}
