/*
 * Shows an array of isolation records from positive reports as a RecyclerView list, with the last
 * array element at the top. Each bound row shows a serial number, the verification date, the
 * exposure description and location, and the isolation period. The location setter chooses a label
 * from the exposure location value and shows the free-text description only for values other than
 * home and work. All dates pass through one day/month/year formatter inside the holder.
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
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Isolation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PositiveReportHistoryAdapter extends RecyclerView.Adapter<PositiveReportHistoryAdapter.ViewHolder> {

    /**
     * Stored by reference; item count and row contents are read from this array at bind time.
     */
    private Isolation[] localDataSet;

    public PositiveReportHistoryAdapter(Isolation[] dataSet) {
        this.localDataSet = dataSet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_positive_result_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Same reversal as the exposure list: with length 3, position 0 reads index 2 and is
        // labelled "3".
        int reversePosition = localDataSet.length - (position + 1);
        Isolation isolation = localDataSet[reversePosition];
        holder.setSerialNumber(String.valueOf(reversePosition + 1));
        // A null verification date skips the setter, so a recycled row keeps its earlier test date
        // text.
        if (isolation.getVerificationDate() != null)
            holder.setTestResDate(isolation.getVerificationDate());
        holder.setExpoDescription(isolation.getExpoDescription());
        // The location value and its description are passed together so the holder can decide
        // whether the description is shown.
        holder.setExpoLocation(isolation.getExpoLocationIndex(), isolation.getExpoLocationDescription());
        // Start and end dates are written only when both exist; otherwise the recycled views keep
        // their previous values.
        if (isolation.getIsolationPeriod() != null && isolation.getIsolationPeriod().getStartDate() != null && isolation.getIsolationPeriod().getEndDate() != null) {
            holder.setIsolationStartDate(isolation.getIsolationPeriod().getStartDate());
            holder.setIsolationEndDate(isolation.getIsolationPeriod().getEndDate());
        }
    }

    @Override
    public int getItemCount() {
        return this.localDataSet.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txvSerialNumber;
        private final TextView txvPosTestDate;
        private final TextView txvPosExpoDescription, txvPosExpoLocation, txvPosExpoLocationDescription;
        private final TextView txvIsoStartDate, txvIsoEndDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view reference is resolved once when the holder is created and reused for every
            // row it later binds.
            txvSerialNumber = (TextView) itemView.findViewById(R.id.txv_pos_res_serial_number);
            txvPosTestDate = (TextView) itemView.findViewById(R.id.txv_positive_test_date);
            txvPosExpoDescription = (TextView) itemView.findViewById(R.id.txv_pos_expo_description);
            txvPosExpoLocation = (TextView) itemView.findViewById(R.id.txv_pos_expo_location);
            txvPosExpoLocationDescription = (TextView) itemView.findViewById(R.id.txv_pos_expo_location_description);
            txvIsoStartDate = (TextView) itemView.findViewById(R.id.txv_iso_start_date);
            txvIsoEndDate = (TextView) itemView.findViewById(R.id.txv_iso_end_date);
        }

        /* Setters */
        public void setSerialNumber(String text) {
            txvSerialNumber.setText(text);
        }

        public void setTestResDate(Date date) {
            txvPosTestDate.setText(formatDate(date));
        }

        public void setExpoDescription(String description) {
            txvPosExpoDescription.setText(description);
        }

        /**
         * HOME and WORK map to their string resources, and any other value, including null, gets
         * the "other" label and shows the description.
         */
        public void setExpoLocation(Exposure.ExposureLocation location, String description) {
            // The description is hidden first because holders are reused; a row once bound as
            // "other" would otherwise keep it visible.
            txvPosExpoLocationDescription.setVisibility(View.GONE); // hide by default
            if (location == Exposure.ExposureLocation.HOME) {
                txvPosExpoLocation.setText(txvPosExpoLocation.getContext().getText(R.string.home));
            } else if (location == Exposure.ExposureLocation.WORK) {
                txvPosExpoLocation.setText(txvPosExpoLocation.getContext().getText(R.string.work));
            } else {
                txvPosExpoLocation.setText(txvPosExpoLocation.getContext().getText(R.string.other_option));
                txvPosExpoLocationDescription.setVisibility(View.VISIBLE);
                txvPosExpoLocationDescription.setText(description);
            }
        }

        /**
         * There is no null check here, so callers must pass a real date; onBindViewHolder
         * guarantees both ends exist first.
         */
        public void setIsolationStartDate(Date startDate) {
            txvIsoStartDate.setText(formatDate(startDate));
        }

        public void setIsolationEndDate(Date endDate) {
            txvIsoEndDate.setText(formatDate(endDate));
        }

        /**
         * Produces a two-digit day and month with a four-digit year, in the device's default time
         * zone, with a new formatter on each call.
         */
        private String formatDate(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
            return simpleDateFormat.format(date);
        }
    }
}
